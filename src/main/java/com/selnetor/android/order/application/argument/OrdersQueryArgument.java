/*
 * Holds the inputs for an order-list lookup: a user id, two paging integers and a language. The
 * constructor sets all four, setters change any of them afterwards, and no value is range-checked.
 */
package com.selnetor.android.order.application.argument;

public class OrdersQueryArgument {
	String userId;
	int pageRange;
	int pageNo;
	String lang;

	public OrdersQueryArgument(String userId, int pageRange, int pageNo,
			String lang) {
		this.userId = userId;
		this.pageRange = pageRange;
		this.pageNo = pageNo;
		this.lang = lang;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public int getPageRange() {
		return pageRange;
	}

	public void setPageRange(int pageRange) {
		this.pageRange = pageRange;
	}

	public int getPageNo() {
		return pageNo;
	}

	public void setPageNo(int pageNo) {
		this.pageNo = pageNo;
	}

	public String getLang() {
		return lang;
	}

	public void setLang(String lang) {
		this.lang = lang;
	}
}
