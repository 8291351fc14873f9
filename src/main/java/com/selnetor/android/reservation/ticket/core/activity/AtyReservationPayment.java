/*
 * Shows the order payment page in a WebView. The URL comes from the "RESV_ORDER_PAYMENT" setting,
 * is extended with login, device and order query parameters, and is loaded with JavaScript
 * enabled. Page script can reach two bridge objects, "mApp" and "click", each exposing
 * clickOnAndroid, to add or remove a floating ProgressBar window. The flag field records whether
 * that view is attached, and finish and onDestroy detach it. Links that Tools.isSameSite matches
 * to the payment setting stay in the WebView, while others go to an external viewer.
 */
package com.selnetor.android.reservation.ticket.core.activity;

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

public class AtyReservationPayment extends MyActivityNew {
	
	WindowManager windowManager;
	ProgressBar pb;
	/**
	 * True while pb is added to windowManager. Each add and remove checks and flips it while
	 * locked on the activity, so a second add or a stray remove is skipped.
	 */
	boolean flag;
	@Override
	protected Object initDataOperate() throws Exception
	{
		User.getInstance();
		return super.initDataOperate();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState,R.layout.travel_community);
		WebView wm = (WebView) this.findViewById(R.id.myWebView1);
		String communityUrl = Setting.getSetting("RESV_ORDER_PAYMENT");
		String orderNo = getIntent().getStringExtra("orderNo");
		String orderAmount = getIntent().getStringExtra("orderAmount");
		// Read as an int extra that defaults to 0 when absent, then turned into text for the
		// query.
		String moneyClassId = String.valueOf(getIntent().getIntExtra("moneyClassId", 0));
		String moneyClassCode = getIntent().getStringExtra("moneyClassCode");
		String loginId = "";
		String orderType = "0";
		int orderOrigin = 0;
		// windowManager, the JS bridges and the clients are set up only when the setting starts
		// with "http". Otherwise the WebView loads nothing and flag stays false.
		if(null != communityUrl && communityUrl.startsWith("http")){
			// If the login id cannot be fetched, the loginId parameter is left out entirely, and
			// the remaining parameters are still appended.
			try {
				loginId = User.getInstance().getLoginId();
				communityUrl += "&loginId=" + loginId;
			}catch(RemoteAccessException e) {
			}
			
			// Every parameter is appended with a leading '&', so the setting's URL must already
			// hold a query part for these to read as parameters.
			communityUrl += "&versionNo=" + SoftBaseInfoHelper.getSoftVersion();
			communityUrl += "&terminalType=" +SoftBaseInfoHelper.getTerminalType();
			communityUrl += "&subTerminalType=" +SoftBaseInfoHelper.getSubTerminalType();
			communityUrl += "&channelid=" + SoftBaseInfoHelper.getChannelId();
			communityUrl += "&deviceSN=" +SoftBaseInfoHelper.deviceSN;
			
			communityUrl += "&orderNo=" +orderNo;
			communityUrl += "&orderAmount=" + orderAmount;
			communityUrl += "&moneyClassId=" + moneyClassId;
			communityUrl += "&moneyClassCode=" + moneyClassCode;
			communityUrl += "&orderType=" + orderType;
			communityUrl += "&orderOrigin=" + orderOrigin;
			
			wm.loadUrl(communityUrl);
			pb = new ProgressBar(this);
			
			windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
			
			wm.getSettings().setJavaScriptEnabled(true);
			// Page script calls mApp.clickOnAndroid() to show the spinner as a non-focusable,
			// non-touchable overlay, so touches still reach the page.
			wm.addJavascriptInterface(new Object() {//如果需要显示进度条，则设置这个处理；
				public void clickOnAndroid() {
					// 这里面的代码依然运行在线程中，并且不是UI线程，所以交给UI线程处理。
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
					 synchronized (AtyReservationPayment.this) {
							if(!flag){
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
					 }//end synchronized
						}
					});
				}
			}, "mApp");
			
			// Page script calls click.clickOnAndroid() to take the spinner down; nothing happens
			// if it isn't showing.
			wm.addJavascriptInterface(new Object() {//不显示的处理；
				public void clickOnAndroid() {
					// 这里面的代码依然运行在线程中，并且不是UI线程，所以交给UI线程处理。
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
					 synchronized (AtyReservationPayment.this) {
							if(flag){
							  windowManager.removeView(pb);
							  flag = false;
							}
					 }//end synchronized
						}
					});
				}
			}, "click");
			
			wm.setWebChromeClient(new WebChromeClient());  
			wm.setWebViewClient(new WebViewClientDemo());
		}//end if
	}
	
	   /** 
		* Web视图 
		*/  
		private class WebViewClientDemo extends WebViewClient {  
		 
		    //重写shouldOverrideUrlLoading方法，使点击支付页面所在站点的链接后不使用其他的浏览器打开，其他链接交给浏览器打开。  
		    @Override  
		    public boolean shouldOverrideUrlLoading(WebView view, String url) {  
		        //如果不需要其他对点击链接事件的处理返回true，否则返回false  
		    	if (Tools.isSameSite(Setting.getSetting("RESV_ORDER_PAYMENT"), url)) {
		    		view.loadUrl(url); 
		    	} else {
		    		try {
		    			startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
		    		} catch (ActivityNotFoundException e) {
		    		}
		    	}
		        // Returning true in both branches stops the WebView from navigating by itself.
		        // Same-site URLs are loaded explicitly, and the rest are handed off, or dropped
		        // without notice if no app can open them.
		        return true;  
		    }  
		}
		
		@Override
		public void finish() {
			// Removes a spinner that is still showing when the page closes, so the overlay does
			// not outlive the activity. Errors during removal are swallowed, so finishing always
			// goes ahead.
			synchronized (AtyReservationPayment.this) {
				if(flag){
					try {
						windowManager.removeView(pb);
						flag = false;
					} catch (Exception e) {
					}
				  
				}
			}
			super.finish();
		}

		@Override
		protected void onDestroy() {
			// Same cleanup as in finish, for paths where the activity is destroyed without finish;
			// the flag check makes running both harmless.
			synchronized (AtyReservationPayment.this) {
				if(flag){
					try {
						windowManager.removeView(pb);
						flag = false;
					} catch (Exception e) {
					}
				  
				}
			}
			super.onDestroy();
		}
}
