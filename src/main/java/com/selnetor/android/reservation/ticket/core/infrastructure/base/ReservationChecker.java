/*
 * Static checks run on booking input before an order is submitted. Two overloads test a flight
 * date, one taking numeric fields and one taking an eight-character string, and each returns false
 * instead of throwing when the date is out of range.
 */
package com.selnetor.android.reservation.ticket.core.infrastructure.base;

import com.selnetor.android.reservation.ticket.core.domain.Passenger;

import java.util.Calendar;

/**
 * 提交订单前输入值校验
 * 
 *
 */
public class ReservationChecker {
	/**
	 * 判断逻辑：今日+120为航班日期的截至
	 * 
	 * @param year
	 * @param month
	 * @param day
	 * @return
	 */
	public static boolean isValidFlightDate(int year, int month, int day) {
		boolean result = true;
		Calendar c = Calendar.getInstance();
		c.set(Calendar.YEAR, year);
		// Passed straight to Calendar.MONTH, which counts from 0, so callers must pass January as
		// 0.
		c.set(Calendar.MONTH, month);
		c.set(Calendar.DAY_OF_MONTH, day);
		// Only hour and minute are set; seconds and milliseconds keep the current clock's values.
		// Today's date is accepted because 23:59 lies after the current moment for almost the
		// whole day.
		c.set(Calendar.HOUR_OF_DAY, 23);
		c.set(Calendar.MINUTE, 59);
		Calendar maxFD = Calendar.getInstance();
		maxFD.add(Calendar.DATE, 120);
		maxFD.set(Calendar.HOUR_OF_DAY, 23);
		maxFD.set(Calendar.MINUTE, 59);
		maxFD.set(Calendar.SECOND, 59);
		maxFD.set(Calendar.MILLISECOND, 999);
		// A date is rejected if that day's 23:59 is already past, or if it lies beyond the end of
		// the 120th day from today.
		if (c.before(Calendar.getInstance()) || c.after(maxFD)) {
			result = false;
		}
		return result;
	}

	/**
	 * 判断逻辑：只判断日期是否早于昨天，并不对格式进行校验
	 * 
	 * @param yyyymmdd
	 * @return
	 */
	public static boolean isValidFlightDate(String yyyymmdd) {
		boolean result = true;
		// Any length other than 8 fails without parsing. Eight non-digit characters make parseInt
		// throw NumberFormatException.
		if (yyyymmdd.length()!=8) {
			result = false;
		}
		else {
			int yI = Integer.parseInt(yyyymmdd.substring(0, 4));
			int mI = Integer.parseInt(yyyymmdd.substring(4, 6));
			int dI = Integer.parseInt(yyyymmdd.substring(6, 8));
			// Day 31 passes this check even for a 30-day month. The lenient Calendar then rolls it
			// over to the 1st of the next month before the comparison.
			if (mI<1 || mI>12 || dI<1 || dI>31 || yI<2010) {
				result = false;
			}
			else {
				Calendar todayC = Calendar.getInstance();
				// Keeps the current time of day. Because theD is created after this, yesterday's
				// date is not "before" it and passes, while the day before yesterday fails.
				todayC.add(Calendar.DATE, -1);

				Calendar theD = Calendar.getInstance();
				theD.set(Calendar.YEAR, yI);
				// Converts the 1-based month in the string to Calendar's 0-based month.
				theD.set(Calendar.MONTH, mI-1);
				theD.set(Calendar.DATE, dI);

				if (theD.before(todayC)) {
					result = false;
				}
			}
		}
		return result;
	}

	/**
	 * 国内票的乘机人信息校验，一定通过
	 * 
	 * @param passenger
	 * @return 合法返回true，非法返回false
	 */
	public static boolean checkDomesticPassengerInfo(Passenger passenger) {
		return true;
	}

}
