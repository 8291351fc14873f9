/*
 * Carries the fields of one UnionPay mobile payment request as strings plus a flag for a change
 * payment. Callers fill it with setters and read it back with getters; the class does no checks,
 * and its only computed value is the order time stamped when the object is built.
 */
package com.selnetor.android.reservation.ticket.core.domain;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 
 * 银联手机支付插件 支付报文请求参数
 * 
 * merchantOrderAmt, backEndUrl and orderMoney have no setter and no caller fills them, so they
 * stay null and the request leaves them out.
 */
public class UnionPayArgument {

	/** 商户名称 */
	private String merchantName;

	/** 商户订单时间(yyyyMMddHHmmss)，创建时取当前时间 */
	private String merchantOrderTime = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());

	/** 商户订单金额 */
	private String merchantOrderAmt;

	/** 商户订单描述 */
	private String merchantOrderDesc;

	/** 交易超时时间 */
	private String transTimeout;

	/** 后台通知地址 */
	private String backEndUrl;

	/** 订单号 */
	private String orderNo;

	/** 订单金额 */
	private String orderMoney;

	/** 币种 */
	private String moneyClassId;

	/** 支付网关 */
	private String payGate;

	/** 下单来源 */
	private String orderOrigin;

	/** 订单类型 */
	private String orderType;

	/** 改期支付金额(不含货币符号) */
	private String totalFee;

	/** 改期申请ID */
	private String flightBgAppId;

	/** 是否为改期支付 */
	private boolean flightChange;

	public String getMerchantName() {
		return merchantName;
	}

	/**
	 * Like every setter here, stores the value as given, null included.
	 */
	public void setMerchantName(String merchantName) {
		this.merchantName = merchantName;
	}

	/**
	 * Fixed when the object was built, in the device's default time zone, as 14 digits from year
	 * down to second; there is no setter, so an object built long before sending carries that
	 * earlier time.
	 */
	public String getMerchantOrderTime() {
		return merchantOrderTime;
	}

	public String getMerchantOrderAmt() {
		return merchantOrderAmt;
	}

	public String getMerchantOrderDesc() {
		return merchantOrderDesc;
	}

	public void setMerchantOrderDesc(String merchantOrderDesc) {
		this.merchantOrderDesc = merchantOrderDesc;
	}

	public String getTransTimeout() {
		return transTimeout;
	}

	public void setTransTimeout(String transTimeout) {
		this.transTimeout = transTimeout;
	}

	public String getBackEndUrl() {
		return backEndUrl;
	}

	public String getOrderNo() {
		return orderNo;
	}

	public void setOrderNo(String orderNo) {
		this.orderNo = orderNo;
	}

	public String getOrderMoney() {
		return orderMoney;
	}

	public String getMoneyClassId() {
		return moneyClassId;
	}

	public void setMoneyClassId(String moneyClassId) {
		this.moneyClassId = moneyClassId;
	}

	public String getPayGate() {
		return payGate;
	}

	public void setPayGate(String payGate) {
		this.payGate = payGate;
	}

	public String getOrderOrigin() {
		return orderOrigin;
	}

	public void setOrderOrigin(String orderOrigin) {
		this.orderOrigin = orderOrigin;
	}

	public String getOrderType() {
		return orderType;
	}

	public void setOrderType(String orderType) {
		this.orderType = orderType;
	}

	public String getTotalFee() {
		return totalFee;
	}

	/**
	 * No format or number check is made; the string is stored as given.
	 */
	public void setTotalFee(String totalFee) {
		this.totalFee = totalFee;
	}

	public String getFlightBgAppId() {
		return flightBgAppId;
	}

	public void setFlightBgAppId(String flightBgAppId) {
		this.flightBgAppId = flightBgAppId;
	}

	/**
	 * Defaults to false; nothing here links this flag to totalFee or flightBgAppId, so callers set
	 * them together.
	 */
	public boolean isFlightChange() {
		return flightChange;
	}

	public void setFlightChange(boolean flightChange) {
		this.flightChange = flightChange;
	}
}
