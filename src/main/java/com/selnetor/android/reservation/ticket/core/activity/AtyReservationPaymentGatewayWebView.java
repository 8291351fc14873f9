/*
 * Shows a payment page in a WebView and picks its URL in one of two ways. When the intent's
 * convertMoneyClassId is "141", initDataOperate fetches the gateway list, saves gate flag 4 with
 * an empty secondPayGate, and returns the URL of the flag-4 sub-gateway whose pay gate is 43.
 * Otherwise onResume takes the URL and title from the extras. onResume adds the login id, loads
 * the page with JavaScript on, and exposes "mApp" and "click", whose methods show or remove a
 * progress overlay and open the order flow. flag records whether the overlay is attached, so
 * finish and onDestroy can remove it.
 */
package com.selnetor.android.reservation.ticket.core.activity;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.selnetor.android.R;
import com.selnetor.android.base.activity.MyActivityNew;
import com.selnetor.android.base.util.StringUtil;
import com.selnetor.android.base.util.UserPreference;
import com.selnetor.android.exception.RemoteAccessException;
import com.selnetor.android.order.activity.OrderLoginCallBack;
import com.selnetor.android.reservation.ticket.core.application.PaymentGatewayFacade;
import com.selnetor.android.reservation.ticket.core.application.PaymentGatewayFacadeImpl;
import com.selnetor.android.reservation.ticket.core.domain.gateway.GatewayPackage;
import com.selnetor.android.reservation.ticket.core.domain.gateway.PaymentGateway;
import com.selnetor.android.reservation.ticket.core.domain.gateway.PaymentSubGateway;
import com.selnetor.android.user.User;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 在 WebView 中打开支付页面
 * 
 */
public class AtyReservationPaymentGatewayWebView extends MyActivityNew {

	private PaymentGatewayFacade paymentGateWayFacade;
	private String communityUrl;
	/**
	 * True while pb is attached to the window; every change happens inside a block synchronized on
	 * the activity.
	 */
	boolean flag;

	ProgressBar pb;
	WindowManager windowManager;
	private String myTitle;
	private String convertMoneyClassId = "";
	private int ORDER = 0;

