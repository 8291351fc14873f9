/*
 * Groups the values for reading back a flight change scheme: a query flag and its id, app flags,
 * the first origin airport code and a language. All five are set once in the constructor and
 * exposed only through getters.
 */
package com.selnetor.android.flight.change.application.argument;

public class FlightChangeSchemeQueryArg {

    String queryFlag;

    String queryFlagId;

    String appFlags;

    String firstOriginAirportCode;

    String lang;

    /**
     * Every parameter is a String, so callers must match this order exactly; the compiler cannot
     * catch swapped values.
     */
    public FlightChangeSchemeQueryArg(String queryFlag, String queryFlagId, String appFlags,
                                      String firstOriginAirportCode, String lang) {
        this.queryFlag = queryFlag;
        this.queryFlagId = queryFlagId;
        this.appFlags = appFlags;
        this.firstOriginAirportCode = firstOriginAirportCode;
        this.lang = lang;
    }

    public String getQueryFlag() {
        return queryFlag;
    }

    public String getQueryFlagId() {
        return queryFlagId;
    }

    public String getAppFlags() {
        return appFlags;
    }

    public String getLang() {
        return lang;
    }

    public String getFirstOriginAirportCode() {
        return firstOriginAirportCode;
    }
}
