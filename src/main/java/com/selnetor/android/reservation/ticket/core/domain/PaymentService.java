/*
 * Contract for loading payment options grouped by card type for a PayInfoArgument.
 */
package com.selnetor.android.reservation.ticket.core.domain;

import com.selnetor.android.exception.RemoteAccessException;

public interface PaymentService {
    public PayGateInfoList getPayGateInfoList(PayInfoArgument argument)
            throws RemoteAccessException;
}
