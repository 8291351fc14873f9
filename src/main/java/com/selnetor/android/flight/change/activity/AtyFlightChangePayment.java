/*
 * Shows the flight change payment page in a WebView and overlays a spinner that the page itself
 * turns on and off. onCreate appends the totalFee, flightBgAppId and moneyClassId extras to the
 * FLIGHT_CHANGE_NEW_PAY_MWEB_URL setting and loads it only if that starts with "http". The page
 * calls mApp.clickOnAndroid() to add the progress bar as an overlay window and
 * click.clickOnAndroid() to remove it; finish and onDestroy remove it if it is still showing.
 */
package com.selnetor.android.flight.change.activity;

import android.content.Context;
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
import com.selnetor.android.user.User;

public class AtyFlightChangePayment extends MyActivityNew {
	String totalFee;
	String flightBgAppId;
	String moneyClassId;
	/**
	 * True while pb is attached to windowManager. It is read and written only while synchronized
	 * on the activity.
	 */
	boolean flag;
	ProgressBar pb;
	WindowManager windowManager;

	@Override
	protected Object initDataOperate() throws Exception {
		User.getInstance();
		return super.initDataOperate();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState, R.layout.aty_flight_change_payment);
		WebView wm = (WebView) findViewById(R.id.myWebView1);
		String communityUrl = Setting.getSetting("FLIGHT_CHANGE_NEW_PAY_MWEB_URL");
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			totalFee = bundle.getString("totalFee");
			flightBgAppId = bundle.getString("flightBgAppId");
			moneyClassId = bundle.getString("moneyClassId");
		}
		if (communityUrl != null && communityUrl.startsWith("http")) {
			// Each parameter begins with '&' and is appended straight to the configured URL, with
			// orderOrigin fixed at 0. A missing extra appears as the text "null".
			String params = "&totalFee=" + totalFee + "&flightBgAppId=" + flightBgAppId + "&moneyClassId=" + moneyClassId + "&orderOrigin=" + 0;
			wm.loadUrl(communityUrl + params);

			pb = new ProgressBar(this);
			windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);

			wm.getSettings().setJavaScriptEnabled(true);
			wm.addJavascriptInterface(new Object() {
				public void clickOnAndroid() {
					// Bridge methods are called off the main thread, so the window change is
					// posted to the UI thread.
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							synchronized (AtyFlightChangePayment.this) {
								if (!flag) {
									// The overlay neither takes focus nor touches, so input still
									// reaches the page behind the spinner.
									WindowManager.LayoutParams lp = new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.TYPE_APPLICATION,
											WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, PixelFormat.TRANSLUCENT);
									windowManager.addView(pb, lp);
									flag = true;
								}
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
							synchronized (AtyFlightChangePayment.this) {
								if (flag) {
									windowManager.removeView(pb);
									flag = false;
								}
							}
						}
					});
				}
			}, "click");
			wm.setWebChromeClient(new WebChromeClient());
			wm.setWebViewClient(new WebViewClientDemo());
		}
	}

	/**
	 * Loading the URL here and returning true keeps every link inside this WebView.
	 */
	private class WebViewClientDemo extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			view.loadUrl(url);
			return true;
		}

	}

	@Override
	public void finish() {
		synchronized (this) {
			// The flag check lets both finish and onDestroy run without removing the spinner
			// twice. An exception from removeView is ignored so finishing goes on.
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
