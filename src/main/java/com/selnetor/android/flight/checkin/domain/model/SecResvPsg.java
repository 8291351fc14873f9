/*
 * Holds one passenger's add-on choices across up to two flight segments and turns them into the
 * JSON that SecondResv sends. The choices are seat numbers, order head ids, an insurance list
 * shared by both segments, and one extra-product map per segment. The isIf* checks, price getters
 * and fee-list getters all query the attached SupportService by constant; a missing service or
 * missing entry counts as not offered, a zero price or an empty list. The reserve* methods either
 * copy an offered insurance into the list or build an ExtraProduct and store it in a segment map
 * under a fixed type key (1 baggage, 2 meal, 4 check-in), so a later reservation of the same type
 * replaces the earlier one. The getReserve* readers decode those same keys, and toJson serialises
 * whatever has been reserved.
 */
package com.selnetor.android.flight.checkin.domain.model;

import com.selnetor.android.base.util.StringUtil;
import com.selnetor.android.reservation.ticket.core.domain.CheckIn;
import com.selnetor.android.reservation.ticket.core.domain.ChooseSeat;
import com.selnetor.android.reservation.ticket.core.domain.ExtraProduct;
import com.selnetor.android.reservation.ticket.core.domain.Insurance;
import com.selnetor.android.reservation.ticket.core.domain.OverBaggageFee;
import com.selnetor.android.reservation.ticket.core.domain.RepastFee;
import com.selnetor.android.reservation.ticket.core.domain.SupportService;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 行程级PNR
 * 
 *
 */
public class SecResvPsg implements Serializable{
	private static final long serialVersionUID = 1L;
	/**航段一解析出的座位号*/
	private String firstSeatNo;
	/**航段二解析出的座位号*/
	private String secondSeatNo;
	/**航段一OrderHeadId*/
	private String firstOrderHeadId;
	/**航段二OrderHeadId*/
	private String secondOrderHeadId;
	/**保险*/
	private List<Insurance> insurances;
	/**航段一加项*/
	private Map<Integer,ExtraProduct> firstXProd;
	/**航段二加项*/
	private Map<Integer,ExtraProduct> secondXProd;
	private int type;
	/**供应支持*/
	private SupportService supportService;
	
	/**
	 * Seat numbers are plain strings, set directly or through SecondResv.selectSeat; a non-empty
	 * one on either segment makes ifReserveXProd true, but toJson does not write them.
	 */
	public String getFirstSeatNo() {
		return firstSeatNo;
	}
	public void setFirstSeatNo(String firstSeatNo) {
		this.firstSeatNo = firstSeatNo;
	}
	public String getSecondSeatNo() {
		return secondSeatNo;
	}
	public void setSecondSeatNo(String secondSeatNo) {
		this.secondSeatNo = secondSeatNo;
	}
	/**
	 * A segment's order head id decides whether toJson writes that segment at all: a null or empty
	 * id omits the whole segment object, including products (and, for the first segment,
	 * insurances) already reserved for it.
	 */
	public String getFirstOrderHeadId() {
		return firstOrderHeadId;
	}
	public void setFirstOrderHeadId(String firstOrderHeadId) {
		this.firstOrderHeadId = firstOrderHeadId;
	}
	public String getSecondOrderHeadId() {
		return secondOrderHeadId;
	}
	public void setSecondOrderHeadId(String secondOrderHeadId) {
		this.secondOrderHeadId = secondOrderHeadId;
	}
	/**
	 * 供应支持
	 * @return
	 */
	public SupportService getSupportService() {
		return supportService;
	}
	/**
	 * 供应支持
	 * @param supportService
	 */
	public void setSupportService(SupportService supportService) {
		// Replacing the service changes what the offer checks, prices and reserve calls see, but
		// leaves already reserved insurances and extra products untouched.
		this.supportService = supportService;
	}
	public List<Insurance> getInsurances() {
		return insurances;
	}
	public void setInsurances(List<Insurance> insurances) {
		this.insurances = insurances;
	}
	public Map<Integer, ExtraProduct> getFirstXProd() {
		return firstXProd;
	}
	public void setFirstXProd(Map<Integer, ExtraProduct> firstXProd) {
		this.firstXProd = firstXProd;
	}
	public Map<Integer, ExtraProduct> getSecondXProd() {
		return secondXProd;
	}
	public void setSecondXProd(Map<Integer, ExtraProduct> secondXProd) {
		this.secondXProd = secondXProd;
	}
	public int getType() {
		return type;
	}
	public void setType(int type) {
		this.type = type;
	}
	
