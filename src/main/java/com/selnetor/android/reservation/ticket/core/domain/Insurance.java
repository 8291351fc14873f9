/*
 * Represents one insurance product in a booking. The JSON constructor reads its core values,
 * setters fill the remaining details, and two serializers write it back out. toJson writes all
 * twelve instance fields under their own names, while toNewJson writes only the count, company,
 * product and beneficiary type under different keys. Both outputs wrap every value in quotes.
 * Cloneable gives a shallow copy, which is enough because the fields are primitives or Strings.
 */
package com.selnetor.android.reservation.ticket.core.domain;

import com.selnetor.android.base.util.StringUtil;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * 保险信息
 * 
 */
public class Insurance implements Serializable, Cloneable {
	/** 成人 */
	public static final int TRAV_TYPE_ADULT = 1;
	/** 儿童 */
	public static final int TRAV_TYPE_CHILD = 2;
	/** 婴儿 */
	public static final int TRAV_TYPE_INFANT = 3;
	/** 航旅宝 */
	public static final int INSTYLE_ACC = 1;
	/** 航旅宝 */
	public static final int INSTYLE_CNC = 2;
	/** 金外线 */
	public static final int INSTYLE_JWX = 4;
	/** 航班延误险 */
	public static final int INSTYLE_DLY = 11;
	/**
	 * Explicit version id, so serialized instances do not depend on a computed one.
	 */
	private static final long serialVersionUID = 5401713L;

	/** 保险份数 */
	private int piece = 0;
	/** 保险公司ID */
	private int insurCompanyId = -999;
	/** 保险ID */
	private int insurId = -999;
	/** 保险价 */
	private double insPrice;
	/** 保险风格，取值见 INSTYLE_* 常量 */
	private int insStyle;
	/** 国籍标识 */
	private String nationFlag;
	/** 有效天数 */
	private String validDays;
	/** 受益人类型 */
	private int insurBeneType = 0;
	/**
	 * The constructor does not set either bound, so both stay 0 until their setters run; toJson
	 * writes them but toNewJson does not.
	 */
	private int wfDayDureMin;
	private int wfDayDureMax;
	/** 航意险类型 0, 1成人, 2儿童 3婴儿 */
	private int travType;
	/** 航意险代码 */
	private String coverageCode;

	/**
	 * Keys insPrice, insCompId, insProdId, insType and travType must all be present, since the
	 * org.json getters throw JSONException for a missing key. Because of this, the -999 id
	 * defaults are always replaced or construction fails. nationFlag, validDays, coverageCode,
	 * insurBeneType and the day bounds keep their defaults.
	 */
	public Insurance(String jsonStr) throws JSONException {
		JSONObject insJO = new JSONObject(jsonStr);
		// A parsed insurance always starts with a count of 1, whatever the JSON holds.
		setPiece(1);
		// An empty insPrice string becomes 0; otherwise getDouble reads it from a number or a
		// numeric string, e.g. "insPrice":"20" gives 20.0.
		setInsPrice(StringUtil.isEmpty(insJO.getString("insPrice")) ? 0d
				: insJO.getDouble("insPrice"));
		setInsurCompanyId(insJO.getInt("insCompId"));
		setInsurId(insJO.getInt("insProdId"));
		setInsStyle(insJO.getInt("insType"));
		// An empty travType becomes 0, outside the TRAV_TYPE_* values 1 to 3; otherwise getInt
		// reads it, so "1" gives adult.
		setTravType(StringUtil.isEmpty(insJO.getString("travType")) ? 0
				: insJO.getInt("travType"));
	}

	public int getPiece() {
		return piece;
	}

	public void setPiece(int piece) {
		this.piece = piece;
	}

	public int getInsurCompanyId() {
		return insurCompanyId;
	}

	public void setInsurCompanyId(int insurCompanyId) {
		this.insurCompanyId = insurCompanyId;
	}

	public int getInsurId() {
		return insurId;
	}

