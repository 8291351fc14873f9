/*
 * Shows a seat-selection web page in a `WebView` and returns the chosen seat to the calling
 * screen. The page URL comes from a setting, and the seat and passenger details from the intent
 * are appended as query text. When a seat is picked, the page's script calls `dismissDialog` on
 * the object exposed as `dismiss`. That records the seat and another order head id and sets
 * `flag`. The confirm button, the left toolbar button and the back key all return `seatNo` and
 * `orderHeadId` with `RESULT_OK`, but only once a seat has been recorded. The cancel button runs
 * `CancelSelectSeatTask` with the recorded head id.
 */
package com.selnetor.android.flight.checkin.activity;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ProgressBar;

import com.selnetor.android.R;
import com.selnetor.android.base.activity.MyActivityNew;
import com.selnetor.android.base.util.Setting;
import com.selnetor.android.base.util.StringUtil;
import com.selnetor.android.flight.change.application.FlightChangeFacade;
import com.selnetor.android.flight.change.application.FlightChangeFacadeImpl;
import com.selnetor.android.user.User;

public class AtyCheckInSelectSeat extends MyActivityNew {

	WebView wm;
	String orderHeadId;
	FlightChangeFacade flightChangeFacade;
	String communityUrl;
	String guestName;
	String params;
	String curSeatNo = null;
	String seatNo = null;
	String otherOrderHeadId = null;
	String segHeadId;
	String flightNo;
	
	/**
	 * `flag` is set when the page reports a seat and is cleared once the progress view is removed
	 * in `finish` or `onDestroy`.
	 */
	boolean flag;
	ProgressBar pb;
	WindowManager windowManager;


	@Override
	protected Object initDataOperate() throws Exception {
		// `User.getInstance()` is called only for its effect; its result is dropped, and the base
		// class's init data is returned.
		User.getInstance();
		return super.initDataOperate();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState, R.layout.aty_checkin_select_seat);
		
		wm = (WebView) findViewById(R.id.reselect_seat);
		
		Button btnCancelSeat = (Button) findViewById(R.id.cancelSeat);
		Button btnConfirmSeat = (Button) findViewById(R.id.confirmSeat);
		btnCancelSeat.setOnClickListener(new CancelSeat());
		btnConfirmSeat.setOnClickListener(new ConfirmSeat());

		flightChangeFacade = FlightChangeFacadeImpl.getInstance();
		Bundle extras = AtyCheckInSelectSeat.this.getIntent().getExtras();
		if (extras != null) {
			curSeatNo = extras.getString("curSeatNo");
			flightNo = extras.getString("flightNo");
			segHeadId = extras.getString("segHeadId");
			orderHeadId = extras.getString("orderHeadId");
			guestName = extras.getString("guestName"); 
		}

		communityUrl = Setting.getSetting("CHECKIN_SELECT_SEAT_MWEB_URL");
		// The values are concatenated without encoding, and a missing extra appears as the text
		// "null" in the URL.
		params = "&curSeatNo=" + curSeatNo +
				"&flightNo=" + flightNo +
				"&segHeadId=" + segHeadId +
				"&orderHeadId=" + orderHeadId +
				"&guestName=" + guestName;
		wm.loadUrl(communityUrl + params);
		
		pb = new ProgressBar(this);
        windowManager = (WindowManager)getSystemService(Context.WINDOW_SERVICE);
        // JavaScript must be on for the page to call the `dismiss` interface at all.
        wm.getSettings().setJavaScriptEnabled(true);
        // called from the page's script once a seat has been picked
        wm.addJavascriptInterface(new Object() {
            public void dismissDialog(String curSeatNo, String otherHeadId) {
                synchronized (this) {
                	seatNo = curSeatNo;
                	otherOrderHeadId = otherHeadId;
                    flag = true;
                }
            }
        }, "dismiss");

		wm.setWebChromeClient(new WebChromeClient());
		wm.setWebViewClient(new WebViewClientDemo());
	}

	private class ConfirmSeat implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			Intent intent = new Intent();
			intent.putExtra("seatNo", seatNo);
			intent.putExtra("orderHeadId", orderHeadId);
			// Without a recorded seat, the screen closes without setting a result.
			if (!StringUtil.isEmpty(seatNo)) {
				AtyCheckInSelectSeat.this.setResult(Activity.RESULT_OK, intent);
			}
			AtyCheckInSelectSeat.this.finish();
		}
	}
	
	private class CancelSeat implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			CancelSelectSeatTask cancelCheckInSelectSeatTask = new CancelSelectSeatTask(AtyCheckInSelectSeat.this);
			// This passes the head id reported by the page, which is still null if the page has
			// not called `dismissDialog`.
			cancelCheckInSelectSeatTask.execute(otherOrderHeadId);
		}

	}

	private class WebViewClientDemo extends WebViewClient {
		// 重写shouldOverrideUrlLoading方法，使点击选座页面所在站点的链接后不使用其他的浏览器打开，其他链接交给浏览器打开。
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// 如果不需要其他对点击链接事件的处理返回true，否则返回false
			if (isCommunityPage(url)) {
				view.loadUrl(url);
			} else {
				try {
					// If no app can open the link, the click does nothing.
					startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
				} catch (ActivityNotFoundException e) {
				}
			}
			return true;
		}
	}

	/**
	 * A link counts as part of the seat page only if it is http or https and its host equals the
	 * setting URL's host, ignoring case. A mailto link, or one on another host, returns false.
	 */
	private boolean isCommunityPage(String url) {
		if (url == null || communityUrl == null) {
			return false;
		}
		Uri target = Uri.parse(url);
		String scheme = target.getScheme();
		String host = target.getHost();
		String baseHost = Uri.parse(communityUrl).getHost();
		return ("http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme))
				&& host != null && host.equalsIgnoreCase(baseHost);
	}

	@Override
	public void leftBtnClick() {
		Intent intent = new Intent();
		intent.putExtra("seatNo", seatNo);
		intent.putExtra("orderHeadId", orderHeadId);
		if (!StringUtil.isEmpty(seatNo)) {
			AtyCheckInSelectSeat.this.setResult(Activity.RESULT_OK, intent);
		}
		AtyCheckInSelectSeat.this.finish();
	}
	
	//捕捉手机返回键，手机硬件触屏点击事件 
	@Override  
	public boolean onKeyDown(int keyCode, KeyEvent event) {  
	    // The back key sets the same result as confirm, then the default handling closes the
	    // screen.
	    if (keyCode == KeyEvent.KEYCODE_BACK) {
	    	Intent intent = new Intent();
	    	intent.putExtra("seatNo", seatNo);
	    	intent.putExtra("orderHeadId", orderHeadId);
	    	if (!StringUtil.isEmpty(seatNo)) {
	    		AtyCheckInSelectSeat.this.setResult(Activity.RESULT_OK, intent);
	    	}
	    }
	    return super.onKeyDown(keyCode, event);  
	}
	
    @Override
    public void finish() {
        synchronized (this) {
            // The progress view is removed only while `flag` is set, and any failure is ignored.
            // Clearing `flag` stops `onDestroy` from trying again after `finish`.
            if (flag) {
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
        synchronized (this) {
            if (flag) {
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
