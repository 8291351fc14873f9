/*
 * Forwards both gateway lookups unchanged to the PaymentGatewayService singleton, which is
 * obtained when this facade is built; RemoteAccessException from the service passes through to the
 * caller.
 */
package com.selnetor.android.reservation.ticket.core.application;

import com.selnetor.android.exception.RemoteAccessException;
import com.selnetor.android.reservation.ticket.core.domain.PaymentGatewayService;
import com.selnetor.android.reservation.ticket.core.domain.PaymentGatewayServiceImpl;
import com.selnetor.android.reservation.ticket.core.domain.gateway.GatewayPackage;
import com.selnetor.android.reservation.ticket.core.domain.gateway.WeixinGateway;

import java.util.Map;

public class PaymentGatewayFacadeImpl implements PaymentGatewayFacade {

    /**
     * Bound once per facade instance; since getInstance keeps a single facade, every caller shares
     * this service reference.
     */
    private PaymentGatewayService paymentGatewayService = PaymentGatewayServiceImpl.getInstance();
    private static PaymentGatewayFacade paymentGatewayFacade;

    /**
     * Builds the facade on the first call and returns it as the interface type, so callers reach
     * only the two declared methods.
     */
    public static PaymentGatewayFacade getInstance() {
        if (paymentGatewayFacade == null) {
            paymentGatewayFacade = new PaymentGatewayFacadeImpl();
        }
        return paymentGatewayFacade;
    }

    @Override
    public GatewayPackage getGatewayList(Map<String, String> map) throws RemoteAccessException {
        return paymentGatewayService.getGatewayList(map);
    }

    @Override
    public WeixinGateway getWeixinGateway(Map<String, String> map, String paymentUrl) throws RemoteAccessException {
        return paymentGatewayService.getWeixinGateway(map, paymentUrl);
    }
}
