/*
 * Static helpers for checking user input and reshaping strings for display and for the server.
 * Every validator returns false for null except checkIllegalStr, which returns true. The format
 * converters and money formatters return the input (null as "") when it does not fit their
 * pattern. The appointment helpers wrap the general converters. The class cannot be instantiated.
 */
package com.selnetor.android.base.util;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.regex.Pattern;

/**
 * 字符串 - utils (校验、格式转换)
 */
public final class StringUtil {
	/** 手机号: 1开头的11位数字 */
	private static final Pattern PHONE_NUMBER = Pattern.compile("^1\\d{10}$");
	private static final Pattern EMAIL = Pattern
			.compile("^[A-Za-z0-9._%+-]+@[A-Za-z0-9-]+(\\.[A-Za-z0-9-]+)*\\.[A-Za-z]{2,}$");
	private static final Pattern LETTERS = Pattern.compile("^[A-Za-z]+$");
	private static final Pattern LETTERS_AND_DIGITS = Pattern.compile("^[A-Za-z0-9]+$");
	private static final Pattern DIGITS = Pattern.compile("^\\d+$");
	/** 非法字符(姓名等输入项中不允许的特殊字符) */
	private static final Pattern ILLEGAL_CHARS = Pattern
			.compile("[`~!@#$%^&*()+=|{}\\[\\]':;\",<>?\\\\！￥…（）—【】‘’；：“”。，、？]");
	/** 密码长度 */
	private static final int PASSWORD_MIN_LENGTH = 6;
	private static final int PASSWORD_MAX_LENGTH = 16;
	/** 金额符号 */
	private static final String MONEY_MARK = "￥";

	private StringUtil() {
	}

	/**
	 * 判断字符串是否为空(null、""或只有空白)
	 */
	public static boolean isEmpty(String str) {
		// trim() removes only characters up to U+0020, so a full-width space does not count as
		// blank.
		return str == null || str.trim().length() == 0;
	}

	/**
	 * null 转为 ""
	 */
	public static String convertEmpty(String str) {
		return str == null ? "" : str;
	}

	/**
	 * 手机号校验(1开头的11位数字)
	 */
	public static boolean isPhoneNumber(String str) {
		return str != null && PHONE_NUMBER.matcher(str).matches();
	}

	/**
	 * 邮箱格式校验
	 */
	public static boolean isEmailValid(String str) {
		return str != null && EMAIL.matcher(str).matches();
	}

	/**
	 * 注册密码校验: 6~16位
	 */
	public static boolean isLegalPassword(String str) {
		// Length counts UTF-16 units, so spaces count and a character outside the BMP counts as
		// two.
		return str != null && str.length() >= PASSWORD_MIN_LENGTH
				&& str.length() <= PASSWORD_MAX_LENGTH;
	}

	/**
	 * 正整数校验(只含数字, 大于0, 在int范围内)
	 */
	public static boolean isPositiveInteger(String str) {
		// The digit check runs first so "+5" or "-5", which parseInt would accept, are rejected.
		if (str == null || !DIGITS.matcher(str).matches()) {
			return false;
		}
		try {
			// "0" and "000" pass the digit check but fail > 0; "2147483648" throws and returns
			// false.
			return Integer.parseInt(str) > 0;
		} catch (NumberFormatException e) {
			return false;
		}
	}

	/**
	 * 证件号校验: 只允许英文字母和数字
	 */
	public static boolean isSecureString(String str) {
		return str != null && LETTERS_AND_DIGITS.matcher(str).matches();
	}

	/**
	 * 英文字母校验: 只允许英文字母(国际乘机人姓、名)
	 */
	public static boolean CharIsLetter(String str) {
		return str != null && LETTERS.matcher(str).matches();
	}

	/**
	 * 非法字符校验
	 * 
	 * @return 不含非法字符时返回true, 含有时返回false
	 */
	public static boolean checkIllegalStr(String str) {
		// find() looks for any one listed character anywhere, so e.g. "Li,Ming" fails on the
		// comma; null counts as containing none.
		return str == null || !ILLEGAL_CHARS.matcher(str).find();
	}

	/**
	 * 数字左补零, 例: patchZero(3, 2) =》"03"
	 * 
	 * @param num 数字
	 * @param length 位数
	 */
	public static String patchZero(int num, int length) {
		StringBuilder sb = new StringBuilder(String.valueOf(num));
		// A number already as long as length comes back unchanged, e.g. patchZero(123, 2) gives
		// "123".
		while (sb.length() < length) {
			sb.insert(0, '0');
		}
		return sb.toString();
	}

	/**
	 * 取得标记之前的字符串(含标记), 例: ("出发日期: 20150601", ":") =》"出发日期:"
	 * 
	 * @return 没有标记时返回原字符串
	 */
	public static String getStringBeforeMark(String str, String mark) {
		String s = convertEmpty(str);
		int index = s.indexOf(mark);
		if (index < 0) {
			return s;
		}
		// Cuts after the first occurrence only; e.g. ("a:b:c", ":") gives "a:".
		return s.substring(0, index + mark.length());
	}

	/**
	 * 取得标记之后的字符串(去掉前后空白), 例: ("出发日期:    20150601", ":") =》"20150601"
	 * 
	 * @return 没有标记时返回""
	 */
	public static String getStringAfterMark(String str, String mark) {
		String s = convertEmpty(str);
		int index = s.indexOf(mark);
		if (index < 0) {
			return "";
		}
		// Takes everything after the first occurrence, e.g. ("a:b:c", ":") gives "b:c".
		return s.substring(index + mark.length()).trim();
	}

