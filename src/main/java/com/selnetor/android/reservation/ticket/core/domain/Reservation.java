/*
 * Models one flight booking of one or two segments: the chosen flights, a passenger list per
 * segment, adult/child/infant counts, the booker and a catalogue of optional services. Callers
 * build it by setting the reservation type and flights, then adding passengers and attaching
 * insurances or extra products to them, keyed by small integers. Derived methods read this shared
 * state to total the price, classify the route and validate the booking before submission.
 * setSupportService reads reservationType, so the type must be set first, and pricing needs both
 * the flights and the support service in place once passengers carry extras.
 */
package com.selnetor.android.reservation.ticket.core.domain;

import com.selnetor.android.base.util.ErrorHelper;
import com.selnetor.android.base.util.StringUtil;
import com.selnetor.android.base.util.UserPreference;
import com.selnetor.android.exception.InvalidArgumentException;
import com.selnetor.android.reservation.ticket.core.exception.PassengerRepeatException;
import com.selnetor.android.reservation.ticket.flight.domain.Flight;
import com.selnetor.android.reservation.ticket.special.dto.ForceBuyAccIns;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Implements Serializable, so for default serialization to succeed at runtime every non-transient
 * field value must itself be serializable: the flights, passenger lists, booker, support service
 * and force-buy object.
 */
public class Reservation implements Serializable {
	private static final long serialVersionUID = 5401711L; // 预定聚合根 domain
															// object(drivingport)
	// 最原始资料
	private Double discountResvPrice = 0.00;// 抵扣后的价格
	/**
	 * Values stored in reservationType. DOUBLE and LC are treated alike as two-segment bookings
	 * throughout, and an unset field is 0, so a new Reservation counts as SINGLE until the type is
	 * set.
	 */
	public static final int RESERVATION_TYPE_SINGLE = 0;// 单程
	public static final int RESERVATION_TYPE_DOUBLE = 1;// 往返
	public static final int RESERVATION_TYPE_LC = 2;// LCC
	/*
	 * 行程类型 1: 国内，2：区域，3：国际
	 */
	public static final String ROUTE_FLAG_INTERNAL = "1";
	public static final String ROUTE_FLAG_AREA = "2";
	public static final String ROUTE_FLAG_INTERNATIONAL = "3";

	/**
	 * Only stored and returned through its getter and setter; no logic in this class reads it.
	 */
	private ForceBuyAccIns isForceBuyAccIns;

	public ForceBuyAccIns getForceBuyAccIns() {
		return isForceBuyAccIns;
	}

	public void setForceBuyAccIns(ForceBuyAccIns isForceBuyAccIns) {
		this.isForceBuyAccIns = isForceBuyAccIns;
	}

	/**
	 * The counts are kept in step by addPassenger and deletePassenger, or set directly. They are
	 * never recomputed from the passenger lists, so using the setters can make them disagree with
	 * the lists. getResvPrice multiplies fares by them and the rule checks read them.
	 */
	private int adultNum = 0;
	private int childNum = 0;
	private int infantNum = 0;
	private Flight firstFlight;
	private Flight secondFlight;
	/**
	 * Both lists are created lazily on the first add. deletePassenger and modifyPassenger use the
	 * same index in both lists, so entry i of the second list is expected to be the same traveller
	 * as entry i of the first.
	 */
	private List<Passenger> firstPassengers;
	private List<Passenger> secondPassengers;

	private Booker booker;
	private int reservationType;
	private SupportService supportService;
	/**
	 * ifPrint drives getIfPrintFlag, while the separate printSet flag counts as a chosen service
	 * in hasSupportService.
	 */
	private boolean ifPrint;
	private String cabinNotice;
	private boolean printSet = false;

	public void setFirstFlight(Flight firstFlight) {
		this.firstFlight = firstFlight;
	}

	public void setSecondFlight(Flight secondFlight) {
		this.secondFlight = secondFlight;
	}

	public Flight getFirstFlight() {
		return firstFlight;
	}

	public Flight getSecondFlight() {
		return secondFlight;
	}

	public void setReservationType(int reservationType) {
		this.reservationType = reservationType;
	}

	public void setAdultNum(int adultNum) {
		this.adultNum = adultNum;
	}

	public void setChildNum(int childNum) {
		this.childNum = childNum;
	}

	public void setInfantNum(int infantNum) {
		this.infantNum = infantNum;
	}

	public int getAdultNum() {
		return adultNum;
	}

	public int getChildNum() {
		return childNum;
	}

	public int getInfantNum() {
		return infantNum;
	}

	/**
	 * Sums the three per-type counters, not the size of either passenger list.
	 */
	public int getPassengerNum() {
		return adultNum + childNum + infantNum;
	}

	public boolean isPrintSet() {
		return printSet;
	}

	public void setPrintSet(boolean printSet) {
		this.printSet = printSet;
	}

	public String getCabinNotice() {
		return cabinNotice;
	}

	public void setCabinNotice(String cabinNotice) {
		this.cabinNotice = cabinNotice;
	}

	// 派生最原始资料
	// resvPrice
	public Double getResvPrice() {
		// Builds the total from scratch on each call. For each segment it takes the per-type fare
		// times the matching count, then adds every passenger's insurances and priced extra
		// products.
		Double resvPrice = 0.00;

		if (firstPassengers != null) {
			Double adultPrice, childPrice, infantPrice;
			// Each per-type fare is airport fee plus tax plus fuel plus cabin price. With adult
			// 50+0+20+800=870, child 0+0+10+400=410 and counts 2 adults, 1 child, 0 infants, this
			// segment adds 2×870+410 = 2150. firstFlight must be set whenever firstPassengers is
			// non-null.
			adultPrice = firstFlight.getAirportFee()
					+ firstFlight.getTaxFee()
					+ firstFlight.getFuelFee()
					+ firstFlight
							.getChooseCabinAdultPrice();
			childPrice = firstFlight.getChildAirportFee()
					+ firstFlight.getChildTaxFee()
					+ firstFlight.getChildFuelFee()
					+ firstFlight
							.getChooseCabinChildPrice();
			infantPrice = firstFlight.getInfantAirportFee()
					+ firstFlight.getInfantTaxFee()
					+ firstFlight.getInfantFuelFee()
					+ firstFlight
							.getInfantPrice();
			resvPrice += (adultPrice * adultNum + childPrice * childNum + infantPrice
					* infantNum);

			// Extras are summed per passenger in the list, while the fares above use the counters,
			// so both must reflect the same people.
			for (Passenger p : firstPassengers) {

				List<Insurance> insList = p.getInsurances();
				if (insList != null) {
					for (Insurance ins : insList) {
						resvPrice += ins.getInsPrice();
					}
				}
				// Map keys follow the reserve methods below: 1 over-baggage, 2 repast, 4 check-in,
				// 5 bag count. Key 3 (super seat) is not priced here.
				Map<Integer, ExtraProduct> map = p.getXProd();
				if (map != null) {
					ExtraProduct exp = map
							.get(Integer.valueOf(1));
					// Uses supportService directly rather than a null-safe getter, so
					// supportService must be set, and the returned list non-null when key 1 is
					// present, for any passenger that has an extra-product map.
					List<OverBaggageFee> overBaggageFeeList = getSupportService()
							.getOverBaggageFee(SupportService.XPROD_F_BAGGAGE);
					if (exp != null) {
						for (OverBaggageFee obf : overBaggageFeeList) {
							// Over-baggage is matched by weight text: an addInfo of "10" matches
							// an OverBaggageFee whose weight is 10. Every matching fee entry is
							// added.
							if (exp.getAddInfo().equals(
									String.valueOf(obf.getWeight()))) {
								resvPrice += obf.getPrice();
							}
						}

					}

					exp = map.get(Integer
							.valueOf(2));
					List<RepastFee> repastFeeList = getSupportService()
							.getRepastFee(SupportService.FEE_F_REPAST);
					if (exp != null) {
						for (RepastFee fee : repastFeeList) {
							// Repast, check-in and bag-count items are matched by product id
							// instead of by addInfo.
							if (exp.getXprodId().intValue() == fee.getProdId()) {

								resvPrice += fee.getPrice();
							}
						}
					}

					exp = map.get(Integer
							.valueOf(4));
					List<CheckIn> checkInList = getSupportService()
							.getCheckIn(SupportService.CHECK_IN_F);
					if (exp != null) {
						for (CheckIn checkIn : checkInList) {
							if (exp.getXprodId().intValue() == checkIn
									.getProdId()) {

								resvPrice += checkIn.getPrice();
							}
						}
					}

					exp = map.get(Integer
							.valueOf(5));
					if (exp != null) {
						// Bag-count prices go through getFirstNumBagFee, which yields an empty
						// list rather than null, so a missing catalogue simply adds nothing.
						for (NumBag numBag : getFirstNumBagFee()) {
							if (exp.getXprodId().intValue() == numBag.getProdId()) {
								resvPrice += numBag.getPrice();
							}
						}
					}

				}// if (map != null)
			}// for (Passenger p : firstPassengers)
		}// if (firstPassengers != null)

		// A second passenger list is priced only for round-trip or LCC types; for a single booking
		// its passengers and extras are ignored.
		if (secondPassengers != null) {
			if (reservationType == RESERVATION_TYPE_DOUBLE
					|| RESERVATION_TYPE_LC == reservationType) {// 为了简单方面,所以做个假设:2段的资料都是一样的

				Double adultPrice, childPrice, infantPrice;
				// The same fare formula applied to secondFlight, which must be non-null here,
				// multiplied by the same counters as the first segment.
				adultPrice = secondFlight.getAirportFee()
						+ secondFlight.getTaxFee()
						+ secondFlight.getFuelFee()
						+ secondFlight.getChooseCabinAdultPrice();
				childPrice = secondFlight.getChildAirportFee()
						+ secondFlight.getChildTaxFee()
						+ secondFlight.getChildFuelFee()
						+ secondFlight.getChooseCabinChildPrice();
				infantPrice = secondFlight.getInfantAirportFee()
						+ secondFlight.getInfantTaxFee()
						+ secondFlight.getInfantFuelFee()
						+ secondFlight.getInfantPrice();
				resvPrice += (adultPrice * adultNum + childPrice * childNum + infantPrice
						* infantNum);

				for (Passenger p : secondPassengers) {

					List<Insurance> insList = p.getInsurances();

					if (insList != null) {
						for (Insurance ins : insList) {
							resvPrice += ins.getInsPrice();
						}
					}

					Map<Integer, ExtraProduct> map = p.getXProd();
					if (map != null) {
						ExtraProduct exp = map.get(Integer
								.valueOf(1));

						// The second segment reads the S-variant catalogue keys (XPROD_S_BAGGAGE,
						// FEE_S_REPAST, CHECK_IN_S, NUM_S_BAGGAGE), so each passenger's extras are
						// priced against that segment's own offers.
						List<OverBaggageFee> overBaggageFeeList = getSupportService()
								.getOverBaggageFee(
										SupportService.XPROD_S_BAGGAGE);
						if (exp != null) {
							for (OverBaggageFee obf : overBaggageFeeList) {
								if (exp.getAddInfo().equals(
										String.valueOf(obf.getWeight()))) {
									resvPrice += obf.getPrice();
								}
							}
						}

						exp = map.get(Integer
								.valueOf(2));
						List<RepastFee> repastFeeList = getSupportService()
								.getRepastFee(SupportService.FEE_S_REPAST);
						if (exp != null) {
							for (RepastFee fee : repastFeeList) {
								if (exp.getXprodId().intValue() == fee
										.getProdId()) {
									resvPrice += fee.getPrice();
								}
							}
						}

						exp = map.get(Integer
								.valueOf(4));
						List<CheckIn> checkInList = getSupportService()
								.getCheckIn(SupportService.CHECK_IN_S);
						if (exp != null) {
							for (CheckIn checkIn : checkInList) {
								if (exp.getXprodId().intValue() == checkIn
										.getProdId()) {

									resvPrice += checkIn.getPrice();
								}
							}
						}

						exp = map.get(Integer
								.valueOf(5));
						if (exp != null) {
							for (NumBag numBag : getSecondNumBagFee()) {
								if (exp.getXprodId().intValue() == numBag
										.getProdId()) {
									resvPrice += numBag.getPrice();
								}
							}
						}

					}// if (map != null)

				}// for (Passenger p : secondPassengers)
			}
		}// if (secondPassengers != null)

		// Everything is summed in double arithmetic with no rounding, so callers that display or
		// compare the total must round it themselves.
		return resvPrice;
	}

