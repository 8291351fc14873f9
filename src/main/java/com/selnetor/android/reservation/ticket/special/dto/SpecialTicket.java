/*
 * Represents one listed ticket: a status code, origin and destination airport and city with codes
 * and names, departure time in hour-minute, month-day and year-month-day forms, an arrival
 * hour-minute time, a displayed seat price and a segment head id. Every value is a String copied
 * in and out with no checks, starting null. The three departure forms are independent fields, so
 * filling one never fills another.
 */
package com.selnetor.android.reservation.ticket.special.dto;

import java.io.Serializable;

public class SpecialTicket implements Serializable {

	/**
     * ID for Serialization.
     */
    private static final long serialVersionUID = 1285608439470904201L;
    
    /**
     * 状态码.
     */
    private String statusCode;

	/**
     * 到达机场3字代码.
     */
    private String destAirportCode;
    
    /**
     * 到达机场名称.
     */
    private String destAirportName;
    
    /**
     * 到达城市3字代码.
     */
    private String destCityCode;
    
    /**
     * 到达城市名称.
     */
    private String destCityName;
    
    /**
     * 到达时间.
     */
    private String destTimeHM;
    
    /**
     * 起飞机场3字代码.
     */
    private String oriAirportCode;
    
    /**
     * 起飞机场名称.
     */
    private String oriAirportName;
    
    /**
     * 起飞城市3字代码.
     */
    private String oriCityCode;
    
    /**
     * 起飞城市名称.
     */
    private String oriCityName;
    
    /**
     * 起飞时间.
     */
    private String originTimeHM;
    
    /**
     * 起飞日期.
     */
    private String originTimeMD;
    
    /**
     * 起飞的-年月日.
     */
    private String originTimeYMD;
    
    /**
     * 上架的售价.
     */
    private String seatsPriceWebDisplay;

	/**
	 * 段头id.
	 */
	private String segHeadId;

	/**
	 * statusCode is carried as text; this class performs no checks on it.
	 */
	public String getStatusCode() {
		return statusCode;
	}

	public void setStatusCode(String statusCode) {
		this.statusCode = statusCode;
	}

	public String getDestAirportCode() {
		return destAirportCode;
	}

	public void setDestAirportCode(String destAirportCode) {
		this.destAirportCode = destAirportCode;
	}

	public String getDestAirportName() {
		return destAirportName;
	}

	public void setDestAirportName(String destAirportName) {
		this.destAirportName = destAirportName;
	}

	public String getDestCityCode() {
		return destCityCode;
	}

	public void setDestCityCode(String destCityCode) {
		this.destCityCode = destCityCode;
	}

	public String getDestCityName() {
		return destCityName;
	}

	public void setDestCityName(String destCityName) {
		this.destCityName = destCityName;
	}

	/**
	 * Only an arrival hour-minute value exists, with no arrival date, so an arrival on a later day
	 * than departure cannot be told apart from a same-day one using this bean alone.
	 */
	public String getDestTimeHM() {
		return destTimeHM;
	}

	public void setDestTimeHM(String destTimeHM) {
		this.destTimeHM = destTimeHM;
	}

	public String getOriAirportCode() {
		return oriAirportCode;
	}

	public void setOriAirportCode(String oriAirportCode) {
		this.oriAirportCode = oriAirportCode;
	}

	public String getOriAirportName() {
		return oriAirportName;
	}

	public void setOriAirportName(String oriAirportName) {
		this.oriAirportName = oriAirportName;
	}

	public String getOriCityCode() {
		return oriCityCode;
	}

	public void setOriCityCode(String oriCityCode) {
		this.oriCityCode = oriCityCode;
	}

	public String getOriCityName() {
		return oriCityName;
	}

	public void setOriCityName(String oriCityName) {
		this.oriCityName = oriCityName;
	}

	public String getOriginTimeHM() {
		return originTimeHM;
	}

	public void setOriginTimeHM(String originTimeHM) {
		this.originTimeHM = originTimeHM;
	}

	public String getOriginTimeMD() {
		return originTimeMD;
	}

	public void setOriginTimeMD(String originTimeMD) {
		this.originTimeMD = originTimeMD;
	}

	/**
	 * The seat price is text, so arithmetic or comparison needs the caller to parse it first.
	 */
	public String getSeatsPriceWebDisplay() {
		return seatsPriceWebDisplay;
	}

	public void setSeatsPriceWebDisplay(String seatsPriceWebDisplay) {
		this.seatsPriceWebDisplay = seatsPriceWebDisplay;
	}

	/**
	 * segHeadId is stored as given; nothing here checks it against the other fields.
	 */
	public String getSegHeadId() {
		return segHeadId;
	}

	public void setSegHeadId(String segHeadId) {
		this.segHeadId = segHeadId;
	}

	/**
	 * The year-month-day form is kept apart from originTimeMD, so code that needs the year must
	 * read this field.
	 */
	public String getOriginTimeYMD() {
		return originTimeYMD;
	}

	public void setOriginTimeYMD(String originTimeYMD) {
		this.originTimeYMD = originTimeYMD;
	}

	
}
