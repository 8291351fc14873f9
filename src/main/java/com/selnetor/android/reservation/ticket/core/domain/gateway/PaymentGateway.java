/*
 * Serializable payment gateway holding a name, a gate flag, a list of PaymentSubGateway entries
 * and a list of PaymentGatewayActivities. Unlike Gateway it has no add method and no constructor
 * arguments. Both lists therefore stay null and the flag stays 0 until the matching setters are
 * called.
 */
package com.selnetor.android.reservation.ticket.core.domain.gateway;

import java.io.Serializable;
import java.util.List;

public class PaymentGateway implements Serializable {
    private static final long serialVersionUID = 1L;

    private String name;
    private List<PaymentSubGateway> subGateways;
    /**
     * 支付网关
     */
    private int gateFlag;

    /**
     * Assigned only through setActivities and returned as the same reference.
     */
    private List<PaymentGatewayActivities> activities;

    public String getName() {
        return name;
    }

    public List<PaymentSubGateway> getSubGateways() {
        return subGateways;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setSubGateways(List<PaymentSubGateway> subGateways) {
        this.subGateways = subGateways;
    }

    public int getGateFlag() {
        return gateFlag;
    }

    public void setGateFlag(int gateFlag) {
        this.gateFlag = gateFlag;
    }

    public List<PaymentGatewayActivities> getActivities() {
        return activities;
    }

    public void setActivities(List<PaymentGatewayActivities> activities) {
        this.activities = activities;
    }
}
