/*
 * Shows the payment methods for an order and starts payment for the one the user picks.
 * initDataOperate asks PaymentGatewayFacade for the order's GatewayPackage and sorts its gateways.
 * The other methods read that package back through getInitData: onResume builds one button per
 * gateway and fills myListView with the sub-gateways of the chosen gateway, reopening on the
 * choice saved in UserPreference under "gateFlags". Tapping a sub-gateway stores its URL and names
 * in map under its gate flag. It then either runs WeixinPayTask, which fetches signing fields and
 * hands a PayReq to the Weixin SDK, or opens AtyReservationPaymentGatewayWebView. myTitle is
 * shared by all of these: it is taken from the tapped button's text and saved along with the flag.
 */
package com.selnetor.android.reservation.ticket.core.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.selnetor.android.R;
import com.selnetor.android.base.activity.MyActivityNew;
import com.selnetor.android.base.util.Constant;
import com.selnetor.android.base.util.StringUtil;
import com.selnetor.android.base.util.UserPreference;
import com.selnetor.android.base.util.WaitDialog;
import com.selnetor.android.exception.RemoteAccessException;
import com.selnetor.android.reservation.ticket.core.application.PaymentGatewayFacade;
import com.selnetor.android.reservation.ticket.core.application.PaymentGatewayFacadeImpl;
import com.selnetor.android.reservation.ticket.core.domain.ComparatorGatewayList;
import com.selnetor.android.reservation.ticket.core.domain.gateway.GatewayCacheValue;
import com.selnetor.android.reservation.ticket.core.domain.gateway.GatewayPackage;
import com.selnetor.android.reservation.ticket.core.domain.gateway.PaymentGateway;
import com.selnetor.android.reservation.ticket.core.domain.gateway.PaymentGatewayActivities;
import com.selnetor.android.reservation.ticket.core.domain.gateway.PaymentSubGateway;
import com.selnetor.android.reservation.ticket.core.domain.gateway.WeixinGateway;
import com.tencent.mm.algorithm.MD5;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

/**
 * 订单支付
 */
public class AtyReservationPaymentGateway extends MyActivityNew {

	private ListView myListView;
	List<PaymentGatewayActivities> activityList;
	private LinearLayout gatewayContainer;
	private ProgressDialog dialog;
	private PaymentGatewayFacade paymentGateWayFacade;
	private Button button;
	private String myTitle = "";
	/**
	 * Holds the latest tapped sub-gateway for each gate flag. Entries are written only in
	 * onItemClick, so jumpToWebview and the flag-3 shortcut in the button listener depend on a
	 * sub-gateway having been tapped first.
	 */
	protected Map<Integer, GatewayCacheValue> map = new HashMap<Integer, GatewayCacheValue>();
	IWXAPI api;

