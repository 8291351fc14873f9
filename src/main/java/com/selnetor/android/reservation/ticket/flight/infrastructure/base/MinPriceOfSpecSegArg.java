/*
 * Holds the parameters of a lowest-price query for a city pair. The query can be narrowed by
 * airports, a flight date, a wfFlag value and an earliest/latest time window. The three
 * constructors fill different subsets of these fields, and anything not passed stays null, except
 * that the two-argument form sets wfFlag to 0. getFlightDate is the only accessor that transforms
 * its value, passing any date other than the empty string through
 * StringUtil.getYYYYMMDDDateString.
 */
package com.selnetor.android.reservation.ticket.flight.infrastructure.base;

import com.selnetor.android.base.util.StringUtil;

/**
 * 查询最低价
 */
public class MinPriceOfSpecSegArg {
	private String oriCityCode;// 出发城市
	private String destCityCode;// 到达城市
	private String oriAirportCode;// 出发机场
	private String destAirportCode;// 到达机场
	private String flightDate;// 乘机日期
	private Integer wfFlag;// 往返标记
	private String earliestDate;// 最早出发时间
	private String latestDate;// 最晚出发时间

	/**
	 * Route-only form: the airports and the time window stay null, flightDate is explicitly null,
	 * and wfFlag is fixed at 0.
	 */
	public MinPriceOfSpecSegArg(String oriCityCode, String destCityCode) {
		this.oriCityCode = oriCityCode;
		this.destCityCode = destCityCode;
		this.flightDate = null;
		this.wfFlag = 0;
	}

	public MinPriceOfSpecSegArg(String oriCityCode, String destCityCode, String oriAirportCode, String destAirportCode,
								String flightDate, Integer wfFlag, String earliestDate, String latestDate) {
		this.oriCityCode = oriCityCode;
		this.destCityCode = destCityCode;
		this.oriAirportCode = oriAirportCode;
		this.destAirportCode = destAirportCode;
		this.flightDate = flightDate;
		this.wfFlag = wfFlag;
		this.earliestDate = earliestDate;
		this.latestDate = latestDate;
	}

	/**
	 * The int wfFlag is autoboxed into the Integer field, and earliestDate and latestDate stay
	 * null in this form.
	 */
	public MinPriceOfSpecSegArg(String oriCityCode, String destCityCode,
			String oriAirportCode, String destAirportCode, String flightDate,
			int wfFlag) {
		this.oriCityCode = oriCityCode;
		this.destCityCode = destCityCode;
		this.oriAirportCode = oriAirportCode;
		this.destAirportCode = destAirportCode;
		this.flightDate = flightDate;
		this.wfFlag = wfFlag;
	}

	public String getOriCityCode() {
		return oriCityCode;
	}

	public void setOriCityCode(String oriCityCode) {
		this.oriCityCode = oriCityCode;
	}

	public String getDestCityCode() {
		return destCityCode;
	}

	public void setDestCityCode(String destCityCode) {
		this.destCityCode = destCityCode;
	}

	public String getOriAirportCode() {
		return oriAirportCode;
	}

	public void setOriAirportCode(String oriAirportCode) {
		this.oriAirportCode = oriAirportCode;
	}

	public String getDestAirportCode() {
		return destAirportCode;
	}

	public void setDestAirportCode(String destAirportCode) {
		this.destAirportCode = destAirportCode;
	}

	public String getFlightDate() {
		// Only the exact empty string short-circuits to "". A null flightDate, as left by the
		// two-argument constructor, is still handed to StringUtil.getYYYYMMDDDateString.
		return !"".equals(flightDate) ? StringUtil
				.getYYYYMMDDDateString(flightDate) : "";
	}

	public void setFlightDate(String flightDate) {
		this.flightDate = flightDate;
	}

	public Integer getWfFlag() {
		return wfFlag;
	}

	public void setWfFlag(Integer wfFlag) {
		this.wfFlag = wfFlag;
	}

	public String getEarliestDate() {
		return earliestDate;
	}

	public void setEarliestDate(String earliestDate) {
		this.earliestDate = earliestDate;
	}

	public String getLatestDate() {
		return latestDate;
	}

	public void setLatestDate(String latestDate) {
		this.latestDate = latestDate;
	}
}
