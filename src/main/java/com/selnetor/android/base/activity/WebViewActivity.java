package com.selnetor.android.base.activity;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.selnetor.android.R;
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
		if (getInitData() == null || !(Boolean) getInitData()){
			return;
		}
		 
		String url = getIntent().getStringExtra("url");
		if (url == null || !url.startsWith("http")) {
			return;
		}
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
		}, "mApp");
		wm.addJavascriptInterface(new Object() {
			public void clickOnAndroid() {
				if (flag) {
					windowManager.removeView(pb);
					flag = false;
				}
			}
		}, "click");
		wm.setWebChromeClient(new WebChromeClient());
		wm.setWebViewClient(new WebViewClientDemo());

	}

	@Override
	public void finish() {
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

	private class WebViewClientDemo extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			view.loadUrl(url);
			return true;
		}

	}

}
