/*
 * Holds one flight schedule entry as plain strings, with a getter and setter for each field and no
 * validation or conversion. FlightScheduleQueryOperImpl uses it in two ways: as the query, where
 * it reads arap, tkap and flightNo, and as each result row, which it fills from response keys of
 * the same names.
 */
package com.selnetor.android.flight.fsch;

public class FlightSchedule {

	/**
	 * FlightScheduleQueryOperImpl.querySCH does not fill this field; it is the only one left unset
	 * when a result row is built from the response.
	 */
	private String airCompany;
	private String ac;
	private String arap;
	private String arapc;
	private String art;
	private String flightNo;
	private String jt;
	private String sch;
	private String tkap;
	private String tkapc;
	private String tkt;
	private String vp;
	
	public String getAirCompany() {
		return airCompany;
	}
	public void setAirCompany(String airCompany) {
		this.airCompany = airCompany;
	}
	
	public String getAc() {
		return ac;
	}
	public void setAc(String ac) {
		this.ac = ac;
	}
	public String getArap() {
		return arap;
	}
	public void setArap(String arap) {
		this.arap = arap;
	}
	public String getArapc() {
		return arapc;
	}
	public void setArapc(String arapc) {
		this.arapc = arapc;
	}
	public String getArt() {
		return art;
	}
	public void setArt(String art) {
		this.art = art;
	}
	public String getFlightNo() {
		return flightNo;
	}
	public void setFlightNo(String flightNo) {
		this.flightNo = flightNo;
	}
	public String getJt() {
		return jt;
	}
	public void setJt(String jt) {
		this.jt = jt;
	}
	public String getSch() {
		return sch;
	}
	public void setSch(String sch) {
		this.sch = sch;
	}
	public String getTkap() {
		return tkap;
	}
	public void setTkap(String tkap) {
		this.tkap = tkap;
	}
	public String getTkapc() {
		return tkapc;
	}
	public void setTkapc(String tkapc) {
		this.tkapc = tkapc;
	}
	public String getTkt() {
		return tkt;
	}
	public void setTkt(String tkt) {
		this.tkt = tkt;
	}
	public String getVp() {
		return vp;
	}
	public void setVp(String vp) {
		this.vp = vp;
	}

}
