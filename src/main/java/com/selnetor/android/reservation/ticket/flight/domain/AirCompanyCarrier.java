/*
 * Maps a numeric carrier id to its localized airline name from string resources, read through the
 * static context held by SoftBaseInfoHelper. That context must be set before the first call.
 */
package com.selnetor.android.reservation.ticket.flight.domain;

import com.selnetor.android.R;
import com.selnetor.android.home.update.SoftBaseInfoHelper;

/**
 * 航空公司
 */
public class AirCompanyCarrier {

	/**
	 * Ids 0, 1, 2, 4 and 5 have names; 3, negatives and any other value return the empty string,
	 * so getNameById(3) yields "".
	 */
	public static String getNameById(int id) {
		String result = "";
		switch (id) {
		case 0:
			result = SoftBaseInfoHelper.ctx.getResources().getString(R.string.carrier_cq);
			break;
		case 1:
			result = SoftBaseInfoHelper.ctx.getResources().getString(R.string.carrier_sc);
			break;
		case 2:
			result = SoftBaseInfoHelper.ctx.getResources().getString(R.string.carrier_db);
			break;
		case 4:
			result = SoftBaseInfoHelper.ctx.getResources().getString(R.string.carrier_yl);
			break;
		case 5:
			result = SoftBaseInfoHelper.ctx.getResources().getString(R.string.carrier_hx);
			break;
		}
		return result;
	}

}
