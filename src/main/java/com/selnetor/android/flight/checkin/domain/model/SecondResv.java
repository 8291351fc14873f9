/*
 * Collects the per-passenger add-on selections of one booking and handles them as a unit.
 * ifReserveXProd reports whether any passenger has reserved something. getBookListStr joins every
 * passenger's SecResvPsg.toJson into one JSON array. selectSeat writes a seat number onto
 * whichever segment carries the given order head id.
 */
package com.selnetor.android.flight.checkin.domain.model;

import java.io.Serializable;
import java.util.List;

public class SecondResv implements Serializable {

	/** 序列标识 */
	private static final long serialVersionUID = 1931644518038491646L;
	/** 乘客列表 */
	List<SecResvPsg> passengerList;

	/**
	 * 乘客列表
	 * @return
	 */
	public List<SecResvPsg> getPassengerList() {
		return passengerList;
	}
	/**
	 * 乘客列表
	 * @param passengerList
	 */
	public void setPassengerList(List<SecResvPsg> passengerList) {
		this.passengerList = passengerList;
	}
	
	/**
	 * 判断是否支持总保险、座位、附属产品（餐食、超额行李）预定
	 * 
	 * @return true:支持，false:不支持
	 */
	public boolean ifReserveXProd() {
		// A null or empty passenger list yields false; otherwise the loop stops at the first
		// passenger with a reservation.
		boolean res = false;
		if(this.passengerList != null && this.passengerList.size() > 0){
			for (SecResvPsg passenger : this.passengerList) {
				if (passenger.ifReserveXProd()){
					res = true;
					break;
				}
			}
		}
		return res;
	}
	
	/**
	 * 以json格式获取预定信息
	 * @return
	 */
	public String getBookListStr(){
		// Returns null rather than an empty array when the passenger list is null or empty;
		// otherwise each passenger's segment objects are joined with commas inside one pair of
		// brackets.
		String result = null;
		if (this.passengerList != null && this.passengerList.size() > 0) {
			StringBuffer buffer = new StringBuffer();
			SecResvPsg p;
			if (this.passengerList != null && this.passengerList.size() > 0) {
				buffer.append("["); //$NON-NLS-1$
				for (int i = 0; i < this.passengerList.size(); i++) {
					p = this.passengerList.get(i);
					if (i != 0) {
						buffer.append(","); //$NON-NLS-1$
					}
					buffer.append(p.toJson());
				}
				buffer.append("]"); //$NON-NLS-1$
			}
			if (buffer.length() > 0) {
				result = new String(buffer);
			}
			buffer.delete(0, buffer.length());
		}
		return result;
	}

	public void selectSeat(String orderHeadId,String seatNo){
		// orderHeadId must not be null, since equals is called on it. A passenger whose two
		// segments share the id gets the seat on both, and no match leaves everything unchanged.
		if (this.passengerList != null && this.passengerList.size() > 0) {
			for (SecResvPsg passenger : this.passengerList) {
				if (orderHeadId.equals(passenger.getFirstOrderHeadId())) {
					passenger.setFirstSeatNo(seatNo);
				}
				if (orderHeadId.equals(passenger.getSecondOrderHeadId())) {
					passenger.setSecondSeatNo(seatNo);
				}
			}
		}
	}
}
