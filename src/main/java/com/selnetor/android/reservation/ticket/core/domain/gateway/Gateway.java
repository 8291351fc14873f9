/*
 * Serializable named payment gateway that has an integer flag and a list of SubGateway entries.
 * The list is built through add or replaced through setSubGateways.
 */
package com.selnetor.android.reservation.ticket.core.domain.gateway;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Gateway implements Serializable {
    private static final long serialVersionUID = 1L;

    private String name;
    private List<SubGateway> subGateways;
    private int gateFlag;

    public Gateway(String name, int gateFlag) {
        super();
        this.name = name;
        this.gateFlag = gateFlag;
    }

    /**
     * The list is created on the first add, so getSubGateways returns null until add or the setter
     * has been called.
     */
    public void add(SubGateway gate) {
        if (subGateways == null) {
            subGateways = new ArrayList<SubGateway>();
        }
        subGateways.add(gate);
    }

    public String getName() {
        return name;
    }

    public List<SubGateway> getSubGateways() {
        return subGateways;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Replaces the list reference without copying; later adds append to the list passed in.
     */
    public void setSubGateways(List<SubGateway> subGateways) {
        this.subGateways = subGateways;
    }

    public int getGateFlag() {
        return gateFlag;
    }

    public void setGateFlag(int gateFlag) {
        this.gateFlag = gateFlag;
    }
}
