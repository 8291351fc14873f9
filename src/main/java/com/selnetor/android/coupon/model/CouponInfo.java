/*
 * Serializable holder for the registration coupon switch and its text, filled by
 * CouponServiceImpl.getRegistCouponInfo. openKey starts false, so an unknown server value reads as
 * off.
 */
package com.selnetor.android.coupon.model;

import java.io.Serializable;

public class CouponInfo implements Serializable {

	private static final long serialVersionUID = -3779152314783599653L;

	private boolean openKey=false;//true为开启，false为关闭。
	
	private String couponInfo;//旅游券信息

	public boolean isOpenKey() {
		return openKey;
	}

	public void setOpenKey(boolean openKey) {
		this.openKey = openKey;
	}

	public String getCouponInfo() {
		return couponInfo;
	}

	public void setCouponInfo(String couponInfo) {
		this.couponInfo = couponInfo;
	}
	
}
