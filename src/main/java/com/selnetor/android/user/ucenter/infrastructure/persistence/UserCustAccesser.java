/*
 * Declares remote access to a user's frequent contacts: paged listing, lookup by id, insert,
 * modify and delete. Each operation reports failure through RemoteAccessException and returns
 * either data or a success flag.
 */
package com.selnetor.android.user.ucenter.infrastructure.persistence;

import com.selnetor.android.exception.RemoteAccessException;
import com.selnetor.android.user.ucenter.domain.model.UserCust;

import java.util.List;

public interface UserCustAccesser {

	List<UserCust> queryUserCustForList(String custType, String userId,
			int pageNo, int pageRange) throws RemoteAccessException;

	UserCust queryUserCustById(String userCustId) throws RemoteAccessException;

	boolean insertUserCust(UserCust userCust) throws RemoteAccessException;

	boolean modifyUserCust(UserCust userCust) throws RemoteAccessException;

	boolean deleteUserCust(String userCustId) throws RemoteAccessException;
}
