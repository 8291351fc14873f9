/*
 * Contract for fetching payment options remotely. getGatewayList returns the payment-method list
 * as a raw string, getWeixinGateway requests a caller-given URL, and failures surface as
 * RemoteAccessException.
 */
package com.selnetor.android.reservation.ticket.core.infrastructure.persistence;

import com.selnetor.android.exception.RemoteAccessException;

import java.util.Map;

public interface PaymentGatewayAccesser {

	/**
	 * 获取支付方式列表
	 * @return 获取到的支付方式列表字符串
	 * @throws RemoteAccessException
	 */
	public String getGatewayList(Map<String,String> paramMap) throws RemoteAccessException;
	
	public String getWeixinGateway(Map<String,String> paramMap,String payUrl) throws RemoteAccessException;
}
