/*
 * Lazily created single service for a user's frequent contacts that routes each call to one of two
 * collaborators chosen in the private constructor. Paged list queries and clearCache both go to
 * the UserCustPicker from AbsUserCustPicker.getInstance(), so a cache reset and the list path act
 * on the same object. Lookup by id, insert, modify and delete go straight to the UserCustAccesser.
 * Results and exceptions pass through unchanged.
 */
package com.selnetor.android.user.ucenter.domain.service;

import com.selnetor.android.exception.InvalidArgumentException;
import com.selnetor.android.exception.RemoteAccessException;
import com.selnetor.android.user.ucenter.domain.model.AbsUserCustPicker;
import com.selnetor.android.user.ucenter.domain.model.UserCust;
import com.selnetor.android.user.ucenter.domain.model.UserCustPicker;
import com.selnetor.android.user.ucenter.infrastructure.persistence.UserCustAccesser;
import com.selnetor.android.user.ucenter.infrastructure.persistence.UserCustAccesserImpl;

import java.util.List;

public class UserCustServiceImpl implements UserCustService {
	/**
	 * Both collaborators are fetched once here, and there are no setters, so they stay fixed for
	 * the life of the shared instance.
	 */
	private UserCustServiceImpl() {
		userCustAccesser = UserCustAccesserImpl.getInstance();
		userCustPicker = AbsUserCustPicker.getInstance();
	}

	private static UserCustServiceImpl userCustService;

	public static UserCustServiceImpl getInstance() {
		if (userCustService == null) {
			userCustService = new UserCustServiceImpl();
		}
		return userCustService;
	}

	// declare members
	private UserCustAccesser userCustAccesser;
	private UserCustPicker userCustPicker;

	// implements methods
	@Override
	public List<UserCust> queryUserCustForList(String custType, String userId,
			int pageNo, int pageRange) throws RemoteAccessException,
			InvalidArgumentException {
		// pageNo and pageRange are passed on as given, with no range checks at this level.
		return userCustPicker.pickUserCust(custType, userId, pageNo, pageRange);
	}

	@Override
	public UserCust queryUserCustById(String userCustId)
			throws RemoteAccessException, InvalidArgumentException {
		return userCustAccesser.queryUserCustById(userCustId);
	}

	@Override
	public boolean insertUserCust(UserCust userCust)
			throws RemoteAccessException, InvalidArgumentException {
		return userCustAccesser.insertUserCust(userCust);
	}

	@Override
	public boolean modifyUserCust(UserCust userCust)
			throws RemoteAccessException, InvalidArgumentException {
		return userCustAccesser.modifyUserCust(userCust);
	}

	@Override
	public boolean deleteUserCust(String userCustId)
			throws RemoteAccessException, InvalidArgumentException {
		return userCustAccesser.deleteUserCust(userCustId);
	}

	@Override
	public void clearCache(String custType) throws InvalidArgumentException {
		userCustPicker.clearCache(custType);
	}
}
