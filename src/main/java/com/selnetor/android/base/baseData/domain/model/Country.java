/*
 * Country entry built from one JSON object and exposed only through getters. toString returns the
 * English name, so list adapters show it directly.
 */
package com.selnetor.android.base.baseData.domain.model;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 国家(国籍、证件签发国)
 * 
 * Json: {"countryCode":"CHN", "countryNameEN":"CHINA"}
 */
public class Country implements Serializable {

	private static final long serialVersionUID = 1L;

	private String countryCode;
	private String countryNameEN;

	/**
	 * @throws JSONException countryCode 或 countryNameEN 没有时
	 */
	public Country(JSONObject json) throws JSONException {
		// Both keys are read inside the constructor, so a JSONException leaves no half-built
		// object behind.
		countryCode = json.getString("countryCode");
		countryNameEN = json.getString("countryNameEN");
	}

	public String getCountryCode() {
		return countryCode;
	}

	public String getCountryNameEN() {
		return countryNameEN;
	}

	/** 下拉列表(ArrayAdapter)显示英文国名 */
	@Override
	public String toString() {
		return countryNameEN;
	}
}
