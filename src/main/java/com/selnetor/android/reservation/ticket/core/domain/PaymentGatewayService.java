package com.selnetor.android.reservation.ticket.core.domain;

import com.selnetor.android.exception.RemoteAccessException;
import com.selnetor.android.reservation.ticket.core.domain.gateway.GatewayPackage;
import com.selnetor.android.reservation.ticket.core.domain.gateway.WeixinGateway;

import java.util.Map;

/**
 * 
 * 支付网关服务
 * 
 */
public interface PaymentGatewayService {

	/**
	 * 获取支付网关集合
	 * 
	 * @param criteria
	 *            查询条件
	 * @return GatewayPackage
	 * @throws RemoteAccessException
	 */
	public GatewayPackage getGatewayList(Map<String, String> criteria) throws RemoteAccessException;

	/**
	 * get WeixinGateway
	 * @param criteria
	 * @param orderId
	 * @return WeixinGateway
	 * @throws RemoteAccessException
	 */
	public WeixinGateway getWeixinGateway(Map<String, String> criteria, String orderId) throws RemoteAccessException;

}