	@Override
	protected Object initDataOperate() throws Exception {
		// Expects the starting intent to carry extras with "orderNo"; the order number is sent
		// both as the order and as its signature value, with the signature flag "0".
		String orderNo = this.getIntent().getExtras().getString("orderNo");
		Map<String, String> paramMap = new HashMap<String, String>();
		paramMap.put("orderNo", orderNo);
		paramMap.put("orderSig", orderNo);
		paramMap.put("orderSigFlag", "0");
		this.paymentGateWayFacade = PaymentGatewayFacadeImpl.getInstance();
		GatewayPackage gatewayPackage = paymentGateWayFacade
				.getGatewayList(paramMap);
		// 支付方式列表的排序对象
		ComparatorGatewayList comparatorGateway = new ComparatorGatewayList();
		// A null package or an empty list is returned as is; only a non-empty list is reordered in
		// place, so the buttons drawn later follow the comparator's order.
		if (gatewayPackage != null) {
			List<PaymentGateway> gatewayList = gatewayPackage.getGatewayList();
			if (gatewayList != null && gatewayList.size() > 0) {
				// 按 ComparatorGatewayList 的规则排列支付方式
				Collections.sort(gatewayList, comparatorGateway);
			}
		}

		return gatewayPackage;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState, R.layout.aty_payment_display);
		myListView = (ListView) findViewById(R.id.myListView);
		gatewayContainer = (LinearLayout) findViewById(R.id.gatewayContainer);
		/**
		 * 微信接口类
		 */
		api = WXAPIFactory.createWXAPI(this, Constant.APP_ID_WEIXIN, false);

	}

	@Override
	protected void onResume() {
		// This runs on every resume, so the button row is cleared before redrawing; otherwise
		// coming back from the payment page would append a second row of buttons.
		if (getInitData() != null) {
			GatewayPackage gatewayPackage = (GatewayPackage) getInitData();
			gatewayContainer.removeAllViews();
			drawGateway(gatewayPackage);
			List<PaymentGateway> gatewayList = gatewayPackage.getGatewayList();
			if (gatewayList != null && gatewayList.size() > 0) {
				// These are the values saved by jumpToWebview or WeixinPayTask on the previous
				// attempt, so the screen reopens on the gateway used last.
				String gateFlag = UserPreference.getUserPreference("gateFlags");
				myTitle = UserPreference.getUserPreference("myTitle");
				drawSecondGateway(1);// 对应银联(1)(默认)
				// An empty or "3" value shows flag 1's sub-list, and any other value shows its
				// own; e.g. a saved "2" lists gateway 2's sub-gateways. An empty value is also
				// replaced by "1" so the highlight below finds button 1.
				if (StringUtil.isEmpty(gateFlag)) {
					gateFlag = "1";
					drawSecondGateway(1);//对应银联(1)(默认)
				} else if (!"3".equals(gateFlag)) {
					drawSecondGateway(Integer.parseInt(gateFlag));
				} else {
					drawSecondGateway(1);//对应银联(1)(默认)
				}
				// Buttons use their gate flag as view id, so the saved flag finds the button to
				// highlight; a flag with no button gives null and nothing is highlighted.
				button = (Button) findViewById(Integer.parseInt(gateFlag));
				if (button != null) button.setBackgroundResource(R.drawable.gatewaybtnpressstatus);

				// This runs after drawSecondGateway, so it replaces the title that
				// drawSecondGateway(1) sets.
				if (!StringUtil.isEmpty(myTitle)) {
					setTitle(myTitle);
				} else {
					setTitle(R.string.upomp_bypay_creditcard);
				}
			}
		}
		super.onResume();
	}

	/**
	 * 渲染扫描的支付方式
	 * 
	 * @param gatewayPackage
	 */
	protected void drawGateway(GatewayPackage gatewayPackage) {
		// Adds one button per gateway in list order, then shows flag 1's sub-gateways as the first
		// list.
		List<PaymentGateway> gatewayList = gatewayPackage.getGatewayList();
		if (gatewayList != null) {

			int size = gatewayList.size();
			for (int i = 0; i < size; i++) {
				PaymentGateway gateway = gatewayList.get(i);
				int gatewayFlag = gateway.getGateFlag();
				String gatewayName = gateway.getName();
				initPayWayBtn(size, gatewayName, gatewayFlag, i);
			}
		}
		drawSecondGateway(1);
	}

	/**
	 * 初始化支付方式按钮
	 * 
	 * @param size
	 * @param gatewayName
	 * @param gatewayFlag
	 * @param i
	 */
	void initPayWayBtn(int size, String gatewayName, int gatewayFlag, int i) {
		Button gatewayBtn;
		int gatewayBtnWidth;
		// Splits a total weight of 100 with integer division and gives the last button the
		// remainder, so the weights add up to 100; e.g. size 3 gives 33, 33 and 100 - 33*2 = 34.
		// drawGateway calls this only inside its loop, so size is not zero here.
		gatewayBtnWidth = 100 / size;
		// Names longer than three characters keep only their first three.
		if (gatewayName != null && gatewayName.length() > 3) {
			gatewayName = gatewayName.substring(0, 3);
		}
		LinearLayout.LayoutParams gatewayBtnParams;
		if ((i + 1) == size) {
			gatewayBtnParams = new LinearLayout.LayoutParams(0,
					LinearLayout.LayoutParams.WRAP_CONTENT, 100 - gatewayBtnWidth * (i));
		} else {
			gatewayBtnParams = new LinearLayout.LayoutParams(0,
					LinearLayout.LayoutParams.WRAP_CONTENT, gatewayBtnWidth);
		}
		gatewayBtn = new Button(this);

		gatewayBtn.setLayoutParams(gatewayBtnParams);
		// The id is the gate flag; the click listener and onResume find buttons again with
		// findViewById(flag).
		gatewayBtn.setId(gatewayFlag);
		gatewayBtn.setText((CharSequence) gatewayName);

		// Flag 4 replaces the gateway name set above with a fixed label.
		if (4 == gatewayFlag) {
			gatewayBtn.setText("第三方");
		}

		gatewayBtn.setOnClickListener(gatewayBtnOnClickListener);

		gatewayContainer.addView(gatewayBtn);
	}

	/**
	 * 渲染二级支付方式
	 * 
	 * @param gatewayFlag
	 */
	protected void drawSecondGateway(Integer gatewayFlag) {
		// Looks for the first gateway whose flag matches. It builds three parallel arrays from
		// that gateway's sub-gateways for GatewayAdapter and gives the click listener the same
		// list, so a list position maps to the same sub-gateway. With no match the list keeps its
		// previous adapter.
		GatewayPackage gatewayPackage = (GatewayPackage) getInitData();
		List<PaymentGateway> gatewayList = gatewayPackage.getGatewayList();
		for (int i = 0; i < gatewayList.size(); i++) {
			PaymentGateway gateway = gatewayList.get(i);
			// Reassigned for each gateway visited; the break leaves it holding the matched
			// gateway's activities, and with no match it ends as the last gateway's.
			activityList = gateway.getActivities();
			if (gatewayFlag == gateway.getGateFlag()) {
				List<PaymentSubGateway> subGateways = gateway.getSubGateways();
				int size = subGateways.size();
				String[] subPaygateName = new String[size];
				String[] secondPayGate = new String[size];
				int[] payGate = new int[size];
				for (int j = 0; j < size; j++) {
					PaymentSubGateway subGateway = subGateways.get(j);
					subPaygateName[j] = subGateway.getSubPayGateName();
					secondPayGate[j] = subGateway.getSecondPayGate();
					payGate[j] = subGateway.getPayGate();
				}
				GatewayAdapter arrayAdapter = new GatewayAdapter(this,
						secondPayGate, subPaygateName, payGate, activityList);

				myListView.setAdapter(arrayAdapter);
				myListView
						.setOnItemClickListener(new SubPaygateNameClickListener(
								subGateways));
				break;
			}
		}
		// Flag 1 always sets this fixed title, whether or not a gateway matched.
		if (gatewayFlag == 1) {
			super.setTitle("信用卡");
		}
	}

	/**
	 * 二级支付按钮单击事件
	 * 
	 */
	protected class SubPaygateNameClickListener implements
			AdapterView.OnItemClickListener {

		private List<PaymentSubGateway> subGateways;

		public SubPaygateNameClickListener(List<PaymentSubGateway> subGateways) {
			this.subGateways = subGateways;
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// position indexes the list given to the constructor, the same list whose arrays fed
			// the adapter.
			PaymentSubGateway subGateway = subGateways.get(position);
			String paymentUrl = subGateway.getPaymentUrl();
			String secondPayGate = subGateway.getSecondPayGate();
			String subPayGateName = subGateway.getSubPayGateName();
			GatewayCacheValue gatewayCacheValue = new GatewayCacheValue(
					paymentUrl, secondPayGate, subPayGateName);
			// Replaces any earlier choice for the same gate flag, so map keeps only the latest
			// sub-gateway per gateway.
			map.put(subGateway.getGateFlag(), gatewayCacheValue);
			int gatewayFlag = subGateway.getGateFlag();
			// A sub-gateway whose name contains the Weixin characters is paid through the SDK task
			// with its payment URL; any other opens the web page.
			if (map.get(gatewayFlag).getSubPayGateName().contains("微信")) {
				WeixinPayTask weixinPayTask = new WeixinPayTask();
				weixinPayTask.execute(paymentUrl);
			} else {
				jumpToWebview(gatewayFlag);
			}
		}
	}

	/**
	 * 跳转页面到 AtyReservationPaymentGatewayWebView
	 * 
	 * @param gatewayFlag
	 */
	protected void jumpToWebview(Integer gatewayFlag) {
		// Flag 3 is not saved as the preferred gateway; other flags store the flag, title and
		// secondPayGate for the next visit.
		if (gatewayFlag != 3) {
			UserPreference.setUserPreference("gateFlags",
					String.valueOf(gatewayFlag));
			UserPreference.setUserPreference("myTitle", myTitle);
			UserPreference.setUserPreference("secondPayGate", map
					.get(gatewayFlag).getSecondPayGate());
		}
		Intent intent = new Intent();
		// Needs an entry in map for gatewayFlag; onItemClick puts one just before calling, and the
		// button listener checks it is non-null.
		intent.putExtra("paymentUrl", map.get(gatewayFlag).getUrl());
		intent.putExtra("myTitle", myTitle);
		intent.setClass(this, AtyReservationPaymentGatewayWebView.class);
		startActivity(intent);
	}

	/**
	 * 提交微信订单
	 *
	 */
	private class WeixinPayTask extends AsyncTask<String, Object, Object> {

		@Override
		protected void onPreExecute() {
			// dialog is a field, so onPostExecute dismisses the same dialog shown here.
			dialog = WaitDialog.getProgressDialog(
					AtyReservationPaymentGateway.this, R.string.LoadingWX);
			dialog.show();

		}

		@Override
		protected Object doInBackground(String... params) {
			boolean result = false;
			// The same timestamp and nonce are sent with the request and copied into the PayReq
			// below.
			String timeStamp = genTimeStamp();
			String nonceStr = genNonceStr();

			Map<String, String> paramMap = new HashMap<String, String>();
			paramMap.put("timeStamp", timeStamp);
			paramMap.put("nonceStr", nonceStr);
			paymentGateWayFacade = PaymentGatewayFacadeImpl.getInstance();
			WeixinGateway weixinGateway;
			try {
				// params[0] is the tapped sub-gateway's payment URL. The gate flag saved next is
				// "4", whichever button was pressed.
				weixinGateway = paymentGateWayFacade.getWeixinGateway(paramMap,
						params[0]);
				UserPreference.setUserPreference("myTitle", myTitle);
				UserPreference.setUserPreference("gateFlags", "4");

				api.registerApp(Constant.APP_ID_WEIXIN);
				if (api.isWXAppInstalled()) {

					PayReq req = new PayReq();

					req.appId = Constant.APP_ID_WEIXIN;
					req.partnerId = weixinGateway.getPartnerid();

					req.prepayId = weixinGateway.getPrepayid();

					req.nonceStr = nonceStr;
					req.timeStamp = timeStamp;
					// packageValue is the fixed prefix "Sign=" plus the tenpay sign from the
					// server, and sign is also taken from the server rather than computed here.
					req.packageValue = "Sign=" + weixinGateway.getTenpaysign();
					req.sign = weixinGateway.getSign();
					// The current time in milliseconds serves as the transaction string.
					req.transaction = String.valueOf(System.currentTimeMillis());

					// 在支付之前，如果应用没有注册到微信，应该先调用IWXMsg.registerApp将应用注册到微信
					api.sendReq(req);
					result = true;
				} else {
					result = false;
				}
			} catch (RemoteAccessException e) {
				e.printStackTrace();
			}

			// A RemoteAccessException leaves result false, so onPostExecute shows the same
			// missing-client message as when the app is not installed.
			return result;
		}

		@Override
		protected void onPostExecute(Object result) {
			dialog.dismiss();
			// doInBackground always returns a Boolean, so this cast holds.
			if (!(Boolean) result) {
				Toast.makeText(AtyReservationPaymentGateway.this,
						"未检测到微信客户端，请下载最新微信客户端。", Toast.LENGTH_LONG).show();
			}

		}

	}

	private String genTimeStamp() {
		// Seconds since the epoch as a string, e.g. 1700000000123 ms gives "1700000000".
		return String.valueOf(System.currentTimeMillis() / 1000);
	}

	private String genNonceStr() {
		// Hashes a random integer from 0 to 9999 with the SDK's MD5 helper, so the nonce is the
		// digest of one of 10000 values.
		Random random = new Random();
		return MD5.getMessageDigest(String.valueOf(random.nextInt(10000))
				.getBytes());
	}

	View.OnClickListener gatewayBtnOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			Button gatewayBtn = (Button) v;
			int gatewayFlag = gatewayBtn.getId();
			// Starts as the button text; when the sub-list is shown, "支付" is appended to it.
			myTitle = (String) gatewayBtn.getText();

			// 方式3在选过其二级支付方式后直接跳转，否则先列出二级支付方式
			if (gatewayFlag == 3 && map.get(gatewayFlag) != null) {
				jumpToWebview(gatewayFlag);
			} else {
				drawSecondGateway(gatewayFlag);
				myTitle += "支付";
			}
			setTitle(myTitle);
			// Highlights the pressed button and resets the other two among flags 1, 2 and 4; flag
			// 3 or any other flag changes no highlight. findViewById gives null when that gateway
			// has no button, hence the checks.
			switch (gatewayFlag) {
			case 1:
				v.setBackgroundResource(R.drawable.gatewaybtnpressstatus);
				button = (Button) findViewById(2);
				if (button != null) button.setBackgroundResource(R.drawable.gatewaybtnnormalstatus);
				button = (Button) findViewById(4);
				if (button != null) button.setBackgroundResource(R.drawable.gatewaybtnnormalstatus);
				break;
			case 2:
				v.setBackgroundResource(R.drawable.gatewaybtnpressstatus);
				button = (Button) findViewById(1);
				if (button != null) button.setBackgroundResource(R.drawable.gatewaybtnnormalstatus);
				button = (Button) findViewById(4);
				if (button != null) button.setBackgroundResource(R.drawable.gatewaybtnnormalstatus);
				break;
			case 4:
				v.setBackgroundResource(R.drawable.gatewaybtnpressstatus);
				button = (Button) findViewById(1);
				if (button != null) button.setBackgroundResource(R.drawable.gatewaybtnnormalstatus);
				button = (Button) findViewById(2);
				if (button != null) button.setBackgroundResource(R.drawable.gatewaybtnnormalstatus);
				break;
			}
		}

	};
}
