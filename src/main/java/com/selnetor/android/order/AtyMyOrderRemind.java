/*
 * Shows a reminder dialog for a flight, started by the BcrCallRemind receivers with the flight
 * number, departure time and the receiver's tag as extras. The message is built by putting the
 * flight number and time between resource strings. With no extras a fixed message is shown.
 * Cancelling the dialog or pressing its button finishes the activity.
 */
package com.selnetor.android.order;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;

import com.selnetor.android.R;
import com.selnetor.android.base.activity.MyActivity;
import com.selnetor.android.base.util.UserPreference;

public class AtyMyOrderRemind extends MyActivity {
    
	String flightNo = "", goTime = "", message = "",bcrCall = "";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
	        Bundle extras = getIntent().getExtras();		
			if (extras != null){
				flightNo = extras.getString("flightNo");
				goTime = extras.getString("goTime");
				bcrCall = extras.getString("bcrCall");
				message = getString(R.string.order_query_orderRemind3) + flightNo + getString(R.string.order_query_orderRemind4) + goTime + getString(R.string.order_query_orderRemind5);
				// Every receiver tag contains "BcrCallRemind", so each one clears the user
				// preference stored under its own tag name.
				if (bcrCall != null && bcrCall.contains("BcrCallRemind"))
					UserPreference.setUserPreference(bcrCall, "", this);
			}else{
				message = getString(R.string.order_query_orderRemind6);
			}
			
			// The activity has no content view; both dialog exits call finish so that no empty
			// screen stays behind.
			new AlertDialog.Builder(AtyMyOrderRemind.this).setMessage(message)         
			.setTitle(getString(R.string.order_query_orderRemind7))          
			.setOnCancelListener(new DialogInterface.OnCancelListener() {
				public void onCancel(DialogInterface dialog) {
					finish();
				}
			})
			.setPositiveButton(getString(R.string.order_query_orderRemind8), new DialogInterface.OnClickListener() {           
				public void onClick(DialogInterface dialog, int which) {            
					finish();         
				}       
			})         
			.show(); 			
	    }

}
