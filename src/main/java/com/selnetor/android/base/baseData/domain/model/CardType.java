/*
 * Identity-document type built from one JSON object and exposed only through getters. toString
 * returns the name, so an adapter can list instances directly.
 */
package com.selnetor.android.base.baseData.domain.model;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 证件类型
 * 
 * Json: {"cardTypeId":1, "cardTypeName":"身份证"}
 */
public class CardType implements Serializable {

	private static final long serialVersionUID = 1L;

	private int cardTypeId;
	private String cardTypeName;

	/**
	 * @throws JSONException cardTypeId(整数) 或 cardTypeName 没有时
	 */
	public CardType(JSONObject json) throws JSONException {
		// org.json's getInt also accepts a numeric string such as "1" and converts it.
		cardTypeId = json.getInt("cardTypeId");
		cardTypeName = json.getString("cardTypeName");
	}

	public int getCardTypeId() {
		return cardTypeId;
	}

	public String getCardTypeName() {
		return cardTypeName;
	}

	/** 下拉列表(ArrayAdapter)显示证件类型名 */
	@Override
	public String toString() {
		return cardTypeName;
	}
}
