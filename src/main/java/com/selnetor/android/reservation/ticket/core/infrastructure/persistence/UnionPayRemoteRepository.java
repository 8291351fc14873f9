/*
 * Declares the remote calls of UnionPay payment: payment XML for an argument, a merchant order id
 * from a parameter map, and two checkSingXml requests.
 */
package com.selnetor.android.reservation.ticket.core.infrastructure.persistence;

import com.selnetor.android.reservation.ticket.core.domain.UnionPayArgument;

import java.util.Map;

public interface UnionPayRemoteRepository {

    String getPayXml(UnionPayArgument unionPayArgument);

    UnionPayArgument getOrderPayArgument();

    String getMerchantOrderId(Map<String,String> map);

    void checkSingXml();

    String checkSingXml(String result);

}
