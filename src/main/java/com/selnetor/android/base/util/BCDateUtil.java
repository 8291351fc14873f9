/*
 * Static helpers around BCDate: whole-year differences, adding years, months, days or hours,
 * validating and zero-padding date parts, and converting between BCDate, Date, GregorianCalendar
 * and formatted text. The month, day and hour arithmetic goes through BCDate.getAsCalendar and
 * Calendar.add, so rollover across months and years comes from Calendar, while afterYear handles
 * the February 28/29 case itself. Date validation combines the MAX_DAY table with the leap-year
 * rule for February. Two shared SimpleDateFormat instances back formatDate(BCDate, FormatType),
 * which matches its FormatType argument by reference.
 */
package com.selnetor.android.base.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

/**
 * 日期对象 - utils
 */
public class BCDateUtil {
	public static final String Y20 = "20";
	/**
	 * Longest possible day for each month, indexed 1 to 12 with index 0 unused. February holds 29,
	 * and isValidDate applies the leap-year rule on top of it.
	 */
	private static int[] MAX_DAY = new int[13];
	static {
		MAX_DAY[1] = 31;
		MAX_DAY[2] = 29;
		MAX_DAY[3] = 31;
		MAX_DAY[4] = 30;
		MAX_DAY[5] = 31;
		MAX_DAY[6] = 30;
		MAX_DAY[7] = 31;
		MAX_DAY[8] = 31;
		MAX_DAY[9] = 30;
		MAX_DAY[10] = 31;
		MAX_DAY[11] = 30;
		MAX_DAY[12] = 31;
	}
	/**
	 * The private constructor keeps the class static-only.
	 */
	private BCDateUtil() {
	}

	/**
	 * 判断两个日期相隔多少年
	 * 
	 * @param fromDate
	 * @param toDate
	 * @return
	 */
	public static int howManyYears(BCDate fromDate, BCDate toDate) {
		// Counts completed years, taking one off when toDate falls before the anniversary in its
		// year. For example, 2010-06-15 to 2015-06-14 gives 4, and to 2015-06-15 gives 5. A toDate
		// earlier than fromDate gives zero or a negative count.
		int ret = 0;
		int fromYear = fromDate.getYear();
		int fromMonth = fromDate.getMonth();
		int fromDay = fromDate.getDay();
		
		int toYear = toDate.getYear();
		int toMonth = toDate.getMonth();
		int toDay = toDate.getDay();
		if (toMonth < fromMonth) {// 到期日要比开始日早,以整年计算
			ret = toYear - fromYear - 1;
		} else if (toMonth == fromMonth) {// 月份相同时，以日为单位计算
			if (toDay < fromDay) {
				ret = toYear - fromYear - 1;
			} else {
				ret = toYear - fromYear;
			}
		} else if (toMonth > fromMonth) { // 到期日要比开始日晚
			ret = toYear - fromYear;
		}
		return ret;
	}

	/**
	 * 将日期加上addYear个年
	 * 
	 * @param bcdate
	 * @param addYear
	 * @return 返回截止日
	 */
	public static BCDate afterYear(BCDate bcdate, int addYear) {
		// Only the February 28/29 cases are adjusted: 2015-02-28 plus 1 year lands in leap year
		// 2016 and becomes 2016-02-29, and 2016-02-29 plus 1 becomes 2017-02-28. Other dates keep
		// their month and day, and the result's time fields are 0.
		int yearValue = bcdate.getYear();
		int monthValue = bcdate.getMonth();
		int dayValue = bcdate.getDay();
		if (isLeapYear(yearValue + addYear)) {// 将beginDate的年份加上addYear年，如果是闰年，且beginDate为2月的28日，则需要把29加上
			if ((monthValue == 2) && (dayValue == 28)) {
				return new BCDate(yearValue + addYear, monthValue, 29);
			}
		} else {// 将beginDate的年份加上addYear年，如果不是闰年，且beginDate为2月的29日，则需要将日期变为28日
			if (monthValue == 2 && dayValue == 29) {
				return new BCDate(yearValue + addYear, monthValue, 28);
			}
		}
		return new BCDate(yearValue + addYear, monthValue, dayValue);
	}
	
