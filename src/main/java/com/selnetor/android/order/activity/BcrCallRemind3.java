/*
 * Relays a reminder broadcast to AtyMyOrderRemind. It forwards the flight number and departure
 * time and tags the call "BcrCallRemind3", so the screen clears the preference under that name.
 */
package com.selnetor.android.order.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

public class BcrCallRemind3 extends BroadcastReceiver {
	
	String flightNo = "";
	String goTime = "";
	
	@Override
	public void onReceive(Context context, Intent intent) {
		Bundle extras = intent.getExtras();
		if (extras != null) {
			flightNo = extras.getString("flightNo");
			goTime = extras.getString("goTime");
		}
		Intent i = new Intent(context,AtyMyOrderRemind.class);
		i.putExtra("flightNo", flightNo);
		i.putExtra("goTime", goTime);
		i.putExtra("bcrCall", "BcrCallRemind3");
		// Starting an activity from a receiver's Context requires a new task.
		i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(i);
	}
	
}
