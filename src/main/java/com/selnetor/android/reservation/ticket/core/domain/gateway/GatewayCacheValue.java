/*
 * Holds the three values a cached gateway entry needs: a url, a second pay gate type and a sub pay
 * gate name. All three are supplied through the constructor and can be changed afterwards through
 * setters.
 */
package com.selnetor.android.reservation.ticket.core.domain.gateway;

public class GatewayCacheValue {

    private static final long serialVersionUID = 1L;

    private String url;
    private String secondPayGate;// 二次支付类型
    private String subPayGateName;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getSecondPayGate() {
        return secondPayGate;
    }

    public void setSecondPayGate(String secondPayGate) {
        this.secondPayGate = secondPayGate;
    }

    public String getSubPayGateName() {
        return subPayGateName;
    }

    public void setSubPayGateName(String subPayGateName) {
        this.subPayGateName = subPayGateName;
    }

    /**
     * This is the only constructor, so every instance must be given all three values, though any
     * of them may be null.
     */
    public GatewayCacheValue(String url, String secondPayGate, String subPayGateName) {
        super();
        this.url = url;
        this.secondPayGate = secondPayGate;
        this.subPayGateName = subPayGateName;
    }
}
