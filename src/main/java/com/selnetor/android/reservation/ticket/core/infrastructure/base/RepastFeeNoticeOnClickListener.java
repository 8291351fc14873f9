/*
 * Opens the meal-fee rules page in WebViewActivity on click, using the REPAST_RULES_URL setting as
 * the page address.
 */
package com.selnetor.android.reservation.ticket.core.infrastructure.base;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.selnetor.android.base.activity.WebViewActivity;
import com.selnetor.android.base.util.Setting;

/**
 * 餐食费"餐食规则"的监听器
 * 
 *
 */
public class RepastFeeNoticeOnClickListener implements View.OnClickListener {
	private Context ctx;

	public RepastFeeNoticeOnClickListener(Context context) {
		super();
		this.ctx = context;
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		intent.setClass(ctx, WebViewActivity.class);
		intent.putExtra("isInit", true);
		// The URL is looked up from Setting on every click rather than cached in the listener.
		intent.putExtra("url", Setting.getSetting("REPAST_RULES_URL"));
		ctx.startActivity(intent);
	}

}
