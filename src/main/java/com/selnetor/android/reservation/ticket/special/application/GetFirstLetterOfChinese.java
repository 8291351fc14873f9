/*
 * Maps the first non-blank character of a name to an uppercase initial: Latin letters directly,
 * other characters by their two-byte GB2312 code, looked up in LETTER_START ranges paired index by
 * index with LETTERS.
 */
package com.selnetor.android.reservation.ticket.special.application;

import java.io.UnsupportedEncodingException;

/**
 * 取中文城市名首字的拼音首字母（大写），用于城市列表的排序和分组
 * 
 * GB2312 一级汉字按拼音排序，按首字的 GB2312 编码所在区间即可得到首字母；
 * 二级汉字（按部首排序）及其他字符返回 ""。以拉丁字母开头的名称返回该字母的大写。
 */
public class GetFirstLetterOfChinese {

	/** 各首字母在 GB2312 一级汉字中的起始编码（I、U、V 无汉字），最后一项为一级汉字的结束 */
	private static final int[] LETTER_START = { 0xB0A1, 0xB0C5, 0xB2C1, 0xB4EE,
			0xB6EA, 0xB7A2, 0xB8C1, 0xB9FE, 0xBBF7, 0xBFA6, 0xC0AC, 0xC2E8,
			0xC4C3, 0xC5B6, 0xC5BE, 0xC6DA, 0xC8BB, 0xC8F6, 0xCBFA, 0xCDDA,
			0xCEF4, 0xD1B9, 0xD4D1, 0xD7FA };

	/**
	 * 23 letters against 24 starts, so LETTER_START[i + 1] always exists, even for Z.
	 */
	private static final char[] LETTERS = { 'A', 'B', 'C', 'D', 'E', 'F', 'G',
			'H', 'J', 'K', 'L', 'M', 'N', 'O', 'P', 'Q', 'R', 'S', 'T', 'W',
			'X', 'Y', 'Z' };

	/**
	 * 例如 "上海" 返回 "S"，"Beijing" 返回 "B"
	 * 
	 * @param chinese 城市名
	 * @return 首字母（大写），无法判断时返回 ""
	 */
	public static String getFirstLetter(String chinese) {
		if (chinese == null || chinese.trim().length() == 0) {
			return "";
		}
		char first = chinese.trim().charAt(0);
		if ((first >= 'a' && first <= 'z') || (first >= 'A' && first <= 'Z')) {
			return String.valueOf(Character.toUpperCase(first));
		}
		byte[] bytes;
		try {
			bytes = String.valueOf(first).getBytes("GB2312");
		} catch (UnsupportedEncodingException e) {
			return "";
		}
		// Digits, other ASCII and characters GB2312 cannot encode come out as one byte and return
		// an empty string.
		if (bytes.length < 2) {
			return "";
		}
		// The masks undo Java's signed bytes, so bytes 0xB0 and 0xA1 give 0xB0A1.
		int code = ((bytes[0] & 0xff) << 8) | (bytes[1] & 0xff);
		for (int i = 0; i < LETTERS.length; i++) {
			// Ranges are half-open: a code equal to LETTER_START[17] gives 'S', while codes
			// outside all ranges fall through to an empty string.
			if (code >= LETTER_START[i] && code < LETTER_START[i + 1]) {
				return String.valueOf(LETTERS[i]);
			}
		}
		return "";
	}

}