	@Override
	protected Object initDataOperate() throws Exception {

		User.getInstance();

		String orderNo = "";
		Bundle bundle = this.getIntent().getExtras();
		if (bundle != null) {
			orderNo = bundle.getString("orderNo");
			convertMoneyClassId = bundle.getString("convertMoneyClassId");
		}

		// Any other value, including a missing extra, fetches nothing and leaves communityUrl
		// null, which is returned.
		if ("141".equals(convertMoneyClassId)) {
			Map<String, String> paramMap = new HashMap<String, String>();
			paramMap.put("orderNo", orderNo);
			paramMap.put("orderSig", orderNo);
			paramMap.put("orderSigFlag", "0");
			paramMap.put("convertMoneyClassId", convertMoneyClassId);
			paymentGateWayFacade = PaymentGatewayFacadeImpl.getInstance();
			GatewayPackage gatewayPackage = paymentGateWayFacade
					.getGatewayList(paramMap);

			UserPreference.setUserPreference("gateFlags",
					String.valueOf(4));
			UserPreference.setUserPreference("secondPayGate", "");

			// Every flag-4 gateway is scanned; the break leaves only the inner loop, so a later
			// match overwrites communityUrl.
			List<PaymentGateway> gatewayList = gatewayPackage.getGatewayList();
			if (gatewayList != null) {
				for (int i = 0; i < gatewayList.size(); i++) {
					PaymentGateway gateway = gatewayList.get(i);
					if (gateway.getGateFlag() == 4) {
						List<PaymentSubGateway> subGateways = gateway
								.getSubGateways();
						for (int j = 0; j < subGateways.size(); j++) {
							PaymentSubGateway subGateway = subGateways.get(j);
							if (subGateway.getPayGate() == 43) {
								communityUrl = subGateway.getPaymentUrl();
								break;
							}
						}
					}
				}

			}

		}

		return communityUrl;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState, R.layout.travel_community);

	}

	@Override
	protected void onResume() {
		super.onResume();
		WebView wm = (WebView) findViewById(R.id.myWebView1);

		// The "141" case uses the URL found in initDataOperate; other launches use the extras.
		if ("141".equals(convertMoneyClassId)) {
			myTitle = getString(R.string.AtyReservationPaymentGatewayWebView_java_title);
			communityUrl = (String) getInitData();

		} else {
			myTitle = getIntent().getStringExtra("myTitle");
			communityUrl = getIntent().getStringExtra("paymentUrl");
		}
		if (!StringUtil.isEmpty(myTitle)) {
			setTitle(myTitle);
		}
		// Only URLs starting with "http" are loaded, and otherwise no bridges are added. The login
		// id is joined with "&", so the URL is expected to carry a query already; if the id can't
		// be read, the bare URL is loaded.
		if (communityUrl != null && communityUrl.startsWith("http")) {
			try {
				communityUrl = communityUrl + "&loginId="
						+ User.getInstance().getLoginId();
			} catch (RemoteAccessException e) {
			}

			wm.loadUrl(communityUrl);
			pb = new ProgressBar(this);
			windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
			wm.getSettings().setJavaScriptEnabled(true);
			// Bridge methods are called off the UI thread, so each posts its work to the UI thread
			// before touching the window.
			wm.addJavascriptInterface(new Object() {
				public void clickOnAndroid() {
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							synchronized (AtyReservationPaymentGatewayWebView.this) {

								// Adding only while flag is false keeps pb from being added twice,
								// which WindowManager would reject.
								if (!flag) {
									WindowManager.LayoutParams lp = new WindowManager.LayoutParams(
											WindowManager.LayoutParams.WRAP_CONTENT,
											WindowManager.LayoutParams.WRAP_CONTENT,
											WindowManager.LayoutParams.TYPE_APPLICATION,
											WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
													| WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
											PixelFormat.TRANSLUCENT);
									windowManager.addView(pb, lp);
									flag = true;
								}

							}

						}
					});
				}

				public void jumpToOrder() {
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							synchronized (AtyReservationPaymentGatewayWebView.this) {
								// 未登录时先登录，完成后跳转到订单
								User.checkUserStatus(
										AtyReservationPaymentGatewayWebView.this,
										ORDER,
										OrderLoginCallBack
												.getInstance(AtyReservationPaymentGatewayWebView.this));
							}

						}
					});
				}

			}, "mApp");
			// This second bridge's clickOnAndroid removes the overlay, so the page shows it
			// through "mApp" and hides it through "click".
			wm.addJavascriptInterface(new Object() {
				public void clickOnAndroid() {
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							synchronized (AtyReservationPaymentGatewayWebView.this) {
								if (flag) {
									windowManager.removeView(pb);
									flag = false;
								}

							}
						}
					});
				}
			}, "click");

			wm.setWebChromeClient(new WebChromeClient());
			wm.setWebViewClient(new WebViewClientDemo());
		}
	}

	private class WebViewClientDemo extends WebViewClient {

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// 重写此方法表明点击网页里面的链接还是在当前的webview里跳转，不跳到浏览器那边
			view.loadUrl(url);
			return true;
		}

	}

	@Override
	public void finish() {
		// Removes an overlay still attached when the page closes; exceptions from removeView are
		// ignored so finishing goes on.
		synchronized (AtyReservationPaymentGatewayWebView.this) {
			if (flag) {
				try {
					windowManager.removeView(pb);
					flag = false;
				} catch (Exception e) {
				}
			}
		}
		super.finish();
	}

	@Override
	protected void onDestroy() {
		// Same cleanup as finish, for a destroy that skipped it; after finish has run, flag is
		// false and this does nothing.
		synchronized (AtyReservationPaymentGatewayWebView.this) {
			if (flag) {
				try {
					windowManager.removeView(pb);
					flag = false;
				} catch (Exception e) {
				}
			}
		}
		super.onDestroy();
	}
}
