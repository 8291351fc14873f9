/*
 * Opens an online payment page in a WebView. The URL comes from the RESV_ORDER_PAYMENTNEW setting.
 * Only when it starts with "http" is it extended with login, version, device and order parameters
 * from the launching Intent and then loaded. Two JavaScript bridges let the page show and hide a
 * floating ProgressBar over the window. The flag field, guarded by the activity's monitor, records
 * whether that bar is attached, and finish and onDestroy detach it if it is still showing.
 */
package com.selnetor.android.reservation.ticket.core.activity;

import android.graphics.PixelFormat;
import android.os.Bundle;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.selnetor.android.R;
import com.selnetor.android.base.activity.MyActivityNew;
import com.selnetor.android.base.util.Setting;
import com.selnetor.android.exception.RemoteAccessException;
import com.selnetor.android.home.update.SoftBaseInfoHelper;
import com.selnetor.android.user.User;

/**
 * 用于在线支付
 */
public class AtyReservationPaymentNew extends MyActivityNew {
	/**
	 * True while pb is attached to the WindowManager. Every add and remove checks and flips it
	 * inside a block synchronized on the activity, so the bar is added at most once and removed
	 * only when present.
	 */
	boolean flag;
	ProgressBar pb;
	WindowManager windowManager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState, R.layout.travel_community);
		WebView webView = (WebView) this.findViewById(R.id.myWebView1);
		String communityUrl = Setting.getSetting("RESV_ORDER_PAYMENTNEW");
		String orderNo = getIntent().getStringExtra("orderNo");
		// A missing moneyClassId extra becomes "0". Missing string extras stay null and are
		// appended to the URL as the text "null".
		String moneyClassId = String.valueOf(getIntent().getIntExtra("moneyClassId", 0));
		String moneyClassCode = getIntent().getStringExtra("moneyClassCode");
		String orderType = "0";
		String orderOrigin = "0";
		String cardType = getIntent().getStringExtra("cardType");
		String secondPayGate = getIntent().getStringExtra("secondPayGate");
		String payGate = getIntent().getStringExtra("payGate");
		String gateFlag = getIntent().getStringExtra("gateFlag");
		// All WebView setup below, including the bridges and clients, runs only for an http(s)
		// setting; otherwise nothing is loaded.
		if (communityUrl != null && communityUrl.startsWith("http")) {
			try {
				// Each parameter is appended with a leading '&', so it joins a query string
				// already present in the configured URL. If the login id lookup throws
				// RemoteAccessException, loginId is left out and the rest are still added.
				communityUrl += "&loginId=" + User.getInstance().getLoginId();
			} catch (RemoteAccessException e) {
			}
			communityUrl += "&versionNo=" + SoftBaseInfoHelper.getSoftVersion();
			communityUrl += "&terminalType="
					+ SoftBaseInfoHelper.getTerminalType();
			communityUrl += "&subTerminalType="
					+ SoftBaseInfoHelper.getSubTerminalType();
			communityUrl += "&channelid="
					+ SoftBaseInfoHelper.getChannelId();
			communityUrl += "&deviceSN="
					+ SoftBaseInfoHelper.deviceSN;
			communityUrl += "&orderNo=" + orderNo;
			communityUrl += "&moneyClassId=" + moneyClassId;
			communityUrl += "&moneyClassCode=" + moneyClassCode;
			communityUrl += "&orderType=" + orderType;
			communityUrl += "&orderOrigin=" + orderOrigin;
			communityUrl += "&cardType=" + cardType;
			communityUrl += "&secondPayGate=" + secondPayGate;
			communityUrl += "&payGate=" + payGate;
			communityUrl += "&gateFlag=" + gateFlag;
			webView.loadUrl(communityUrl);

			// 创建需要的工具辅助对象
			pb = new ProgressBar(this);
			// 调用系统服务取得WindowManager
			windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);

			// JavaScript must be enabled for page scripts to reach the two bridges registered
			// below.
			webView.getSettings().setJavaScriptEnabled(true);
			// 在js中调用本地java方法
			webView.addJavascriptInterface(new Object() {
                public void clickOnAndroid() { // 定义被JS调用的无参无返回值的方法
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            synchronized (AtyReservationPaymentNew.this) {
                                if (!flag) {
                                    WindowManager.LayoutParams wmParams = new WindowManager.LayoutParams(
                                            WindowManager.LayoutParams.WRAP_CONTENT,
                                            WindowManager.LayoutParams.WRAP_CONTENT,
                                            WindowManager.LayoutParams.TYPE_APPLICATION,
                                            WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                                                    | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL,
                                            PixelFormat.TRANSLUCENT);
                                    windowManager.addView(pb, wmParams);
                                    flag = true;
                                }
                            }
                        }
                    });
                }
            }, "mApp");
			// Exposed as click.clickOnAndroid(), the counterpart that removes the overlay.
			// Repeated calls do nothing once flag is false.
			webView.addJavascriptInterface(new Object() {
                public void clickOnAndroid() { // 定义被JS调用的无参无返回值的方法
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            synchronized (AtyReservationPaymentNew.this) {
                                if (flag) {
                                    windowManager.removeView(pb);
                                    flag = false;
                                }
                            }
                        }
                    });
                }
            }, "click");
			webView.setWebChromeClient(new WebChromeClient());
			webView.setWebViewClient(new WebViewClientDemo());
		}
	}

	@Override
	public void finish() {
		// Removes a still-showing overlay before the activity finishes. Any exception from
		// removeView is swallowed so super.finish always runs.
		synchronized(AtyReservationPaymentNew.this) {
			if(flag) {
				try {
					windowManager.removeView(pb);
					flag = false;
				}catch(Exception e) {}
			}
		}
		super.finish();
	}

	@Override
	protected void onDestroy() {
		// Same cleanup for destruction without finish. After finish has removed the bar, flag is
		// false and this block does nothing.
		synchronized(AtyReservationPaymentNew.this) {
			if(flag) {
				try {
					windowManager.removeView(pb);
					flag = false;
				}catch(Exception e) {}
			}
		}
		super.onDestroy();
	}

	private class WebViewClientDemo extends WebViewClient {
		@Override
		// 重写此方法，让链接在当前WebView中打开
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			view.loadUrl(url);
			// Returning true tells the WebView this load is handled here, since loadUrl above has
			// already started it.
			return true;
		}
	}
}