	/**
	 * 将日期加上addMonth个月
	 * @param bcdate
	 * @param addMonth
	 * @return
	 */
	public static BCDate afterMonth(BCDate bcdate, int addMonth) {
		// Calendar.add pins the day to the end of a shorter target month, e.g. 2015-01-31 plus 1
		// month gives 2015-02-28; the result's time fields are 0.
		Calendar cal = bcdate.getAsCalendar();
		cal.add(Calendar.MONTH, addMonth);
		int year = cal.get(Calendar.YEAR);
		int month = cal.get(Calendar.MONTH) + 1;
		int day = cal.get(Calendar.DAY_OF_MONTH);
		return new BCDate(year,month,day);
	}


	/**
	 * 将日期加上addDay天
	 * @param bcdate
	 * @param addDay
	 * @return
	 */
	public static BCDate afterDay(BCDate bcdate, int addDay) {
		// A negative count moves backwards, and month and year boundaries roll over, e.g.
		// 2015-12-31 plus 1 gives 2016-01-01; the time is dropped.
		Calendar cal = bcdate.getAsCalendar();
		cal.add(Calendar.DAY_OF_MONTH, addDay);
		int year = cal.get(Calendar.YEAR);
		int month = cal.get(Calendar.MONTH) + 1;
		int day = cal.get(Calendar.DAY_OF_MONTH);
		return new BCDate(year,month,day);
	}
	/**
	 * 将日期加上addDay天
	 * @param bcdate
	 * @param addDay
	 * @return
	 */
	public static BCDate afterDay2(BCDate bcdate, int addDay) {
		// Like afterDay, but keeps hour, minute and second from the input and sets milliseconds to
		// 0.
		Calendar cal = bcdate.getAsCalendar();
		cal.add(Calendar.DAY_OF_MONTH, addDay);
		int year = cal.get(Calendar.YEAR);
		int month = cal.get(Calendar.MONTH) + 1;
		int day = cal.get(Calendar.DAY_OF_MONTH);
		int hour = cal.get(Calendar.HOUR_OF_DAY);
		int minute = cal.get(Calendar.MINUTE);
		int second = cal.get(Calendar.SECOND);
		return new BCDate(year,month,day,hour,minute,second,0);
	}
	/**
	 * 将日期减去减addDay天 例傳入 ("20150615",6) =》"20150609"
	 * @param bcdate
	 * @param addDay
	 * @return
	 */
	public static String beforDay(BCDate bcdate, int addDay) {
		// Subtracts the days through Calendar, e.g. 2015-06-15 and 6 give "20150609". substring(0,
		// 8) leaves a four-digit-year result unchanged.
		Calendar cal = bcdate.getAsCalendar();
		cal.add(Calendar.DAY_OF_MONTH, -addDay);
		int year = cal.get(Calendar.YEAR);
		int month = cal.get(Calendar.MONTH) + 1;
		int day = cal.get(Calendar.DAY_OF_MONTH);
		return new BCDate(year, month, day).getAsStringYYYYMMDD().toString().substring(0, 8);
	}
	/**
	 * 将日期加上addHour小时
	 * @param bcdate
	 * @param addHour
	 * @return
	 */ 
	public static BCDate afterHour(BCDate bcdate, int addHour){
		// Hours roll over into days, months and years; minutes are kept, while seconds and
		// milliseconds become 0.
		Calendar cal = bcdate.getAsCalendar();
		cal.add(Calendar.HOUR_OF_DAY, addHour);
		int year = cal.get(Calendar.YEAR);
		int month = cal.get(Calendar.MONTH) + 1;
		int day = cal.get(Calendar.DAY_OF_MONTH);
		int hour = cal.get(Calendar.HOUR_OF_DAY);
		int minute = cal.get(Calendar.MINUTE);
		return new BCDate(year,month,day,hour,minute,0,0);
	}

	/**
	 * 将日期加上years年，并将月份设为month
	 * 
	 * @param bcdate
	 * @param years
	 * @param month
	 * @return
	 */
	public static BCDate afterYearsSetMonth(BCDate bcdate, int years, int month) {
		// The day from afterYear is kept under the new month unchecked. For example, 2015-01-31
		// with 1 year and month 2 stores 2016-02-31, which getAsCalendar rolls to 2016-03-02.
		BCDate bcdateResult = afterYear(bcdate, years);
		return new BCDate(bcdateResult.getYear(), month, bcdateResult.getDay());
	}

	/**
	 * 判断该年是否为闰年
	 * 
	 * @param year
	 * @return true：是闰年 false：非闰年
	 */
	public static boolean isLeapYear(int year) {
		boolean bResult = false;
		if (((year % 400) == 0) || ((year % 4) == 0 && (year % 100) != 0)) {
			bResult = true;
		}
		return bResult;
	}

