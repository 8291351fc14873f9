/*
 * Shows the flight change payment page in a WebView, with a spinner overlay that the page
 * controls, using the aty_flight_change_payment layout. onCreate reads the fee, ids and the extras
 * payGate, cardType, gateFlag and secondPayGate, and appends them as query parameters to the
 * FLIGHT_CHANGE_NEW_PAY_MWEB_NEW_URL setting. The page is loaded only when that setting starts
 * with "http". The page calls mApp.clickOnAndroid() to attach the progress bar and
 * click.clickOnAndroid() to detach it, and the shared flag records whether it is attached so
 * finish and onDestroy can remove it.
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

public class AtyFlightChangePaymentNew extends MyActivityNew {
	String totalFee;
	String flightBgAppId;
	String moneyClassId;
	String payGate;
	String cardType;
	String gateFlag;
	String secondPayGate;
	/**
	 * True while pb is attached to windowManager. It is only touched while synchronized on the
	 * activity.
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
		String communityUrl = Setting.getSetting("FLIGHT_CHANGE_NEW_PAY_MWEB_NEW_URL");
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			totalFee = bundle.getString("totalFee");
			flightBgAppId = bundle.getString("flightBgAppId");
			moneyClassId = bundle.getString("moneyClassId");
			payGate = bundle.getString("payGate");
			cardType = bundle.getString("cardType");
			gateFlag = bundle.getString("gateFlag");
			secondPayGate = bundle.getString("secondPayGate");
		}
		if (communityUrl != null && communityUrl.startsWith("http")) {
			// Every parameter starts with '&' and goes straight after the configured URL, with
			// orderOrigin fixed at 0. A missing extra turns into the text "null".
			String params = "&totalFee=" + totalFee + "&flightBgAppId=" + flightBgAppId + "&moneyClassId=" + moneyClassId + "&orderOrigin=" + 0 + "&payGate=" + payGate + "&cardType=" + cardType + "&gateFlag=" + gateFlag + "&secondPayGate=" + secondPayGate;
			wm.loadUrl(communityUrl + params);

			pb = new ProgressBar(this);
			windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);

			wm.getSettings().setJavaScriptEnabled(true);
			wm.addJavascriptInterface(new Object() {
				public void clickOnAndroid() {
					// Bridge methods run off the main thread, so adding the window is posted to
					// the UI thread.
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							synchronized (AtyFlightChangePaymentNew.this) {
								if (!flag) {
									// Not focusable and not touchable, so taps pass through the
									// spinner to the page.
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
							synchronized (AtyFlightChangePaymentNew.this) {
								if (flag) {
									// Only detaches when flag shows the spinner is attached, so a
									// second call from the page does nothing.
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
	 * Returning true after loading the URL here keeps navigation inside this WebView.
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
			// Because flag is checked and cleared under the lock, finish and onDestroy never both
			// remove the spinner. Exceptions from removeView are ignored so finishing continues.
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
			// Covers a destroy that happens while the spinner is still attached, using the same
			// lock and flag as finish.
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
