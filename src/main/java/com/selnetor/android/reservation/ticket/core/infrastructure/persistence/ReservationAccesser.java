package com.selnetor.android.reservation.ticket.core.infrastructure.persistence;

import com.selnetor.android.exception.RemoteAccessException;
import com.selnetor.android.reservation.ticket.core.domain.Reservation;
import com.selnetor.android.reservation.ticket.core.infrastructure.base.QuerySupportServiceInfoArg;

public interface ReservationAccesser {
	/**
	 * 查询国内机票航意险、运输险等选择
	 * 
	 * @param resv
	 * @param userId
	 * @param custId
	 * @return
	 * @throws RemoteAccessException
	 */
	public String queryFlightSupportServiceAndSpecificPrice(Reservation resv, Long userId, String custId)
			throws RemoteAccessException;

	/**
	 * 订单生成
	 * 
	 * @param resv
	 * @return
	 * @throws RemoteAccessException
	 */
	public String reserve(Reservation resv) throws RemoteAccessException;
	
	
	/**
	 * All inputs arrive in one QuerySupportServiceInfoArg, unlike
	 * queryFlightSupportServiceAndSpecificPrice, which takes userId and custId
	 * separately.
	 */
	public String querySupportServiceInfo(QuerySupportServiceInfoArg argument) throws RemoteAccessException;
	
}
