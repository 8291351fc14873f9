package com.selnetor.android.base.util;

import java.util.Calendar;
import java.util.Date;

/**
 * 日期 - utils
 */
public class DateUtil {
	private static final long MILLIS_OF_DAY = 24L * 60 * 60 * 1000;

	/**
	 * 两个日期相隔的天数
	 * 
	 * @param fromDate
	 * @param toDate
	 * @return toDate 晚于 fromDate 时为正数; 例 (20150601, 20150611) =》10
	 */
	public static int getIntervalDays(Date fromDate, Date toDate) {
		// Both dates are moved to local wall-clock time first, so a daylight-saving change between
		// them does not lose a day.
		return (int) Math.floor((localMillis(toDate) - localMillis(fromDate)) / (double) MILLIS_OF_DAY);
	}

	private static long localMillis(Date date) {
		Calendar c = Calendar.getInstance();
		c.setTime(date);
		return date.getTime() + c.get(Calendar.ZONE_OFFSET) + c.get(Calendar.DST_OFFSET);
	}
}