	// 抵扣后的价格
	public Double getDiscountResvPrice() {
		return discountResvPrice;
	}

	/**
	 * Takes a primitive, so the stored Double is never null after this call.
	 */
	public void setDiscountResvPrice(double discountResvPrice) {
		this.discountResvPrice = discountResvPrice;

	}

	public void setBooker(Booker booker) {
		this.booker = booker;
	}

	/**
	 * Creates a Booker on first use, so the member code and login mobile can be set in either
	 * order without a prior setBooker call.
	 */
	public void setBookerMemberCode(String memberCode) {
		if (booker == null) {
			booker = new Booker();
		}
		booker.setMemberCode(memberCode);
	}

	public void setBookerLoginMobile(String loginMobile) {
		if (booker == null) {
			booker = new Booker();
		}
		booker.setLoginMobile(loginMobile);
	}

	public void setFirstPassengers(List<Passenger> passengers) {
		this.firstPassengers = passengers;
	}

	public void setSecondPassengers(List<Passenger> passengers) {
		this.secondPassengers = passengers;
	}

	public int getReservationType() {
		return reservationType;
	}

	/**
	 * 是否要求打印行程单
	 * 
	 * @return
	 */
	public boolean isIfPrint() {
		return ifPrint;
	}

	public void setIfPrint(boolean ifPrint) {
		this.ifPrint = ifPrint;
	}

	/**
	 * 得到打印行程单的标识，满足客户支持与否
	 * 
	 * @return
	 */
	public Integer getIfPrintFlag() {
		// The preference is parsed with new Boolean(String), which is true only for "true" in any
		// letter case. A missing or other value leaves the feature off.
		Boolean isTravelItineraryOn = false;
		if (UserPreference.getUserPreference("isTravelItineraryOn") != null)
			isTravelItineraryOn = new Boolean(
					UserPreference.getUserPreference("isTravelItineraryOn"));

		// With the feature off the flag is always 1. With it on, the flag is 1 when ifPrint is set
		// and 0 otherwise.
		if (!isTravelItineraryOn) {
			return Integer.valueOf(1);
		} else {
			if (ifPrint) {
				return Integer.valueOf(1);
			} else {
				return Integer.valueOf(0);
			}
		}
	}

	public SupportService getSupportService() {
		return supportService;
	}

	/**
	 * For LCC the insurance and extra-product offers are removed from the passed object before it
	 * is stored. This changes the caller's instance, happens only if reservationType was already
	 * set to LC, and needs a non-null argument in that case.
	 */
	public void setSupportService(SupportService supportService) {
		if (reservationType == RESERVATION_TYPE_LC) {
			supportService.removeOutboundInsurance();// LCC 时 去掉 supportService 销往国外的保险
			supportService.removeXprod();// LCC 时 去掉 supportService 行李等服务
		}
		this.supportService = supportService;
	}

	/**
	 * && binds tighter than ||, so the last term reads (not domestic AND not LCC): any
	 * non-domestic, non-LCC booking reports support services even when none is offered.
	 */
	public boolean hasSupportService() {
		return isIfAccins() || isIfTktCnclIns() || isIfFirstOverBaggage()
				|| isIfSecondOverBaggage() || isPrintSet()
				|| !isDomesticResv() && reservationType != RESERVATION_TYPE_LC;
	}

	/**
	 * True when an accident insurance exists for either segment (INS_ACC or INS_ACC_SECOND); false
	 * whenever supportService is unset.
	 */
	public boolean isIfAccins() {
		boolean res = false;
		if (supportService != null) {
			if (supportService.getInsurance(SupportService.INS_ACC) != null
					|| supportService
							.getInsurance(SupportService.INS_ACC_SECOND) != null) {
				res = true;
			} else {
				res = false;
			}
		} else {
			res = false;
		}

		return res;
	}

	public boolean isIfTktCnclIns() {
		boolean res = false;
		if (supportService != null) {
			if (supportService.getInsurance(SupportService.INS_CNC) != null) {
				res = true;
			} else {
				res = false;
			}
		} else {
			res = false;
		}

		return res;
	}

	public boolean isIfDelayIns() {
		boolean res = false;
		if (supportService != null) {
			if (supportService.getInsurance(SupportService.INS_DLY) != null) {
				res = true;
			} else {
				res = false;
			}
		} else {
			res = false;
		}

		return res;
	}

	/*
	 * 是否有机舞保险（成人、儿童或婴儿任一）
	 * returns if true,have insurance if false,havn't insurance
	 */
	public boolean isIfJWIns() {
		// True if any one of the three per-type insurances is offered. The single-type checks
		// below each test one of the same three keys.
		boolean res = false;
		if (supportService != null) {
			if (supportService.getInsurance(SupportService.INS_A_JWX) != null
					|| supportService
							.getInsurance(SupportService.INS_C_JWX) != null
					|| supportService.getInsurance(SupportService.INS_I_JWX) != null) {
				res = true;
			} else {
				res = false;
			}
		} else {
			res = false;
		}

		return res;
	}

	/*
	 * returns if true,have insurance if false,havn't insurance
	 */
	public boolean isIfAdultJWIns() {
		boolean res = false;
		if (supportService != null) {
			if (supportService.getInsurance(SupportService.INS_A_JWX) != null) {
				res = true;
			} else {
				res = false;
			}
		} else {
			res = false;
		}

		return res;
	}

	/*
	 * 
	 * 是否儿童机舞保险， * returns if true,have insurance if false,havn't insurance
	 */
	public boolean isIfChildJWIns() {
		boolean res = false;
		if (supportService != null) {
			if (supportService.getInsurance(SupportService.INS_C_JWX) != null) {
				res = true;
			} else {
				res = false;
			}
		} else {
			res = false;
		}

		return res;
	}

	/*
	 * 
	 * 是否婴儿机舞保险 * returns if true,have insurance if false,havn't insurance
	 */
	public boolean isIfInfantJWIns() {
		boolean res = false;
		if (supportService != null) {
			if (supportService.getInsurance(SupportService.INS_I_JWX) != null) {
				res = true;
			} else {
				res = false;
			}
		} else {
			res = false;
		}

		return res;
	}

