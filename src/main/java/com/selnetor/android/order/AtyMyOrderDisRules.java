/*
 * Shows the order cancellation rules page: a custom title bar whose button opens a NavigateDialog,
 * and a WebView that loads the URL stored under the setting key order_dishonour_rules_url. A
 * private WebViewClient loads every followed link in the same WebView.
 */
package com.selnetor.android.order;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;

import com.selnetor.android.R;
import com.selnetor.android.base.activity.MyActivity;
import com.selnetor.android.base.dialog.NavigateDialog;
import com.selnetor.android.base.util.Setting;

public class AtyMyOrderDisRules extends MyActivity{
	private WebView webViewer;
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState); 
        
        //自定义标题栏
        this.requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
        // requestWindowFeature must run before setContentView, and setFeatureInt can only fill the
        // title once the content view exists, so these three calls must stay in this order.
        setContentView(R.layout.order_dishonour_rules);
        this.getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.title2);
        //'更多'按钮
        ImageButton homeBtn = (ImageButton)findViewById(R.id.titleButton);	        
        homeBtn.setOnClickListener(new OnClickListener(){	        	
        	public void onClick(View v) {
        		new NavigateDialog(AtyMyOrderDisRules.this, R.style.NewBorderDialogTheme).show();
	        }	        	
	    });
        
        webViewer=(WebView)findViewById(R.id.webview);
        // The client is attached before loadUrl so that link clicks on the first page already go
        // through it.
        webViewer.setWebViewClient(new PayWebViewClient());
        String reqUrl = Setting.getSetting("order_dishonour_rules_url");
        webViewer.loadUrl(reqUrl);     
    }
	
	private class PayWebViewClient extends WebViewClient
    {
        public boolean shouldOverrideUrlLoading(WebView view, String url)
        {
            view.loadUrl(url);
            // Returning true tells the WebView the app handled the URL, and the loadUrl above
            // keeps the navigation inside this view.
            return true;
        }
    }
}
