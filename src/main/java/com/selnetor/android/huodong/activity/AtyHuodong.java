/*
 * Shows the page whose address arrives in the targetUrl extra, in an in-app WebView with
 * JavaScript on. The left title button walks back through page history before deferring to the
 * base activity.
 */
package com.selnetor.android.huodong.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.selnetor.android.R;
import com.selnetor.android.base.activity.MyActivityNew;

public class AtyHuodong extends MyActivityNew {
	private WebView wv;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState, R.layout.aty_huodong);
		this.setTitle(getString(R.string.huodong_title2));

		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		// getExtras returns null when the intent carries no extras, and then this line throws
		// NullPointerException.
		String url = bundle.getString("targetUrl");
		
		wv=(WebView)findViewById(R.id.huodong_webView);
		wv.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);  //滚动条风格
		// Skips the cache, so each load goes to the network.
		wv.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		wv.loadUrl(url);
		wv.setWebChromeClient(new WebChromeClient());
		wv.getSettings().setJavaScriptEnabled(true);
		wv.setWebViewClient(new WebViewClientDemo());
	}
	
    /**
     * Loading the link itself and returning true keeps navigation inside this WebView.
     */
    private class WebViewClientDemo extends WebViewClient {  
        @Override 
        public boolean shouldOverrideUrlLoading(WebView view, String url) { 
        	view.loadUrl(url);  
            return true; 
        }  
    }

    @Override
    public void leftBtnClick() {
    	if (wv.canGoBack()) {
    		wv.goBack();
    	} else {
    		super.leftBtnClick();
    	}
    }

}
