/*
 * Turns one JSON flight record into a holder of string fields. The constructor fills the fields
 * once, and plain getters and setters expose them afterwards. Most fields come from JSON keys
 * whose names differ from the field names. Three weather fields come from a nested object, and
 * only when that object is present and non-empty. Any JSONException is logged and swallowed, so a
 * caller always gets an object back, but some or all of its fields may be null.
 */
package com.selnetor.android.flight.util;

import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

public class Flight {

    private String flightDep;
    private String flightDes;
    private String flightNo;
    private String flightDate;
    /**
     * The planned and actual departure and arrival times come from the keys flightDepTimePlan,
     * flightDepTime, flightDesTimePlan and flightDesTime, in that order, so the field names do not
     * match the JSON keys.
     */
    private String planTakeOff;
    private String factTakeOff;
    private String planArrive;
    private String factArrive;
    private String flightState;
    private String flightHTerminal;
    /**
     * The three weather fields stay null unless the record carries a non-null, non-empty
     * airportWeather object.
     */
    private String description;
    private String temperatureHighest;
    private String temperatureLowest;

    public Flight(JSONObject flightObj) {
        // The reads run in a fixed order inside one try block. If a key is missing, say
        // flightDate, reading stops there: flightDep, flightDes and flightNo keep their values and
        // every later field stays null.
        try {
            this.flightDep = flightObj.getString("flightDep");
            this.flightDes = flightObj.getString("flightDes");
            this.flightNo = flightObj.getString("flightNo");
            this.flightDate = flightObj.getString("flightDate");
            this.planTakeOff = flightObj.getString("flightDepTimePlan");
            this.factTakeOff = flightObj.getString("flightDepTime");
            this.planArrive = flightObj.getString("flightDesTimePlan");
            this.factArrive = flightObj.getString("flightDesTime");
            this.flightState = flightObj.getString("flightState");
            this.flightHTerminal = flightObj.getString("flightHTerminal");

            // isNull is true both for an absent key and for a JSON null, so either case skips the
            // weather lookup instead of throwing.
            if (!flightObj.isNull("airportWeather")) {
                JSONObject airportWeather = flightObj.getJSONObject("airportWeather");
                // An empty object counts as no weather data, while a non-empty one must hold all
                // three keys or the exception handler is reached.
                if (airportWeather.length() > 0) {
                    this.description = airportWeather.getString("description");
                    this.temperatureHighest = airportWeather
                            .getString("temperatureHighest");
                    this.temperatureLowest = airportWeather
                            .getString("temperatureLowest");
                }
            }

        } catch (JSONException e) {
            Log.e("OrderQueryAgent", e.toString());
            e.printStackTrace();
        }
    }

    public String getFlightDep() {
        return flightDep;
    }

    public void setFlightDep(String flightDep) {
        this.flightDep = flightDep;
    }

    public String getFlightDes() {
        return flightDes;
    }

    public void setFlightDes(String flightDes) {
        this.flightDes = flightDes;
    }

    public String getFlightHTerminal() {
        return flightHTerminal;
    }

    public void setFlightHTerminal(String flightHTerminal) {
        this.flightHTerminal = flightHTerminal;
    }

    public String getFlightState() {
        return flightState;
    }

    public void setFlightState(String flightState) {
        this.flightState = flightState;
    }

    public String getFlightNo() {
        return flightNo;
    }

    public void setFlightNo(String flightNo) {
        this.flightNo = flightNo;
    }

    public String getFlightDate() {
        return flightDate;
    }

    public void setFlightDate(String flightDate) {
        this.flightDate = flightDate;
    }

    public String getFactTakeOff() {
        return factTakeOff;
    }

    public void setFactTakeOff(String factTakeOff) {
        this.factTakeOff = factTakeOff;
    }

    public String getPlanTakeOff() {
        return planTakeOff;
    }

    public void setPlanTakeOff(String planTakeOff) {
        this.planTakeOff = planTakeOff;
    }

    public String getPlanArrive() {
        return planArrive;
    }

    public void setPlanArrive(String planArrive) {
        this.planArrive = planArrive;
    }

    public String getFactArrive() {
        return factArrive;
    }

    public void setFactArrive(String factArrive) {
        this.factArrive = factArrive;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getTemperatureHighest() {
        return temperatureHighest;
    }

    public void setTemperatureHighest(String temperatureHighest) {
        this.temperatureHighest = temperatureHighest;
    }

    public String getTemperatureLowest() {
        return temperatureLowest;
    }

    public void setTemperatureLowest(String temperatureLowest) {
        this.temperatureLowest = temperatureLowest;
    }

}
