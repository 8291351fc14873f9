package com.selnetor.android.reservation.ticket.special.dto;

import com.selnetor.android.reservation.ticket.special.application.GetFirstLetterOfChinese;

import java.io.Serializable;

/**
 * 特价机票城市
 * cityNameEN holds the English (pinyin) name from the server, or only the first letter where the
 * list is built from plain Chinese names (GetFirstLetterOfChinese).
 */
public class SpecialCity implements Serializable, Comparable<SpecialCity> {

	private static final long serialVersionUID = 1L;

	/** 城市三字码 */
	private String cityCode;
	/** 城市名称 */
	private String cityName;
	/** 城市英文名（或首字母） */
	private String cityNameEN;

	public String getCityName() {
		return cityName;
	}

	public void setCityName(String cityName) {
		this.cityName = cityName;
	}

	public void setCityCode(String cityCode) {
		this.cityCode = cityCode;
	}

	public void setCityNameEN(String cityNameEN) {
		this.cityNameEN = cityNameEN;
	}

	/**
	 * 首字母（大写）：取 cityNameEN 的首字母；cityNameEN 为空时由城市名求得。
	 * 例如 "shanghai" 与 "S" 都返回 "S"，所以同一字母的城市可以归为一组。
	 */
	public String getFirstLetter() {
		if (cityNameEN != null && cityNameEN.trim().length() > 0) {
			return cityNameEN.trim().substring(0, 1).toUpperCase();
		}
		return GetFirstLetterOfChinese.getFirstLetter(cityName);
	}

	/**
	 * 按首字母排序，首字母相同时按英文名排序，使同一字母的城市相邻
	 */
	@Override
	public int compareTo(SpecialCity another) {
		int result = getFirstLetter().compareTo(another.getFirstLetter());
		if (result == 0) {
			String en = cityNameEN == null ? "" : cityNameEN;
			String anotherEn = another.cityNameEN == null ? "" : another.cityNameEN;
			result = en.compareToIgnoreCase(anotherEn);
		}
		return result;
	}

}
