/*
 * Holds a scheme id, the seat id to switch to and a language for reselecting a seat on a change
 * scheme; values are fixed at construction.
 */
package com.selnetor.android.flight.change.application.argument;

public class ReselectSeatArg {

    String schemeId;
    String seatId;
    String lang;

    public ReselectSeatArg(String schemeId, String seatId, String lang) {
        this.schemeId = schemeId;
        this.seatId = seatId;
        this.lang = lang;
    }

    public String getSchemeId() {
        return schemeId;
    }

    public String getSeatId() {
        return seatId;
    }

    public String getLang() {
        return lang;
    }
}
