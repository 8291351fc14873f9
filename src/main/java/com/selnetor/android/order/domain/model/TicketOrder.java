/*
 * Turns one ticket-order JSON object into a Java object whose values are then read through
 * getters. The constructor reads every key with the strict JSONObject getters inside one try
 * block. The first key that is missing or of the wrong type throws a JSONException, which is
 * caught and logged. The fields assigned before that point keep their values, and every later
 * field stays at its Java default (null, 0, 0.0 or false). The class has no setters, and its
 * fields are package-private, so only code in this package can change them after construction.
 */
package com.selnetor.android.order.domain.model;

import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 机票订单实体
 * 
 * 
 */
public class TicketOrder {
	/**
	 * These are the expected values of ticketOrderType. Nothing in this class compares against
	 * them, and the constructor stores whatever int the JSON holds.
	 */
	public final static int TICKETORDER_TYPE_FIRSTFLIGHT = 1;
	public final static int TICKETORDER_TYPE_SECONDFLIGHT = 2;
	public final static int TICKETORDER_TYPE_THIRDFLIGHT = 3;
	String cardTypeName;
	String checkInNum;
	/**
	 * Several field names differ from their JSON keys. This field comes from "ifCanSecondCheckIn",
	 * isCanChangeFlight from "canChangeFlight", and isTicketCanRefund from "ticketCanRefund".
	 */
	boolean isCanSecondCheckIn;
	boolean isCanChangeFlight;
	int ticketOrderType;

	String oriDate;
	boolean isTicketCanRefund;
	String orderNo;
	String flightNo;
	String flightStatusDescript;
	/**
	 * This is read with getLong, while the other numeric ids are read with getInt and orderHeadId
	 * is read as a String.
	 */
	long segHeadId;
	String orderHeadId;

	String oriTime;
	/**
	 * The time is kept in two forms: the "oriTime" string and a separate "oriTimeSys" int, both
	 * taken as delivered. The same holds for destTime and destTimeSys.
	 */
	int oriTimeSys;
	String destTime;
	int destTimeSys;

	String originCityCode;
	String destCityCode;
	String originAirportCode;
	String destAirportCode;
	/**
	 * These intermediate city and airport fields, and the name and PY variants below, are required
	 * keys. A response without them makes the constructor stop at that read.
	 */
	String jtCity1Code;
	String jtAriport1Code;
	String jtCity2Code;
	String jtAriport2Code;

	String originCity;
	String destCity;
	String originAirport;
	String destAirport;

	String jtCity1;
	String jtAriport1;
	String jtCity2;
	String jtAriport2;

	String originCityPY;
	String destCityPY;
	String originAirportPY;
	String destAirportPY;

	String jtCity1PY;
	String jtAriport1PY;
	String jtCity2PY;
	String jtAriport2PY;

	String ticketStatusDescript;
	String tktNo;

	long cardTypeId;
	String cardNo;
	String familyName;
	String personalName;
	int sex;

	String seatName;
	String seatNo;

	int overBaggageWeight;

	/**
	 * Each amount is a double read with getDouble, which accepts a JSON number or a numeric
	 * string.
	 */
	double tktPrice;

	double fuelPrice;
	double portPay;
	double insFee;
	double otherFy;
	double xprodFee;
	double payGateFy;
	/**
	 * ticketMoney is stored as received. It is not computed from tktPrice and the fee fields
	 * above.
	 */
	double ticketMoney;

	int moneyClassId;
	/**
	 * These flags are ints, not booleans, and are read with getInt. A JSON true or false under
	 * these keys throws and ends parsing at that point.
	 */
	int ifCanZhiji;
	int ifCanXuanzuo;
	int ifCanCancelOverBaggage;
	int ifBanche;

