/*
 * Holds the display data of one cabin option: a title, its content as a JSONArray, cabin level and
 * name, points, the from and to airport values and a flight type. It is a plain mutable holder
 * with no validation, so any field may be null until its setter is called.
 */
package com.selnetor.android.reservation.ticket.flight.domain;

import org.json.JSONArray;

public class CabinDetail {

    private String title;
    /**
     * Stored and returned by reference, so changes a caller makes to the JSONArray after
     * setContent or getContent are seen through this object.
     */
    private JSONArray content;
    private String cabinLevel;
    private String cabinName;
    /**
     * Kept as a string like the other scalar fields here; this class does no numeric parsing.
     */
    private String point;
    private String fromAirportTC;
    private String toAirprotTC;
    private String flightType;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public JSONArray getContent() {
        return content;
    }

    public void setContent(JSONArray content) {
        this.content = content;
    }

    public String getCabinLevel() {
        return cabinLevel;
    }

    public void setCabinLevel(String cabinLevel) {
        this.cabinLevel = cabinLevel;
    }

    public String getCabinName() {
        return cabinName;
    }

    public void setCabinName(String cabinName) {
        this.cabinName = cabinName;
    }

    public String getPoint() {
        return point;
    }

    public void setPoint(String point) {
        this.point = point;
    }

    public String getFromAirportTC() {
        return fromAirportTC;
    }

    public void setFromAirportTC(String fromAirportTC) {
        this.fromAirportTC = fromAirportTC;
    }

    public String getToAirprotTC() {
        return toAirprotTC;
    }

    public void setToAirprotTC(String toAirprotTC) {
        this.toAirprotTC = toAirprotTC;
    }

    public String getFlightType() {
        return flightType;
    }

    public void setFlightType(String flightType) {
        this.flightType = flightType;
    }

}