	/**
	 * 增加保险
	 * @param insurance
	 * @return true：成功，false：失败
	 */
	public boolean addInsurance(Insurance insurance){
		// Creates the list on first use, so it stays null until something is added; duplicates are
		// kept, so adding the same insurance twice stores it twice. Always returns true.
		if(this.insurances == null){
			this.insurances = new ArrayList<Insurance>();
		}
		this.insurances.add(insurance);
		return true;
	}
	/**
	 * 删除保险
	 * @param insurance
	 * @return true：成功，false：失败
	 */
	public boolean removeInsurance(Insurance insurance){
		// List.remove drops only the first element equal to the argument under Insurance.equals; a
		// null list or an absent element is ignored and true is still returned.
		if(this.insurances != null){
			this.insurances.remove(insurance);
		}
		return true;
	}
	/**
	 * 增加航段一加项
	 * @param type
	 * @param xprod
	 */
	public void addFirstXProd(int type,ExtraProduct xprod){
		// Creates the map on first use; put replaces any product already stored under the same
		// type key, so each type holds at most one product per segment.
		if(this.firstXProd == null){
			this.firstXProd = new HashMap<Integer, ExtraProduct>();
		}
		this.firstXProd.put(type, xprod);
	}
	/**
	 * 删除航段一加项
	 * @param xprod
	 * @return true：成功，false：失败
	 */
	public boolean removeFirstXProd(ExtraProduct xprod){
		// Removes one mapping whose value equals xprod, whatever its key; returns true even when
		// nothing matched.
		if(this.firstXProd != null){
			this.firstXProd.values().remove(xprod);
		}
		return true;
	}
	
	/**
	 * 删除航段一加项
	 * @param type
	 * @return true：成功，false：失败
	 */
	public boolean clearFirstXProd(int type){
		// Removes by type key (autoboxed to Integer), so clearFirstXProd(2) drops a reserved meal
		// while a baggage product under key 1 stays.
		if(this.firstXProd != null){
			this.firstXProd.remove(type);
		}
		return true;
	}
	/**
	 * 增加航段二加项
	 * @param type
	 * @param xprod
	 */
	public void addSecondXProd(int type,ExtraProduct xprod){
		// Mirrors addFirstXProd for the second segment, with the same lazy creation and
		// replace-on-same-key behaviour.
		if(this.secondXProd == null){
			this.secondXProd = new HashMap<Integer, ExtraProduct>();
		}
		this.secondXProd.put(type, xprod);
	}
	/**
	 * 删除航段二加项
	 * @param xprod
	 * @return true：成功，false：失败
	 */
	public boolean removeSecondXProd(ExtraProduct xprod){
		if(this.secondXProd != null){
			this.secondXProd.values().remove(xprod);
		}
		return true;
	}
	