	/**
	 * Unlike getFirstOverBaggageFee, this turns a null or empty catalogue list into false, so it
	 * can be used as the gate before building baggage choices.
	 */
	public boolean isIfFirstOverBaggage() {
		boolean res = false;
		if (supportService == null) {
			res = false;
		} else {
			List<OverBaggageFee> obList = supportService.getOverBaggageFee(
					SupportService.XPROD_F_BAGGAGE);
			if (obList != null && obList.size() > 0) {
				res = true;
			} else {
				res = false;
			}
		}

		return res;
	}

	public boolean isIfSecondOverBaggage() {
		boolean res = false;
		if (supportService == null) {
			res = false;
		} else {
			List<OverBaggageFee> obList = supportService.getOverBaggageFee(
					SupportService.XPROD_S_BAGGAGE);
			if (obList != null && obList.size() > 0) {
				res = true;
			} else {
				res = false;
			}
		}

		return res;
	}

	/**
	 * Relies on getFirstRepastFee never returning null, which its empty-list fallback guarantees.
	 */
	public boolean isIfFirstRepast() {
		List<RepastFee> list = getFirstRepastFee();
		if (list.size() > 0)
			return true;
		return false;
	}

	public boolean isIfSecondRepast() {
		List<RepastFee> list = getSecondRepastFee();
		if (list.size() > 0)
			return true;
		return false;
	}

	public boolean isIfFirstNumBag() {
		List<NumBag> list = getFirstNumBagFee();
		return list.size() > 0;
	}

	public boolean isIfSecondNumBag() {
		List<NumBag> list = getSecondNumBagFee();
		return list.size() > 0;
	}

	/**
	 * Only the size of the check-in list is tested: 2 entries give "All", 1 gives "Counter", and 0
	 * or 3+ make both methods false.
	 */
	public boolean isIfFirstCheckInAll() {
		List<CheckIn> list = getFirstCheckIn();
		return list.size() == 2;
	}

	public boolean isIfFirstCheckInCounter() {
		List<CheckIn> list = getFirstCheckIn();
		return list.size() == 1;
	}

	public boolean isIfSecondCheckInAll() {
		List<CheckIn> list = getSecondCheckIn();
		return list.size() == 2;
	}

	public boolean isIfSecondCheckInCounter() {
		List<CheckIn> list = getSecondCheckIn();
		return list.size() == 1;
	}

	// 从服务信息中取保险的价格

	public Double getAccInsPrice() {
		// Each insurance price getter returns 0.0 when no support service is set or that insurance
		// is not offered, so callers can add the result without null checks.
		Insurance ins = null;
		if (supportService != null) {
			ins = supportService.getInsurance(SupportService.INS_ACC);
		}
		return ins != null ? Double.valueOf(ins.getInsPrice()) : Double
				.valueOf(0.00);
	}

	// 回程航班的意外险价格
	public Double getAccInsPrice2() {
		Insurance ins = null;
		if (supportService != null) {
			ins = supportService.getInsurance(SupportService.INS_ACC_SECOND);
		}
		return ins != null ? Double.valueOf(ins.getInsPrice()) : Double
				.valueOf(0.00);
	}

	public Double getCancelInsPrice() {
		Insurance ins = null;
		if (supportService != null) {
			ins = supportService.getInsurance(SupportService.INS_CNC);
		}
		return ins != null ? Double.valueOf(ins.getInsPrice()) : Double
				.valueOf(0.00);
	}

	public Double getDelayInsPrice() {
		Insurance ins = null;
		if (supportService != null) {
			ins = supportService.getInsurance(SupportService.INS_DLY);
		}
		return ins != null ? Double.valueOf(ins.getInsPrice()) : Double
				.valueOf(0.00);
	}

	// 查看机舞险的价格
	public Double getAdultJWInsPrice() {
		Insurance ins = null;
		if (supportService != null) {
			ins = supportService.getInsurance(SupportService.INS_A_JWX);
		}
		return ins != null ? Double.valueOf(ins.getInsPrice()) : Double
				.valueOf(0.00);
	}

	public Double getChildJWInsPrice() {
		Insurance ins = null;
		if (supportService != null) {
			ins = supportService.getInsurance(SupportService.INS_C_JWX);
		}
		return ins != null ? Double.valueOf(ins.getInsPrice()) : Double
				.valueOf(0.00);
	}

	public Double getInfantJWInsPrice() {
		Insurance ins = null;
		if (supportService != null) {
			ins = supportService.getInsurance(SupportService.INS_I_JWX);
		}
		return ins != null ? Double.valueOf(ins.getInsPrice()) : Double
				.valueOf(0.00);
	}

	// 从服务信息中取行李的价格

	public List<OverBaggageFee> getFirstOverBaggageFee() {
		// The list getters never return null. When nothing is available they return a fresh empty
		// list, and adding to that list does not change supportService.
		List<OverBaggageFee> res = null;
		if (supportService != null) {
			res = supportService
					.getOverBaggageFee(SupportService.XPROD_F_BAGGAGE);
		}
		if (res == null) {
			res = new ArrayList<OverBaggageFee>();
		}
		return res;
	}

	public List<OverBaggageFee> getSecondOverBaggageFee() {
		List<OverBaggageFee> res = null;
		if (supportService != null) {
			res = supportService
					.getOverBaggageFee(SupportService.XPROD_S_BAGGAGE);
		}
		if (res == null) {
			res = new ArrayList<OverBaggageFee>();
		}
		return res;
	}

	public List<RepastFee> getFirstRepastFee() {
		List<RepastFee> list = null;
		if (supportService != null) {
			list = supportService.getRepastFee(SupportService.FEE_F_REPAST);
		}
		if (list == null) {
			list = new ArrayList<RepastFee>();
		}
		return list;
	}

	public List<RepastFee> getSecondRepastFee() {
		List<RepastFee> list = null;
		if (supportService != null) {
			list = supportService.getRepastFee(SupportService.FEE_S_REPAST);
		}
		if (list == null) {
			list = new ArrayList<RepastFee>();
		}
		return list;
	}

	public List<NumBag> getFirstNumBagFee() {
		List<NumBag> list = null;
		if (supportService != null) {
			list = supportService.getNumBag(SupportService.NUM_F_BAGGAGE);
		}
		if (list == null) {
			list = new ArrayList<NumBag>();
		}
		return list;
	}

	public List<NumBag> getSecondNumBagFee() {
		List<NumBag> list = null;
		if (supportService != null) {
			list = supportService.getNumBag(SupportService.NUM_S_BAGGAGE);
		}
		if (list == null) {
			list = new ArrayList<NumBag>();
		}
		return list;
	}

	public List<CheckIn> getFirstCheckIn() {
		List<CheckIn> list = null;
		if (supportService != null) {
			list = supportService.getCheckIn(SupportService.CHECK_IN_F);
		}
		if (list == null) {
			list = new ArrayList<CheckIn>();
		}
		return list;
	}

	public List<CheckIn> getSecondCheckIn() {
		List<CheckIn> list = null;
		if (supportService != null) {
			list = supportService.getCheckIn(SupportService.CHECK_IN_S);
		}
		if (list == null) {
			list = new ArrayList<CheckIn>();
		}
		return list;
	}

	// 票价
	public Double getFirstAdultPrice() {
		// Per-type fare getters return 0.0 when the segment's flight is unset; the infant price is
		// boxed because getInfantPrice is read through Double.valueOf.
		return firstFlight != null ? firstFlight.getChooseCabinAdultPrice()
				: new Double(0.00);
	}

	public Double getFirstChildPrice() {
		return firstFlight != null ? firstFlight.getChooseCabinChildPrice()
				: new Double(0.00);
	}

	public Double getFirstInfantPrice() {
		return firstFlight != null ? Double.valueOf(firstFlight
				.getInfantPrice()) : new Double(0.00);
	}

	public Double getSecondAdultPrice() {
		return secondFlight != null ? secondFlight.getChooseCabinAdultPrice()
				: new Double(0.00);
	}

	public Double getSecondChildPrice() {
		return secondFlight != null ? secondFlight.getChooseCabinChildPrice()
				: new Double(0.00);
	}

	public Double getSecondInfantPrice() {
		return secondFlight != null ? Double.valueOf(secondFlight
				.getInfantPrice()) : new Double(0.00);
	}

	public Booker getBooker() {
		return booker;
	}

	/**
	 * 获得第一航段上的所有乘客
	 * 
	 * @return
	 */
	public List<Passenger> getFirstPassengers() {
		return firstPassengers;
	}

	/**
	 * 获得第二航段上的所有乘机人
	 * 
	 * @return
	 */
	public List<Passenger> getSecondPassengers() {
		return secondPassengers;
	}

	/**
	 * 得到第一航段的舱位ID
	 * 
	 * @return
	 */
	public String getFirstSegmentId() {
		// The first segment falls back to an empty string, but getSecondSegmentId falls back to
		// null, so callers must handle both.
		return firstFlight != null ? firstFlight.getSegmentId() : "";
	}

	/**
	 * 得到第二航段的舱位ID
	 * 
	 * @return
	 */
	public String getSecondSegmentId() {
		return secondFlight != null ? secondFlight.getSegmentId() : null;
	}

