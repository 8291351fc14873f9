/*
 * Shows the ticket refund rules page in a WebView. The page address is read from the
 * "order_dishonour_rules_url" setting when the screen is created, and the nested client keeps
 * every link followed from that page inside the same view.
 */
package com.selnetor.android.order.activity;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.selnetor.android.R;
import com.selnetor.android.base.activity.MyActivityNew;
import com.selnetor.android.base.util.Setting;

/**
* @ClassName: AtyMyOrderDisRules 
* @Description: 退票规则显示
*
*/
public class AtyMyOrderDisRules extends MyActivityNew{

	private WebView webViewer;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState, R.layout.order_dishonour_rules);
		
		webViewer = (WebView)findViewById(R.id.webview);
		// Without a client of its own, a tapped link would be handed to an outside browser instead
		// of opening in this view.
		webViewer.setWebViewClient(new PayWebViewClient());

		String reqUrl = Setting.getSetting("order_dishonour_rules_url");//获取退票规则URL
		webViewer.loadUrl(reqUrl);
		
	}

	
    /**
     *pay_webview_client 加载网页时在当前WebView中打开
     */
	private class PayWebViewClient extends WebViewClient {

	    /**
	     * 重写此方法使url在当前WebView中打开
	     */
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {

			view.loadUrl(url);
			return true;
		}

	}

}
