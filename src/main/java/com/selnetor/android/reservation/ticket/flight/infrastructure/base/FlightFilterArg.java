/*
 * Bundles the parameters for a flight search and answers route and date questions according to
 * which leg is being queried. The airport constructor and the city constructor fill different
 * fields. The querytype field, which starts at Flight.FIRST_FLIGHT, together with resvType decides
 * what the city and take-off-date getters return. On the second leg the city pair is swapped and
 * secondDate is used, so callers must set the leg with setType or setQuerytype before reading
 * those values. Selected-flight codes and times for each leg, plus the time-window and price
 * filters, are only ever written through setters or setSelFirstFlight.
 */
package com.selnetor.android.reservation.ticket.flight.infrastructure.base;

import com.selnetor.android.reservation.ticket.flight.domain.Flight;

import java.io.Serializable;

public class FlightFilterArg implements Serializable {
	
	public static final String LOWEST_CABIN = "1";
	public static final String ALL_CABIN = "0";

	private static final long serialVersionUID = 1L;
	
	//单程往返使用的参数
 	private String fromAirportThreeCode;//出发机场
	private String toAirportThreeCode; // 到达机场
	private String firstDate;//单程的日期
	private String cabin;//舱位
	private int resvType;//单程还是往返
	
	/**
	 * Airport-based constructor: the city codes and secondDate stay null, so the city getters
	 * return null until their setters fill them.
	 */
	public FlightFilterArg(String fromAirportThreeCode, String toAirportThreeCode,
			String firstDate,String cabin,int resvType) {
		this.fromAirportThreeCode = fromAirportThreeCode;
		this.toAirportThreeCode = toAirportThreeCode;
		this.firstDate = firstDate;
		this.cabin = cabin;
		this.resvType = resvType;
	}

	//往返使用的参数
	private String fromCityThreeCode;//出发城市
	private String toCityThreeCode; // 到达城市
	private String secondDate; //往返的回程日期
	
	/**
	 * City-based constructor: the airport codes stay null. Field initializers run before this body
	 * wherever they appear in the class, so querytype is still Flight.FIRST_FLIGHT and
	 * isAppointment is still false here.
	 */
	public FlightFilterArg(String fromCityThreeCode, String toCityThreeCode,
			String firstDate, String secondDate, String cabin, int resvType) {
		this.fromCityThreeCode = fromCityThreeCode;
		this.toCityThreeCode = toCityThreeCode;
		this.firstDate = firstDate;
		this.secondDate = secondDate;
		this.cabin = cabin;
		this.resvType = resvType;
	}

	public String getFromCityThreeCode() {
		// resvType 2 is tested alongside the first leg. With resvType 2, the stored origin is
		// returned even when querytype is Flight.SECOND_FLIGHT. Any other querytype combined with
		// any other resvType yields an empty string.
		if(querytype == Flight.FIRST_FLIGHT || resvType == 2){//去程
			return fromCityThreeCode;
		}else if(querytype == Flight.SECOND_FLIGHT){//返程
			return toCityThreeCode;// 返程的出发城市是去程的到达城市
		}
		return "";
	}

	public void setFromCityThreeCode(String fromCityThreeCode) {
		this.fromCityThreeCode = fromCityThreeCode;
	}

	public String getToCityThreeCode() {
		// Mirrors getFromCityThreeCode. On the second leg, stored from A to B reads as from B to
		// A, so this getter returns A.
		if(querytype == Flight.FIRST_FLIGHT  || resvType == 2){//去程
			return toCityThreeCode;
		}else if(querytype == Flight.SECOND_FLIGHT){
			return fromCityThreeCode;// 返程的到达城市是去程的出发城市
		}
		return "";
	}

	public void setToCityThreeCode(String toCityThreeCode) {
		this.toCityThreeCode = toCityThreeCode;
	}

	public String getFromAirportThreeCode() {
		return fromAirportThreeCode;
	}

	public void setFromAirportThreeCode(String fromAirportThreeCode) {
		this.fromAirportThreeCode = fromAirportThreeCode;
	}

	public String getToAirportThreeCode() {
		return toAirportThreeCode;
	}

	public void setToAirportThreeCode(String toAirportThreeCode) {
		this.toAirportThreeCode = toAirportThreeCode;
	}