	/**
	 * 判定月份是否合法
	 * 
	 * @param month
	 * @return
	 */
	public static boolean isValidMonth(String month) {
		boolean result = true;
		try {
			// Null or non-numeric text counts as invalid, since parseInt throws
			// NumberFormatException for both.
			int monthValue = Integer.parseInt(month);
			if (!((monthValue >= 1) && (monthValue <= 12))) {
				result = false;
			}
		} catch (NumberFormatException e) {
			result = false;
		}

		return result;
	}

	/**
	 * 判定日期年月日是否合法
	 * 
	 * @param year
	 * @param month
	 * @param day
	 * @return
	 */
	public static boolean isValidDate(String year, String month, String day) {
		boolean result = false;

		try {
			// All three parts must parse as ints; any failure leaves the result false.
			int yearValue = Integer.parseInt(year);
			int monthValue = Integer.parseInt(month);
			int dayValue = Integer.parseInt(day);

			if (isValidMonth(month)) {
				// Rejects day 30 or later in February of a leap year.
				if (!(monthValue == 2 && isLeapYear(yearValue) && (dayValue > 29))) {// 当月为2月，且该年为闰年，日大于29
					// Rejects day 29 or later in February of a common year, so 2015-02-29 fails
					// here while 2016-02-29 passes.
					if (!((monthValue == 2) && (!isLeapYear(yearValue)))
							|| (!(dayValue > 28))) {// 当月为2月，且该年为非闰年，日大于28
						// monthValue is already known to be 1 to 12, so the MAX_DAY index is in
						// range; days below 1 are rejected.
						if (((dayValue <= MAX_DAY[monthValue])) && (1 <= dayValue)) {
							result = true;
						}
					}
				}
			}
		} catch (NumberFormatException e) {
			result = false;
		}

		return result;
	}

	/**
	 * 验证 日期时分是否合法
	 * 
	 * @param year
	 * @param month
	 * @param day
	 * @param hour
	 * @param minute
	 * @return
	 */
	public static boolean isValidDate(String year, String month, String day,
			String hour, String minute) {
		boolean result = false;
		if (isValidDate(year, month, day)) {
			try {
				// Hour must be 0 to 23 and minute 0 to 59. An hour or minute that does not parse
				// leaves the result false.
				int hourValue = Integer.parseInt(hour);
				int minuteValue = Integer.parseInt(minute);
				if (hourValue <= 23 && hourValue >= 0 && minuteValue <= 59
						&& minuteValue >= 0) {
					result = true;
				}
			} catch (NumberFormatException e) {
			}

		}
		return result;
	}

	/**
	 * 连接日期
	 * 
	 * @param pYear
	 * @param pMonth
	 * @param pDay
	 * @return
	 */
	public static String concatenate(String pYear, String pMonth, String pDay) {
		String result = null;
		// Returns null unless the year has 1 to 4 characters and the month and day each have 1 or
		// 2. Otherwise it left-pads the year to 4 and the month and day to 2, e.g. ("15", "6",
		// "9") gives "00150609". The characters themselves are not checked to be digits.
		if ((pYear.length() != 0) && (pYear.length() <= 4)) {
			if (((pMonth.length() == 1) || (pMonth.length() == 2))
					&& ((pDay.length() == 1) || (pDay.length() == 2))) {
				StringBuffer date = new StringBuffer();
				for (int i = 0; i < (4 - pYear.length()); i++) {
					date.append("0");
				}
				date.append(pYear);
				date.append(pMonth.length() == 1 ? "0" + pMonth : pMonth);
				date.append(pDay.length() == 1 ? "0" + pDay : pDay);
				result = date.toString();
			}
		}
		return result;
	}

	// 日期格式
	public static final String fmt_yyyyMMdd = "yyyyMMdd";
	public static final String fmt_yyyy_MM_dd = "yyyy-MM-dd";
	public static final String fmt_yyyy_MM_dd_HHmm = "yyyy-MM-dd HHmm";
	// yyyyMMdd(/分割)
	public static FormatType FORMAT_YYYYMMDD_SLA = new FormatType(1);
	// yyyyMMddHHmmss(/分割)
	public static FormatType FORMAT_YYYYMMDD_HHMMSS_SLA = new FormatType(2);
	// yyyyMMdd(/分割)
	private static SimpleDateFormat fmt_yyyymmdd_sla = new SimpleDateFormat(
			"yyyy/MM/dd");

