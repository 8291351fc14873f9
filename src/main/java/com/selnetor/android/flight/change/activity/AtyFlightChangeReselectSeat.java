/*
 * Shows a configured seat-selection web page for one flight-change request, passing the request
 * head id, extra info and the previous seat number as query parameters, and lets the page talk
 * back through two JavaScript bridges. The "android" bridge records the chosen seat and overlays a
 * progress spinner on the window, and the "dismiss" bridge removes that spinner. `flag` tracks
 * whether the spinner is attached; every change to it runs on the UI thread under the activity's
 * lock, and finish and onDestroy detach it if it is still shown. The back and confirm buttons
 * return the seat number, head id and app id, with RESULT_OK only when a non-empty seat was
 * recorded. Links to other hosts open in an external viewer.
 */
package com.selnetor.android.flight.change.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ProgressBar;

import com.selnetor.android.R;
import com.selnetor.android.base.activity.MyActivityNew;
import com.selnetor.android.base.util.Setting;
import com.selnetor.android.flight.change.application.FlightChangeFacade;
import com.selnetor.android.flight.change.application.FlightChangeFacadeImpl;
import com.selnetor.android.flight.change.application.argument.ReselectSeatArg;
import com.selnetor.android.user.User;

public class AtyFlightChangeReselectSeat extends MyActivityNew{
	String flightBgAppId ;
	String flightBgAppHeadId ;
	WindowManager windowManager;
	ProgressBar pb;
	FlightChangeFacade flightChangeFacade;
	String addInfo = "";
	String seatNo = null;
	private String seatPageHost = null;
	@Override
	protected Object initDataOperate() throws Exception {
		User.getInstance();	
		return super.initDataOperate();
	}
	 @SuppressLint("SetJavaScriptEnabled")
	protected void onCreate(Bundle savedInstanceState) {
		 super.onCreate(savedInstanceState, R.layout.aty_flight_change_reselect_seat);
		final WebView  wm = (WebView)findViewById(R.id.reselect_seat);
		Button cancelSeat = (Button)findViewById(R.id.cancelSeat);
		Button confirmSeat = (Button)findViewById(R.id.confirmSeat);
		cancelSeat.setOnClickListener(new CancelSeat());
		confirmSeat.setOnClickListener(new ConfirmSeat());
		flightChangeFacade = FlightChangeFacadeImpl.getInstance();
		Bundle extras = this.getIntent().getExtras();
		String oldSeatNo = "";
		if (extras != null) {
			flightBgAppId = extras.getString("flightBgAppId");
			flightBgAppHeadId = extras.getString("flightBgAppHeadId");
			addInfo = extras.getString("addInfo");
			oldSeatNo = extras.getString("oldSeatNo");
		}
		String communityUrl = Setting.getSetting("FLIGHT_CHANGE_RESELECT_SEAT_MWEB_URL");
		if (communityUrl != null) {
			seatPageHost = Uri.parse(communityUrl).getHost();
		}
		// The parameters start with "&", so the configured URL must already carry a query string;
		// any missing extra is concatenated as the text null.
		String params = "&flightBgAppHeadId="+flightBgAppHeadId+"&addInfo="+addInfo+"&seatNo="+oldSeatNo;
		wm.loadUrl(communityUrl+params);
		// The spinner is created here but only attached to the window when the page calls
		// reselectSeat.
		pb = new ProgressBar(this);
		windowManager = (WindowManager)getSystemService(Activity.WINDOW_SERVICE);
		wm.getSettings().setJavaScriptEnabled(true);//设置webview可以执行js
		// JS 接口 "android"：页面选座后显示进度条并记录座位号
		wm.addJavascriptInterface(new Object(){
		      // Bridge calls arrive off the UI thread, so the work is posted to it. A seat is
		      // recorded only while no spinner is shown: reselectSeat("14C") attaches the spinner
		      // and stores 14C, and a following reselectSeat("15D") before dismissDialog is
		      // ignored.
		      public void reselectSeat(String curSeatNo){
		      	runOnUiThread(new Runnable() {
		      		@Override
		      		public void run() {
				   synchronized (AtyFlightChangeReselectSeat.this) {
						if(!flag){
							// The overlay is not focusable and not touch-modal, so touches outside
							// the spinner still reach the page underneath.
							LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT,
							  LayoutParams.TYPE_APPLICATION,LayoutParams.FLAG_NOT_FOCUSABLE | LayoutParams.FLAG_NOT_TOUCH_MODAL,
							  PixelFormat.TRANSLUCENT); 
								windowManager.addView(pb,lp);
								seatNo = curSeatNo;
								flag = true;
							}
						}
		      		}
		      	});
		      }
		    }, "android");
		
