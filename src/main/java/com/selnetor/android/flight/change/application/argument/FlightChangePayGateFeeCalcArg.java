/*
 * Immutable argument carrying a change application id, a payment gateway id and a language for
 * computing a gateway fee; values are stored as given, without null checks.
 */
package com.selnetor.android.flight.change.application.argument;

public class FlightChangePayGateFeeCalcArg {

    private String flightBgAppId;

    private String payGateId;

    private String lang;

    public FlightChangePayGateFeeCalcArg(String flightBgAppId, String payGateId, String lang) {
        this.flightBgAppId = flightBgAppId;
        this.payGateId = payGateId;
        this.lang = lang;
    }

    public String getFlightBgAppId() {
        return flightBgAppId;
    }

    public String getPayGateId() {
        return payGateId;
    }

    public String getLang() {
        return lang;
    }
}
