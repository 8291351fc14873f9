/*
 * Shows a seat-selection web page for an order in a WebView and lets the page toggle a spinner
 * overlay. The URL is the configured setting plus query parameters: login id, version, terminal
 * and channel data, device serial, order number and saleTypeDetail=4. The page calls
 * mApp.clickOnAndroid() to add a ProgressBar window and click.clickOnAndroid() to remove it. flag
 * records whether that window is attached, and finish and onDestroy detach it if it is.
 */
package com.selnetor.android.reservation.ticket.core.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.selnetor.android.R;
import com.selnetor.android.base.activity.MyActivityNew;
import com.selnetor.android.base.util.Setting;
import com.selnetor.android.exception.RemoteAccessException;
import com.selnetor.android.home.update.SoftBaseInfoHelper;
import com.selnetor.android.user.User;

public class AtyChooseSeat extends MyActivityNew {
	ProgressBar pb;
	/**
	 * True only while pb is attached to windowManager. Every add and remove checks it, because
	 * adding an attached view or removing an unattached one throws.
	 */
	boolean flag;
	WindowManager windowManager;

	@SuppressLint("JavascriptInterface")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState,
				R.layout.travel_community);
		String orderNo = getIntent().getStringExtra("orderNo");
		WebView wm = (WebView) findViewById(R.id.myWebView1);
		// Every parameter starts with '&', so the configured URL must already contain a query
		// string.
		String p_Url = Setting.getSetting("RESV_MWEB_CHOOSESEAT_URL");
		// If the login lookup throws RemoteAccessException, the loginId parameter is left out and
		// the page still loads.
		try {
			p_Url += "&loginId=" + User.getInstance().getLoginId();
		} catch (RemoteAccessException e) {
		}
		p_Url += "&versionNo=" + SoftBaseInfoHelper.getSoftVersion();
		p_Url += "&terminalType=" + SoftBaseInfoHelper.getTerminalType();
		p_Url += "&subTerminalType="
				+ SoftBaseInfoHelper.getSubTerminalType();
		p_Url += "&channelid="
				+ SoftBaseInfoHelper.getChannelId();
		p_Url += "&deviceSN="
				+ SoftBaseInfoHelper.deviceSN;
		p_Url += "&orderNo=" + orderNo;
		p_Url += "&saleTypeDetail=4";

		wm.loadUrl(p_Url);
		pb = new ProgressBar(this);
		windowManager = (WindowManager) this
				.getSystemService(Context.WINDOW_SERVICE);

		WebSettings setting = wm.getSettings();
		setting.setJavaScriptEnabled(true);
		wm.addJavascriptInterface(new Object() {
			// JavaScript calls this method off the UI thread, so the window change is posted to
			// the UI thread.
			public void clickOnAndroid() {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if (!flag) {
							// 设置布局参数
							WindowManager.LayoutParams wmParams = new WindowManager.LayoutParams(
									WindowManager.LayoutParams.WRAP_CONTENT,
									WindowManager.LayoutParams.WRAP_CONTENT,
									WindowManager.LayoutParams.TYPE_APPLICATION,
									WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
											| WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
									PixelFormat.TRANSLUCENT);
							// The flags make the overlay ignore touches and focus, so the page
							// underneath stays usable while the spinner shows.
							windowManager.addView(pb, wmParams);
							flag = true;
						}
					}
				});
			}
		}, "mApp");

		// Exposed to the page as "click"; it removes the overlay only if mApp added it earlier.
		wm.addJavascriptInterface(new Object() {
			public void clickOnAndroid() {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if (flag) {
							windowManager.removeView(pb);
							flag = false;
						}
					}
				});
			}
		}, "click");
		
		wm.setWebChromeClient(new WebChromeClient());
		wm.setWebViewClient(new WebViewClientDemo());
	}

	private class WebViewClientDemo extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			view.loadUrl(url);
			return true;
		}

	}

	@Override
	public void finish() {
		if (flag) {
			try {
				windowManager.removeView(pb);
				flag=false;
			} catch (Exception e) {
			}
			
		}
		super.finish();
	};

	@Override
	protected void onDestroy() {
		if (flag) {
			try {
				windowManager.removeView(pb);
				flag=false;
			} catch (Exception e) {
			}
			
		}
		super.onDestroy();
	}

}
