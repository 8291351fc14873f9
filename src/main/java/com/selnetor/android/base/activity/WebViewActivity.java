/*
 * Shows a page whose address arrives in the "url" intent extra, with the user's login id and
 * version, terminal, channel and device details appended as query parameters. initDataOperate
 * loads the user. onResume builds and loads the page only when that data is true and only the
 * first time, because the progress bar it creates also marks that loading happened. Two script
 * objects let the page show and hide a progress overlay, with flag recording whether it is
 * attached, and finish and onDestroy detach it.
 */
package com.selnetor.android.base.activity;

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
import com.selnetor.android.base.util.Tools;
import com.selnetor.android.exception.RemoteAccessException;
import com.selnetor.android.home.update.SoftBaseInfoHelper;
import com.selnetor.android.user.User;

/**
 * 游记webView
 */
public class WebViewActivity extends MyActivityNew {

	private WebView wm;
	ProgressBar pb;
	boolean flag;
	WindowManager windowManager;
	 
	@Override
	protected Object initDataOperate() throws Exception {
		User.getInstance(false);
		return true;
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState, R.layout.travel_community);
		
		wm = (WebView) findViewById(R.id.myWebView1);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// 页面只在初始化完成后载入一次，返回本页面时保留浏览位置
		if (getInitData() == null || !(Boolean) getInitData() || pb != null){
			return;
		}
		 
		String url = getIntent().getStringExtra("url");
		// Anything not starting with "http" (which also admits https) is ignored, leaving the view
		// blank.
		if (url == null || !url.startsWith("http")) {
			return;
		}
		// A url with no query continues with "?loginId=", one that has a query continues with
		// "&loginId="; if getLoginId throws, that parameter is skipped and the rest are still
		// appended.
		if (!url.contains("?")) {
			try {
				url += "?loginId=" + User.getInstance(false).getLoginId();
			} catch (RemoteAccessException e) {

			}
		} else {
			try {
				url += "&loginId=" + User.getInstance(false).getLoginId();
			} catch (RemoteAccessException e) {

			}
		}

		// 附加版本号
		url += "&versionNo=" + SoftBaseInfoHelper.getSoftVersion();
		// 附加平台类型
		url += "&terminalType=" + SoftBaseInfoHelper.getTerminalType();
		// 附加平台子类型
		url += "&subTerminalType=" + SoftBaseInfoHelper.getSubTerminalType();
		// 附加渠道号
		url += "&channelid=" + SoftBaseInfoHelper.getChannelId();
		// 附加手机唯一识别码
		url += "&deviceSN=" + SoftBaseInfoHelper.deviceSN;
		wm.loadUrl(url);
		wm.getSettings().setJavaScriptEnabled(true);
		pb = new ProgressBar(this);
		pb.setIndeterminateDrawable(getResources().getDrawable(
				R.drawable.z_progressbar_blue));
		windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		wm.addJavascriptInterface(new Object() {
			public void clickOnAndroid() {
				// 页面脚本在后台线程调用，进度条交给UI线程处理
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if (!flag) {
							// Not focusable or touchable, so the overlay never takes input away
							// from the page beneath it.
							WindowManager.LayoutParams lp = new WindowManager.LayoutParams(
									WindowManager.LayoutParams.WRAP_CONTENT,
									WindowManager.LayoutParams.WRAP_CONTENT,
									WindowManager.LayoutParams.TYPE_APPLICATION,
									WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
											| WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
									PixelFormat.TRANSLUCENT);
							// flag stops pb from being added twice, which the window manager would
							// reject, and tells the hide object and teardown that there is
							// something to remove.
							windowManager.addView(pb, lp);
							flag = true;
						}
					}
				});
			}
		}, "mApp");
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

	@Override
	public void finish() {
		// The overlay is removed in both finish and onDestroy; clearing flag stops the later call
		// from detaching it again, and failures are swallowed so closing goes on.
		if (flag) {
			try{
				windowManager.removeView(pb);
				flag = false;
			}catch (Exception e) {
				 
			}
		}
		super.finish();
	}

	@Override
	protected void onDestroy() {
		if (flag) {
			try{
				windowManager.removeView(pb);
				flag = false;
			}catch (Exception e) {
				 
			}
		}
		super.onDestroy();
	}

	// 与起始页同一站点的链接在当前webView中打开，其他链接交给外部浏览器
	private class WebViewClientDemo extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Returning true for every link means the WebView never follows one by itself:
			// same-site links are loaded explicitly, and an external link that no app can handle
			// does nothing.
			if (Tools.isSameSite(getIntent().getStringExtra("url"), url)) {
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
