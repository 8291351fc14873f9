/*
 * Opens the checked-baggage rules page in WebViewActivity on click, using the BAGGAGE_RULES_URL
 * setting as the page address.
 */
package com.selnetor.android.reservation.ticket.core.infrastructure.base;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.selnetor.android.base.activity.WebViewActivity;
import com.selnetor.android.base.util.Setting;

/**
 * 托运行李"查看说明"监听器
 * 
 *
 */
public class OverBaggageNoticeOnClickListener implements View.OnClickListener {
	private Context ctx;

	public OverBaggageNoticeOnClickListener(Context context) {
		super();
		this.ctx = context;
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		intent.setClass(ctx, WebViewActivity.class);
		intent.putExtra("isInit", true);
		// The URL is looked up from Setting on every click rather than cached in the listener.
		intent.putExtra("url", Setting.getSetting("BAGGAGE_RULES_URL"));
		ctx.startActivity(intent);
	}

}
