/*
 * Holds one travel coupon for display as four strings and an int status, each with a plain getter
 * and setter.
 */
package com.selnetor.android.coupon.model;

/**
 * 旅游券
 */
public class Coupon {
	/** 优惠券ID */
	private String id;
	/** 金额(带单位) */
	private String price;
	/** 有效日期(显示用) */
	private String validDate;
	/** 状态(2:可用, 4:已过期) */
	private int status;
	/** 归属产品 */
	private String appRange;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getValidDate() {
		return validDate;
	}

	public void setValidDate(String validDate) {
		this.validDate = validDate;
	}

	public int getStatus() {
		return status;
	}

	/**
	 * Any int is accepted; the values 2 and 4 from the field comment are not enforced here.
	 */
	public void setStatus(int status) {
		this.status = status;
	}

	public String getAppRange() {
		return appRange;
	}

	public void setAppRange(String appRange) {
		this.appRange = appRange;
	}
}
