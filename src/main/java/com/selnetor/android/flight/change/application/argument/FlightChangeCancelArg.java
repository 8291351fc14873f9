/*
 * Holds the inputs for cancelling a flight change: the change application id and the language,
 * both fixed at construction with no setters.
 */
package com.selnetor.android.flight.change.application.argument;

public class FlightChangeCancelArg {

    private String flightBgAppId;

    private String lang;

    public FlightChangeCancelArg(String flightBgAppId,String lang) {
        this.flightBgAppId = flightBgAppId;
        this.lang = lang;
    }

    public String getFlightBgAppId() {
        return flightBgAppId;
    }

    public String getLang() {
        return lang;
    }
}
