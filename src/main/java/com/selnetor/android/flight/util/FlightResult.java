/*
 * Holds the two parts of one flight query reply, the airline map as a JSONObject and the list of
 * parsed flights, both set by FlightNetQuery after construction.
 */
package com.selnetor.android.flight.util;

import java.util.ArrayList;

import org.json.JSONObject;

public class FlightResult {
    private JSONObject mapAirLines;
    private ArrayList<Flight> flightArr;

    public JSONObject getMapAirLines() {
        return mapAirLines;
    }

    public void setMapAirLines(JSONObject mapAirLines) {
        this.mapAirLines = mapAirLines;
    }

    public ArrayList<Flight> getFlightArr() {
        return flightArr;
    }

    public void setFlightArr(ArrayList<Flight> flightArr) {
        this.flightArr = flightArr;
    }

}
