/*
 * Serializable sub-gateway entry that Gateway collects through add. It carries the pay gate code,
 * receiving account, currency id, memo, expected exchange rate, second pay gate, gate flag, type
 * names, extra info and a payment url, each with a plain getter and setter. payGate defaults to 0
 * and the reference fields to null. Because the rate and flag are boxed, an unset value reads as
 * null rather than zero.
 */
package com.selnetor.android.reservation.ticket.core.domain.gateway;

import java.io.Serializable;

public class SubGateway implements Serializable {
	private static final long serialVersionUID = 1L;

	private int payGate;// 支付网关
	private String payAccounts;// 收款商户账号
	private String moneyClassId;// 货币代码
	private String accountsMemo;// 备注说明
	private Double payGateFyRate;// 预计收款汇率
	private String secondPayGate;// 二次支付网关
	private Integer gateFlag;// 网关标志

	private String subPayGateName;
	private String subPayGateNameEN;// 英文名称
	private String otherInfo;
	private String paymentUrl;

	public int getPayGate() {
		return payGate;
	}

	public String getPayAccounts() {
		return payAccounts;
	}

	public String getMoneyClassId() {
		return moneyClassId;
	}

	public String getAccountsMemo() {
		return accountsMemo;
	}

	public Double getPayGateFyRate() {
		return payGateFyRate;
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

	public void setPayGate(int payGate) {
		this.payGate = payGate;
	}

	public void setPayAccounts(String payAccounts) {
		this.payAccounts = payAccounts;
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

	public void setSecondPayGate(String secondPayGate) {
		this.secondPayGate = secondPayGate;
	}

	public void setGateFlag(Integer gateFlag) {
		this.gateFlag = gateFlag;
	}

	public void setSubPayGateName(String subPayGateName) {
		this.subPayGateName = subPayGateName;
	}

	public String getSubPayGateNameEN() {
		return subPayGateNameEN;
	}

	public String getOtherInfo() {
		return otherInfo;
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

	public void setPaymentUrl(String paymentUrl) {
		this.paymentUrl = paymentUrl;
	}

}