	/**
	 * 删除航段二加项
	 * @param type
	 * @return true：成功，false：失败
	 */
	public boolean clearSecondXProd(int type){
		if(this.secondXProd != null){
			this.secondXProd.remove(type);
		}
		return true;
	}
	/**
	 * 是否允许预订意外险
	 * @return true：允许，false：不允许
	 */
	public boolean isIfAccins(){
		boolean res = false;
		// An insurance counts as offered only when the service returns a non-null entry for its
		// constant; with no service set the answer is false. The next three checks follow the same
		// pattern with other constants.
		if(supportService != null){
			Insurance ins = supportService.getInsurance(SupportService.INS_ACC);
			if(ins != null)res = true;
		}
		return res;
	}
	/**
	 * 是否允许预订退改签保险
	 * @return true：允许，false：不允许
	 */
	public boolean isIfTktCnclIns(){
		boolean res = false;
		if(supportService != null){
			Insurance ins = supportService.getInsurance(SupportService.INS_CNC);
			if(ins != null)res = true;
		}
		return res;
	}
	/**
	 * 是否允许预订延误险
	 * @return true：允许，false：不允许
	 */
	public boolean isIfDelayIns(){
		boolean res = false;
		if(supportService != null){
			Insurance ins = supportService.getInsurance(SupportService.INS_DLY);
			if(ins != null)res = true;
		}
		return res;
	}
	/**
	 * 是否允许预订境外保险
	 * @return true：允许，false：不允许
	 */
	public boolean isIfJWIns(){
		boolean res = false;
		if(supportService != null){
			Insurance ins = supportService.getInsurance(SupportService.INS_JWX);
			if(ins != null)res = true;
		}
		return res;
	}
	
	
	/**
	 * 判断航段一是否支持超额行李
	 * @return
	 */
	public boolean isIfFirstOverBaggage(){
		boolean res = false;
		// Offered only when the returned fee list is non-null and has at least one entry.
		if(supportService == null)return res;
		List<OverBaggageFee> obList = this.supportService.getOverBaggageFee(SupportService.XPROD_F_BAGGAGE);
		if(obList != null && obList.size()>0){
			res = true;
		}
		return res;
	}
	/**
	 * 判断航段二是否支持超额行李
	 * @return
	 */
	public boolean isIfSecondOverBaggage(){
		boolean res = false;
		if(supportService == null)return res;
		List<OverBaggageFee> obList = this.supportService.getOverBaggageFee(SupportService.XPROD_S_BAGGAGE);
		if(obList != null && obList.size()>0){
			res = true;
		}
		return res;
	}
	
	/**
	 * 判断航段一是否支持餐食
	 * @return
	 */
	public boolean isIfFirstRepast(){
		boolean res = false;
		// getFirstRepastFee never returns null, so size can be checked without a null test; the
		// seat checks below rely on the same guarantee.
		List<RepastFee> list = getFirstRepastFee();
		if(list.size()>0){
			res = true;
		}
		return res;
	}
	/**
	 * 判断航段二是否支持餐食
	 * @return
	 */
	public boolean isIfSecondRepast(){
		boolean res = false;
		List<RepastFee> list = getSecondRepastFee();
		if(list.size()>0){
			res = true;
		}
		return res;
	}

	public boolean isIfFirstChooseSeat(){
		boolean res = false;
		List<ChooseSeat> list = getFirstChooseSeat();
		if(list.size()>0){
			res = true;
		}
		return res;
	}
	
	public boolean isIfSecondChooseSeat(){
		boolean res = false;
		List<ChooseSeat> list = getSecondChooseSeat();
		if(list.size()>0){
			res = true;
		}
		return res;
	}
	
	/**
	 * Exactly one check-in entry counts as available; zero entries, or two or more, give false,
	 * unlike the meal and seat checks, which accept any non-empty list.
	 */
	public boolean isIfFirstCheckInOnline(){
		boolean res = false;
		List<CheckIn> list = getFirstCheckIn();
		if(list.size()==1){
			res = true;
		}
		return res;
	}
	
	public boolean isIfSecondCheckInOnline(){
		boolean res = false;
		List<CheckIn> list = getSecondCheckIn();
		if(list.size()==1){
			res = true;
		}
		return res;
	}
	