	/**
	 * 获取舱位名字
	 * 
	 * @return
	 */
	public String getFirstCabinName() {
		return firstFlight != null ? firstFlight.getChooseCabinName() : "";
	}

	/**
	 * 获取舱位名字
	 * 
	 * @return
	 */
	public String getSecondCabinFlag() {
		return secondFlight != null ? secondFlight.getChooseCabinName() : "";
	}

	/**
	 * 得到第一航段的航线ID
	 * 
	 * @return
	 */
	public String getFirstFlightRouteId() {
		return firstFlight != null ? firstFlight.getRouteId() : "";
	}

	/**
	 * 获得第二航段的航线ID
	 * 
	 * @return
	 */
	public String getSecondFlightRouteId() {
		return secondFlight != null ? secondFlight.getRouteId() : "";
	}

	/**
	 * 得到第一航段的航班号
	 * 
	 * @return
	 */
	public String getFirstFlightNo() {
		return firstFlight != null ? firstFlight.getNO() : "";
	}

	/**
	 * 得到第二航段的航班号
	 * 
	 * @return
	 */
	public String getSecondFlightNo() {
		return secondFlight != null ? secondFlight.getNO() : "";
	}

	/**
	 * 提供第一航段的行程类型
	 * 
	 * @return
	 */
	public int getFirstFlightRouteFlag() {
		// -1 marks a missing flight, apart from whatever route flags a real Flight reports.
		return firstFlight != null ? firstFlight.getRouteFlag() : -1;
	}

	/**
	 * 提供第二航段的行程类型
	 * 
	 * @return
	 */
	public int getSecondFlightRouteFlag() {
		return secondFlight != null ? secondFlight.getRouteFlag() : -1;
	}

	/**
	 * 提供第一航段的区域标识
	 * 
	 * @return
	 */
	public String getFirstFlightRouteAreaFlag() {
		return firstFlight != null ? firstFlight.getRouteAreaFlag() : "";
	}

	/**
	 * 提供第二航段的区域标识
	 * 
	 * @return
	 */
	public String getSecondFlightRouteAreaFlag() {
		return secondFlight != null ? secondFlight.getRouteAreaFlag() : "";
	}

	public String getFirstFlightDateTime() {
		// Joins date and take-off time with one space; it returns "" rather than " " when the
		// flight is missing.
		return (firstFlight != null) ? firstFlight.getDate() + " "
				+ firstFlight.getTakeoffTime() : "";
	}

	/**
	 * 第一航段起飞日期
	 * 
	 * @return
	 */
	public String getFirstFlightDate() {
		return firstFlight != null ? firstFlight.getDate() : "";
	}

	/**
	 * 第二航段起飞日期
	 * 
	 * @return
	 */
	public String getSecondFlightDate() {
		return secondFlight != null ? secondFlight.getDate() : "";
	}

	/**
	 * 第二个航段的时间，带小时分钟。
	 * 
	 * @return
	 */
	public String getSecondFlightDateTime() {
		return (secondFlight != null) ? secondFlight.getDate() + " "
				+ secondFlight.getTakeoffTime() : "";
	}

	public String getFirstFlightTktTimeStyle() {
		return firstFlight != null ? firstFlight.getTkTimeStyle() : "";
	}

	public String getSecondFlightTktTimeStyle() {
		return secondFlight != null ? secondFlight.getTkTimeStyle() : "";
	}

	public String getFirstFlightCompanyId() {
		return firstFlight != null ? firstFlight.getCompanyId() : "";
	}

	public String getSecondFlightCompanyId() {
		return secondFlight != null ? secondFlight.getCompanyId() : "";
	}

	public String getFirstFlightSeg() {
		return firstFlight != null ? firstFlight.getFlightSeg() : "";
	}

	public String getSecondFlightSeg() {
		return secondFlight != null ? secondFlight.getFlightSeg() : "";
	}

	public String getFromCity() {
		return firstFlight != null ? firstFlight.getFromCity() : "";
	}

	public String getToCity() {
		// For LCC the destination is the second flight's arrival city; for the other types it is
		// the first flight's, even on round trips.
		if (getReservationType() != RESERVATION_TYPE_LC) {
			return firstFlight != null ? firstFlight.getToCity() : "";
		} else {
			return secondFlight != null ? secondFlight.getToCity() : "";
		}
	}

	public String getFirstOriInfo() {
		// Time and city are separated by a space, but city and airport are concatenated with no
		// separator.
		return firstFlight != null ? firstFlight.getTakeoffTime() + " "
				+ firstFlight.getFromCity() + firstFlight.getFromAirport() : "";
	}

	public String getFirstDestInfo() {
		return firstFlight != null ? firstFlight.getArrivalTime() + " "
				+ firstFlight.getToCity() + firstFlight.getToAirport() : "";
	}

	public String getSecondOriInfo() {
		return secondFlight != null ? secondFlight.getTakeoffTime() + " "
				+ secondFlight.getFromCity() + secondFlight.getFromAirport()
				: "";
	}

	public String getSecondDestInfo() {
		return secondFlight != null ? secondFlight.getArrivalTime() + " "
				+ secondFlight.getToCity() + secondFlight.getToAirport() : "";
	}

	/**
	 * 根据指定乘机人获得第二个航段上该乘机人
	 * 
	 * @param passenger
	 * @return
	 */
	public Passenger clonePassenger(Passenger passenger)
			throws CloneNotSupportedException {
		// Returns null for single bookings. For two-segment bookings it clones the passenger for
		// the second list, choosing cloneBesideXprodAndCardAbout only when the passenger's country
		// is "CHN" and the LCC route mixes area and international segments.
		Passenger secondFlightPassenger = null;
		if (reservationType == RESERVATION_TYPE_DOUBLE
				|| reservationType == RESERVATION_TYPE_LC) {
			if (isSameAreaResv()) {
				secondFlightPassenger = passenger.cloneBesideXprod();
			} else {
				if (hasCountryChina(passenger) && isAreaAndInternationalResv()) {
					secondFlightPassenger = passenger
							.cloneBesideXprodAndCardAbout();
				} else {
					secondFlightPassenger = passenger.cloneBesideXprod();
				}
			}
		}

		return secondFlightPassenger;
	}

	/**
	 * Scans only the first-segment list and stops at the first match; a null list gives false.
	 */
	public boolean hasCountryChina() {
		List<Passenger> firstPassengersList = getFirstPassengers();
		if (firstPassengersList != null) {
			for (int i = 0; i < firstPassengersList.size(); i++) {
				Passenger p = firstPassengersList.get(i);
				if (hasCountryChina(p)) {
					return true;
				}
			}
		}
		return false;
	}

	public boolean hasCountryChina(Passenger p) {
		// Exact, case-sensitive comparison with "CHN"; a null passenger or country gives false.
		return p != null && "CHN".equals(p.getCountry());
	}

	public void addPassenger(Passenger passenger, Passenger secondPassenger)
			throws PassengerRepeatException, InvalidArgumentException {

		// Rejects null before anything is changed, so a failed call leaves lists and counts
		// untouched.
		if (passenger == null) { // 防止传入的参数为空
			throw new InvalidArgumentException(
					ErrorHelper.getErrorInfo("ERR006"));
		}
		// The duplicate check runs before the counters change, so a PassengerRepeatException
		// leaves the counts as they were.
		addFirstPassenger(passenger);
		// 1: 成人, 2: 儿童, 3: 婴儿
		switch (passenger.getType()) {
		case 1:
			adultNum += 1;
			break;
		case 2:
			childNum += 1;
			break;
		case 3:
			infantNum += 1;
			break;
		// A type other than 1, 2 or 3 still adds the passenger to the list but changes no counter,
		// so getPassengerNum and the list size then differ.
		default:
			break;
		}
		if (secondPassenger != null) {
			// The second-segment passenger is appended without a duplicate check;
			// addSecondPassengerWithRepeatCheckup is the checked variant.
			addSecondPassenger(secondPassenger);
		}
	}

	private boolean addFirstPassenger(Passenger passenger)
			throws PassengerRepeatException {
		// 检查是否重复了
		if (firstPassengers == null) {
			firstPassengers = new ArrayList<Passenger>();
		}

		// isEqual check
		for (Passenger p : firstPassengers) {
			// Duplicates are found with Passenger.equals, so what counts as the same traveller is
			// decided by that class.
			if (p.equals(passenger)) {
				throw new PassengerRepeatException(
						ErrorHelper.getErrorInfo("MCLIENT_ERR200_017"));
			}
		}

		firstPassengers.add(passenger);
		return true;
	}

	private boolean addSecondPassenger(Passenger passenger) {
		if (secondPassengers == null) {
			secondPassengers = new ArrayList<Passenger>();
		}

		secondPassengers.add(passenger);
		return true;

	}

	/**
	 * Same as the private add for the second list, but throws PassengerRepeatException when an
	 * equal passenger is already present.
	 */
	public boolean addSecondPassengerWithRepeatCheckup(Passenger passenger)
			throws PassengerRepeatException {
		if (secondPassengers == null) {
			secondPassengers = new ArrayList<Passenger>();
		}
		for (Passenger p : secondPassengers) {
			if (p.equals(passenger)) {
				throw new PassengerRepeatException(
						ErrorHelper.getErrorInfo("MCLIENT_ERR200_017"));
			}
		}
		secondPassengers.add(passenger);
		return true;
	}

