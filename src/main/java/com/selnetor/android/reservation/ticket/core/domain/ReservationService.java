/*
 * Declares booking operations: submitting a Reservation, which yields a string array or a
 * ReservationException, and filling a Reservation with specific prices or with insurance and
 * baggage options fetched remotely. Interface fields are implicitly public static final constants.
 */
package com.selnetor.android.reservation.ticket.core.domain;

import com.selnetor.android.exception.RemoteAccessException;
import com.selnetor.android.reservation.ticket.core.infrastructure.base.QuerySupportServiceInfoArg;

public interface ReservationService {
	//功能标识，0：查询全部乘客的，1：查询去程乘客的，2：查询回程乘客的
	int INFO_FLAG_ALLPASSENGERS = 0;
	int INFO_FLAG_GOPASSENGERS = 1;
	int INFO_FLAG_BACKPASSENGERS = 2;
	
	//预订机票
	public String[] reserve(Reservation resv)
			throws RemoteAccessException,ReservationException;
	
	//获取具体航班特价的价格
	public Reservation querySpecificPrice(Reservation resv, long userId, String custId)
			throws RemoteAccessException;
	
	//查询航班保险，行李价格
	public Reservation querySupportServiceInfo(Reservation resv, QuerySupportServiceInfoArg querySupportServiceInfoArg)
			throws RemoteAccessException;
}
