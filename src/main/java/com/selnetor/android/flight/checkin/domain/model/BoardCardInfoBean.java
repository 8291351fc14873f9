/*
 * Holds the boarding card details returned by CheckInFacade.queryBoardCardInfo: passenger name,
 * origin and destination city and airport names, flight date in two forms, flight number, seat
 * number and check-in time. All eleven values are read as strings from a JSON object in the
 * constructor. They are exposed only through getters, so an instance does not change after it is
 * built.
 */
package com.selnetor.android.flight.checkin.domain.model;

import org.json.JSONException;
import org.json.JSONObject;

public class BoardCardInfoBean {
    private String familyName;       //姓

    private String personalName;     //名

    private String oriCityName;      //起飞城市名

    private String destCityName;     //目的地名

    private String oriAirportName;   //起飞机场名

    private String destAirportName;  //目的机场名

    /**
     * The two date fields are stored side by side as received; neither is derived from the other.
     */
    private String flyDateCHN;       //航班日期（中文）

    private String flyDateENG;       //航班日期（英文）

    private String flightNo;        //航班号

    private String seatNo;          //座位号

    private String checkinTime;     //值机时间

    /**
     * Every key is read with getString, so a missing key throws JSONException and no bean is
     * produced. Values are kept as received, with no date or time parsing.
     */
    public BoardCardInfoBean(JSONObject obj) throws JSONException {
        this.familyName = obj.getString("familyName");
        this.personalName =  obj.getString("personalName");
        this.oriCityName =   obj.getString("oriCityName");
        this.destCityName =  obj.getString("destCityName");
        this.oriAirportName = obj.getString("oriAirportName");
        this.destAirportName =obj.getString("destAirportName");
        this.flyDateCHN =  obj.getString("flyDateCHN");
        this.flyDateENG =  obj.getString("flyDateENG");
        this.flightNo =  obj.getString("flightNo");
        this.seatNo =  obj.getString("seatNo");
        this.checkinTime =  obj.getString("checkinTime");
    }

    public String getFamilyName() {
        return familyName;
    }

    public String getPersonalName() {
        return personalName;
    }

    public String getOriCityName() {
        return oriCityName;
    }

    public String getDestCityName() {
        return destCityName;
    }

    public String getOriAirportName() {
        return oriAirportName;
    }

    public String getDestAirportName() {
        return destAirportName;
    }

    public String getFlyDateCHN() {
        return flyDateCHN;
    }

    public String getFlyDateENG() {
        return flyDateENG;
    }

    public String getFlightNo() {
        return flightNo;
    }

    public String getSeatNo() {
        return seatNo;
    }

    public String getCheckinTime() {
        return checkinTime;
    }
}
