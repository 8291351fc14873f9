/*
 * Serializable holder for one ticket order's data, handed around as a single object. Every field
 * is a String with a plain getter and setter, and none of them is checked. Nothing is derived:
 * fees, totals and status texts are kept exactly as set, so callers must parse the values and keep
 * them consistent.
 */
package com.selnetor.android.order;

import java.io.Serializable;

public class TicketOrder implements Serializable {
	
	/**
	 * Fixed at 1 so that serialized instances stay readable after the class changes, as long as
	 * the fields remain compatible.
	 */
	private static final long serialVersionUID = 1L;
	/**
	 * 预定时间
	 */
	private String orderTime;
	/**
	 * 出发城市
	 */
	private String oriAirport;
	/**
	 * 到达城市
	 */
	private String arrAirport;
	/**
	 * 起飞时间
	 */
	private String takeOffTime;
	/**
	 * 出发城市---新
	 */
	private String oriCity;
	/**
	 * 到达城市---新
	 */
	private String arrCity;
	/**
	 * 起飞时间---新
	 */
	private String destTime;
	/**
	 * 航班号
	 */
	private String flightNo;
	/**
	 * 航班时间
	 */
	private String flightDate;
	/**
	 * 仓位
	 */
	private String codeNo;
	/**
	 * 票面价
	 */
	private String prices;
	/**
	 * 机场建设费
	 */
	private String airportFee;
	/**
	 * 燃油费
	 */
	private String bunkerFee;
	
	/**
	 * status, lstatus, pstatus, statusDisplay and statusId are separate values; nothing here keeps
	 * them in step with one another.
	 */
	private String status;
	/**
	 * 保险
	 */
	private String insuranceFee;
	
	private String orderheadId;
	
	private String flightType;
	
	private String name;
	
	private String orderNo;
	
	/**
	 * produceFee, otherFee and totalFee are stored as text like the other fees. totalFee is not
	 * computed from the parts here, so code that changes a fee must set the total too.
	 */
	private String produceFee;
	
	private String otherFee;
	
	private String totalFee;
	
	/**
	 * Held as a String rather than a boolean, so callers compare its text.
	 */
	private String isCanReturn;
	/**
	 * 可保险金额
	 */
	private String canInsurFee;
	/**
	 * 抵扣金额
	 */
	private String deductFee;
	/**
	 * 最终优惠后的价格
	 */
	private String trueDisFee;
	//合同ID
	private String contractid;
	
	private String id;
	
	private String ovid;
	
	private String pmins;
	
	private String refid;
	
	private String rtid;
	
	/**
	 * The adult and child rules are two unrelated strings; setting one leaves the other untouched.
	 */
	private String adultRule;
	
	private String childRule;
	
	private String companyId;
	
	/**
	 * Set by the caller like any other field; it is never read from the clock.
	 */
	private String nowDate;
	
	private String orderInfo;
	
	/**
	 * orderType, orderType12 and orderType3 are three independent fields with no link enforced
	 * between them.
	 */
	private String orderType;
	
	private String orderType12;
	
	private String orderType3;
	
	private String lstatus;
	
	private String pstatus;
	
	private String returnFeeInfo;
	
	private String statusDisplay;
	
	private String statusId;

	/**
	 * Getters return null for any field whose setter was never called; the class provides no
	 * defaults.
	 */
	public String getOrderTime() {
		return orderTime;
	}

	/**
	 * Setters store the value as given, including null or empty strings.
	 */
	public void setOrderTime(String orderTime) {
		this.orderTime = orderTime;
	}

	public String getOriAirport() {
		return oriAirport;
	}

	public void setOriAirport(String oriAirport) {
		this.oriAirport = oriAirport;
	}

	public String getArrAirport() {
		return arrAirport;
	}

	public void setArrAirport(String arrAirport) {
		this.arrAirport = arrAirport;
	}

	public String getTakeOffTime() {
		return takeOffTime;
	}

	public void setTakeOffTime(String takeOffTime) {
		this.takeOffTime = takeOffTime;
	}

	public String getFlightNo() {
		return flightNo;
	}

	public void setFlightNo(String flightNo) {
		this.flightNo = flightNo;
	}

	public String getFlightDate() {
		return flightDate;
	}

	public void setFlightDate(String flightDate) {
		this.flightDate = flightDate;
	}

	public String getCodeNo() {
		return codeNo;
	}

	public void setCodeNo(String codeNo) {
		this.codeNo = codeNo;
	}

	/**
	 * Prices and fees are returned as the raw strings that were set, so callers must parse them
	 * and handle non-numeric text.
	 */
	public String getPrices() {
		return prices;
	}

	public void setPrices(String prices) {
		this.prices = prices;
	}

	public String getAirportFee() {
		return airportFee;
	}

	public void setAirportFee(String airportFee) {
		this.airportFee = airportFee;
	}

	public String getBunkerFee() {
		return bunkerFee;
	}