	/**
	 * Reads the keys in the order below, not in field-declaration order, so this order decides
	 * which fields are still set when a read fails. For example, if "destAirport" is absent, the
	 * getString below throws. cardTypeName through cardTypeId are already set, while destAirport,
	 * tktNo, xprodFee and the rest stay null or 0.
	 */
	public TicketOrder(JSONObject ticketOrderObj) {
		try {
			this.cardTypeName = ticketOrderObj.getString("cardTypeName");
			this.checkInNum = ticketOrderObj.getString("checkInNum");
			this.isCanSecondCheckIn = ticketOrderObj.getBoolean("ifCanSecondCheckIn");
			// Reads the same key a second time only to write it to the log. The + "" turns the
			// boolean into the String that Log.e requires.
			Log.e("isCanSecondCheckIn", ticketOrderObj.getBoolean("ifCanSecondCheckIn") + "");
			this.isCanChangeFlight = ticketOrderObj.getBoolean("canChangeFlight");
			this.cardNo = ticketOrderObj.getString("cardNo");
			// The value is read as an int and then widened to long; segHeadId below is read as a
			// long.
			this.cardTypeId = ticketOrderObj.getInt("cardTypeId");
			this.destAirport = ticketOrderObj.getString("destAirport");
			this.destAirportCode = ticketOrderObj.getString("destAirportCode");
			this.destAirportPY = ticketOrderObj.getString("destAirportPY");
			this.destCity = ticketOrderObj.getString("destCity");
			this.destCityCode = ticketOrderObj.getString("destCityCode");
			this.destCityPY = ticketOrderObj.getString("destCityPY");
			this.destTime = ticketOrderObj.getString("destTime");
			// A missing or non-numeric "destTimeSys" throws here, even when the destTime string
			// above was read.
			this.destTimeSys = ticketOrderObj.getInt("destTimeSys");
			this.familyName = ticketOrderObj.getString("familyName");
			this.flightNo = ticketOrderObj.getString("flightNo");
			this.flightStatusDescript = ticketOrderObj.getString("flightStatusDescript");
			this.fuelPrice = ticketOrderObj.getDouble("fuelPrice");
			this.ifBanche = ticketOrderObj.getInt("ifBanche");
			this.ifCanCancelOverBaggage = ticketOrderObj.getInt("ifCanCancelOverBaggage");
			this.ifCanXuanzuo = ticketOrderObj.getInt("ifCanXuanzuo");
			this.ifCanZhiji = ticketOrderObj.getInt("ifCanZhiji");
			this.insFee = ticketOrderObj.getDouble("insFee");
			this.isTicketCanRefund = ticketOrderObj.getBoolean("ticketCanRefund");
			this.jtAriport1 = ticketOrderObj.getString("jtAriport1");
			this.jtAriport1Code = ticketOrderObj.getString("jtAriport1Code");
			this.jtAriport1PY = ticketOrderObj.getString("jtAriport1PY");
			this.jtAriport2 = ticketOrderObj.getString("jtAriport2");
			this.jtAriport2Code = ticketOrderObj.getString("jtAriport2Code");
			this.jtAriport2PY = ticketOrderObj.getString("jtAriport2PY");
			this.jtCity1 = ticketOrderObj.getString("jtCity1");
			this.jtCity1Code = ticketOrderObj.getString("jtCity1Code");
			this.jtCity1PY = ticketOrderObj.getString("jtCity1PY");
			this.jtCity2 = ticketOrderObj.getString("jtCity2");
			this.jtCity2Code = ticketOrderObj.getString("jtCity2Code");
			this.jtCity2PY = ticketOrderObj.getString("jtCity2PY");
			this.moneyClassId = ticketOrderObj.getInt("moneyClassId");
			this.orderHeadId = ticketOrderObj.getString("orderHeadId");
			this.orderNo = ticketOrderObj.getString("orderNo");
			this.oriDate = ticketOrderObj.getString("oriDate");
			this.originAirport = ticketOrderObj.getString("originAirport");
			this.originAirportCode = ticketOrderObj.getString("originAirportCode");
			this.originAirportPY = ticketOrderObj.getString("originAirportPY");
			this.originCity = ticketOrderObj.getString("originCity");
			this.originCityCode = ticketOrderObj.getString("originCityCode");
			this.originCityPY = ticketOrderObj.getString("originCityPY");
			this.oriTime = ticketOrderObj.getString("oriTime");
			this.oriTimeSys = ticketOrderObj.getInt("oriTimeSys");
			this.otherFy = ticketOrderObj.getDouble("otherFy");
			this.overBaggageWeight = ticketOrderObj.getInt("overBaggageWeight");
			this.payGateFy = ticketOrderObj.getDouble("payGateFy");
			this.personalName = ticketOrderObj.getString("personalName");
			this.portPay = ticketOrderObj.getDouble("portPay");
			this.seatName = ticketOrderObj.getString("seatName");
			this.seatNo = ticketOrderObj.getString("seatNo");
			this.segHeadId = ticketOrderObj.getLong("segHeadId");
			this.sex = ticketOrderObj.getInt("sex");
			// The value is not checked against the TICKETORDER_TYPE constants, so any int is
			// accepted.
			this.ticketOrderType = ticketOrderObj.getInt("ticketOrderType");
			this.ticketMoney = ticketOrderObj.getDouble("ticketMoney");
			this.ticketStatusDescript = ticketOrderObj.getString("ticketStatusDescript");
			this.tktNo = ticketOrderObj.getString("tktNo");
			this.tktPrice = ticketOrderObj.getDouble("tktPrice");
			this.xprodFee = ticketOrderObj.getDouble("xprodFee");
		} catch (JSONException e) {
			// The exception is logged and swallowed, not rethrown. The caller still gets a
			// constructed object and cannot tell a full parse from a partial one.
			Log.e("TicketOrderQueryAgent", e.toString());
			e.printStackTrace();
		}
	}

