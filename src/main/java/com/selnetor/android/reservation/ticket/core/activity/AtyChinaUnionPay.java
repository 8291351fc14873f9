/*
 * Starts a UnionPay payment from order data in the launching intent and handles the plugin's
 * result when the user returns. onCreate copies the extras into a UnionPayArgument, asks
 * UnionPayRemoteFacadeImp for payment XML, and opens the plugin activity by its action with that
 * XML. The flight-change and hotel paths read moneyClassId differently, as a String or as an int.
 * onResume pulls the respCode from the plugin result and finishes once a result exists.
 */
package com.selnetor.android.reservation.ticket.core.activity;

import android.content.Intent;
import android.os.Bundle;

import com.selnetor.android.base.activity.MyActivityNew;
import com.selnetor.android.order.activity.OrderLoginCallBack;
import com.selnetor.android.reservation.ticket.core.application.UnionPayRemoteFacade;
import com.selnetor.android.reservation.ticket.core.application.UnionPayRemoteFacadeImp;
import com.selnetor.android.reservation.ticket.core.domain.UnionPayArgument;
import com.selnetor.android.user.User;
import com.unionpay.upomp.bypay.util.UPOMP;
import com.unionpay.upomp.bypay.util.Utils;

public class AtyChinaUnionPay extends MyActivityNew {

	public static final String MY_PKG = "com.selnetor.android";
	public static final String PLUGIN_PKG_PAYMENT = "com.unionpay.upomp.bypay.paymain.payAction";
	private String orderNo;// 订单id
	private String moneyClassCode;// 金额类型||就是币种
	private String orderAmount;// 订单金额
	private UnionPayArgument argument = new UnionPayArgument();
	private int moneyClassId;// 从UI界面上面传来的
	private UnionPayRemoteFacade payService;
	private boolean flightChange;
	
	 /**
	  * Passed to User.checkUserStatus as the kind of request after a successful payment.
	  */
	 private int ORDER = 0;
	
	 private String totalFee;
	 private String flightBgAppId;
	 

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle bundle = getIntent().getExtras();
		orderNo = bundle.getString("orderNo");
		moneyClassCode = bundle.getString("moneyClassCode");
		orderAmount = bundle.getString("merchantOrderAmt");
		String payGate = bundle.getString("payGate");
		// Bundle.getInt returns 0 when the extra is missing, so orderOrigin becomes "0".
		String orderOrigin = String.valueOf(bundle.getInt("orderOrigin"));
		String orderType = bundle.getString("orderType");
		flightChange = bundle.getBoolean("isFlightChange");
		totalFee = bundle.getString("totalFee");
		flightBgAppId = bundle.getString("flightBgAppId");
		
		argument.setMerchantName("示例商户");// 商家名称
		argument.setMerchantOrderDesc("酒店预定");// 商家订单描述

		argument.setTransTimeout("");// 交易超时时间

		argument.setOrderNo(orderNo);
		argument.setPayGate(payGate);
		argument.setOrderOrigin(orderOrigin);
		argument.setOrderType(orderType);

		if (flightChange) {//机票时候
			argument.setFlightChange(flightChange);
			//去除币种前面的货币符号
			argument.setTotalFee(totalFee.substring(1, totalFee.length()));
			argument.setFlightBgAppId(flightBgAppId);
			argument.setMoneyClassId(bundle.getString("moneyClassId"));
		} else {//酒店支付
			// Read as an int here but as a String in the flight-change branch; a missing extra
			// gives 0.
			moneyClassId = bundle.getInt("moneyClassId");
			argument.setMoneyClassId(String.valueOf(moneyClassId));
		}
		// 将插件跳到用户自己指定的的Activity
		Utils.setPackageName(MY_PKG);
		UPOMP.init();
		payService = new UnionPayRemoteFacadeImp();
		String xml = payService.getPayXml(argument);
		Intent intent = new Intent(PLUGIN_PKG_PAYMENT);
		Bundle extBundle = new Bundle();
		extBundle.putString("xml", xml);
		intent.putExtras(extBundle);
		startActivity(intent);
	}

	@Override
	protected void onResume() {
		// Until the plugin leaves a result, this returns null and the activity stays open.
		String result = UPOMP.getPayResult();// 获取插件传输结果字符串
		if (result != null) {
			String str = "<respCode>";
			int i = result.indexOf(str);
			// For "...<respCode>0000</respCode>...", the start is just after the opening tag, so
			// the text between the tags is "0000".
			result = result.substring(
					i + str.length(),
					result.indexOf("</respCode>"));
			if (result.equals("0000")) {//0000==支付成功
				// 若没有登陆则引导至登陆界面
				
				User.checkUserStatus(this, ORDER,
						OrderLoginCallBack.getInstance(this));
			}
			// Finishes on any result, successful or not.
			finish();
		}
		super.onResume();
	}
}
