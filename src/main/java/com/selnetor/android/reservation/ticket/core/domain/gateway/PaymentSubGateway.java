/*
 * Serializable detail record for one sub-gateway. It holds the pay gate code, currency id, memo,
 * receiving merchant account, expected exchange rate, second pay gate, gate flag, Chinese and
 * English type names, extra info and a payment url. Each field has a plain getter and setter with
 * no checks, and its fields match SubGateway's one for one. payGate is a primitive and reads 0
 * until set, while the rest are references and read null until set. In particular, payGateFyRate
 * and gateFlag are boxed, so "not provided" is distinguishable from zero.
 */
package com.selnetor.android.reservation.ticket.core.domain.gateway;

import java.io.Serializable;

public class PaymentSubGateway implements Serializable {

    // 支付网关
    private int payGate;
    // 货币代码
    private String moneyClassId;
    //	备注说明
    private String accountsMemo;
    //	收款商户账号
    private String payAccounts;
    //	预计收款汇率
    private Double payGateFyRate;
    //	二次支付网关
    private String secondPayGate;
    //	网关标志
    private Integer gateFlag;
	//	支付网关类型名称
    private String subPayGateName;
    //	支付网关类型名称[英文]
    private String subPayGateNameEN;
    //	其他信息
    private String otherInfo;
    //支付链接
    private String paymentUrl;

    /**
     * Fixing the serial version keeps previously serialized instances readable only while the
     * field layout stays compatible.
     */
    private static final long serialVersionUID = 1L;

    public int getPayGate() {
        return payGate;
    }

    public String getMoneyClassId() {
        return moneyClassId;
    }

    public String getAccountsMemo() {
        return accountsMemo;
    }

    /**
     * May return null; unboxing the result into a double throws NullPointerException.
     */
    public Double getPayGateFyRate() {
        return payGateFyRate;
    }

    public String getPayAccounts() {
        return payAccounts;
    }

    public String getSecondPayGate() {
        return secondPayGate;
    }

    /**
     * May return null; unboxing into an int throws NullPointerException.
     */
    public Integer getGateFlag() {
        return gateFlag;
    }

    public String getSubPayGateName() {
        return subPayGateName;
    }

    public String getSubPayGateNameEN() {
        return subPayGateNameEN;
    }

    public String getOtherInfo() {
        return otherInfo;
    }

    public void setPayGate(int payGate) {
        this.payGate = payGate;
    }

    public void setMoneyClassId(String moneyClassId) {
        this.moneyClassId = moneyClassId;
    }

    public void setAccountsMemo(String accountsMemo) {
        this.accountsMemo = accountsMemo;
    }

    public void setPayGateFyRate(Double payGateFyRate) {
        this.payGateFyRate = payGateFyRate;
    }

    public void setPayAccounts(String payAccounts) {
        this.payAccounts = payAccounts;
    }

    public void setSecondPayGate(String secondPayGate) {
        this.secondPayGate = secondPayGate;
    }

    public void setGateFlag(Integer gateFlag) {
        this.gateFlag = gateFlag;
    }

    public void setSubPayGateName(String subPayGateName) {
        this.subPayGateName = subPayGateName;
    }

    public void setSubPayGateNameEN(String subPayGateNameEN) {
        this.subPayGateNameEN = subPayGateNameEN;
    }

    public void setOtherInfo(String otherInfo) {
        this.otherInfo = otherInfo;
    }

    public String getPaymentUrl() {
        return paymentUrl;
    }

    /**
     * The parameter is named payUrl but is stored into paymentUrl, which getPaymentUrl returns.
     */
    public void setPaymentUrl(String payUrl) {
        this.paymentUrl = payUrl;
    }
}