	private static SimpleDateFormat fmt_yyyymmdd_hhmmdd_sla = new SimpleDateFormat(
			"yyyy/MM/dd HH:mm:ss");
	// 日期格式化
	public static String formatDate(BCDate date, FormatType type) {
		// The type is compared by reference against the two constants; any other instance, or
		// null, yields the empty string.
		String ret = "";
		if (type == FORMAT_YYYYMMDD_SLA) {
			ret = fmt_yyyymmdd_sla
					.format(date.getAsDate());
		}else if(type == FORMAT_YYYYMMDD_HHMMSS_SLA){
			ret = fmt_yyyymmdd_hhmmdd_sla
					.format(date.getAsDate());
		}
		return ret;
	}
	/**
	 * 根据日期得到星期
	 * @param d
	 * @return
	 */
	public static String getDateWeek(String d){
		// Maps Calendar.DAY_OF_WEEK (1 = Sunday to 7 = Saturday) to dayNames[dayOfWeek - 1]. If
		// the yyyy-MM-dd text fails to parse, the stack trace is printed and the weekday of the
		// current date is returned instead.
		String[] dayNames = {"Sunday", "Monday", "Tuesday", "Wednesday", "Thursday", "Friday", "Saturday"};
		SimpleDateFormat sdfInput = new SimpleDateFormat("yyyy-MM-dd");
		Calendar calendar = Calendar.getInstance();
		Date date = new Date();
		try {
			date = sdfInput.parse(d);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		calendar.setTime(date);
		int dayOfWeek = (calendar.get(Calendar.DAY_OF_WEEK));
		return dayNames[dayOfWeek-1].toString();
	}

	public static GregorianCalendar convertString2GC(String strDate) {
		// Picks yyyy-MM-dd when the text contains a dash and yyyyMMdd otherwise. Null or empty
		// input returns null, and a parse failure is rethrown wrapped in a RuntimeException.
		if (strDate == null || strDate.equals(""))
			return null;
		GregorianCalendar gc;
		try {
			SimpleDateFormat sdfInput;

			if (strDate.indexOf("-") >= 0) {
				sdfInput = new SimpleDateFormat("yyyy-MM-dd");
			} else {
				sdfInput = new SimpleDateFormat("yyyyMMdd");
			}
			Date date = sdfInput.parse(strDate);
			gc = new GregorianCalendar();
			gc.setTime(date);
		} catch (Exception ex) {
			throw new RuntimeException(ex);
		}
		return gc;
	}

	/**
	 * 定义日期枚举型
	 */
	static public class FormatType {
		/**
		 * Set once by the constructor; formatDate identifies a FormatType by reference and does
		 * not read this value.
		 */
		int _typeNum;

		FormatType(int typeNum) {
			_typeNum = typeNum;
		}
	}

	/**
	 * 将字符串先转化为日期型
	 * 
	 * @param strDate
	 * @param format
	 * @return
	 */
	public static GregorianCalendar convertString2GC(String strDate,
			String format) {
		// Parses with the caller's SimpleDateFormat pattern. An invalid pattern or unparseable
		// text surfaces as a RuntimeException wrapping the cause; null or empty text returns null.
		if (strDate == null || strDate.equals(""))
			return null;
		GregorianCalendar gc;
		try {
			SimpleDateFormat sdfInput;
			sdfInput = new SimpleDateFormat(format);
			Date date = sdfInput.parse(strDate);
			gc = new GregorianCalendar();
			gc.setTime(date);
		} catch (Exception ex) {
			throw new RuntimeException(ex);
		}
		return gc;
	}
	/**
	 * 格式化日期
	 * @return
	 */
	public static String formatDate(Date date, String format) {
		String result = "";
        // A null date yields the empty string rather than an exception.
        if (date == null)
			return result;
        SimpleDateFormat sdfInput = new SimpleDateFormat(format);
        result = sdfInput.format(date);
		return result;
	}
	/**
	 * 获取明天的时间（月份从0开始）
	 * @return
	 */
	public static int[] getTomorrowInfo() {
		// Reads the system clock directly, not BCDate's CALENDAR_FACTORY. Returns {year, month,
		// day} with the month 0-based as Calendar keeps it, so from 31 December 2015 it returns
		// {2016, 0, 1}.
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DATE, 1);
		return new int[] { c.get(Calendar.YEAR),
				c.get(Calendar.MONTH),
				c.get(Calendar.DAY_OF_MONTH) };
	}


}