	public void setBunkerFee(String bunkerFee) {
		this.bunkerFee = bunkerFee;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getInsuranceFee() {
		return insuranceFee;
	}

	public void setInsuranceFee(String insuranceFee) {
		this.insuranceFee = insuranceFee;
	}

	public String getOrderheadId() {
		return orderheadId;
	}

	public void setOrderheadId(String orderheadId) {
		this.orderheadId = orderheadId;
	}

	public String getFlightType() {
		return flightType;
	}

	public void setFlightType(String flightType) {
		this.flightType = flightType;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getOrderNo() {
		return orderNo;
	}

	public void setOrderNo(String orderNo) {
		this.orderNo = orderNo;
	}

	public String getProduceFee() {
		return produceFee;
	}

	public void setProduceFee(String produceFee) {
		this.produceFee = produceFee;
	}

	public String getOtherFee() {
		return otherFee;
	}

	public void setOtherFee(String otherFee) {
		this.otherFee = otherFee;
	}

	public String getTotalFee() {
		return totalFee;
	}

	public void setTotalFee(String totalFee) {
		this.totalFee = totalFee;
	}

	public String getCanInsurFee() {
		return canInsurFee;
	}

	public void setCanInsurFee(String canInsurFee) {
		this.canInsurFee = canInsurFee;
	}

	public String getDeductFee() {
		return deductFee;
	}

	public void setDeductFee(String deductFee) {
		this.deductFee = deductFee;
	}

	/**
	 * Stored independently of deductFee and the fee fields; nothing here checks it against them.
	 */
	public String getTrueDisFee() {
		return trueDisFee;
	}

	public void setTrueDisFee(String trueDisFee) {
		this.trueDisFee = trueDisFee;
	}

	public String getContractid() {
		return contractid;
	}

	public void setContractid(String contractid) {
		this.contractid = contractid;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getOrderType3() {
		return orderType3;
	}

	public void setOrderType3(String orderType3) {
		this.orderType3 = orderType3;
	}

	public String getLstatus() {
		return lstatus;
	}

	public void setLstatus(String lstatus) {
		this.lstatus = lstatus;
	}

	public String getPstatus() {
		return pstatus;
	}

	public void setPstatus(String pstatus) {
		this.pstatus = pstatus;
	}

	public String getOrderType() {
		return orderType;
	}

	public void setOrderType(String orderType) {
		this.orderType = orderType;
	}

	public String getOrderType12() {
		return orderType12;
	}

	public void setOrderType12(String orderType12) {
		this.orderType12 = orderType12;
	}

	public String getOvid() {
		return ovid;
	}

	public void setOvid(String ovid) {
		this.ovid = ovid;
	}

	public String getPmins() {
		return pmins;
	}

	public void setPmins(String pmins) {
		this.pmins = pmins;
	}

	public String getRefid() {
		return refid;
	}

	public void setRefid(String refid) {
		this.refid = refid;
	}

	public String getRtid() {
		return rtid;
	}

	public void setRtid(String rtid) {
		this.rtid = rtid;
	}

	public String getOrderInfo() {
		return orderInfo;
	}

	public void setOrderInfo(String orderInfo) {
		this.orderInfo = orderInfo;
	}

	/**
	 * Kept apart from oriAirport; updating one of them does not change the other.
	 */
	public String getOriCity() {
		return oriCity;
	}

	public void setOriCity(String oriCity) {
		this.oriCity = oriCity;
	}

	public String getArrCity() {
		return arrCity;
	}

	public void setArrCity(String arrCity) {
		this.arrCity = arrCity;
	}

	/**
	 * Kept apart from takeOffTime; code that reads one will not see updates made to the other.
	 */
	public String getDestTime() {
		return destTime;
	}

	public void setDestTime(String destTime) {
		this.destTime = destTime;
	}

	public String getStatusDisplay() {
		return statusDisplay;
	}

	public void setStatusDisplay(String statusDisplay) {
		this.statusDisplay = statusDisplay;
	}

	public String getReturnFeeInfo() {
		return returnFeeInfo;
	}

	public void setReturnFeeInfo(String returnFeeInfo) {
		this.returnFeeInfo = returnFeeInfo;
	}

	public String getIsCanReturn() {
		return isCanReturn;
	}

	public void setIsCanReturn(String isCanReturn) {
		this.isCanReturn = isCanReturn;
	}
	public String getAdultRule() {
		return adultRule;
	}

	public void setAdultRule(String adultRule) {
		this.adultRule = adultRule;
	}

	public String getChildRule() {
		return childRule;
	}

	public void setChildRule(String childRule) {
		this.childRule = childRule;
	}

	public String getCompanyId() {
		return companyId;
	}

	public void setCompanyId(String companyId) {
		this.companyId = companyId;
	}

	public String getNowDate() {
		return nowDate;
	}

	public void setNowDate(String nowDate) {
		this.nowDate = nowDate;
	}

	public String getStatusId() {
		return statusId;
	}

	public void setStatusId(String statusId) {
		this.statusId = statusId;
	}
	
}
