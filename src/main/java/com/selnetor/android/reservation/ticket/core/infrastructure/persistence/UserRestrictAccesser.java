/*
 * Declares the lookup of a user's restriction data by userIdFk, failing with
 * RemoteAccessException.
 */
package com.selnetor.android.reservation.ticket.core.infrastructure.persistence;

import com.selnetor.android.exception.RemoteAccessException;

public interface UserRestrictAccesser {

    public String getUserRestrict(String userIdFk) throws RemoteAccessException;
}
