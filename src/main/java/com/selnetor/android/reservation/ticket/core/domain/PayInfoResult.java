/*
 * Describes one payment method returned by a payment query: gateway id, receiving account,
 * supported currency, account note, fee rate, secondary gateway, gate flag and sub-gateway name.
 * It is a plain holder filled either by the eight-argument constructor or by the setters.
 */
package com.selnetor.android.reservation.ticket.core.domain;

/**
 * 
 * 支付方式
 * 
 */
public class PayInfoResult {

	/** 网关Id */
	private int payGate;

	/** 收款账号 */
	private String payAccounts;

	/** 支持的交易币种 */
	private String moneyClassId;

	/** 账号说明 */
	private String accountsMemo;

	/** 网关费率 */
	private Double payGateFyRate;

	/** 二级支付网关（ID） */
	private String secondPayGate;

	/** 网关对应的值 */
	private Integer gateFlag;
	
	/** 网关对应的名称 */
	private String subPayGateName;

	/**
	 * Leaves payGate at 0 and every other field null until the setters run.
	 */
	public PayInfoResult() {
	}

	/**
	 * Each argument is assigned to the field of the same name; none is checked or converted.
	 */
	public PayInfoResult(int payGate, String payAccounts, String moneyClassId, String accountsMemo,
			Double payGateFyRate, String secondPayGate, Integer gateFlag,String subPayGateName) {
		this.payGate = payGate;
		this.payAccounts = payAccounts;
		this.moneyClassId = moneyClassId;
		this.accountsMemo = accountsMemo;
		this.payGateFyRate = payGateFyRate;
		this.secondPayGate = secondPayGate;
		this.gateFlag = gateFlag;
		this.subPayGateName=subPayGateName;
	}

	public int getPayGate() {
		return payGate;
	}

	public void setPayGate(int payGate) {
		this.payGate = payGate;
	}

	public String getPayAccounts() {
		return payAccounts;
	}

	public void setPayAccounts(String payAccounts) {
		this.payAccounts = payAccounts;
	}

	public String getMoneyClassId() {
		return moneyClassId;
	}

	public void setMoneyClassId(String moneyClassId) {
		this.moneyClassId = moneyClassId;
	}

	public String getAccountsMemo() {
		return accountsMemo;
	}

	public void setAccountsMemo(String accountsMemo) {
		this.accountsMemo = accountsMemo;
	}

	/**
	 * The rate is a Double that may be null, so unboxing it into a double without a check throws
	 * NullPointerException.
	 */
	public Double getPayGateFyRate() {
		return payGateFyRate;
	}

	public void setPayGateFyRate(Double payGateFyRate) {
		this.payGateFyRate = payGateFyRate;
	}

	public String getSecondPayGate() {
		return secondPayGate;
	}

	public void setSecondPayGate(String secondPayGate) {
		this.secondPayGate = secondPayGate;
	}

	/**
	 * gateFlag is boxed as well, so a caller that unboxes it to compare or sort must first make
	 * sure it was set.
	 */
	public Integer getGateFlag() {
		return gateFlag;
	}

	public void setGateFlag(Integer gateFlag) {
		this.gateFlag = gateFlag;
	}

	public String getSubPayGateName() {
		return subPayGateName;
	}

	public void setSubPayGateName(String subPayGateName) {
		this.subPayGateName = subPayGateName;
	}

	
}