	/**
	 * 修改指定位置上第一航段和第二航段的乘机人
	 * 
	 * @param index
	 * @param firstPassenger
	 * @param secondPassenger
	 * @return
	 * @throws CloneNotSupportedException
	 * @throws PassengerRepeatException
	 * @throws InvalidArgumentException
	 */
	public boolean modifyPassenger(int index, Passenger firstPassenger,
			Passenger secondPassenger) throws CloneNotSupportedException,
			PassengerRepeatException, InvalidArgumentException {

		// A null first passenger throws at once, while a null second passenger is handled below by
		// returning false.
		if (firstPassenger == null) {
			throw new InvalidArgumentException(
					ErrorHelper.getErrorInfo("ERR006"));
		}

		// 分别判断修改第一航段和第二航段乘机人的成功与否，当且仅当都为true时，返回true.
		boolean isSuccess = modifyFirstPassenger(index, firstPassenger);
		// The result is true only if both segments were modified. When secondPassenger is null the
		// first segment has already been changed, yet false is returned.
		if (isSuccess && secondPassenger != null) {
			isSuccess = modifySecondPassenger(index, secondPassenger);
		} else {
			isSuccess = false;
		}
		return isSuccess;
	}

	/**
	 * Returns false for a null passenger, a negative index or a missing list. The counters are
	 * never adjusted, even if the passenger's type changes.
	 */
	private boolean modifyFirstPassenger(int index, Passenger passenger)
			throws PassengerRepeatException {
		if (passenger == null) {
			return false;
		}
		// 如果传入的index值小于0，则直接返回false
		if (index < 0) {
			return false;
		}
		List<Passenger> firstPassengersList = getFirstPassengers();
		if (firstPassengersList != null) {
			for (int i = 0; i < firstPassengersList.size(); i++) {
				Passenger p = firstPassengersList.get(i);
				// An equal passenger at the same index is allowed, so resubmitting unchanged data
				// for one slot does not throw.
				if (p.equals(passenger) && i != index) {
					throw new PassengerRepeatException(
							ErrorHelper.getErrorInfo("MCLIENT_ERR200_017"));
				}
			}

			// The existing object is updated in place through copyPassenger instead of being
			// replaced, so other holders of that reference see the new data. An index at or past
			// the list size throws IndexOutOfBoundsException.
			Passenger p = firstPassengersList.get(index);
			p.copyPassenger(passenger);
			return true;
		}
		return false;
	}

	private boolean modifySecondPassenger(int index, Passenger passenger)
			throws PassengerRepeatException {
		if (passenger == null) {
			return false;
		}
		List<Passenger> secondPassengersList = getSecondPassengers();
		// Second-segment edits skip the duplicate check; modifySecondPassengerWithRepeatCheckup
		// adds it.
		if (secondPassengersList != null && index >= 0) {
			Passenger p = secondPassengersList.get(index);
			p.copyPassenger(passenger);
			return true;
		}
		return false;
	}

	public boolean modifySecondPassengerWithRepeatCheckup(int index,
			Passenger passenger) throws PassengerRepeatException {
		if (passenger == null) {
			return false;
		}
		List<Passenger> secondPassengersList = getSecondPassengers();
		if (secondPassengersList != null && index >= 0) {
			for (int i = 0; i < secondPassengersList.size(); i++) {
				Passenger p = secondPassengersList.get(i);
				if (p.equals(passenger) && i != index) {
					throw new PassengerRepeatException(
							ErrorHelper.getErrorInfo("MCLIENT_ERR200_017"));
				}
			}

			Passenger p = secondPassengersList.get(index);
			// This variant copies through copyPassengerBaseDate instead of copyPassenger, unlike
			// the unchecked second-segment modify.
			p.copyPassengerBaseDate(passenger);
			return true;
		}
		return false;
	}

	/**
	 * 删除指定位置上第一航段和第二航段的乘机人，并更新对应类型的乘机人数
	 * */
	public void deletePassenger(int passengerNo, int passengetType)
			throws ReservationException {
		// Only removing an adult is checked against the ratio rule. Child and infant counters are
		// decremented without any check.
		switch (passengetType) {
		case 1:
			adultNum -= 1;
			// The adult count is lowered first so isConformRule can test the would-be state, then
			// restored before throwing, so a refused delete leaves the booking unchanged.
			if (!isConformRule()) {
				adultNum += 1;
				throw new ReservationException(
						ErrorHelper.getErrorInfo("MCLIENT_ERR200_005"));
			}
			break;
		case 2:
			childNum -= 1;
			break;
		case 3:
			infantNum -= 1;
			break;
		default:
			break;
		}
		// The lists are trimmed after the counts change and use the same position in both. The
		// type argument is trusted and is not compared with the removed passenger's own type.
		deleteFirstPassenger(passengerNo);
		if (secondPassengers != null) {
			deleteSecondPassenger(passengerNo);
		}

	}

	/**
	 * 判断成人、儿童和婴儿所占的比例是否满足所有的条件
	 * 
	 * @return 如果满足所有条件，则返回true,否则，返回false.
	 */
	private boolean isConformRule() {
		// Each adult may cover at most two children and infants together, and at most one infant.
		// Example: 2 adults, 3 children, 1 infant passes (4 ≥ 4, 2 ≥ 1); deleting an adult gives 2
		// < 4 and fails.
		if ((adultNum * 2) < (childNum + infantNum) || adultNum < infantNum) {
			return false;
		}
		return true;
	}

	private boolean deleteFirstPassenger(int index) {
		if (firstPassengers != null) {
			// remove is called with an int, so it removes by position, not by object equality.
			firstPassengers.remove(index);
		}
		return true;
	}

	public boolean deleteSecondPassenger(int index) {
		if (secondPassengers != null) {
			secondPassengers.remove(index);
		}
		return true;
	}

	/**
	 * 从列表中获得航段2的乘机人
	 * 
	 * @param index
	 * @return
	 */
	public Passenger getSecondPassengerFromList(int index) {
		List<Passenger> secondPassengersList = getSecondPassengers();
		// Returns null only when the list itself is missing; a bad index throws instead.
		return secondPassengersList != null ? secondPassengersList.get(index)
				: null;
	}

	public boolean isPassengerEmpty() {

		// Looks only at the first-segment list; a booking with only second-segment passengers
		// still counts as empty.
		return getFirstPassengers() == null
				|| getFirstPassengers().size() == 0;
	}

	// 意外险方面
	public boolean reserveAccIns(Passenger passenger) {
		// Returns false without changing the passenger when there is no support service, no
		// passenger or no such insurance. The first-segment and second-segment variants use
		// different insurance keys.
		boolean res = false;
		if (supportService != null && passenger != null) {// 选择购给一个乘机人
			Insurance accins = supportService
					.getInsurance(SupportService.INS_ACC);
			if (accins != null) {
				passenger.addInsurance(accins);
				res = true;
			}
		}
		return res;
	}

	public boolean reserveAccInsSecond(Passenger passenger) {
		boolean res = false;
		if (supportService != null && passenger != null) {
			Insurance accins = supportService
					.getInsurance(SupportService.INS_ACC_SECOND);
			if (accins != null) {
				passenger.addInsurance(accins);
				res = true;
			}
		}

		return res;
	}

	public boolean cancelReserveAccIns(Passenger passenger) {
		boolean res = false;
		if (supportService != null && passenger != null) {
			Insurance accins = supportService
					.getInsurance(SupportService.INS_ACC);
			if (accins != null) {
				// Removal uses the catalogue's insurance object, so it depends on how
				// Passenger.removeInsurance matches that object.
				passenger.removeInsurance(accins);
				res = true;
			}
		}
		return res;
	}

	public boolean cancelReserveAccInsSecond(Passenger passenger) {
		boolean res = false;
		if (supportService != null && passenger != null) {
			Insurance accins = supportService
					.getInsurance(SupportService.INS_ACC_SECOND);
			if (accins != null) {
				passenger.removeInsurance(accins);
				res = true;
			}
		}

		return res;
	}

	/****************************
	 * 退票险
	 */
	public boolean reserveCancelIns(Passenger passenger) {
		boolean res = false;
		if (supportService != null && passenger != null) {
			Insurance accins = supportService
					.getInsurance(SupportService.INS_CNC);
			if (accins != null) {
				passenger.addInsurance(accins);
				res = true;
			}
		}
		return res;
	}

	public boolean cancelReserveCancelIns(Passenger passenger) {
		boolean res = false;
		if (supportService != null && passenger != null) {
			Insurance accins = supportService
					.getInsurance(SupportService.INS_CNC);
			if (accins != null) {
				passenger.removeInsurance(accins);
				res = true;
			}
		}
		return res;
	}

	/**
	 * 延误险
	 */
	public boolean reserveDelayIns(Passenger passenger) {
		boolean res = false;
		if (supportService != null && passenger != null) {
			Insurance accins = supportService
					.getInsurance(SupportService.INS_DLY);
			if (accins != null) {
				passenger.addInsurance(accins);
				res = true;
			}
		}
		return res;
	}

	public boolean cancelReserveDelayIns(Passenger passenger) {
		boolean res = false;
		if (supportService != null && passenger != null) {
			Insurance accins = supportService
					.getInsurance(SupportService.INS_DLY);
			if (accins != null) {
				passenger.removeInsurance(accins);
				res = true;
			}
		}
		return res;
	}

