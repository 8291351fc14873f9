/*
 * Plain holder for one segment's booking result: the order head id that identifies the segment,
 * plus the extra products and insurances booked for it. Each list is stored and returned by
 * reference with no default, so an unset list stays null.
 */
package com.selnetor.android.flight.checkin.domain.model;

import com.selnetor.android.reservation.ticket.core.domain.ExtraProduct;
import com.selnetor.android.reservation.ticket.core.domain.Insurance;

import java.util.List;

/**
 * 单行程预订结果
 * 
 */
public class SingleSecondBookBean {

	/** 单航段唯一标识 */
	String orderHeadId;
	/** 单航段加项列表 */
	List<ExtraProduct> xprodList;
	/** 单航段保险列表 */
	List<Insurance> insurList;

	public String getOrderHeadId() {
		return orderHeadId;
	}

	public void setOrderHeadId(String orderHeadId) {
		this.orderHeadId = orderHeadId;
	}

	public List<ExtraProduct> getXprodList() {
		return xprodList;
	}

	public void setXprodList(List<ExtraProduct> xprodList) {
		this.xprodList = xprodList;
	}

	public List<Insurance> getInsurList() {
		return insurList;
	}

	public void setInsurList(List<Insurance> insurList) {
		this.insurList = insurList;
	}
	
}
