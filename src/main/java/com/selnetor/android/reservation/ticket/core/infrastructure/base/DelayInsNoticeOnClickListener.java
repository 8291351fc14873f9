/*
 * Opens the flight-delay-insurance terms page in WebViewActivity on click, using the
 * DELAYINS_RULES_URL setting as the page address.
 */
package com.selnetor.android.reservation.ticket.core.infrastructure.base;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.selnetor.android.base.activity.WebViewActivity;
import com.selnetor.android.base.util.Setting;

/**
 * 机票延误险"查看条款"的监听器
 * 
 *
 */
public class DelayInsNoticeOnClickListener implements View.OnClickListener {
	private Context ctx;

	public DelayInsNoticeOnClickListener(Context context) {
		super();
		this.ctx = context;
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		intent.setClass(ctx, WebViewActivity.class);
		intent.putExtra("isInit", true);
		// The URL is looked up from Setting on every click rather than cached in the listener.
		intent.putExtra("url", Setting.getSetting("DELAYINS_RULES_URL"));
		ctx.startActivity(intent);
	}

}