	public void setInsurId(int insurId) {
		this.insurId = insurId;
	}

	public double getInsPrice() {
		return insPrice;
	}

	public void setInsPrice(double insPrice) {
		this.insPrice = insPrice;
	}

	public int getInsStyle() {
		return insStyle;
	}

	public void setInsStyle(int insStyle) {
		this.insStyle = insStyle;
	}

	public String getNationFlag() {
		return nationFlag;
	}

	public void setNationFlag(String nationFlag) {
		this.nationFlag = nationFlag;
	}

	public String getValidDays() {
		return validDays;
	}

	public void setValidDays(String validDays) {
		this.validDays = validDays;
	}

	public int getInsurBeneType() {
		return insurBeneType;
	}

	public void setInsurBeneType(int insurBeneType) {
		this.insurBeneType = insurBeneType;
	}

	public int getWfDayDureMin() {
		return wfDayDureMin;
	}

	public void setWfDayDureMin(int wfDayDureMin) {
		this.wfDayDureMin = wfDayDureMin;
	}

	public int getWfDayDureMax() {
		return wfDayDureMax;
	}

	public void setWfDayDureMax(int wfDayDureMax) {
		this.wfDayDureMax = wfDayDureMax;
	}

	public int getTravType() {
		return travType;
	}

	public void setTravType(int travType) {
		this.travType = travType;
	}

	public String getCoverageCode() {
		return coverageCode;
	}

	public void setCoverageCode(String coverageCode) {
		this.coverageCode = coverageCode;
	}

	@Override
	protected Object clone() throws CloneNotSupportedException {
		return super.clone();
	}

	public String toJson() {
		StringBuffer sb = new StringBuffer();
		sb.append("{");
		// All values are quoted, so numeric fields reach the reader as strings, e.g. piece 1
		// becomes "1".
		sb.append("\"piece\":").append("\"").append(piece).append("\",");
		sb.append("\"insurCompanyId\":").append("\"").append(insurCompanyId)
				.append("\",");
		sb.append("\"insurId\":").append("\"").append(insurId).append("\",");
		// insPrice is appended as a double, so a price of 0 is written as "0.0".
		sb.append("\"insPrice\":").append("\"").append(insPrice).append("\",");
		sb.append("\"insStyle\":").append("\"").append(insStyle).append("\",");
		// A null String field such as nationFlag is written as the text null inside quotes.
		sb.append("\"nationFlag\":").append("\"").append(nationFlag)
				.append("\",");
		sb.append("\"validDays\":").append("\"").append(validDays)
				.append("\",");
		sb.append("\"insurBeneType\":").append("\"").append(insurBeneType)
				.append("\",");
		sb.append("\"wfDayDureMin\":").append("\"").append(wfDayDureMin)
				.append("\",");
		sb.append("\"wfDayDureMax\":").append("\"").append(wfDayDureMax)
				.append("\",");
		sb.append("\"travType\":").append("\"").append(travType).append("\",");
		sb.append("\"coverageCode\":").append("\"").append(coverageCode)
				.append("\"");
		sb.append("}");
		String res = sb.toString();
		// Clearing the local buffer does not change res, which was already copied out.
		sb.delete(0, sb.length());
		return res;
	}

	public String toNewJson() {
		StringBuffer sb = new StringBuffer();
		sb.append("{");
		// The keys are renamed here: piece becomes insurNum, insurCompanyId becomes insurCompId
		// and insurId becomes insurProdId, while insurBeneType keeps its name.
		sb.append("\"insurNum\":").append("\"").append(piece).append("\",");
		sb.append("\"insurCompId\":").append("\"").append(insurCompanyId)
				.append("\",");
		sb.append("\"insurProdId\":").append("\"").append(insurId)
				.append("\",");
		sb.append("\"insurBeneType\":").append("\"").append(insurBeneType)
				.append("\"");
		sb.append("}");
		String res = sb.toString();
		sb.delete(0, sb.length());
		return res;
	}

}
