/*
 * Contract for fetching payment information described by a PayInfoArgument, returned as a raw
 * string, with remote failures thrown as RemoteAccessException.
 */
package com.selnetor.android.reservation.ticket.core.infrastructure.persistence;

import com.selnetor.android.exception.RemoteAccessException;
import com.selnetor.android.reservation.ticket.core.domain.PayInfoArgument;

public interface PaymentInfoAccesser {

	/**
	 * 获取支付信息
	 * @param argument 支付信息参数
	 * @return 支付信息
	 */
	public String getPaymentInfo(PayInfoArgument argument) throws RemoteAccessException;
}
