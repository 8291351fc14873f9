/*
 * Orders PaymentGateway objects by ascending gate flag, for sorting payment methods.
 */
package com.selnetor.android.reservation.ticket.core.domain;

import com.selnetor.android.reservation.ticket.core.domain.gateway.PaymentGateway;

import java.util.Comparator;

/**
 * 支付方式排序规则
 */
public class ComparatorGatewayList implements Comparator<PaymentGateway> {
    /**
     * 按 gateFlag 升序排列
     */
    @Override
    public int compare(PaymentGateway object1, PaymentGateway object2) {
        int paygateFlag1 = object1.getGateFlag();
        int paygateFlag2 = object2.getGateFlag();
        if (paygateFlag1 == paygateFlag2) {
            return 0;
        }
        // Compares rather than subtracts, so the result is only -1, 0 or 1 and cannot overflow for
        // far-apart flags.
        return paygateFlag1 < paygateFlag2 ? -1 : 1;
    }

}
