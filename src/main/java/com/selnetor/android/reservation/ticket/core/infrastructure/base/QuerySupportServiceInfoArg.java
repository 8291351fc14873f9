/*
 * Mutable holder for the inputs of a support-service query such as accident or transport
 * insurance. ReservationAccesser.querySupportServiceInfo takes it as its only argument. Most
 * fields come in first/second pairs, one for each flight segment. Setters store values as given,
 * with no checks. Fields that are never set keep Java defaults: null for strings, 0 for ids and
 * 0.0 for prices.
 */
package com.selnetor.android.reservation.ticket.core.infrastructure.base;

/**
 * 查询航意险、运输险等使用参数
 * 
 *
 */
public class QuerySupportServiceInfoArg {
	/**
	 * 普通票
	 */
	public final static int COMMON_SEAT_TICKET = 0;
	/**
	 * 特价票/超值机票
	 */
	public final static int SUPER_SEAT_TICKET = 1;

	// 是否超值机票
	private String flightType;

	// 出发城市
	private String firstCityName;

	// 第二航段出发城市
	private String secondCityName;

	// 出发航线区域运输险类型
	private String firstRouteAreaFlag;

	// 返回航线区域运输险类型
	private String secondRouteAreaFlag;

	// 第一推航意险航段头id
	private long thisSegHeadId;

	// 第二推航意险航段头id
	private long otherSegHeadId;

	/**
	 * Like the segment head ids, this defaults to 0 when never set. Its getter and setter pass the
	 * value through unchanged.
	 */
	private long moneyClassId;

	// 第一航段类型（普通，超级），运输险需要
	private String firstTktType ;

	// 第二航段类型（普通，超级），运输险需要
	private String secondTktType ;

	/**
	 * According to the field comments, these segment ticket types are needed by the
	 * transport-insurance query. The setters accept any string, including null, and do not check
	 * it against the seat-ticket constants.
	 */
	public String getFirstTktType() {
		return firstTktType;
	}

	public void setFirstTktType(String firstTktType) {
		this.firstTktType = firstTktType;
	}

	public String getSecondTktType() {
		return secondTktType;
	}

	public void setSecondTktType(String secondTktType) {
		this.secondTktType = secondTktType;
	}

	/**
	 * The head ids are primitive longs, so an id that was never set reads as 0 rather than null. A
	 * caller cannot tell it apart from a real 0.
	 */
	public long getThisSegHeadId() {
		return thisSegHeadId;
	}

	public void setThisSegHeadId(long thisSegHeadId) {
		this.thisSegHeadId = thisSegHeadId;
	}

	public long getOtherSegHeadId() {
		return otherSegHeadId;
	}

	public void setOtherSegHeadId(long otherSegHeadId) {
		this.otherSegHeadId = otherSegHeadId;
	}

	public long getMoneyClassId() {
		return moneyClassId;
	}

	public void setMoneyClassId(long moneyClassId) {
		this.moneyClassId = moneyClassId;
	}

	// 推荐第一票价
	private double firstAdultTktPrice;
	// 推荐第二票价
	private double secondAdultTktPrice;
	// 第一推荐票价舱位
	private String firstAdultCabinName;
	// 第二推荐票价舱位
	private String secondAdultCabinName;

	/**
	 * Prices are primitive doubles, so a price that was never set reads as 0.0.
	 */
	public double getFirstAdultTktPrice() {
		return firstAdultTktPrice;
	}

	public void setFirstAdultTktPrice(double firstAdultTktPrice) {
		this.firstAdultTktPrice = firstAdultTktPrice;
	}

	public double getSecondAdultTktPrice() {
		return secondAdultTktPrice;
	}

	public void setSecondAdultTktPrice(double secondAdultTktPrice) {
		this.secondAdultTktPrice = secondAdultTktPrice;
	}

	public String getFirstAdultCabinName() {
		return firstAdultCabinName;
	}

	public void setFirstAdultCabinName(String firstAdultCabinName) {
		this.firstAdultCabinName = firstAdultCabinName;
	}

	public String getSecondAdultCabinName() {
		return secondAdultCabinName;
	}

	public void setSecondAdultCabinName(String secondAdultCabinName) {
		this.secondAdultCabinName = secondAdultCabinName;
	}

	public String getFlightType() {
		return flightType;
	}

	public void setFlightType(String flightType) {
		this.flightType = flightType;
	}

	public String getFirstCityName() {
		return firstCityName;
	}

	public void setFirstCityName(String firstCityName) {
		this.firstCityName = firstCityName;
	}

	public String getSecondCityName() {
		return secondCityName;
	}

	public void setSecondCityName(String secondCityName) {
		this.secondCityName = secondCityName;
	}

	/**
	 * The first flag belongs to the outbound route and the second to the return route, matching
	 * the first/second pairing of the other fields.
	 */
	public String getFirstRouteAreaFlag() {
		return firstRouteAreaFlag;
	}

	public void setFirstRouteAreaFlag(String firstRouteAreaFlag) {
		this.firstRouteAreaFlag = firstRouteAreaFlag;
	}

	public String getSecondRouteAreaFlag() {
		return secondRouteAreaFlag;
	}

	public void setSecondRouteAreaFlag(String secondRouteAreaFlag) {
		this.secondRouteAreaFlag = secondRouteAreaFlag;
	}
}