	/**
	 * 获取意外险价格
	 * @return
	 */
	public Double getAccInsPrice(){
		// Returns 0.0 both when no service is set and when the insurance is not offered, so a zero
		// price cannot tell free from unavailable; isIfAccins makes that distinction.
		Insurance ins = null;
		if(supportService != null)ins = supportService.getInsurance(SupportService.INS_ACC);
		return ins!=null?Double.valueOf(ins.getInsPrice()):Double.valueOf(0.0);
	}
	/**
	 * 获取退改签保险价格
	 * @return
	 */
	public Double getCancelInsPrice(){
		Insurance ins = null;
		if(supportService != null)ins = supportService.getInsurance(SupportService.INS_CNC);
		return ins!=null?Double.valueOf(ins.getInsPrice()):Double.valueOf(0.0);
	}
	/**
	 * 获取延误险价格
	 * @return
	 */
	public Double getDelayInsPrice(){
		Insurance ins = null;
		if(supportService != null)ins = supportService.getInsurance(SupportService.INS_DLY);
		return ins!=null?Double.valueOf(ins.getInsPrice()):Double.valueOf(0.0);
	}
	/**
	 * 获取境外保险险价格
	 * @return
	 */
	public Double getJWInsPrice(){
		Insurance ins = null;
		if(supportService != null)ins = supportService.getInsurance(SupportService.INS_JWX);
		return ins!=null?Double.valueOf(ins.getInsPrice()):Double.valueOf(0.0);
	}
	/**
	 * 获取航段一超额行李费用
	 * @return
	 */
	public List<OverBaggageFee> getFirstOverBaggageFee(){
		// A missing service or a null result is replaced by a fresh empty list so callers never
		// receive null; otherwise the service's list is returned directly.
		List<OverBaggageFee> res = null;
		if(supportService != null)res = this.supportService.getOverBaggageFee(SupportService.XPROD_F_BAGGAGE);
		if(res == null)res = new ArrayList<OverBaggageFee>();
		return res;
	}
	/**
	 * 获取航段二超额行李费用
	 * @return
	 */
	public List<OverBaggageFee> getSecondOverBaggageFee(){
		List<OverBaggageFee> res = null;
		if(supportService != null)res = this.supportService.getOverBaggageFee(SupportService.XPROD_S_BAGGAGE);
		if(res == null)res = new ArrayList<OverBaggageFee>();
		return res;
	}
	
	/**
	 * 获取航段一餐食详情
	 * @return
	 */
	public List<RepastFee> getFirstRepastFee(){
		List<RepastFee> list = null;
		if(supportService != null)list = this.supportService.getRepastFee(SupportService.FEE_F_REPAST);
		if(list == null)list = new ArrayList<RepastFee>();
		return list;
	}
	/**
	 * 获取航段二餐食详情
	 * @return
	 */
	public List<RepastFee> getSecondRepastFee(){
		List<RepastFee> list = null;
		if(supportService != null)list = this.supportService.getRepastFee(SupportService.FEE_S_REPAST);
		if(list == null)list = new ArrayList<RepastFee>();
		return list;
	}
	
	/**
	 * 航段一 在线值机的费用列表
	 * @return
	 */
	public List<CheckIn> getFirstCheckIn(){
		// The size of this list drives isIfFirstCheckInOnline, which needs exactly one entry.
		List<CheckIn> list = null;
		if(supportService != null)list = this.supportService.getCheckIn(SupportService.CHECK_IN_F);
		if(list == null)list = new ArrayList<CheckIn>();
		return list;
	}
	/**
	 * 航段二 在线值机的费用列表
	 * @return
	 */
	public List<CheckIn> getSecondCheckIn(){
		List<CheckIn> list = null;
		if(supportService != null)list = this.supportService.getCheckIn(SupportService.CHECK_IN_S);
		if(list == null)list = new ArrayList<CheckIn>();
		return list;
	}
	