	/**
	 * 值机乘机人信息
	 */
	public String getCardTypeName() {

		// Like every getter here, this returns the field directly. It can be null or 0 if the
		// constructor stopped before reaching its key.
		return cardTypeName;
	}

	public String getCheckInNum() {
		return checkInNum;
	}

	public boolean isCanSecondCheckIn() {
		return isCanSecondCheckIn;
	}

	public boolean isCanChangeFlight() {
		return isCanChangeFlight;
	}

	public int getTicketOrderType() {
		return ticketOrderType;
	}

	public String getOriDate() {
		return oriDate;
	}

	public boolean isTicketCanRefund() {
		return isTicketCanRefund;
	}

	public String getOrderNo() {
		return orderNo;
	}

	public String getFlightNo() {
		return flightNo;
	}

	public String getFlightStatusDescript() {
		return flightStatusDescript;
	}

	public long getSegHeadId() {
		return segHeadId;
	}

	public String getOrderHeadId() {
		return orderHeadId;
	}

	public String getOriTime() {
		return oriTime;
	}

	public int getOriTimeSys() {
		return oriTimeSys;
	}

	public String getDestTime() {
		return destTime;
	}

	public int getDestTimeSys() {
		return destTimeSys;
	}

	public String getOriginCityCode() {
		return originCityCode;
	}

	public String getDestCityCode() {
		return destCityCode;
	}

	public String getOriginAirportCode() {
		return originAirportCode;
	}

	public String getDestAirportCode() {
		return destAirportCode;
	}

	public String getJtCity1Code() {
		return jtCity1Code;
	}

	public String getJtAriport1Code() {
		return jtAriport1Code;
	}

	public String getJtCity2Code() {
		return jtCity2Code;
	}

	public String getJtAriport2Code() {
		return jtAriport2Code;
	}

	public String getOriginCity() {
		return originCity;
	}

	public String getDestCity() {
		return destCity;
	}

	public String getOriginAirport() {
		return originAirport;
	}

	public String getDestAirport() {
		return destAirport;
	}

	public String getJtCity1() {
		return jtCity1;
	}

	public String getJtAriport1() {
		return jtAriport1;
	}

	public String getJtCity2() {
		return jtCity2;
	}

	public String getJtAriport2() {
		return jtAriport2;
	}

	public String getOriginCityPY() {
		return originCityPY;
	}

	public String getDestCityPY() {
		return destCityPY;
	}

	public String getOriginAirportPY() {
		return originAirportPY;
	}

	public String getDestAirportPY() {
		return destAirportPY;
	}

	public String getJtCity1PY() {
		return jtCity1PY;
	}

	public String getJtAriport1PY() {
		return jtAriport1PY;
	}

	public String getJtCity2PY() {
		return jtCity2PY;
	}

	public String getJtAriport2PY() {
		return jtAriport2PY;
	}

	public String getTicketStatusDescript() {
		return ticketStatusDescript;
	}

	public String getTktNo() {
		return tktNo;
	}

	/**
	 * The value is returned as a long, but it was parsed with getInt, so it never exceeds the int
	 * range.
	 */
	public long getCardTypeId() {
		return cardTypeId;
	}

	public String getCardNo() {
		return cardNo;
	}

	public String getFamilyName() {
		return familyName;
	}

	public String getPersonalName() {
		return personalName;
	}

	public int getSex() {
		return sex;
	}

	public String getSeatName() {
		return seatName;
	}

	public String getSeatNo() {
		return seatNo;
	}

	public int getOverBaggageWeight() {
		return overBaggageWeight;
	}

	public double getTktPrice() {
		return tktPrice;
	}

	public double getFuelPrice() {
		return fuelPrice;
	}

	public double getPortPay() {
		return portPay;
	}

	public double getInsFee() {
		return insFee;
	}

	public double getOtherFy() {
		return otherFy;
	}

	public double getXprodFee() {
		return xprodFee;
	}

	public double getPayGateFy() {
		return payGateFy;
	}

	/**
	 * Returns the total as delivered by the server. Any check against the individual fees has to
	 * be done by the caller.
	 */
	public double getTicketMoney() {
		return ticketMoney;
	}

	public int getMoneyClassId() {
		return moneyClassId;
	}

	/**
	 * This returns the raw int flag. Callers compare it themselves, because this class does not
	 * map it to a boolean.
	 */
	public int getIfCanZhiji() {
		return ifCanZhiji;
	}

	public int getIfCanXuanzuo() {
		return ifCanXuanzuo;
	}

	public int getIfCanCancelOverBaggage() {
		return ifCanCancelOverBaggage;
	}

	public int getIfBanche() {
		return ifBanche;
	}
}
