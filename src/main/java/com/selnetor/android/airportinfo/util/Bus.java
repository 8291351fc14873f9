/*
 * Serializable value object for one airport bus line, passed between activities as an intent
 * extra. Every field is a string that may be null. The detail screen skips null fields and joins
 * station1 and station2 into one route line only when both are set. Nothing here validates or
 * formats the values.
 */
package com.selnetor.android.airportinfo.util;

import java.io.Serializable;

/**
 * 机场巴士线路
 */
public class Bus implements Serializable {

	/**
	 * Kept fixed so a Bus serialized by one build deserializes in another while field changes stay
	 * compatible.
	 */
	private static final long serialVersionUID = 1L;

	/** 巴士线路 */
	private String busNo;
	/** 路线(去程) */
	private String route;
	/** 路线(返程) */
	private String routeBack;
	/** 运营时间(去程) */
	private String timeRange;
	/** 运营时间(返程) */
	private String timeRangeBack;
	/** 路线(始站) */
	private String station1;
	/** 路线(终站) */
	private String station2;
	/** 费用 */
	private String prices;
	/** 间隔 */
	private String interval;
	/** 联系电话 */
	private String telephone;

	public String getBusNo() {
		return busNo;
	}

	public void setBusNo(String busNo) {
		this.busNo = busNo;
	}

	public String getRoute() {
		return route;
	}

	public void setRoute(String route) {
		this.route = route;
	}

	public String getRouteBack() {
		return routeBack;
	}

	public void setRouteBack(String routeBack) {
		this.routeBack = routeBack;
	}

	public String getTimeRange() {
		return timeRange;
	}

	public void setTimeRange(String timeRange) {
		this.timeRange = timeRange;
	}

	public String getTimeRangeBack() {
		return timeRangeBack;
	}

	public void setTimeRangeBack(String timeRangeBack) {
		this.timeRangeBack = timeRangeBack;
	}

	public String getStation1() {
		return station1;
	}

	public void setStation1(String station1) {
		this.station1 = station1;
	}

	public String getStation2() {
		return station2;
	}

	public void setStation2(String station2) {
		this.station2 = station2;
	}

	public String getPrices() {
		return prices;
	}

	public void setPrices(String prices) {
		this.prices = prices;
	}

	public String getInterval() {
		return interval;
	}

	public void setInterval(String interval) {
		this.interval = interval;
	}

	public String getTelephone() {
		return telephone;
	}

	public void setTelephone(String telephone) {
		this.telephone = telephone;
	}

}
