/*
 * Shows the community forum in a WebView. Once init data is Boolean true, onResume builds the
 * forum URL from the bbsUrl setting, the encrypted login info, the device serial and a terminal
 * type, and loads it. It also registers two script objects that float a progress bar over the
 * window and take it away again. The flag field records whether that bar is attached; the show and
 * hide callbacks and finish all read it, so the bar is added at most once and removed before the
 * activity closes. Links on the same site as bbsUrl open in the WebView, and any other link is
 * handed to an external viewer.
 */
package com.selnetor.android.bbs.activity;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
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
import com.selnetor.android.base.util.Tools;
import com.selnetor.android.bbs.util.LoginInfoEncrypt;
import com.selnetor.android.home.update.SoftBaseInfoHelper;
import com.selnetor.android.user.User;

public class Community extends MyActivityNew {
	ProgressBar progressBar;
	WindowManager windowManager;
	/**
	 * True while progressBar is attached to windowManager; only the UI thread reads or changes it.
	 */
	boolean flag;
	private WebView webView;

	@Override
	protected Object initDataOperate() throws Exception {
		User user = User.getInstance(false);

		return true;
	}

	@Override
	/**
	 * 整个社区界面大致布局
	 **/
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState, R.layout.travel_community);
		webView = (WebView) findViewById(R.id.myWebView1);

	}

	/**
	 * 创建webView对象，实现和html界面的交互
	 **/
	@Override
	protected void onResume() {
		super.onResume();
		// 页面只在初始化完成后载入一次，返回本页面时保留浏览位置
		if (getInitData() == null || !(Boolean) getInitData() || progressBar != null) {
			return;

		}
		//拼接社区的默认界面的地址
		String communityUrl = Setting.getSetting("bbsUrl");
		// Every parameter is appended with a leading ampersand, so bbsUrl must already contain a
		// query string, giving for example "...?x=1&req=<cipher>&deviceSN=<sn>&terminalType=g".
		communityUrl += "&req=" + LoginInfoEncrypt.getLoginInfo();
		communityUrl += "&deviceSN=" + SoftBaseInfoHelper.deviceSN;
		communityUrl += "&terminalType=" + "g";

		//载入URL
		webView.loadUrl(communityUrl);
		// Creating the bar here also sets the once-only marker that the guard above checks.
		progressBar = new ProgressBar(this);
		windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		 
		// Script must be enabled for the page to call the mApp and click objects registered below.
		webView.getSettings().setJavaScriptEnabled(true);

		// JS调用Android代码
		// 在网页中实现JS调用Android的代码

		//set a show progressBar
		webView.addJavascriptInterface(new Object() {
			// Page script shows the bar by calling mApp.clickOnAndroid().
			@SuppressWarnings("unused")
			public void clickOnAndroid() {
				// 页面脚本在后台线程调用，进度条交给UI线程处理
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// The flag stops the same view from being added twice, because
						// WindowManager rejects a view that is already attached.
						if (!flag) {
							// The bar is a translucent application window sized to its content
							// that takes no focus or touches, so the page underneath stays usable.
							final WindowManager.LayoutParams params = new WindowManager.LayoutParams(
									WindowManager.LayoutParams.WRAP_CONTENT,
									//不获取焦点且不允许触屏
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

		//set a dismiss
		webView.addJavascriptInterface(new Object() {
			// Page script hides the bar by calling click.clickOnAndroid().
			@SuppressWarnings("unused")
			public void clickOnAndroid() {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// Removal happens only while attached, because removeView fails for a view
						// that is not in the window manager.
						if (flag) {
							windowManager.removeView(progressBar);
							flag = false;
						}
					}
				});

			}
		}, "click");

		webView.setWebChromeClient(new WebChromeClient());
		webView.setWebViewClient(new WebViewClientDemo());
	}

	/**
	 * 在页面关闭的时候，停止掉进度条
	 **/
	@Override
	public void finish() {
		// A view still attached to the window manager when the activity closes would leak its
		// window; any error is swallowed so that super.finish always runs.
		if (flag) {
			try {
				windowManager.removeView(progressBar);
				flag = false;
			} catch (Exception e) {
			}
		}
		super.finish();
	}

	// 在当前webView中打开社区内的新链接，而不跳转到外部浏览器；其他链接交给外部浏览器
	private class WebViewClientDemo extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			if (isCommunityUrl(url)) {
				view.loadUrl(url);//访问新的URL
			} else {
				try {
					startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
				} catch (ActivityNotFoundException e) {
				}
			}
			// Both branches handle the navigation themselves, so true stops the WebView loading
			// the URL on its own; if no app can open an outside link, the tap does nothing.
			return true;//返回true表示处理网页的跳转，
		}
	}

	/**
	 * Compares against the same bbsUrl setting that the start page is built from.
	 */
	private boolean isCommunityUrl(String url) {
		return Tools.isSameSite(Setting.getSetting("bbsUrl"), url);
	}
}
