/*
 * Passes payment-method list requests straight to the PaymentService singleton, which is fetched
 * when this facade is constructed.
 */
package com.selnetor.android.reservation.ticket.core.application;

import com.selnetor.android.exception.RemoteAccessException;
import com.selnetor.android.reservation.ticket.core.domain.PayGateInfoList;
import com.selnetor.android.reservation.ticket.core.domain.PayInfoArgument;
import com.selnetor.android.reservation.ticket.core.domain.PaymentService;
import com.selnetor.android.reservation.ticket.core.domain.PaymentServiceImpl;

public class PayGateFacadeImpl implements PayGateFacade {
    private PaymentService paymentService = PaymentServiceImpl.getInstance();

    public static PayGateFacadeImpl payGateFacade;

    /**
     * Creates the facade on the first call and returns that same one afterwards; the field is
     * public, so assigning it elsewhere changes what is returned.
     */
    public static PayGateFacadeImpl getInstance() {
        if (payGateFacade == null)
            payGateFacade = new PayGateFacadeImpl();
        return payGateFacade;
    }

    @Override
    public PayGateInfoList getPayGateInfoList(PayInfoArgument payInfoArgument) throws RemoteAccessException {
        return paymentService.getPayGateInfoList(payInfoArgument);
    }
}