	/***************************
	 * 机舞险
	 */
	public boolean reserveJWIns(Passenger passenger) {
		boolean res = false;
		if (supportService != null && passenger != null) {

			Insurance jwins = null;
			// Picks the per-type insurance from the passenger's own type (1 adult, 2 child, 3
			// infant). Any other type finds nothing, and false is returned.
			switch (passenger.getType()) {
			case 1:
				jwins = supportService.getInsurance(SupportService.INS_A_JWX);
				break;
			case 2:
				jwins = supportService.getInsurance(SupportService.INS_C_JWX);
				break;
			case 3:
				jwins = supportService.getInsurance(SupportService.INS_I_JWX);
				break;
			default:
				break;
			}

			if (jwins != null) {
				passenger.addInsurance(jwins);
				res = true;
			}
		}
		return res;
	}

	public boolean cancelReserveJWIns(Passenger passenger) {
		boolean res = false;
		if (supportService != null && passenger != null) {
			Insurance jwins = null;

			switch (passenger.getType()) {
			case 1:
				jwins = supportService.getInsurance(SupportService.INS_A_JWX);
				break;
			case 2:
				jwins = supportService.getInsurance(SupportService.INS_C_JWX);
				break;
			case 3:
				jwins = supportService.getInsurance(SupportService.INS_I_JWX);
				break;
			default:
				break;
			}

			if (jwins != null) {
				passenger.removeInsurance(jwins);
				res = true;
			}
		}
		return res;
	}

	// 行李
	/**
	 * 预订乘机人 对应航段的 行李服务, weight 为行李重量
	 * 
	 */
	public boolean reserveOverBaggage(Passenger passenger, int weight) {
		// A weight of 0 returns true but adds nothing; a negative weight or null passenger returns
		// false.
		boolean res = true;
		if (weight < 0 || passenger == null) {
			res = false;
		} else {
			if (weight != 0) {
				ExtraProduct xProd = new ExtraProduct();
				xProd.setXprodId(6);
				// The weight is stored in addInfo as decimal text because getResvPrice matches it
				// against String.valueOf of each OverBaggageFee weight.
				xProd.setAddInfo(String.valueOf(weight));// 这里指重量
				xProd.setXprodNum(1);// 指定件数
				// Stored under key 1, the slot that getResvPrice prices as over-baggage and that
				// changeOverBaggage clears.
				passenger.addXProd(1, xProd);
			}
		}
		return res;
	}

	public boolean changeOverBaggage(Passenger passenger, int weight) {
		boolean res = true;
		if (passenger == null) {
			res = false;
		} else {
			// Clears key 1 before reserving, so a weight of 0 or less acts as a pure removal and a
			// new weight replaces the old one.
			cancelReserveExProd(passenger, 1);
			if (weight > 0) {
				reserveOverBaggage(passenger, weight);
			}
		}
		return res;
	}

	public boolean cancelReserveExProd(Passenger passenger, int type) {
		// Needs a non-null passenger; it always returns true.
		passenger.clearXProd(type);
		return true;
	}

	// 值机
	/**
	 * 预定值机
	 * 
	 * @param passenger
	 * @param prodId
	 * @return
	 */
	public boolean reserveCheckIn(Passenger passenger, int prodId) {
		// prodId 0 is a successful no-op and negative values are refused. The id must equal a
		// CheckIn prodId for getResvPrice to charge it.
		boolean res = true;
		if (prodId < 0 || passenger == null) {
			res = false;
		} else {
			if (prodId != 0) {
				// 默认每个乘机人值机1次
				ExtraProduct xProd = new ExtraProduct();
				xProd.setXprodId(prodId); // 指定值机方案
				xProd.setAddInfo(null);
				xProd.setXprodNum(1);
				// Key 4 is the slot that cancelCheckIn clears and getResvPrice prices as check-in.
				passenger.addXProd(4, xProd);
			}
		}
		return res;
	}

	public boolean cancelCheckIn(Passenger passenger) {
		boolean res = true;
		if (passenger == null) {
			res = false;
		} else {
			cancelReserveExProd(passenger, 4);
		}
		return res;
	}

	/**
	 * 用于机票预定的一二程航线标识类型
	 * 
	 * @return
	 */
	public List<String> getRouteAreaFlagList() {
		// Produces a three-character marker in which positions one, two and three stand for route
		// flags 1, 2 and 3, with a 1 at each flag used by either segment. An empty flag becomes 0
		// and counts as equal to the other segment's.
		String routeAreaFlag = "100";
		int firstFlightRouteFlag;
		if (StringUtil.isEmpty(getFirstFlightRouteAreaFlag())) {
			firstFlightRouteFlag = 0;
		} else {
			// A non-empty flag that is not a decimal integer makes Integer.parseInt throw
			// NumberFormatException.
			firstFlightRouteFlag = Integer
					.parseInt(getFirstFlightRouteAreaFlag());
		}
		int secondFlightRouteFlag;
		if (StringUtil.isEmpty(getSecondFlightRouteAreaFlag())) {
			secondFlightRouteFlag = 0;
		} else {
			secondFlightRouteFlag = Integer
					.parseInt(getSecondFlightRouteAreaFlag());
		}

		// Example: first flag 1 and second flag 3 give "101"; first 2 with no second flight give
		// "010". An unknown first flag, or an unmatched second flag, keeps the initial "100".
		switch (firstFlightRouteFlag) {
		case 1:
			if (secondFlightRouteFlag == 1 || secondFlightRouteFlag == 0) {
				routeAreaFlag = "100";
			} else if (secondFlightRouteFlag == 2) {
				routeAreaFlag = "110";
			} else if (secondFlightRouteFlag == 3) {
				routeAreaFlag = "101";
			}
			break;
		case 2:
			if (secondFlightRouteFlag == 1) {
				routeAreaFlag = "110";
			} else if (secondFlightRouteFlag == 2
					|| secondFlightRouteFlag == 0) {
				routeAreaFlag = "010";
			} else if (secondFlightRouteFlag == 3) {
				routeAreaFlag = "011";
			}
			break;
		case 3:
			if (secondFlightRouteFlag == 1) {
				routeAreaFlag = "101";
			} else if (secondFlightRouteFlag == 2) {
				routeAreaFlag = "011";
			} else if (secondFlightRouteFlag == 3
					|| secondFlightRouteFlag == 0) {
				routeAreaFlag = "001";
			}
			break;
		default:
			break;
		}
		// The list always holds exactly one element.
		List<String> routeAreaFlagList = new ArrayList<String>();
		routeAreaFlagList.add(routeAreaFlag);

		return routeAreaFlagList;
	}

	/**
	 * 是否是国内预定
	 * 
	 * @return
	 */
	public boolean isDomesticResv() {
		// Single bookings look only at the first segment; two-segment bookings need both segments
		// to match; any other type value gives false. The area and international checks follow the
		// same pattern.
		boolean flag = false;
		if (reservationType == RESERVATION_TYPE_SINGLE) {
			flag = ROUTE_FLAG_INTERNAL.equals(getFirstFlightRouteAreaFlag());
		} else if (reservationType == RESERVATION_TYPE_DOUBLE
				|| reservationType == RESERVATION_TYPE_LC) {
			if (ROUTE_FLAG_INTERNAL.equals(getFirstFlightRouteAreaFlag())
					&& ROUTE_FLAG_INTERNAL.equals(getSecondFlightRouteAreaFlag())) {
				flag = true;
			}
		}
		return flag;
	}

	/**
	 * 是否区域内预定
	 * 
	 * @return
	 */
	public boolean isAreaResv() {
		boolean flag = false;
		if (reservationType == RESERVATION_TYPE_SINGLE) {
			flag = ROUTE_FLAG_AREA.equals(getFirstFlightRouteAreaFlag());
		} else if (reservationType == RESERVATION_TYPE_DOUBLE
				|| reservationType == RESERVATION_TYPE_LC) {
			if (ROUTE_FLAG_AREA.equals(getFirstFlightRouteAreaFlag())
					&& ROUTE_FLAG_AREA.equals(getSecondFlightRouteAreaFlag())) {
				flag = true;
			}
		}
		return flag;
	}

	/**
	 * 是否是国际预定
	 * 
	 * @return
	 */
	public boolean isInternationalResv() {
		boolean flag = false;
		if (reservationType == RESERVATION_TYPE_SINGLE) {
			flag = ROUTE_FLAG_INTERNATIONAL.equals(getFirstFlightRouteAreaFlag());
		} else if (reservationType == RESERVATION_TYPE_DOUBLE
				|| reservationType == RESERVATION_TYPE_LC) {
			if (ROUTE_FLAG_INTERNATIONAL.equals(getFirstFlightRouteAreaFlag())
					&& ROUTE_FLAG_INTERNATIONAL
							.equals(getSecondFlightRouteAreaFlag())) {
				flag = true;
			}
		}
		return flag;
	}

	/**
	 * 是否往返相同的行程预定 往返 两段航线的ROUTE_FLAG 都相同
	 * 
	 * @return
	 */
	public boolean isSameAreaResv() {
		// Always true for single bookings. Otherwise the two flag strings must be equal, and a
		// missing flight's flag compares as "".
		boolean flag = true;
		if (reservationType == RESERVATION_TYPE_LC
				|| reservationType == RESERVATION_TYPE_DOUBLE) {
			flag = getFirstFlightRouteAreaFlag().equals(
					getSecondFlightRouteAreaFlag());
		}
		return flag;
	}