	/**
	 * 航段一选座的费用列表
	 * @return
	 */
	public List<ChooseSeat> getFirstChooseSeat(){
		List<ChooseSeat> list = null;
		if(supportService != null)list = this.supportService.getChooseSeat(SupportService.CHOOSE_SEAT_F);
		if(list == null)list = new ArrayList<ChooseSeat>();
		return list;
	}
	/**
	 * 航段二选座的费用列表
	 * @return
	 */
	public List<ChooseSeat> getSecondChooseSeat(){
		List<ChooseSeat> list = null;
		if(supportService != null)list = this.supportService.getChooseSeat(SupportService.CHOOSE_SEAT_S);
		if(list == null)list = new ArrayList<ChooseSeat>();
		return list;
	}
	
	/**
	 * 预定意外险
	 * @return false：未查询到
	 */
	public boolean reserveAccIns(){
		// Copies the offered accident insurance into the reserved list through addInsurance;
		// returns false, changing nothing, when no service is set or nothing is offered. Each
		// successful call appends another copy.
		boolean result = false;
		if(supportService != null){
			Insurance accins = supportService.getInsurance(SupportService.INS_ACC);
			if(accins != null){
				addInsurance(accins);
				result = true;
			}
		}
		return result;
	}
	
	/**
	 * 取消预定意外险
	 * @return false：未查询到
	 */
	public boolean cancelReserveAccIns(){
		// Looks the insurance up again from the service and removes one equal element; returns
		// true whenever it is offered, even if it had not been reserved.
		boolean result = false;
		if(supportService != null){
			Insurance accins = supportService.getInsurance(SupportService.INS_ACC);
			if(accins != null){
				removeInsurance(accins);
				result = true;
			}
		}
		return result;
	}

	/**
	 * 预定退改签保险
	 * @return
	 */
	public boolean reserveCancelIns(){
		boolean result = false;
		if(supportService != null){
			Insurance cncins = supportService.getInsurance(SupportService.INS_CNC);
			if(cncins != null){
				addInsurance(cncins);
				result = true;
			}
		}
		return result;
	}
	
	/**
	 * 取消预定退改签保险
	 * @return
	 */
	public boolean cancelReserveCancelIns(){
		boolean result = false;
		if(supportService != null){
			Insurance cncins = supportService.getInsurance(SupportService.INS_CNC);
			if(cncins != null){
				removeInsurance(cncins);
				result = true;
			}
		}
		return result;
	}
	
	/**
	 * 预定延误险
	 * @return
	 */
	public boolean reserveDelayIns(){
		boolean result = false;
		if(supportService != null){
			Insurance accins = supportService.getInsurance(SupportService.INS_DLY);
			if(accins != null){
				addInsurance(accins);
				result = true;
			}
		}
		return result;
	}
	
	/**
	 * 取消预定延误险
	 * @return
	 */
	public boolean cancelReserveDelayIns(){
		boolean result = false;
		if(supportService != null){
			Insurance accins = supportService.getInsurance(SupportService.INS_DLY);
			if(accins != null){
				removeInsurance(accins);
				result = true;
			}
		}
		return result;
	}
	
	/**
	 * 预定境外保险
	 * @return
	 */
	public boolean reserveJWIns(){
		boolean result = false;
		if(supportService != null){
			Insurance jwins = supportService.getInsurance(SupportService.INS_JWX);
			if(jwins != null){
				addInsurance(jwins);
				result = true;
			}
		}
		return result;
	}
	
	/**
	 * 取消预定境外保险
	 * @return
	 */
	public boolean cancelReserveJWIns(){
		boolean result = false;
		if(supportService != null){
			Insurance jwins = supportService.getInsurance(SupportService.INS_JWX);
			if(jwins != null){
				removeInsurance(jwins);
				result = true;
			}
		}
		return result;
	}
	
