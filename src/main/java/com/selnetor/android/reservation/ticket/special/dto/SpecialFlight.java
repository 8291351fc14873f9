/*
 * Describes one flight entry: a date window, origin and arrival cities each with code, name and
 * English name, a date range text, a hot marker and a lowest price. All eleven values are plain
 * Strings copied in and out by setters and getters with no parsing or checks, so no date or price
 * is validated here and each starts null.
 */
package com.selnetor.android.reservation.ticket.special.dto;

import java.io.Serializable;

public class SpecialFlight implements Serializable {

	/**
	 * ID for Serialization.
	 */
	private static final long serialVersionUID = -3808013493620216213L;

	/**
	 * 航班起始日期.
	 */
	private String flightDateBegin;

	/**
	 * 航班结束日期.
	 */
	private String flightDateEnd;

	/**
	 * 起飞城市代码.
	 */
	private String oriCityCode;

	/**
	 * 起飞城市名称.
	 */
	private String oriCityName;

	/**
	 * 起飞城市英文名称.
	 */
	private String oriCityEName;

	/**
	 * 到达城市代码.
	 */
	private String arrCityCode;

	/**
	 * 到达城市名称.
	 */
	private String arrCityName;

	/**
	 * 到达城市英文名称.
	 */
	private String arrCityEName;
	
	/**
	 * 日期范围.
	 */
	private String dateRange;


	/**
	 * 是否热点
	 */
	private String isHot;
	
	/**
	 * 最低价格
	 */
	private String minPrice;

	public String getArrCityCode() {
		return arrCityCode;
	}
	
	public void setArrCityCode(String arrCityCode) {
		this.arrCityCode = arrCityCode;
	}

	public String getArrCityEName() {
		return arrCityEName;
	}
	
	public void setArrCityEName(String arrCityEName) {
		this.arrCityEName = arrCityEName;
	}

	public String getArrCityName() {
		return arrCityName;
	}
	
	public void setArrCityName(String arrCityName) {
		this.arrCityName = arrCityName;
	}


	public String getFlightDateBegin() {
		return flightDateBegin;
	}

	public void setFlightDateBegin(String flightDateBegin) {
		this.flightDateBegin = flightDateBegin;
	}

	public String getFlightDateEnd() {
		return flightDateEnd;
	}
	
	public void setFlightDateEnd(String flightDateEnd) {
		this.flightDateEnd = flightDateEnd;
	}
	
	/**
	 * isHot holds whatever text was set, and null until set; no boolean conversion happens here.
	 */
	public String getIsHot() {
		return isHot;
	}

	public void setIsHot(String isHot) {
		this.isHot = isHot;
	}

	/**
	 * The lowest price is kept as text, so sorting or comparing prices needs parsing by the
	 * caller; compared as strings, "1200" sorts before "980".
	 */
	public String getMinPrice() {
		return minPrice;
	}

	public void setMinPrice(String minPrice) {
		this.minPrice = minPrice;
	}

	public String getOriCityCode() {
		return oriCityCode;
	}
	
	public void setOriCityCode(String oriCityCode) {
		this.oriCityCode = oriCityCode;
	}

	public String getOriCityEName() {
		return oriCityEName;
	}

	public void setOriCityEName(String oriCityEName) {
		this.oriCityEName = oriCityEName;
	}

	public String getOriCityName() {
		return oriCityName;
	}

	public void setOriCityName(String oriCityName) {
		this.oriCityName = oriCityName;
	}

	/**
	 * dateRange is stored apart from flightDateBegin and flightDateEnd; setting one never updates
	 * the others.
	 */
	public String getDateRange() {
		return dateRange;
	}

	public void setDateRange(String dateRange) {
		this.dateRange = dateRange;
	}
	
}
