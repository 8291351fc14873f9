/*
 * Declares a query that returns, as a string, whether a user is restricted, looked up by archive
 * code.
 */
package com.selnetor.android.reservation.ticket.core.application;

import com.selnetor.android.exception.RemoteAccessException;

public interface UserRestrictFacade {
    /*根据档案code查询用户是否受限*/
    String queryUserRestrict(String archivesCode) throws RemoteAccessException;
}