	/**
	 * 预定航段一超额行李附加产品
	 * <br>xprodId=6
	 * <br>addInfo=具体公斤数
	 * <br>xprodNum=1
	 * <br>type=1
	 * @param weight 行李重量（单位：公斤）
	 * @return
	 */
	public boolean reserveFirstOverBaggage(int weight){
		// A negative weight fails without change. Zero returns true but adds nothing and keeps any
		// earlier baggage reservation. A positive weight stores product id 6, with the weight as
		// text, under key 1, replacing any previous one. For example, weight 20 stores addInfo
		// "20", which getReserveFirstOverBaggageWeight parses back to 20.
		boolean result = true;
		if(weight<0){
			result = false;
		}else if(weight != 0){
			ExtraProduct xProd = new ExtraProduct();
			xProd.setXprodId(6);
			xProd.setAddInfo(String.valueOf(weight));
			xProd.setXprodNum(1);
			addFirstXProd(1, xProd);
		}
		return result;
	}
	
	/**
	 * 预定航段二超额行李附加产品
	 * <br>xprodId=6
	 * <br>addInfo=具体公斤数
	 * <br>xprodNum=1
	 * <br>type=1
	 * @param weight 行李重量（单位：公斤）
	 * @return
	 */
	public boolean reserveSecondOverBaggage(int weight){
		boolean result = true;
		if(weight<0){
			result = false;
		}else if(weight != 0){
			ExtraProduct xProd = new ExtraProduct();
			xProd.setXprodId(6);
			xProd.setAddInfo(String.valueOf(weight));
			xProd.setXprodNum(1);
			addSecondXProd(1, xProd);
		}
		return result;
	}
	
	/**
	 * 预定航段一餐食附加产品
	 * <br>type=2
	 * <br>addInfo=null
	 * <br>xprodNum=1
	 * @param prodId
	 * @return
	 */
	public boolean reserveFirstRepastFee(int prodId){
		// Same sign rules as the baggage method: negative fails, zero returns true without change,
		// and a positive prodId is stored under key 2 with null addInfo, replacing any earlier
		// meal.
		boolean result = true;
		if(prodId < 0){
			result = false;
		}else if(prodId != 0){
			ExtraProduct xProd = new ExtraProduct();
			xProd.setXprodId(prodId);
			xProd.setAddInfo(null);
			xProd.setXprodNum(1);
			addFirstXProd(2, xProd);
		}
		return result;
	}
	
	/**
	 * 预定航段二餐食附加产品
	 * <br>type=2
	 * <br>addInfo=null
	 * <br>xprodNum=1
	 * @param prodId
	 * @return
	 */
	public boolean reserveSecondRepastFee(int prodId){
		boolean result = true;
		if(prodId < 0){
			result = false;
		}else if(prodId != 0){
			ExtraProduct xProd = new ExtraProduct();
			xProd.setXprodId(prodId);
			xProd.setAddInfo(null);
			xProd.setXprodNum(1);
			addSecondXProd(2, xProd);
		}
		return result;
	}
	
	/**
	 * 取消预定航段一附加产品
	 * @param type
	 * @return
	 */
	public boolean cancelReserveFirstExProd(int type){
		// Removes whatever is stored under the type key (1, 2 or 4 as used by the reserve methods)
		// and always returns true.
		clearFirstXProd(type);
		return true;
	}
	/**
	 * 取消预定航段二附加产品
	 * @param type
	 * @return
	 */
	public boolean cancelReserveSecondExProd(int type){
		clearSecondXProd(type);
		return true;
	}
	
	/**
	 * 预定航段一在线值机费用
	 * <br>type=4
	 * @param prodId 值机ProdId
	 * @return
	 */
	public boolean reserveFirstCheckIn(int prodId){
		// Same sign rules as the meal method; the product goes under key 4 and is serialised by
		// toJson together with the other products.
		boolean result = true;
		if(prodId < 0){
			result = false;
		}else if(prodId != 0){
			ExtraProduct xProd = new ExtraProduct();
			xProd.setXprodId(prodId);
			xProd.setAddInfo(null);
			xProd.setXprodNum(1);
			addFirstXProd(4, xProd);
		}
		return result;
	}
	
