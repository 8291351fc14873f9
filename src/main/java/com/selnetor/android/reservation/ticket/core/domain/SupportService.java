/*
 * Keeps insurance and extra-product selections in maps keyed by integer slot or type id: one
 * Insurance per slot, and a list of ChooseSeat, CheckIn, NumBag, OverBaggageFee or RepastFee items
 * per type id. The two Insurance-taking put methods turn an insurance's style and traveller type
 * into a slot constant and then go through putInsurance(int, Insurance). Each map is created on
 * its first put, and each getter returns null when its map is still missing or the key is absent,
 * so a get needs no earlier put. removeXprod and removeOutboundInsurance clear only part of this
 * state.
 */
package com.selnetor.android.reservation.ticket.core.domain;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SupportService implements Serializable {
	private static final long serialVersionUID = 1L;
	
	/**
	 * Keys into insBag; values 0 to 7 are all distinct, so each key is its own slot, and INS_DLY
	 * (5) lies numerically between INS_I_JWX and INS_JWX.
	 */
	public static int INS_ACC = 0;
	public static int INS_CNC = 1;
	public static int INS_A_JWX = 2;
	public static int INS_C_JWX = 3;
	public static int INS_I_JWX = 4;
	public static int INS_JWX = 6;
	public static int INS_DLY = 5;
	public static int INS_ACC_SECOND = 7;
	
	
	////////////xprod//////////
	public static int CHOOSE_SEAT_F = 1;
	public static int CHOOSE_SEAT_S = 2;
	
	/**
	 * The F/S pairs reuse 1 and 2 across categories without clashing because each category is
	 * stored in its own map.
	 */
	public static int CHECK_IN_F = 1;
	public static int CHECK_IN_S = 2;
	
	public static int XPROD_F_BAGGAGE = 1;
	public static int XPROD_S_BAGGAGE = 2;
	
	public static int FEE_F_REPAST = 1;
	public static int FEE_S_REPAST = 2;
	
	public static int NUM_F_BAGGAGE = 1;
	public static int NUM_S_BAGGAGE = 2;
	//////////xprod/////////////
	
	private Map<Integer, Insurance> insBag;
	
	private Map<Integer, List<ChooseSeat>> chooseSeatBag;
	
	private Map<Integer, List<CheckIn>> checkInBag;
	
	private Map<Integer, List<NumBag>> numBag;
	
	private Map<Integer, List<OverBaggageFee>> overBaggageBag;
	
	private Map<Integer, List<RepastFee>> repast;
	
	/**
	 * Style 1 goes to slot 0; style 4 is routed by traveller type. For example, style 4 with
	 * traveller type 2 is stored under INS_C_JWX (3). Any other style is dropped without error.
	 */
	public void putInsurance(Insurance ins) {
		switch (ins.getInsStyle()) {
		case 1:
			putInsurance(INS_ACC, ins);
			break;
		case 4:
			// Sorted by traveller type; any other type goes to the generic slot.
			switch (ins.getTravType()) {
			case 1:
				putInsurance(INS_A_JWX, ins);
				break;
			case 2:
				putInsurance(INS_C_JWX, ins);
				break;
			case 3:
				putInsurance(INS_I_JWX, ins);					
				break;
			default:
				putInsurance(INS_JWX, ins);
				break;
			}
			break;
		default:
			break;
		}
	}
	
	/**
	 * 添加保险
	 * @param ins 保险
	 */
	public void putInsuranceSecond(Insurance ins) {
		// Only style 1 is kept, and it goes to slot 7, so it never overwrites the slot 0 entry
		// that putInsurance fills for the same style.
		switch (ins.getInsStyle()) {
		case 1:
			putInsurance(INS_ACC_SECOND, ins);
			break;
		default:
			break;
		}
	}
	
	/**
	 * Returns null both when nothing was ever stored and when this slot is empty.
	 */
	public Insurance getInsurance(int resId) {
		return insBag != null ? insBag.get(resId) : null;
	}
	
	/**
	 * A second put with the same id replaces the first insurance.
	 */
	public void putInsurance(int insId, Insurance ins) {
		if (insBag == null)
			insBag = new HashMap<Integer, Insurance>();
		insBag.put(insId, ins);
	}

	/**
	 * Removes only slot INS_JWX (6), leaving the traveller-specific slots 2 to 4. If the map did
	 * not exist yet, it is created empty.
	 */
	public void removeOutboundInsurance() {
		if (insBag != null)
			insBag.remove(INS_JWX);
		else
			insBag = new HashMap<Integer, Insurance>();
	}

	/**
	 * Empties the overweight-baggage and repast maps but keeps them allocated; insurance, seat,
	 * check-in and NumBag entries are untouched.
	 */
	public void removeXprod() {
		if (overBaggageBag != null)
			overBaggageBag.clear();
		if (repast != null)
			repast.clear();
	}
	
	////////////////////x prod////////////
	public void putOverBaggageFee(int xProdTId, List<OverBaggageFee> xProd) {
		// The list is stored as given rather than merged, so a second put under the same key
		// replaces the earlier list; the other list putters below follow the same pattern.
		if (overBaggageBag == null)
			overBaggageBag = new HashMap<Integer, List<OverBaggageFee>>();
		overBaggageBag.put(xProdTId, xProd);
	}
	
	public List<OverBaggageFee> getOverBaggageFee(int overBaggageTypeId) {
		return overBaggageBag != null 
				? overBaggageBag.get(overBaggageTypeId) : null;
	}
	
	public void putRepastFee(int repastTypeId, List<RepastFee> list) {
		if (repast == null)
			repast = new HashMap<Integer, List<RepastFee>>();
		repast.put(repastTypeId, list);
	}
	
	public List<RepastFee> getRepastFee(int repastTypeId) {
		return repast != null 
				? repast.get(repastTypeId) : null;
	}
	
	public void putCheckIn(int checkInTypeId, List<CheckIn> list) {
		if (checkInBag == null)
			checkInBag = new HashMap<Integer, List<CheckIn>>();
		checkInBag.put(checkInTypeId, list);
	}
	
	public List<CheckIn> getCheckIn(int checkInTypeId) {
		return checkInBag != null 
				? checkInBag.get(checkInTypeId) : null;
	}
	
	public void putNumBag(int numBagTypeId, List<NumBag> list) {
		if (numBag == null)
			numBag = new HashMap<Integer, List<NumBag>>();
		numBag.put(numBagTypeId, list);
	}
	
	public List<NumBag> getNumBag(int numBagTypeId) {
		return numBag != null 
				? numBag.get(numBagTypeId) : null;
	}
	
    public void putChooseSeat(int chooseSeatTypeId, List<ChooseSeat> list) {
		if (chooseSeatBag == null)
			chooseSeatBag = new HashMap<Integer, List<ChooseSeat>>();
		chooseSeatBag.put(chooseSeatTypeId, list);
	}
	
	public List<ChooseSeat> getChooseSeat(int chooseSeatTypeId) {
		return chooseSeatBag != null 
				? chooseSeatBag.get(chooseSeatTypeId) : null;
	}

}