	/**
	 * LCC 预定中一段为区域、另一段为国际
	 * 
	 * @return
	 */
	public boolean isAreaAndInternationalResv() {
		// True only for LCC with one area segment and one international segment, in either order.
		return reservationType == RESERVATION_TYPE_LC
				&& ((ROUTE_FLAG_AREA.equals(getFirstFlightRouteAreaFlag())
						&& 
				// 第一航段是区域，第二航段是国际
				ROUTE_FLAG_INTERNATIONAL.equals(getSecondFlightRouteAreaFlag())) 
				|| 
				(ROUTE_FLAG_INTERNATIONAL.equals(getFirstFlightRouteAreaFlag()) &&
				// 第一航段是国际，第二航段是区域
						ROUTE_FLAG_AREA.equals(getSecondFlightRouteAreaFlag())
				));

	}

	/**
	 * Checks the ratio rule of isConformRule, then at most 6 adults, then at most 12 passengers in
	 * total. Example: 6 adults, 6 children and 1 infant pass the first two checks but 13 > 12
	 * throws.
	 */
	public boolean checkPassengerNum() throws InvalidArgumentException {
		if ((adultNum * 2) < childNum
				|| (adultNum * 2) < childNum + infantNum || adultNum < infantNum) {
			throw new InvalidArgumentException(
					ErrorHelper.getErrorInfo("MCLIENT_ERR200_039"));
		}

		if (adultNum > 6) {
			// 成人数超过6个人
			throw new InvalidArgumentException(
					ErrorHelper.getErrorInfo("MCLIENT_ERR200_040"));
		}

		if ((adultNum + childNum + infantNum) > 12) {
			// 乘机人数不能超过12个
			throw new InvalidArgumentException(
					ErrorHelper.getErrorInfo("MCLIENT_ERR200_038"));
		}

		return true;
	}

	public boolean checkSpecialPassengerNum() throws InvalidArgumentException {
		if ((adultNum * 2) < childNum
				|| (adultNum * 2) < childNum + infantNum || adultNum < infantNum) {
			throw new InvalidArgumentException(
					ErrorHelper.getErrorInfo("MCLIENT_ERR200_039"));
		}

		// Same ratio rule, but the adult limit is 2 and there is no total cap.
		if (adultNum > 2) {
			throw new InvalidArgumentException(
					ErrorHelper.getErrorInfo("MCLIENT_ERR200_016"));
		}
		return true;
	}

	/**
	 * 主要是用来校验预定的必要条件，但不检测乘机人信息，没有则先抛出异常,
	 */
	public boolean checkReservationRules() throws InvalidArgumentException,
			ReservationException {
		// Checks run in a fixed order (flight, cabin, type, counts, special-price limits, second
		// segment), so the first problem found decides which error is thrown.
		if (firstFlight == null) {
			throw new InvalidArgumentException(
					ErrorHelper.getErrorInfo("ERR006"));
		}
		if (firstFlight.getChooseCabin() == null) {
			throw new InvalidArgumentException(
					ErrorHelper.getErrorInfo("ERR006"));
		}
		if (reservationType < 0) {
			throw new InvalidArgumentException(
					ErrorHelper.getErrorInfo("ERR006"));
		}
		// 不同类型的预定，应该有不同的乘机人数的选择
		checkPassengerNum();
		// Special-price cabins on either segment allow at most 2 adults, throwing
		// ReservationException rather than InvalidArgumentException.
		if (firstFlight.getChooseCabin().isSpecialPrice()) {// 如果出现特价！
			if (adultNum > 2) {
				throw new ReservationException(
						ErrorHelper.getErrorInfo("MCLIENT_ERR200_016"));
			}
		}

		// A second flight with a chosen cabin is required only for round-trip and LCC types.
		if (reservationType == RESERVATION_TYPE_DOUBLE
				|| reservationType == RESERVATION_TYPE_LC) {
			if (secondFlight == null) {
				throw new InvalidArgumentException(
						ErrorHelper.getErrorInfo("ERR006"));
			}
			if (secondFlight.getChooseCabin() == null) {
				throw new InvalidArgumentException(
						ErrorHelper.getErrorInfo("ERR016"));
			}
			if (secondFlight.getChooseCabin().isSpecialPrice()) {
				if (adultNum > 2) {
					throw new ReservationException(
							ErrorHelper.getErrorInfo("MCLIENT_ERR200_016"));
				}
			}
		}
		return true;
	}

	/**
	 * 主要是用来校验预定实际信息的复核，没有则抛出异常.用于提交订单之前
	 */
	public boolean checkReservationInfoInfact() throws InvalidArgumentException,
			ReservationException/*
								 * alert, 有可能会抛异常!, 都是因为信息不全
								 */{
		// Runs the first-segment checks first, so rule and count errors are reported before any
		// second-segment passenger problem.
		checkFirstReservationInfoInfact();
		if (secondPassengers != null) {
			for (Passenger p : secondPassengers) {
				// Domestic or international passenger checks are chosen by the route of the whole
				// booking, and each passenger receives both segment dates.
				if (isDomesticResv()) {
					p.checkFulfilDomesticReservation(getFirstFlightDate() // 至于那一
																			// 航段,
																			// 是
																			// 其中
																			// 一个航段,
																			// 都可以
							, getSecondFlightDate());
				} else {
					p.checkFulfilInternationReservation(getFirstFlightDate() // 至于那一
																				// 航段,
																				// 是
																				// 其中
																				// 一个航段,
																				// 都可以
							, getSecondFlightDate());
				}
			}
		}

		// booker must be non-null by now; it is set through setBooker or created by the booker
		// setters.
		booker.checkBookerRules();
		return true;
	}

	public boolean checkFirstReservationInfoInfact()
			throws InvalidArgumentException, ReservationException/*
																 * alert, 有可能会抛异常
																 * !, 都是因为信息不全
																 */{
		// Starts with checkReservationRules, so passenger details are examined only after the
		// flights and counts are valid.
		checkReservationRules();
		if (adultNum <= 0) {
			// 乘机人不能为空
			throw new InvalidArgumentException(
					ErrorHelper.getErrorInfo("MCLIENT_ERR200_018"));
		}

		boolean fillInTel = false;
		// firstPassengers must be non-null here; a positive adultNum does not guarantee this,
		// because counts can be set directly.
		for (Passenger p : firstPassengers) {
			if (!StringUtil.isEmpty(p.getTelephone())) {
				fillInTel = true;
			}
			if (isDomesticResv()) {
				p.checkFulfilDomesticReservation(getFirstFlightDate() // 至于那一 航段,
																		// 是
																		// 其中
																		// 一个航段,
																		// 都可以
						, getSecondFlightDate());
			} else {
				p.checkFulfilInternationReservation(getFirstFlightDate() // 至于那一
																			// 航段,
																			// 是
																			// 其中
																			// 一个航段,
																			// 都可以
						, getSecondFlightDate());
			}
		}
		// At least one first-segment passenger must have a non-empty telephone. This is checked
		// after every passenger has passed its own checks.
		if (!fillInTel) {
			// 必须填写至少一个乘机人的电话！
			throw new InvalidArgumentException(
					ErrorHelper.getErrorInfo("MCLIENT_ERR200_026"));
		}
		return true;
	}

	// 方便检查是不是低折预定机票
	public boolean isLowerDiscount() {
		boolean res = false;
		// For two-segment types a second flight with a chosen cabin is required before either is
		// read. The result is true if either segment's cabin reports a lower discount.
		if (firstFlight != null
				&& firstFlight.getChooseCabinName() != null
				&& (reservationType != RESERVATION_TYPE_DOUBLE && reservationType != RESERVATION_TYPE_LC
						|| secondFlight != null && secondFlight.getChooseCabin() != null)) {

			res = firstFlight.getChooseCabin().isLowerDiscount();
			if (res) {
				return res;
			}
			if (reservationType == RESERVATION_TYPE_DOUBLE
					|| reservationType == RESERVATION_TYPE_LC) {
				res = secondFlight.getChooseCabin().isLowerDiscount();
			}

		}

		return res;
	}

	/**
	 * @param resv
	 */
	public boolean isLowerDiscountR(Reservation resv) {
		// Delegates to the first flight's chosen cabin, passing the given reservation; firstFlight
		// and its cabin must be set.
		return firstFlight.getChooseCabin().isLowerDiscountR(resv);
	}

	// 所有都是特殊价格
	private boolean isAllSpecialCabin() {
		// True only when every segment in use has a cabin flag of "s" in any letter case. Missing
		// flights or cabins give false.
		boolean flag = false;
		if (firstFlight != null && firstFlight.getChooseCabin() != null
				&& (reservationType != RESERVATION_TYPE_DOUBLE && reservationType != RESERVATION_TYPE_LC
						|| secondFlight != null && secondFlight.getChooseCabin() != null)) {
			String firstCabinFlag = firstFlight.getChooseCabinFlag();
			if (reservationType == RESERVATION_TYPE_SINGLE) {
				flag = "s".equalsIgnoreCase(firstCabinFlag);
			} else if (reservationType == RESERVATION_TYPE_DOUBLE
					|| reservationType == RESERVATION_TYPE_LC) {
				String secondCabinFlag = secondFlight.getChooseCabinFlag();
				if ("s".equalsIgnoreCase(firstCabinFlag)
						&& "s".equalsIgnoreCase(secondCabinFlag)) {
					flag = true;
				}
			}
		}
		return flag;
	}