	/**
	 * 预定航段二在线值机费用
	 * <br>type=4
	 * @param prodId 值机ProdId
	 * @return
	 */
	public boolean reserveSecondCheckIn(int prodId){
		boolean result = true;
		if(prodId < 0){
			result = false;
		}else if(prodId != 0){
			ExtraProduct xProd = new ExtraProduct();
			xProd.setXprodId(prodId);
			xProd.setAddInfo(null);
			xProd.setXprodNum(1);
			addSecondXProd(4, xProd);
		}
		return result;
	}
	
	/**
	 * 是否预定意外险
	 * @return true：预定，false：未预定
	 */
	public boolean isResvAccIns(){
		// Scans the reserved list for an insurance whose insStyle is 1; the other three checks
		// look for 2, 11 and 4. A null list means nothing is reserved.
		boolean result = false;
		if(insurances != null){
			for(Insurance ins :insurances){
				if(ins.getInsStyle()==1){
					result = true;
					break;
				}
			}
		}
		return result;
	}
	
	/**
	 * 是否预定退改签保险
	 * @return
	 */
	public boolean isResvCNCIns(){
		boolean result = false;
		if(insurances != null){
			for(Insurance ins :insurances){
				if(ins.getInsStyle()==2){
					result = true;
					break;
				}
			}
		}
		return result;
	}
	
	/**
	 * 是否预定延误险
	 * @return
	 */
	public boolean isResvDLYIns(){
		boolean result = false;
		if(insurances != null){
			for(Insurance ins :insurances){
				if(ins.getInsStyle()==11){
					result = true;
					break;
				}
			}
		}
		return result;
	}
	
	/**
	 * 是否预定境外保险
	 * @return
	 */
	public boolean isResvJWIns(){
		boolean result = false;
		if(insurances != null){
			for(Insurance ins :insurances){
				if(ins.getInsStyle()==4){
					result = true;
					break;
				}
			}
		}
		return result;
	}

	/**
	 * 航段一超额行李附加产品
	 * <br>type=1
	 * @return 重量
	 */
	public int getReserveFirstOverBaggageWeight(){
		// Returns -1 when nothing is stored under key 1; otherwise its addInfo must be an integer
		// string, as reserveFirstOverBaggage writes it, or parseInt throws NumberFormatException.
		if(firstXProd == null || firstXProd.isEmpty()){
			return -1;
		}
		ExtraProduct ep = firstXProd.get(1);
		if(ep == null){
			return -1;
		}else{
			return Integer.parseInt(ep.getAddInfo());
		}
	}
	/**
	 * 航段二超额行李附加产品
	 * <br>type=1
	 * @return 重量
	 */
	public int getReserveSecondOverBaggageWeight(){
		if(secondXProd == null || secondXProd.isEmpty()){
			return -1;
		}
		ExtraProduct ep = secondXProd.get(1);
		if(ep == null){
			return -1;
		}else{
			return Integer.parseInt(ep.getAddInfo());
		}
	}
	
