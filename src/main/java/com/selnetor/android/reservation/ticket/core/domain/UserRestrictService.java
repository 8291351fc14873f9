/*
 * Contract for turning a phone number into a restriction flag string, which may fail remotely.
 */
package com.selnetor.android.reservation.ticket.core.domain;

import com.selnetor.android.exception.RemoteAccessException;

public interface UserRestrictService {

	public String queryUserRestrict(String phone) throws RemoteAccessException;
}
