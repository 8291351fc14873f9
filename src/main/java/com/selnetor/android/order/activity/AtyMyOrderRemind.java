/*
 * Shows a departure reminder through a dialog alone; the activity sets no layout, and the four
 * BcrCallRemind receivers start it. With extras, the text is built from the flight number and
 * departure time, and the stored preference named by the receiver tag is cleared. Without extras,
 * a fixed message is shown.
 */
package com.selnetor.android.order.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;

import com.selnetor.android.R;
import com.selnetor.android.base.activity.MyActivity;
import com.selnetor.android.base.util.UserPreference;

public class AtyMyOrderRemind extends MyActivity{
	
	String flightNo = "";
	String goTime = "";
	String message = "";
	String bcrCall = "";//提醒方式(第一，二，三，四次提醒方式)
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);		
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			flightNo = extras.getString("flightNo");
			goTime = extras.getString("goTime");
			bcrCall = extras.getString("bcrCall");
			message = getString(R.string.order_query_orderRemind3)+ flightNo+getString(R.string.order_query_orderRemind4) + goTime +getString(R.string.order_query_orderRemind5);
			// The contains test matches all four tags, since "BcrCallRemind2" to "BcrCallRemind4"
			// each contain "BcrCallRemind"; the preference under that exact tag is then set to
			// empty.
			if (bcrCall!=null&&bcrCall.contains("BcrCallRemind")) {
				UserPreference.setUserPreference(bcrCall, "");
			}
		}else{
			message = getString(R.string.order_query_orderRemind6);
		}
		// The dialog is shown whether or not extras arrived; its only button, like Back, finishes
		// this activity.
		new AlertDialog.Builder(this)
		.setMessage(message)
		.setTitle(getString(R.string.order_query_orderRemind7))
		.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				finish();
			}
		})
		.setPositiveButton(getString(R.string.order_query_orderRemind8), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				finish();
			}
			
		}).show();
	}
}