		// JS 接口 "dismiss"：移除进度条
		wm.addJavascriptInterface(new Object(){
		      // The view is removed only when flag shows it is attached, so a dismiss without an
		      // earlier selection does nothing.
		      public void dismissDialog(){
		      	runOnUiThread(new Runnable() {
		      		@Override
		      		public void run() {
				   synchronized (AtyFlightChangeReselectSeat.this) {
						if(flag){
							windowManager.removeView(pb);
							flag = false;
						}
					} 
		      		}
		      	});
		      }
		    }, "dismiss");
		wm.setWebChromeClient(new WebChromeClient());
		wm.setWebViewClient(new WebViewClientDemo());
	}
    /**
     * True exactly while pb is attached to the window manager; read and written only under the
     * activity's monitor.
     */
    boolean flag;
	@Override
	public void finish() {
		synchronized (this) {
			if(flag){
				try{
				windowManager.removeView(pb);
				flag = false;
				}catch(Exception e){
					
				}
			}
		}
		super.finish();
	}

	@Override
	protected void onDestroy() {
		// Same detach as in finish, for destruction that does not pass through finish.
		synchronized (this) {
			if(flag){
				try{
				windowManager.removeView(pb);
				flag = false;
				}catch(Exception e){
					
				}
			}
		}
		super.onDestroy();
	}
    private class WebViewClientDemo extends WebViewClient 
    {
     /**
      * Always returns true, so the WebView never navigates on its own: same-host links are
      * reloaded here, other links go to an external ACTION_VIEW handler, and a missing handler is
      * silently ignored.
      */
     @Override 
     public boolean shouldOverrideUrlLoading(WebView view, String url) 
     {
      // 当加载的网页需要重定向的时候就会回调这个函数告知我们应用程序是否需要接管控制网页加载，如果应用程序接管，则 
      // 返回true , 不接管则返回false
      if (isSeatPageHost(url)) {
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

    /**
     * Host comparison ignores case; a null URL, no configured page host or a URL without a host
     * all count as foreign and go to an external viewer.
     */
    private boolean isSeatPageHost(String url) {
     if (url == null || seatPageHost == null) {
      return false;
     }
     String host = Uri.parse(url).getHost();
     return host != null && host.equalsIgnoreCase(seatPageHost);
    }
    
    @Override
	public void leftBtnClick() {
		Intent intent = new Intent();
		intent.putExtra("seatNo", seatNo);
		intent.putExtra("flightBgAppHeadIdTarget", flightBgAppHeadId);
		intent.putExtra("flightBgAppId", flightBgAppId);
		if(seatNo != null && !"".equals(seatNo)){
			setResult(RESULT_OK,intent);
		}
		this.finish();
	}

	private class CancelSeat implements OnClickListener{
		public void onClick(View v){
			// Builds the argument from the head id, a null second value and locale "zh_CN", then
			// runs the cancel task with it.
			CancelReselectSeatTask cancelReselectSeatTask = new CancelReselectSeatTask(AtyFlightChangeReselectSeat.this,flightBgAppHeadId,flightBgAppId);
			ReselectSeatArg reselectSeatArg = new ReselectSeatArg(flightBgAppHeadId,null,"zh_CN");
			cancelReselectSeatTask.execute(reselectSeatArg);
		}
	}
	
	private class ConfirmSeat implements OnClickListener{
		public void onClick(View v){
			Intent intent = new Intent();
			intent.putExtra("seatNo", seatNo);
			intent.putExtra("flightBgAppHeadIdTarget", flightBgAppHeadId);
			intent.putExtra("flightBgAppId", flightBgAppId);
			if(seatNo != null && !"".equals(seatNo)){
				setResult(RESULT_OK,intent);
			}
			finish();
		}
	}
	
}
