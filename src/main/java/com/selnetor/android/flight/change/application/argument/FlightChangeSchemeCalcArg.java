/*
 * Carries the inputs for pricing a flight change scheme: the order, segment and target flight
 * triples, an origin type id, order type, user IP and language. The fields are package-private
 * with no setters, so code outside this package can only read them after construction.
 */
package com.selnetor.android.flight.change.application.argument;

import java.util.List;

public class FlightChangeSchemeCalcArg {

    /**
     *  flightBgPairList：订单id、航段id、改签航线
     */
    List<PairBeanOfGetFlightChangeAppArg> flightBgPairList;

    String originTypeId;

    /**
     * orderType：订单类型
     */
    String orderType;

    /**
     * remoteIP：用户IP
     */
    String remoteIP;

    /**
     * lang：语言
     */
    String lang;

    /**
     * Parameter order differs from field order, with the pair list last; the other parameters are
     * all Strings, so swapping two of them still compiles. The list is stored by reference, so
     * later changes by the caller show through.
     */
    public FlightChangeSchemeCalcArg(String originTypeId, String orderType, String remoteIP, String lang,
                                     List<PairBeanOfGetFlightChangeAppArg> flightBgPairList) {
        this.originTypeId = originTypeId;
        this.orderType = orderType;
        this.remoteIP = remoteIP;
        this.lang = lang;
        this.flightBgPairList = flightBgPairList;
    }

    public List<PairBeanOfGetFlightChangeAppArg> getFlightBgPairList() {
        return flightBgPairList;
    }

    public String getOriginTypeId() {
        return originTypeId;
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