	/**
	 * 日期转换: "yyyy-MM-dd"(后面可带时间) =》"yyyyMMdd"
	 * 
	 * @return null 时返回"", 其他格式原样返回
	 */
	public static String getYYYYMMDDDateString(String date) {
		String s = convertEmpty(date).trim();
		// Only the dash positions are checked, not the digits; e.g. "2015-06-01 10:30" gives
		// "20150601", and anything after the tenth character is dropped.
		if (s.length() >= 10 && s.charAt(4) == '-' && s.charAt(7) == '-') {
			return s.substring(0, 4) + s.substring(5, 7) + s.substring(8, 10);
		}
		return s;
	}

	/**
	 * 日期转换: "yyyyMMdd" =》"yyyy-MM-dd"
	 * 
	 * @return null 时返回"", 其他格式原样返回
	 */
	public static String getYYYY_MM_DDDateString(String date) {
		String s = convertEmpty(date).trim();
		// E.g. "20150601" gives "2015-06-01"; month and day are not range-checked.
		if (s.length() == 8 && DIGITS.matcher(s).matches()) {
			return s.substring(0, 4) + "-" + s.substring(4, 6) + "-" + s.substring(6, 8);
		}
		return s;
	}

	/**
	 * 金额格式: "980.0" =》"￥980", "12.5" =》"￥12.50"
	 * 
	 * @return 不是数字时原样返回(null 返回"")
	 */
	public static String convertMoneyStr(String money) {
		String amount = formatAmount(money);
		// A null from formatAmount means the input is not a number, so it comes back as is (null
		// as "") without the mark.
		return amount == null ? convertEmpty(money) : MONEY_MARK + amount;
	}

	/**
	 * 金额格式(不带符号): "50.0" =》"50", "12.5" =》"12.50"
	 * 
	 * @return 不是数字时(例如已带符号的显示价格)原样返回(null 返回"")
	 */
	public static String convertMoneyStr2(String money) {
		String amount = formatAmount(money);
		return amount == null ? convertEmpty(money) : amount;
	}

	/** 整数金额不带小数, 其他保留两位小数; 不是数字时返回 null */
	private static String formatAmount(String money) {
		if (isEmpty(money)) {
			return null;
		}
		BigDecimal value;
		try {
			// Trimmed first because BigDecimal rejects surrounding spaces; e.g. " 980.0 " parses
			// as 980.0.
			value = new BigDecimal(money.trim());
		} catch (NumberFormatException e) {
			return null;
		}
		// stripTrailingZeros gives 980.0 scale 0 and 1000 scale -3, so whole amounts print without
		// decimals; the signum test sends any zero, such as "0.00", down the same path.
		if (value.signum() == 0 || value.stripTrailingZeros().scale() <= 0) {
			// toPlainString avoids exponent forms, so 1000 prints as "1000" and not "1E+3".
			return value.setScale(0, RoundingMode.HALF_UP).toPlainString();
		}
		// E.g. 12.5 gives "12.50", and 12.345 rounds half up to "12.35".
		return value.setScale(2, RoundingMode.HALF_UP).toPlainString();
	}

	/**
	 * 预约: 两个日期("yyyyMMdd")相差的天数(latest - earliest)
	 */
	public static double appointmentDateComp(String earliestDate, String latestDate) {
		// Returns whole days as a double; the "yyyyMMdd" strings are parsed by BCDateUtil, e.g.
		// ("20150601", "20150611") gives 10.0.
		return DateUtil.getIntervalDays(BCDateUtil.convertString2GC(earliestDate).getTime(),
				BCDateUtil.convertString2GC(latestDate).getTime());
	}

	/**
	 * 预约: 画面日期"yyyyMMdd" =》服务端日期"yyyy-MM-dd"
	 */
	public static String appointmentDateParse1(String date) {
		return getYYYY_MM_DDDateString(date);
	}

	/**
	 * 预约: 服务端日期"yyyy-MM-dd" =》画面日期"yyyyMMdd"
	 */
	public static String appointmentDateParse2(String date) {
		return getYYYYMMDDDateString(date);
	}

	/**
	 * 预约: 服务端日期"yyyy-MM-dd" =》列表显示"MM月dd日"
	 */
	public static String appointmentDateParse3(String date) {
		// Normalised to yyyyMMdd first, so "2015-06-01" becomes "06月01日"; month and day keep their
		// leading zeros.
		String s = getYYYYMMDDDateString(date);
		if (s.length() == 8 && DIGITS.matcher(s).matches()) {
			return s.substring(4, 6) + "月" + s.substring(6, 8) + "日";
		}
		return s;
	}

	/**
	 * 约车: 服务端下单时间"yyyy-MM-dd HH:mm:ss" =》显示"yyyy-MM-dd HH:mm"
	 */
	public static String appointmentDateParse4(String date) {
		return convertDate(date, "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm");
	}

	/**
	 * 约车: 画面时间"yyyy年MM月dd日 HH:mm" =》服务端用车时间"yyyy-MM-dd HH:mm"
	 */
	public static String appointmentDateParse5(String date) {
		return convertDate(date, "yyyy年MM月dd日 HH:mm", "yyyy-MM-dd HH:mm");
	}

	/** 日期格式转换, 解析不了时原样返回(null 返回"") */
	private static String convertDate(String date, String fromFormat, String toFormat) {
		String s = convertEmpty(date).trim();
		// A new formatter on each call, since SimpleDateFormat instances are not thread-safe;
		// non-lenient parsing rejects out-of-range fields such as month 13.
		SimpleDateFormat from = new SimpleDateFormat(fromFormat);
		from.setLenient(false);
		try {
			// parse reads from the start and ignores trailing text, so "2015-06-01 10:30:00.0"
			// still parses. Both formats use the default time zone, so the clock time is kept.
			return new SimpleDateFormat(toFormat).format(from.parse(s));
		} catch (ParseException e) {
			return s;
		}
	}
}
