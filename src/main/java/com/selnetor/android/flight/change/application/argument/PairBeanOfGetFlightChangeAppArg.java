/*
 * One order head id, segment head id and target flight triple; a list of these forms the pair list
 * in the calc and submit arguments. Being Serializable with a fixed serialVersionUID, it can go
 * through Java serialization, and changing its fields changes that serialized form.
 */
package com.selnetor.android.flight.change.application.argument;

import java.io.Serializable;

public class PairBeanOfGetFlightChangeAppArg implements Serializable {

    private static final long serialVersionUID = 1L;
    
    private String orderHeadId;
    private String segHeadId;
    private String whichFlight;

    public PairBeanOfGetFlightChangeAppArg(String orderHeadId, String segHeadId, String whichFlight) {
        this.orderHeadId = orderHeadId;
        this.segHeadId = segHeadId;
        this.whichFlight = whichFlight;
    }

    public String getOrderHeadId() {
        return orderHeadId;
    }

    public String getSegHeadId() {
        return segHeadId;
    }

    public String getWhichFlight() {
        return whichFlight;
    }
}