	String getFirstAdultInfo() {
		StringBuffer aB = new StringBuffer();
		return new String(aB);
	}

	String getFirstChildInfo() {
		StringBuffer aB = new StringBuffer();
		String result = null;
		if (aB.length() > 0) {
			result = new String(aB);
		}
		return result;
	}

	String getFirstInfantInfo() {
		StringBuffer aB = new StringBuffer();
		String result = null;
		if (aB.length() > 0) {
			result = new String(aB);
		}
		return result;
	}

	public String getAdultInfo() {
		String s = null;
		// Builds a JSON-style array from first-segment passengers whose type is adult. A comma is
		// added before each list position after the first, whatever that passenger's type, and an
		// empty or missing list gives null.
		if (firstPassengers != null && firstPassengers.size() > 0) {
			StringBuffer aB = new StringBuffer();
			if (firstPassengers != null && firstPassengers.size() > 0) {
				aB.append("[");
				for (int i = 0; i < firstPassengers.size(); i++) {
					Passenger p = firstPassengers.get(i);
					if (i != 0) {
						aB.append(",");
					}
					if (p.getType() == Passenger.PASSENGER_TYPE_ADULT) {
						aB.append(p.toJson());
					}
				}
				aB.append("]");
			}
			// The buffer always holds at least the brackets here, so the result is never null once
			// the list is non-empty; clearing the buffer afterwards has no effect on the returned
			// string.
			if (aB.length() > 0) {
				s = new String(aB);
			}
			aB.delete(0, aB.length());
		}
		return s;
	}

	/**
	 * Same as getAdultInfo but over the second-segment list; the child and infant variants differ
	 * only in the type tested.
	 */
	public String getAdultInfoS() {
		String s = null;
		if (secondPassengers != null && secondPassengers.size() > 0) {
			StringBuffer aB = new StringBuffer();
			if (secondPassengers != null && secondPassengers.size() > 0) {
				aB.append("[");
				for (int i = 0; i < secondPassengers.size(); i++) {
					Passenger p = secondPassengers.get(i);
					if (i != 0) {
						aB.append(",");
					}
					if (p.getType() == Passenger.PASSENGER_TYPE_ADULT) {
						aB.append(p.toJson());
					}
				}
				aB.append("]");
			}
			if (aB.length() > 0) {
				s = new String(aB);
			}

			aB.delete(0, aB.length());
		}
		return s;
	}

	public String getChildInfo() {
		String s = null;
		if (firstPassengers != null && firstPassengers.size() > 0) {
			StringBuffer aB = new StringBuffer();
			if (firstPassengers != null && firstPassengers.size() > 0) {
				aB.append("[");
				for (int i = 0; i < firstPassengers.size(); i++) {
					Passenger p = firstPassengers.get(i);
					if (i != 0) {
						aB.append(",");
					}
					if (p.getType() == Passenger.PASSENGER_TYPE_CHILD) {
						aB.append(p.toJson());
					}
				}
				aB.append("]");
			}
			if (aB.length() > 0) {
				s = new String(aB);
			}
			aB.delete(0, aB.length());
		}
		return s;
	}

	public String getChildInfoS() {
		String s = null;
		if (secondPassengers != null && secondPassengers.size() > 0) {
			StringBuffer aB = new StringBuffer();
			if (secondPassengers != null && secondPassengers.size() > 0) {
				aB.append("[");
				for (int i = 0; i < secondPassengers.size(); i++) {
					Passenger p = secondPassengers.get(i);
					if (i != 0) {
						aB.append(",");
					}
					if (p.getType() == Passenger.PASSENGER_TYPE_CHILD) {
						aB.append(p.toJson());
					}
				}
				aB.append("]");
			}
			if (aB.length() > 0) {
				s = new String(aB);
			}

			aB.delete(0, aB.length());
		}
		return s;
	}

	public String getInfantInfo() {
		String s = null;
		if (firstPassengers != null && firstPassengers.size() > 0) {
			StringBuffer aB = new StringBuffer();
			if (firstPassengers != null && firstPassengers.size() > 0) {
				aB.append("[");
				for (int i = 0; i < firstPassengers.size(); i++) {
					Passenger p = firstPassengers.get(i);
					if (i != 0) {
						aB.append(",");
					}
					if (p.getType() == Passenger.PASSENGER_TYPE_INFANT) {
						aB.append(p.toJson());
					}
				}
				aB.append("]");
			}
			if (aB.length() > 0) {
				s = new String(aB);
			}
			aB.delete(0, aB.length());
		}

		return s;
	}

	public String getInfantInfoS() {
		String s = null;
		if (secondPassengers != null && secondPassengers.size() > 0) {
			StringBuffer aB = new StringBuffer();
			if (secondPassengers != null && secondPassengers.size() > 0) {
				aB.append("[");
				for (int i = 0; i < secondPassengers.size(); i++) {
					Passenger p = secondPassengers.get(i);
					if (i != 0) {
						aB.append(",");
					}
					if (p.getType() == Passenger.PASSENGER_TYPE_INFANT) {
						aB.append(p.toJson());
					}
				}
				aB.append("]");
			}
			if (aB.length() > 0) {
				s = new String(aB);
			}
			aB.delete(0, aB.length());
		}
		return s;
	}

	/**
	 * Stores the chosen repast product under key 2; the id must equal a RepastFee prodId for
	 * getResvPrice to charge it. 0 is a no-op success and negatives are refused.
	 */
	public boolean reserveRepastFee(Passenger passenger, int prodId) {
		boolean res = true;
		if (prodId < 0 || passenger == null) {
			res = false;
		} else {
			if (prodId != 0) {
				ExtraProduct xProd = new ExtraProduct();
				xProd.setXprodId(prodId);
				xProd.setAddInfo(null);
				xProd.setXprodNum(1);
				passenger.addXProd(2, xProd);
			}
		}
		return res;
	}

	/**
	 * Unlike changeOverBaggage this does not clear key 2 first, so replacing an earlier choice
	 * depends on how addXProd treats an existing entry, and prodId 0 leaves it in place.
	 */
	public boolean changeRepastFee(Passenger passenger, int prodId) {
		boolean res = true;
		if (passenger == null) {
			res = false;
		} else {
			if (prodId > 0) {
				reserveRepastFee(passenger, prodId);
			}
		}
		return res;
	}

	/**
	 * 预订超级经济舱
	 * 
	 * @param passenger
	 * @return
	 */
	public boolean reserveSuperSeatPackage(Passenger passenger,
			Passenger secondPassenger) {
		// For each segment whose chosen cabin flag is exactly "SUPER", attaches a key 3 product
		// built from that cabin's sub-product id and sale segment id. getResvPrice does not price
		// key 3.
		boolean res = true;
		if (passenger == null) {
			res = false;
		} else {
			if (firstFlight != null
					&& "SUPER"
							.equals(firstFlight.getChooseCabinFlag())) {
				ExtraProduct xProd = new ExtraProduct();
				// getSubProdId must hold decimal digits or Integer.parseInt throws
				// NumberFormatException.
				xProd.setXprodId(Integer.parseInt(firstFlight.getChooseCabin()
						.getSubProdId()));
				xProd.setAddInfo(firstFlight.getChooseCabin().getSaleSegId());
				xProd.setXprodNum(1);
				passenger.addXProd(3,
						xProd);
			}
			if (secondFlight != null
					&& "SUPER"
							.equals(secondFlight.getChooseCabinFlag())) {
				ExtraProduct xProd = new ExtraProduct();
				xProd.setXprodId(Integer.parseInt(secondFlight.getChooseCabin()
						.getSubProdId()));
				xProd.setAddInfo(secondFlight.getChooseCabin().getSaleSegId());
				xProd.setXprodNum(1);
				// secondPassenger is not null-checked, so it must be supplied whenever the second
				// flight has a "SUPER" cabin.
				secondPassenger.addXProd(3,
						xProd);
			}
		}
		return res;
	}

	/**
	 * True if either segment's chosen cabin flag is exactly "SUPER".
	 */
	public boolean hasOrderSuperSeat() {
		boolean result = false;
		if (firstFlight != null
				&& "SUPER".equals(firstFlight
						.getChooseCabinFlag())) {
			result = true;
		}
		if (secondFlight != null
				&& "SUPER".equals(secondFlight
						.getChooseCabinFlag())) {
			result = true;
		}
		return result;
	}

	public boolean reserveNumBagFee(Passenger passenger, int prodId) {
		boolean res = true;
		if (prodId < 0 || passenger == null) {
			res = false;
		} else {
			if (prodId != 0) {
				ExtraProduct xProd = new ExtraProduct();
				xProd.setXprodId(prodId);
				// addInfo is fixed at "1" and the item goes under key 5, where getResvPrice
				// matches its id against the NumBag catalogue of the same segment.
				xProd.setAddInfo("1");
				xProd.setXprodNum(1);// 指定件数
				passenger.addXProd(5, xProd);
			}
		}
		return res;
	}
}
