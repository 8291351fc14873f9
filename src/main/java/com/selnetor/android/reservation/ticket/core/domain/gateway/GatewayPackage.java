/*
 * Serializable wrapper around a list of PaymentGateway entries. The list is null until
 * setGatewayList is called and is stored without copying.
 */
package com.selnetor.android.reservation.ticket.core.domain.gateway;

import java.io.Serializable;
import java.util.List;

public class GatewayPackage implements Serializable {
    private static final long serialVersionUID = 1L;

    private List<PaymentGateway> gatewayList;

    public List<PaymentGateway> getGatewayList() {
        return gatewayList;
    }

    public void setGatewayList(List<PaymentGateway> gatewayList) {
        this.gatewayList = gatewayList;
    }

}
