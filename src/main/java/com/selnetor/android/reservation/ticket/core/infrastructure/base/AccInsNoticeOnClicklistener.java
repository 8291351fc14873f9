/*
 * Opens the accident-insurance terms page in WebViewActivity when a view is clicked. The URL is
 * built from the ACCINS_RULES_URL setting plus the insured price taken from the Reservation. The
 * return leg of a round trip reads getAccInsPrice2(); every other case reads getAccInsPrice().
 */
package com.selnetor.android.reservation.ticket.core.infrastructure.base;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.selnetor.android.base.activity.WebViewActivity;
import com.selnetor.android.base.util.Setting;
import com.selnetor.android.reservation.ticket.core.domain.Reservation;

/**
 * 航意险"查看条款"的监听器
 * 
 *
 */
public class AccInsNoticeOnClicklistener implements View.OnClickListener {
	private Context ctx;

	/**
	 * Rebuilt on every click and only carries the chosen URL from the price branches to the
	 * launch.
	 */
	private String url;
	private Reservation resv;
	private Boolean isBackTrip;

	public AccInsNoticeOnClicklistener(Context context, Reservation resv, Boolean isBackTrip) {
		super();
		this.ctx = context;
		this.resv = resv;
		//由于航意险需要配置价格区间来查看条款，故需要：单程与往返来区分调用不同方法
		//分别对应getAccInsPrice()和getAccInsPrice2()
		this.isBackTrip = isBackTrip;
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		intent.setClass(ctx, WebViewActivity.class);
		intent.putExtra("isInit", true);
		// Only prices of exactly 20 or 30 set url; for any other price no terms page is opened.
		url = null;
		// One-way bookings and the outbound leg of a round trip both fall to the else branch.
		if (resv.getReservationType() == Reservation.RESERVATION_TYPE_DOUBLE && isBackTrip) {
			// An exact floating comparison. For a return leg whose getAccInsPrice2() is 30, url
			// becomes the setting followed by &insPrice=30&terminalType=g, while 29.99 matches
			// neither branch.
			if (resv.getAccInsPrice2().doubleValue() == 20) {
				url = Setting.getSetting("ACCINS_RULES_URL") + "&insPrice=20&terminalType=g";
			} else if (resv.getAccInsPrice2().doubleValue() == 30) {
				url = Setting.getSetting("ACCINS_RULES_URL") + "&insPrice=30&terminalType=g";
			}
		} else {
			if (resv.getAccInsPrice().doubleValue() == 20) {
				url = Setting.getSetting("ACCINS_RULES_URL") + "&insPrice=20&terminalType=g";
			} else if (resv.getAccInsPrice().doubleValue() == 30) {
				url = Setting.getSetting("ACCINS_RULES_URL") + "&insPrice=30&terminalType=g";
			}
		}
		if (url == null) {
			return;
		}
		intent.putExtra("url", url);
		ctx.startActivity(intent);
	}

}
