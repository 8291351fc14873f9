/*
 * Receives a reminder broadcast and starts AtyMyOrderRemind with the flight number and departure
 * time from its extras and the tag "BcrCallRemind4". If the broadcast has no extras, the fields
 * keep their empty defaults.
 */
package com.selnetor.android.order;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

public class BcrCallRemind4 extends BroadcastReceiver {

	String flightNo = "", goTime = "";
    
	@Override
	public void onReceive(Context context, Intent intent) {
		Bundle extras = intent.getExtras();
		if(extras != null) {
			flightNo = extras.getString("flightNo");
			goTime = extras.getString("goTime");
		}
         Intent i = new Intent(context, AtyMyOrderRemind.class);
         
         i.putExtra("flightNo", flightNo);
         i.putExtra("goTime", goTime);
         // AtyMyOrderRemind uses this tag as the key of the user preference it clears.
         i.putExtra("bcrCall", "BcrCallRemind4");
         i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
         context.startActivity(i);
	}

}
