/*
 * Declares two string-returning calls: building payment XML from a UnionPayArgument, and
 * checkSingXml on a name.
 */
package com.selnetor.android.reservation.ticket.core.application;

import com.selnetor.android.reservation.ticket.core.domain.UnionPayArgument;

public interface UnionPayRemoteFacade {

    String getPayXml(UnionPayArgument info);

    String checkSingXml(String name);

}
