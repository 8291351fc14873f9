/*
 * Holds one locally saved electronic boarding pass as seven strings, each with a plain getter and
 * setter; nothing is checked or derived, so any field is null until set.
 */
package com.selnetor.android.checkinNew.domain;

/**
 * 电子登机牌(本地保存)
 */
public class BoardingPass {
	/** 航班日期 */
	private String date;
	/** 航班信息 */
	private String flight;
	/** 旅客姓名 */
	private String guestName;
	/** 客票ID */
	private String orderHeadId;
	/** 订单号 */
	private String orderNo;
	/** 登机牌短链接 */
	private String shortUrl;
	/** 短信内容 */
	private String message;

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public String getFlight() {
		return flight;
	}

	public void setFlight(String flight) {
		this.flight = flight;
	}

	public String getGuestName() {
		return guestName;
	}

	public void setGuestName(String guestName) {
		this.guestName = guestName;
	}

	public String getOrderHeadId() {
		return orderHeadId;
	}

	public void setOrderHeadId(String orderHeadId) {
		this.orderHeadId = orderHeadId;
	}

	public String getOrderNo() {
		return orderNo;
	}

	public void setOrderNo(String orderNo) {
		this.orderNo = orderNo;
	}

	public String getShortUrl() {
		return shortUrl;
	}

	/**
	 * The short link is kept as a plain string; its format is not checked.
	 */
	public void setShortUrl(String shortUrl) {
		this.shortUrl = shortUrl;
	}

	public String getMessage() {
		return message;
	}

	/**
	 * The text message is stored as given; no method here composes it from the other fields.
	 */
	public void setMessage(String message) {
		this.message = message;
	}
}
