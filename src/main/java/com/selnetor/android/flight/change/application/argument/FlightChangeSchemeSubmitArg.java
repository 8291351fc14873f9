/*
 * Carries what a change submission needs: the order, segment and flight triples, the change
 * application id, order type, user IP and language, each set once through the constructor.
 */
package com.selnetor.android.flight.change.application.argument;

import java.util.List;

public class FlightChangeSchemeSubmitArg {

    List<PairBeanOfGetFlightChangeAppArg> flightBgPairList;

    String flightBgAppId;

    String remoteIP;

    String orderType;

    String lang;

    /**
     * Here the list comes first and orderType precedes remoteIP; FlightChangeSchemeCalcArg's
     * constructor puts the list last, so the two must not be filled the same way.
     */
    public FlightChangeSchemeSubmitArg(List<PairBeanOfGetFlightChangeAppArg> flightBgPairList,
                                       String flightBgAppId, String orderType, String remoteIP, String lang) {
        this.flightBgPairList = flightBgPairList;
        this.flightBgAppId = flightBgAppId;
        this.orderType = orderType;
        this.remoteIP = remoteIP;
        this.lang = lang;
    }

    public List<PairBeanOfGetFlightChangeAppArg> getFlightBgPairList() {
        return flightBgPairList;
    }

    public String getFlightBgAppId() {
        return flightBgAppId;
    }

    public String getRemoteIP() {
        return remoteIP;
    }

    public String getLang() {
        return lang;
    }

    public String getOrderType() {
        return orderType;
    }
}
