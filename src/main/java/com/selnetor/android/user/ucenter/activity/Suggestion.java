/*
 * Shows a feedback web page in a WebView and lets its scripts toggle a spinner overlay over the
 * activity. The URL comes from the "suggstion" setting with the device serial and terminal type
 * appended. Its host is remembered so that links on that host stay in the WebView while other
 * links go to an external app. Two script bridges, "mApp" and "click", add and remove the shared
 * ProgressBar through the WindowManager, with flag recording whether it is attached; finish and
 * onDestroy detach it if it is still shown.
 */
package com.selnetor.android.user.ucenter.activity;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.net.Uri;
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
import com.selnetor.android.home.update.SoftBaseInfoHelper;

public class Suggestion extends MyActivityNew {
	/**
	 * True while pb is attached to the window manager. Both bridges and both teardown methods
	 * check it, so the view is not added twice or removed when absent.
	 */
	boolean flag;
	ProgressBar pb;
	WindowManager windowManager;
	private String pageHost;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState, R.layout.aty_suggestion);
		 
		setProgressBarVisibility(true);
		WebView wm = (WebView)findViewById(R.id.myWebView2);
		String communityUrl = Setting.getSetting("suggstion");
		
		// Parameters are joined with "&", so the configured URL is expected to already carry a
		// query part.
		communityUrl += "&deviceSN="+SoftBaseInfoHelper.deviceSN;
		communityUrl += "&terminalType=g";
		// If the URL has no host, pageHost is null and every link is sent to an external app.
		pageHost = Uri.parse(communityUrl).getHost();
		 
		wm.loadUrl(communityUrl);
		 
		pb = new ProgressBar(Suggestion.this);
		windowManager = (WindowManager)Suggestion.this.getSystemService(Context.WINDOW_SERVICE);
		WebSettings wSet = wm.getSettings(); 
		wSet.setJavaScriptEnabled(true); 
		wm.addJavascriptInterface(new Object()
		{
			@SuppressWarnings("unused")
			public void clickOnAndroid() 
			{
				// Script bridge calls arrive off the UI thread, so the window change is posted to
				// it.
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if(!flag)
						{
							 // The overlay is neither focusable nor touchable, so the page
							 // underneath still gets input while the spinner shows.
							 final WindowManager.LayoutParams lp = new WindowManager.LayoutParams(
				    	        		WindowManager.LayoutParams.WRAP_CONTENT,
				    	        		WindowManager.LayoutParams.WRAP_CONTENT,
						                WindowManager.LayoutParams.TYPE_APPLICATION,
						                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,PixelFormat.TRANSLUCENT);
							windowManager.addView(pb, lp);
							flag = true;
						} 
					}
				});
			}
		}, "mApp");
		wm.addJavascriptInterface(new Object()
		{
			@SuppressWarnings("unused")
			public void clickOnAndroid() 
			{
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if(flag)
						{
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
	private class WebViewClientDemo extends WebViewClient 
	{

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) 
		{
			Uri uri = Uri.parse(url);
			String host = uri.getHost();
			// The host comparison ignores case; links to any other host fall through to
			// ACTION_VIEW.
			if (host != null && pageHost != null && host.equalsIgnoreCase(pageHost))
			{
				view.loadUrl(url);
				return true;
			}
			try
			{
				startActivity(new Intent(Intent.ACTION_VIEW, uri));
			} catch (ActivityNotFoundException e)
			{
			}

			// Returns true in every case, so the WebView never loads a URL on its own. When no app
			// can handle an external link, the tap is silently dropped.
			return true;
		}

	}
	@Override
	public void finish() {
		if(flag)
		{
			try{
				windowManager.removeView(pb);
				flag = false;
			}catch (Exception e)
			{
			}
		}
		super.finish();
	}

	@Override
	protected void onDestroy() {
		if(flag)
		{
			try{
				windowManager.removeView(pb);
				flag = false;
			}catch (Exception e)
			{
			}
		}
		super.onDestroy();
	}
}
