/*
 * Declares how callers get the set of payment gateways from a map of string parameters, and the
 * WeixinGateway from the same kind of map plus a payment URL.
 */
package com.selnetor.android.reservation.ticket.core.application;

import com.selnetor.android.exception.RemoteAccessException;
import com.selnetor.android.reservation.ticket.core.domain.gateway.GatewayPackage;
import com.selnetor.android.reservation.ticket.core.domain.gateway.WeixinGateway;

import java.util.Map;

public interface PaymentGatewayFacade {
    /*获取支付网关列表*/
    GatewayPackage getGatewayList(Map<String, String> map) throws RemoteAccessException;

    /*获取微信支付网关*/
    WeixinGateway getWeixinGateway(Map<String, String> map, String paymentUrl) throws RemoteAccessException;

}
