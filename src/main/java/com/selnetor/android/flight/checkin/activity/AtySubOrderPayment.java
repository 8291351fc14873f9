/*
 * Loads a configured payment web page for a sub-order and turns the page's result callback into
 * dialogs. onCreate reads the fee and gateway extras, appends them as query parameters to the
 * FLIGHT_CHANGE_NEW_PAY_MWEB_NEW_URL setting, and loads it in a WebView with JavaScript on and a
 * bridge object named "click". WebViewClientDemo keeps navigation inside the view and records each
 * started URL in currentPageUrl. The bridge acts only while that URL is on the configured host,
 * passing the result to notifyMsg on the UI thread. The success and notice dialogs both lead to
 * AtyCheckInBoardCard.
 */
package com.selnetor.android.flight.checkin.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.selnetor.android.R;
import com.selnetor.android.base.activity.MyActivityNew;
import com.selnetor.android.base.util.Notify;
import com.selnetor.android.base.util.Setting;
import com.selnetor.android.user.User;

/**
 * 子订单支付页面
 */
public class AtySubOrderPayment extends MyActivityNew {

	String totalFee;// 订单总金额
	String flightBgAppId;
	String payGate;
	String cardType;
	String moneyClassId;// 币种编号
	String gateFlag;
	String isCallBack;// 页面回传的标志位
	ProgressBar progressBar;
	WindowManager windowManager;
	String payRes;
	String secondPayGate;
	private String operate;// 操作，区分是从下单进来的还是从我的订单进来的
	private String orderHeadIds;
	private String pageHost;// 支付页面所在的主机
	/**
	 * Written by onPageStarted and read by the bridge thread; volatile makes the latest value
	 * visible there.
	 */
	private volatile String currentPageUrl;// 当前主框架加载的地址
	boolean flag;

