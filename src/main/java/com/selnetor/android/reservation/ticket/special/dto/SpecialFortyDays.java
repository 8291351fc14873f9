/*
 * Carries one departure entry with its origin and destination airports and city names, an airline
 * code and id, a lowest price with its display text, and a segment value. The departure moment is
 * stored in several parallel String forms: a Beijing-time value and a local-time value, each with
 * separate hour-minute and date display copies, plus one more local variant. Setters and getters
 * only copy references, and none of these forms is derived from another, so whoever fills the bean
 * must keep them consistent; every field is null until set.
 */
package com.selnetor.android.reservation.ticket.special.dto;

import java.io.Serializable;

public class SpecialFortyDays implements Serializable {

	/**
     * ID for Serialization.
     */
    private static final long serialVersionUID = 2214928070104931434L;
    
    /**
     * 出发机场3字代码.
     */
    private String departureAirportCode;
    
    /**
     * 出发城市名称.
     */
    private String departureCityName;
    
    /**
     * 到达机场3字代码.
     */
    private String destinationAirportCode;
    
    /**
     * 到达城市名称.
     */
    private String destinationCityName;
    
    /**
     * 航空公司代码.
     */
    private String flightCompanyCode;

	/**
     * 航空公司对应id.
     */
    private String flightCompanyId;
    
    /**
     * 出发北京时间.
     */
    private String flightTimeBJ;
    
    /**
     * 出发北京时间 hh:mm.
     */
    private String flightTimeBJHHMMShow;
    
    /**
     * 出发北京时间-yyyy-MM-dd.
     */
    private String flightTimeBJShow;
    
    /**
     * 出发当地时间.
     */
    private String flightTimeLocal;

    /**
     * 出发当地时间 hh:mm.
     */
    private String flightTimeLocalHHMMShow;
    
    /**
     * 出发当地时间 yyyy-MM-dd.
     */
    private String flightTimeLocalShow;

	/**
     * 出发當地時間-去"-".
     */
    private String flightTimeLocalSys;
    
    /**
     * 最低运价-舱位.
     */
    private String minPrice;
    
    /**
     * 最低价格显示.
     */
    private String minPriceShow;
    
    /**
     * 段.
     */
    private String segment;

	/**
	 * Airport code fields accept any string; a three-letter length is not enforced.
	 */
	public String getDepartureAirportCode() {
		return departureAirportCode;
	}

	public void setDepartureAirportCode(String departureAirportCode) {
		this.departureAirportCode = departureAirportCode;
	}

	public String getDepartureCityName() {
		return departureCityName;
	}

	public void setDepartureCityName(String departureCityName) {
		this.departureCityName = departureCityName;
	}

	public String getDestinationAirportCode() {
		return destinationAirportCode;
	}

	public void setDestinationAirportCode(String destinationAirportCode) {
		this.destinationAirportCode = destinationAirportCode;
	}

	public String getDestinationCityName() {
		return destinationCityName;
	}

	public void setDestinationCityName(String destinationCityName) {
		this.destinationCityName = destinationCityName;
	}

	public String getFlightCompanyCode() {
		return flightCompanyCode;
	}

	public void setFlightCompanyCode(String flightCompanyCode) {
		this.flightCompanyCode = flightCompanyCode;
	}

	public String getFlightCompanyId() {
		return flightCompanyId;
	}

	public void setFlightCompanyId(String flightCompanyId) {
		this.flightCompanyId = flightCompanyId;
	}

	/**
	 * flightTimeBJ, flightTimeBJHHMMShow and flightTimeBJShow are three independent fields;
	 * changing the raw time leaves the hh:mm and yyyy-MM-dd display copies as they were.
	 */
	public String getFlightTimeBJ() {
		return flightTimeBJ;
	}

	public void setFlightTimeBJ(String flightTimeBJ) {
		this.flightTimeBJ = flightTimeBJ;
	}

	public String getFlightTimeBJHHMMShow() {
		return flightTimeBJHHMMShow;
	}

	public void setFlightTimeBJHHMMShow(String flightTimeBJHHMMShow) {
		this.flightTimeBJHHMMShow = flightTimeBJHHMMShow;
	}

	public String getFlightTimeBJShow() {
		return flightTimeBJShow;
	}

	public void setFlightTimeBJShow(String flightTimeBJShow) {
		this.flightTimeBJShow = flightTimeBJShow;
	}

	/**
	 * The local-time group works the same way with four fields, including flightTimeLocalSys, and
	 * is never computed from the Beijing-time group, so nothing here keeps the two groups at a
	 * consistent offset.
	 */
	public String getFlightTimeLocal() {
		return flightTimeLocal;
	}

	public void setFlightTimeLocal(String flightTimeLocal) {
		this.flightTimeLocal = flightTimeLocal;
	}

	public String getFlightTimeLocalHHMMShow() {
		return flightTimeLocalHHMMShow;
	}

	public void setFlightTimeLocalHHMMShow(String flightTimeLocalHHMMShow) {
		this.flightTimeLocalHHMMShow = flightTimeLocalHHMMShow;
	}

	public String getFlightTimeLocalShow() {
		return flightTimeLocalShow;
	}

	public void setFlightTimeLocalShow(String flightTimeLocalShow) {
		this.flightTimeLocalShow = flightTimeLocalShow;
	}

	public String getFlightTimeLocalSys() {
		return flightTimeLocalSys;
	}

	public void setFlightTimeLocalSys(String flightTimeLocalSys) {
		this.flightTimeLocalSys = flightTimeLocalSys;
	}

	/**
	 * minPrice and minPriceShow are likewise separate: updating the price does not refresh its
	 * display text.
	 */
	public String getMinPrice() {
		return minPrice;
	}

	public void setMinPrice(String minPrice) {
		this.minPrice = minPrice;
	}

	public String getMinPriceShow() {
		return minPriceShow;
	}

	public void setMinPriceShow(String minPriceShow) {
		this.minPriceShow = minPriceShow;
	}

	/**
	 * segment is free text; nothing here restricts its values or links it to any other field.
	 */
	public String getSegment() {
		return segment;
	}

	public void setSegment(String segment) {
		this.segment = segment;
	}
    
	
}
