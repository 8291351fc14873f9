/*
 * Declares the application-level call that loads the list of payment methods for a flight ticket
 * order from a PayInfoArgument.
 */
package com.selnetor.android.reservation.ticket.core.application;

import com.selnetor.android.exception.RemoteAccessException;
import com.selnetor.android.reservation.ticket.core.domain.PayGateInfoList;
import com.selnetor.android.reservation.ticket.core.domain.PayInfoArgument;

public interface PayGateFacade {
    /*加载机票的支付方式列表*/
    PayGateInfoList getPayGateInfoList(PayInfoArgument payInfoArgument) throws RemoteAccessException;
}
