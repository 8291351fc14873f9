/*
 * Holds the criteria for a payment query: gateway id, gateway category, order source, currency,
 * payer source and language. Every field is an Integer or String, so any value not supplied stays
 * null rather than defaulting to 0.
 */
package com.selnetor.android.reservation.ticket.core.domain;

/**
 * 
 * 支付查询条件
 * 
 */
public class PayInfoArgument {

	/** 支付网关id */
	private Integer payGate;

	/** 网关分类ID */
	private Integer getFlag;

	/** 下单来源 */
	private Integer orderOrigin;

	/** 订单币种 */
	private Integer moneyClassId;

	/** 支付方来源 */
	private Integer payOrigin;

	/** 语言 */
	private String lang;

	/**
	 * Leaves all six fields null for filling through the setters.
	 */
	public PayInfoArgument() {
	}

	/**
	 * Same as the six-argument form except that payGate is not taken and stays null.
	 */
	public PayInfoArgument(Integer getFlag, Integer orderOrigin, Integer moneyClassId, Integer payOrigin, String lang) {
		this.getFlag = getFlag;
		this.orderOrigin = orderOrigin;
		this.moneyClassId = moneyClassId;
		this.payOrigin = payOrigin;
		this.lang = lang;
	}

	/**
	 * payGate comes first, then the same five values in the same order as the shorter constructor.
	 */
	public PayInfoArgument(Integer payGate, Integer getFlag, Integer orderOrigin, Integer moneyClassId,
			Integer payOrigin, String lang) {
		this.payGate = payGate;
		this.getFlag = getFlag;
		this.orderOrigin = orderOrigin;
		this.moneyClassId = moneyClassId;
		this.payOrigin = payOrigin;
		this.lang = lang;
	}

	public Integer getPayGate() {
		return payGate;
	}

	public Integer getGetFlag() {
		return getFlag;
	}

	public Integer getOrderOrigin() {
		return orderOrigin;
	}

	public Integer getMoneyClassId() {
		return moneyClassId;
	}

	public Integer getPayOrigin() {
		return payOrigin;
	}

	public String getLang() {
		return lang;
	}

	public void setPayGate(Integer payGate) {
		this.payGate = payGate;
	}

	public void setGetFlag(Integer getFlag) {
		this.getFlag = getFlag;
	}

	public void setOrderOrigin(Integer orderOrigin) {
		this.orderOrigin = orderOrigin;
	}

	public void setMoneyClassId(Integer moneyClassId) {
		this.moneyClassId = moneyClassId;
	}

	public void setPayOrigin(Integer payOrigin) {
		this.payOrigin = payOrigin;
	}

	public void setLang(String lang) {
		this.lang = lang;
	}
}