	public String getTakeOffDate() {
		// Follows the same leg rule as the city getters: firstDate for the first leg or resvType
		// 2, secondDate for the second leg, and an empty string otherwise.
		if(querytype == Flight.FIRST_FLIGHT  || resvType == 2){
			return firstDate;
		}else if(querytype == Flight.SECOND_FLIGHT){
			return secondDate;
		}
		return "";
	}

	// 往返查询返程时的去程日期
	public String getGoDate(){
		// Returns firstDate only for a second-leg query with resvType 1; every other combination
		// gives an empty string.
		if(querytype == Flight.SECOND_FLIGHT && resvType == 1){
			return firstDate;
		}
		return "";
	}
	
	public String getFirstDate() {
		return firstDate;
	}

	public void setFirstDate(String firstDate) {
		this.firstDate = firstDate;
	}

	public String getSecondDate() {
		return secondDate;
	}

	public void setSecondDate(String secondDate) {
		this.secondDate = secondDate;
	}

	public String getCabin() {
		return cabin;
	}

	public void setCabin(String cabin) {
		this.cabin = cabin;
	}
	
	// 去程还是返程
	public int getType() {
		return querytype;
	}

	public void setType(int type) {
		this.querytype = type;
	}
	
	private boolean isAppointment = false;
	/**
	 * getType/setType and getQuerytype/setQuerytype both read and write this one field, so either
	 * pair changes which leg the route and date getters report.
	 */
	private int querytype = Flight.FIRST_FLIGHT;
	
	public int getQuerytype() {
		return querytype;
	}

	public void setQuerytype(int querytype) {
		this.querytype = querytype;
	}

	public void setSelFirstFlight(Flight f){
		// Copies only the first-leg selection from f: its destination airport into selFirstDACode,
		// its origin airport into selFirstOACode and getFirstDestTimeBJ into selFirstDestTime. The
		// second-leg fields are left untouched, and f must be non-null because its methods are
		// called directly.
		setSelFirstDACode(f.getToAirportThreeCode());
		setSelFirstOACode(f.getFromAirportThreeCode());
		setSelFirstDestTime(f.getFirstDestTimeBJ());
	}
	
	private String selFirstOACode;
	private String selFirstDACode;
	private String selFirstDestTime;
	private String selSecondOACode;
	private String selSecondDACode;
	private String selSecondDestTime;

	public String getSelFirstOACode() {
		return selFirstOACode;
	}

	public void setSelFirstOACode(String selFirstOACode) {
		this.selFirstOACode = selFirstOACode;
	}

	public String getSelFirstDACode() {
		return selFirstDACode;
	}

	public void setSelFirstDACode(String selFirstDACode) {
		this.selFirstDACode = selFirstDACode;
	}

	public String getSelFirstDestTime() {
		return selFirstDestTime;
	}

	public void setSelFirstDestTime(String selFirstDestTime) {
		this.selFirstDestTime = selFirstDestTime;
	}

	public String getSelSecondOACode() {
		return selSecondOACode;
	}

	public void setSelSecondOACode(String selSecondOACode) {
		this.selSecondOACode = selSecondOACode;
	}

	public String getSelSecondDACode() {
		return selSecondDACode;
	}

	public void setSelSecondDACode(String selSecondDACode) {
		this.selSecondDACode = selSecondDACode;
	}

	public String getSelSecondDestTime() {
		return selSecondDestTime;
	}

	public void setSelSecondDestTime(String selSecondDestTime) {
		this.selSecondDestTime = selSecondDestTime;
	}

	public int getResvType() {
		return resvType;
	}

	public void setResvType(int resvType) {
		this.resvType = resvType;
	}
	
	public boolean isAppointment() {
		return isAppointment;
	}

	public void setAppointment(boolean isAppointment) {
		this.isAppointment = isAppointment;
	}

	/**
	 * These filter values are kept as raw strings with no parsing here; they stay null until their
	 * setters run.
	 */
	private String earliestDate;//最早出发时间
	private String latestDate;//最晚出发时间
	private String topPrice;//最高价格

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
	
	public String getTopPrice() {
		return topPrice;
	}

	public void setTopPrice(String topPrice) {
		this.topPrice = topPrice;
	}
	
}