	@Override
	protected Object initDataOperate() throws Exception {
        // The returned instance is discarded before deferring to the default init.
        User.getInstance();
        return super.initDataOperate();
    }

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState,
				R.layout.aty_flight_change_payment);
		WebView wm = (WebView) findViewById(R.id.myWebView1);
		String communityUrl = Setting
				.getSetting("FLIGHT_CHANGE_NEW_PAY_MWEB_NEW_URL");
		Bundle bundle = this.getIntent().getExtras();
		// Without extras every parameter stays null and is appended as the text "null".
		if (bundle != null) {
			totalFee = bundle.getString("totalFee");
			flightBgAppId = bundle.getString("flightBgAppId");
			moneyClassId = bundle.getString("moneyClassId");
			payGate = bundle.getString("payGate");
			cardType = bundle.getString("cardType");
			gateFlag = bundle.getString("gateFlag");
			secondPayGate = bundle.getString("secondPayGate");
			orderHeadIds = bundle.getString("orderHeadIds");
			operate = bundle.getString("operate");
		}
	
		// 地址无效时不加载页面
		if (communityUrl == null || !communityUrl.startsWith("http"))
			return;
		// Only the host is kept; isPaymentPage compares later page URLs against it.
		pageHost = Uri.parse(communityUrl).getHost();
		String orderOrigin = "0";
		//依次为totalFee=xxxxx&flightBgAppId=xxxx&moneyClassId=xxxx&orderOrigin=0&payGate=xxxx&cardType=xxxx&gateFlag=xxxx&secondPayGate=x
		String params = "&totalFee=" + totalFee
				+ "&flightBgAppId=" + flightBgAppId + "&moneyClassId=" + moneyClassId
				+ "&orderOrigin="+ orderOrigin + "&payGate=" + payGate + "&cardType=" 
				+ cardType + "&gateFlag=" + gateFlag + "&secondPayGate="+secondPayGate;

		// The parameter string starts with '&' and is appended as is, with no '?' added.
		wm.loadUrl(communityUrl + params);
		progressBar = new ProgressBar(this);
		windowManager = (WindowManager) this
				.getSystemService(Context.WINDOW_SERVICE);
		// 开启js并注册供页面调用的接口
		wm.getSettings().setJavaScriptEnabled(true);
		wm.addJavascriptInterface(new Object() {
			/**
			 * res: html传来的操作结果 	callBack: android与webview交互的标志位
			 * */
			public void onAndroid(String res, String callBack) {
				if (!isPaymentPage(currentPageUrl)) {
					return;
				}
				// The bridge is called on a background thread; the result and its dialogs are
				// handled on the UI thread.
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						synchronized (AtySubOrderPayment.this) {
							payRes = res;
							isCallBack = callBack;
							// From "payFromOrder" the result is stored but no dialog is shown.
							if (!"payFromOrder".equals(operate)){
								notifyMsg(payRes, isCallBack);
							}
						}
					}
				});
			}
		}, "click");
		wm.setWebChromeClient(new WebChromeClient());
		wm.setWebViewClient(new WebViewClientDemo());
	}


	@Override
	public void finish() {
		// flag guards removal of the progress bar window; any exception from removeView is ignored
		// so finishing always continues.
		synchronized (this) {
			if (flag) {
				try {
					windowManager.removeView(progressBar);
					flag = false;
				} catch (Exception e) {
				}
			}
		}
		// finish 掉当前activity之前，先关闭当前进度条
		super.finish();
	}

	/**
	 * A null result is a failure; an empty one is success unless callBack is "1" or "3", which
	 * mean the payment was submitted; any other text is shown as the failure message.
	 */
	private void notifyMsg(String payRes, String isCallBack) {
		// 根据页面返回值做相应处理
		if (payRes == null) {
			//支付失败
			Notify.showAlertDialog(this, R.string.common_notice, R.string.second_buy_pay_fail);
		} else {
			if ("".equals(payRes)) {
				if("1".equals(isCallBack) || "3".equals(isCallBack)) {
					//支付已提交，提示用户
					showNoticeDialog();
				} else {
					showSuccessDialog();
					//支付成功
				}
			} else {
				Notify.showAlertDialog(this, R.string.second_buy_pay_fail, payRes);
				//支付失败，显示返回信息
			}
		}
	}

	/**
	 * WebViewClient，在当前WebView中打开链接
	 * */
	private class WebViewClientDemo extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Loading every link here and returning true keeps navigation in this WebView, so
			// onPageStarted sees each new URL.
			view.loadUrl(url);
			return true;
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			currentPageUrl = url;
			super.onPageStarted(view, url, favicon);
		}
	}

	// 判断地址是否属于支付页面所在的主机
	private boolean isPaymentPage(String url) {
		if (url == null || pageHost == null) {
			return false;
		}
		Uri uri = Uri.parse(url);
		String scheme = uri.getScheme();
		// Scheme must be http or https and the host must match the configured one, both compared
		// case-insensitively.
		return ("http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme))
				&& pageHost.equalsIgnoreCase(uri.getHost());
	}


	// 支付成功，弹框提示
	private void showSuccessDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(R.string.second_buy_pay_success);
		builder.setMessage(getString(R.string.checkin_print_func) + "\n" + getString(R.string.checkin_print_func_a)
				+ "\n" + getString(R.string.checkin_print_a_info) + "\n" + getString(R.string.checkin_print_func_b)
				+ "\n" + getString(R.string.checkin_print_b_info));
		builder.setPositiveButton(R.string.sure, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Neither dialog finishes this screen; each passes orderHeadIds and isInit to the
				// boarding card screen.
				Intent i = new Intent();
				i.putExtra("orderHeadIds", orderHeadIds);
				i.putExtra("isInit", true);
				i.setClass(AtySubOrderPayment.this, AtyCheckInBoardCard.class);
				startActivity(i);
			}
		});
		builder.show();
	}

	//支付已提交，弹框提示
	private void showNoticeDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(R.string.second_buy_pay_submit_success);
		builder.setMessage(R.string.second_buy_pay_notice_info);
		builder.setPositiveButton(R.string.sure, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				Intent i = new Intent();
				i.putExtra("orderHeadIds", orderHeadIds);
				i.putExtra("isInit", true);
				i.setClass(AtySubOrderPayment.this, AtyCheckInBoardCard.class);
				startActivity(i);
			}
		});
		builder.show();
	}

}