	/**
	 * 获取航段一预定餐食附加产品
	 * <br>type=2
	 * @return productId
	 */
	public int getReserveFirstRepastProdId(){
		// Returns -1 when no meal is stored under key 2; otherwise returns the product id set by
		// reserveFirstRepastFee.
		if(firstXProd == null || firstXProd.isEmpty()){
			return -1;
		}
		ExtraProduct ep2 = firstXProd.get(2);
		if(ep2 == null){
			return -1;
		}else{
			return ep2.getXprodId();
		}
	}
	/**
	 * 获取航段二预定餐食附加产品
	 * <br>type=2
	 * @return productId
	 */
	public int getReserveSecondRepastProdId(){
		if(secondXProd == null || secondXProd.isEmpty()){
			return -1;
		}
		ExtraProduct ep2 = secondXProd.get(2);
		if(ep2 == null){
			return -1;
		}else{
			return ep2.getXprodId();
		}
	}
	
	
	/**
	 * 判断是否支持总保险、座位、附属产品（餐食、超额行李）预定
	 * @return true:支持，false:不支持
	 */
	public boolean ifReserveXProd() {
		// True as soon as anything is reserved: an insurance, an extra product on either segment,
		// or a seat number that StringUtil.isEmpty reports as non-empty. SecondResv asks each
		// passenger this in turn.
		if ((this.insurances != null && this.insurances.size() > 0)
				|| (this.firstXProd!= null && this.firstXProd.size() > 0)
				|| (this.secondXProd != null && this.secondXProd.size() > 0)
				|| !StringUtil.isEmpty(this.getFirstSeatNo())
				|| !StringUtil.isEmpty(this.getSecondSeatNo()))
			return true;
		return false;
	}
	/**
	 * 转Json
	 * @return
	 */
	public String toJson(){
		// Builds up to two comma-joined objects with no enclosing brackets; SecondResv wraps every
		// passenger's output in a single array.
		String firstRes = "";
		String secondRes = "";
		StringBuffer sb = null;
		Insurance ins;
		ExtraProduct xprod;
		// First segment: written only with a non-empty order head id, and carries the shared
		// insurance list followed by firstXProd.
		if(this.firstOrderHeadId != null && !"".equals(this.firstOrderHeadId)){
			sb =new StringBuffer();
			sb.append("{");
			sb.append("\"orderHeadId\":").append("\"").append(StringUtil.convertEmpty(this.firstOrderHeadId)).append("\",");
			sb.append("\"insurance\":").append("[");
			if(this.insurances != null && this.insurances.size()>0){
				ins = null;
				for(int i = 0;i<this.insurances.size();i++){
					if(i!=0){
						sb.append(",");
					}
					ins = this.insurances.get(i);
					sb.append(ins.toJson());
				}
			}
			sb.append("],");
			sb.append("\"XProd\":").append("[");
			// Products come out in the map's key iteration order, which HashMap does not fix; the
			// counter only decides where commas go between items.
			int i = 0;
			if(this.firstXProd != null && this.firstXProd.size() > 0){
				Iterator<Integer> it = this.firstXProd.keySet().iterator();
				
				while(it.hasNext()){
					if(i!=0){
						sb.append(",");
					}
					Integer n = it.next();
					xprod = this.firstXProd.get(n);
					sb.append(xprod.toJson());
					i++;
				}
			}
			sb.append("]");
			sb.append("}");
			
			firstRes = sb.toString();
			sb.delete(0, sb.length());
		}
		// The second segment gets a leading comma only when the first produced output, and has no
		// insurance array, so insurances appear once per passenger. Both ids set gives
		// {first},{second}; only the second gives {second}; neither gives an empty string.
		if(this.secondOrderHeadId != null && !"".equals(this.secondOrderHeadId)){
			sb = new StringBuffer();
			if(!"".equals(firstRes)){
				sb.append(",");
			}
			sb.append("{");
			sb.append("\"orderHeadId\":").append("\"").append(StringUtil.convertEmpty(this.secondOrderHeadId)).append("\",");
			sb.append("\"XProd\":").append("[");
			int i = 0;
			if(this.secondXProd != null && this.secondXProd.size() > 0){
				Iterator<Integer> it = this.secondXProd.keySet().iterator();
				
				while(it.hasNext()){
					if(i!=0){
						sb.append(",");
					}
					Integer n = it.next();
					xprod = this.secondXProd.get(n);
					sb.append(xprod.toJson());
					i++;
				}
			}
			sb.append("]");
			sb.append("}");
			
			secondRes = sb.toString();
			sb.delete(0, sb.length());
		}
		return new StringBuilder(firstRes).append(secondRes).toString();
	}
}
