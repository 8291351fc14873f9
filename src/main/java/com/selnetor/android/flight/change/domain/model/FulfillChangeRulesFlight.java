/*
 * Reads one flight segment from JSON: a numeric segment id, the flight number, origin and
 * destination city and airport codes and names, and departure and arrival times. The times come in
 * three forms: a string marked as Beijing time, a local string, and a local integer. It also holds
 * two extra sets of destination city and airport fields, suffixed 1 and 2. The fields are filled
 * once by the constructor and only read through getters afterwards.
 */
package com.selnetor.android.flight.change.domain.model;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 航班改期 航段信息
 */
public class FulfillChangeRulesFlight {
	
	/* 航段标识 */
	long segHeadId;
	/* 航班号 */
	String flightNo;
	/* 出发城市 */
	String oriCityCode;
	/* 到达城市 */
	String destCityCode;
	/* 出发城市 */
	String oriCityName;
	/* 到达城市 */
	String destCityName;
	/* 出发机场 */
	String oriAirportCode;
	/* 到达机场 */
	String destAirportCode;
	/* 出发机场 */
	String oriAirportName;
	/* 到达机场 */
	String destAirportName;
	/* 出发时间(北京时间) */
	String oriTimeBJ;
	/* 到达时间(北京时间) */
	String destTimeBJ;
	/* 出发时间 */
	String oriTimeLocal;
	/* 出发时间 */
	int oriTimeLocalSys;
	/* 到达时间 */
	String destTimeLocal;
	/* 到达时间 */
	int destTimeLocalSys;
	
	/* 到达城市 */
	String destCityName1;
	/* 到达城市 */
	String destCityCode1;
	/* 到达机场 */
	String destAirportCode1;
	/* 到达机场 */
	String destAirportName1;

	/* 到达城市 */
	String destCityName2;
	/* 到达城市 */
	String destCityCode2;
	/* 到达机场 */
	String destAirportCode2;
	/* 到达机场 */
	String destAirportName2;

	/**
	 * Every key, including all the suffixed destination keys, must be present, otherwise the get
	 * call throws JSONException and no object is built. The string and integer forms of each time
	 * come from separate keys, so nothing here keeps them consistent.
	 */
	public FulfillChangeRulesFlight(JSONObject jo) throws JSONException {
		this.destAirportCode = jo.getString("destAirportCode");
		this.destAirportCode1 = jo.getString("destAirportCode1");
		this.destAirportCode2 = jo.getString("destAirportCode2");
		this.destAirportName = jo.getString("destAirportName");
		this.destAirportName1 = jo.getString("destAirportName1");
		this.destAirportName2 = jo.getString("destAirportName2");
		this.destCityCode = jo.getString("destCityCode");
		this.destCityCode1 = jo.getString("destCityCode1");
		this.destCityCode2 = jo.getString("destCityCode2");
		this.destCityName = jo.getString("destCityName");
		this.destCityName1 = jo.getString("destCityName1");
		this.destCityName2 = jo.getString("destCityName2");
		this.destTimeBJ = jo.getString("destTimeBJ");
		this.destTimeLocal = jo.getString("destTimeLocal");
		// getInt accepts a JSON number or a numeric string and throws JSONException for anything
		// else.
		this.destTimeLocalSys = jo.getInt("destTimeLocalSys");
		this.flightNo = jo.getString("flightNo");
		this.oriAirportCode = jo.getString("oriAirportCode");
		this.oriAirportName = jo.getString("oriAirportName");
		this.oriCityCode = jo.getString("oriCityCode");
		this.oriCityName = jo.getString("oriCityName");
		this.oriTimeBJ = jo.getString("oriTimeBJ");
		this.oriTimeLocal = jo.getString("oriTimeLocal");
		this.oriTimeLocalSys = jo.getInt("oriTimeLocalSys");
		// The segment id is read with getLong into a long, so ids beyond the int range still fit.
		this.segHeadId = jo.getLong("segHeadId");
	}

	public long getSegHeadId() {
		return segHeadId;
	}

	public String getFlightNo() {
		return flightNo;
	}

	public String getOriCityCode() {
		return oriCityCode;
	}

	public String getDestCityCode() {
		return destCityCode;
	}

	public String getOriCityName() {
		return oriCityName;
	}

	public String getDestCityName() {
		return destCityName;
	}

	public String getOriAirportCode() {
		return oriAirportCode;
	}

	public String getDestAirportCode() {
		return destAirportCode;
	}

	public String getOriAirportName() {
		return oriAirportName;
	}

	public String getDestAirportName() {
		return destAirportName;
	}

	public String getOriTimeBJ() {
		return oriTimeBJ;
	}

	public String getDestTimeBJ() {
		return destTimeBJ;
	}

	public String getOriTimeLocal() {
		return oriTimeLocal;
	}

	/**
	 * The int form of the local departure time, read from its own key; it is not parsed from
	 * getOriTimeLocal.
	 */
	public int getOriTimeLocalSys() {
		return oriTimeLocalSys;
	}

	public String getDestTimeLocal() {
		return destTimeLocal;
	}

	public int getDestTimeLocalSys() {
		return destTimeLocalSys;
	}

	/**
	 * The suffix-1 destination set is read from keys ending in 1 and returned unchanged. It is
	 * independent of the unsuffixed destination fields.
	 */
	public String getDestCityName1() {
		return destCityName1;
	}

	public String getDestCityCode1() {
		return destCityCode1;
	}

	public String getDestAirportName1() {
		return destAirportName1;
	}

	public String getDestAirportCode1() {
		return destAirportCode1;
	}

	public String getDestCityName2() {
		return destCityName2;
	}

	public String getDestCityCode2() {
		return destCityCode2;
	}

	public String getDestAirportName2() {
		return destAirportName2;
	}

	/**
	 * The suffix-2 set works the same way, with keys ending in 2.
	 */
	public String getDestAirportCode2() {
		return destAirportCode2;
	}
}
