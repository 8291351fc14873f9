/*
 * Holds an order head id, the date to change the flight to and a language for finding flights that
 * satisfy the change rules.
 */
package com.selnetor.android.flight.change.application.argument;

public class FulfillChangeRulesFlightQueryArg {

    String orderHeadId;
    String dateOfFlightChangeTo;
    String lang;

    /**
     * The parameter orderHeaderId is stored in the field orderHeadId.
     */
    public FulfillChangeRulesFlightQueryArg(String orderHeaderId, String dateOfFlightChangeTo, String lang) {
        this.orderHeadId = orderHeaderId;
        this.dateOfFlightChangeTo = dateOfFlightChangeTo;
        this.lang = lang;
    }

    public String getOrderHeadId() {
        return orderHeadId;
    }

    public String getDateOfFlightChangeTo() {
        return dateOfFlightChangeTo;
    }

    public String getLang() {
        return lang;
    }
}
