/*
 * Shows the green-wing points page in a WebView. onCreate appends the member code, login id,
 * software version and terminal type to a configured URL and loads it with JavaScript enabled.
 * Pages can call mApp.clickOnAndroid() to float a ProgressBar over the activity and
 * click.clickOnAndroid() to remove it, and the shared flag records whether the bar is attached.
 * Same-site links stay in the WebView, other links go to an external app, and the back button
 * walks page history before finishing.
 */
package com.selnetor.android.user.greenwing.activity;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Bundle;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.selnetor.android.R;
import com.selnetor.android.base.activity.MyActivityNew;
import com.selnetor.android.base.util.Setting;
import com.selnetor.android.base.util.Tools;
import com.selnetor.android.exception.RemoteAccessException;
import com.selnetor.android.home.update.SoftBaseInfoHelper;
import com.selnetor.android.user.User;

/**
 * 绿色羽翼积分获取、查询界面
 */
public class AtyGreenWingPoint extends MyActivityNew {

	WebView webView;
	ProgressBar progressBar;
	WindowManager windowManager;
	/**
	 * True only while progressBar is added to windowManager, which keeps each add paired with one
	 * remove.
	 */
	boolean flag;
	private String startUrl;

	@SuppressLint({ "NewApi", "SetJavaScriptEnabled" })
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState, R.layout.travel_community);

		webView = (WebView) findViewById(R.id.myWebView1);
		String url = Setting.getSetting("GREEN_WING_LOGIN");
		String params = "";
		// Without an http(s) setting, nothing is loaded and no clients or JavaScript bridges are
		// installed.
		if (url != null && url.startsWith("http")) {
			// 加载需要显示的网页
			try {
				// %7C is the URL-encoded '|' that separates member code and login id. If a lookup
				// throws RemoteAccessException, params keeps only the parts appended before it,
				// and the page still loads.
				params += "&req="
						+ User.getInstance().getMemberCode()
						+ "%7C"
						+ User.getInstance().getLoginId();
				params += "&versionNo=" + SoftBaseInfoHelper.getSoftVersion();
				params += "&terminalType=" + SoftBaseInfoHelper.getTerminalType();
			} catch (RemoteAccessException e) {

			}
			// Kept for the same-site test in WebViewClientDemo.
			startUrl = url + params;
			webView.loadUrl(url + params);
			progressBar = new ProgressBar(this);
			windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
			// 打开js
			webView.getSettings().setJavaScriptEnabled(true);
			webView.addJavascriptInterface(new Object() {
				public void clickOnAndroid() {
					// Bridge methods run off the UI thread, so window changes are posted to it.
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							if (!flag) {
								WindowManager.LayoutParams params = new WindowManager.LayoutParams(
										WindowManager.LayoutParams.WRAP_CONTENT,
										WindowManager.LayoutParams.WRAP_CONTENT,
										WindowManager.LayoutParams.TYPE_APPLICATION,
										WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
												| WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
										PixelFormat.TRANSLUCENT);
								windowManager.addView(progressBar, params);
								flag = true;
							}
						}
					});
				}
			}, "mApp");
			webView.addJavascriptInterface(new Object() {
				public void clickOnAndroid() {
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							if (flag) {
								windowManager.removeView(progressBar);
								flag = false;
							}
						}
					});
				}
			}, "click");
			// 覆盖WebView默认通过第三方或系统浏览器打开网页的行为：与起始页同站点的链接在当前WebView中打开，其他链接交给浏览器打开
			webView.setWebChromeClient(new WebChromeClient());
			webView.setWebViewClient(new WebViewClientDemo());
		}
	}

	public void finish() {
		// Removes the overlay so it does not outlive the activity. A failure is ignored so that
		// super.finish() still runs.
		if (flag) {
			try {
				windowManager.removeView(progressBar);
				flag = false;
			} catch (Exception e) {

			}
		}
		super.finish();
	}

	@Override
	public void leftBtnClick() {
		if (webView.canGoBack()) {
			webView.goBack();
		} else {
			finish();
		}
	}

	// WebViewClient主要帮助WebView处理各种通知、请求事件
	private class WebViewClientDemo extends WebViewClient {

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Returning true stops the WebView's own handling. Same-site URLs are loaded here;
			// others open externally and are dropped silently if no app can handle them.
			if (Tools.isSameSite(startUrl, url)) {
				view.loadUrl(url);
			} else {
				try {
					startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
				} catch (ActivityNotFoundException e) {
				}
			}
			return true;
		}
	}
}
