/*
 * Passes each customer call straight to UserCustService and converts the service's exceptions into
 * AppLayerException. Only the message survives the conversion; the original exception is not
 * attached as a cause, so its stack trace ends here. Return values come back unchanged, so a false
 * from insert, modify or delete is the service's own answer.
 */
package com.selnetor.android.user.ucenter.application;

import com.selnetor.android.exception.AppLayerException;
import com.selnetor.android.exception.InvalidArgumentException;
import com.selnetor.android.exception.RemoteAccessException;
import com.selnetor.android.user.ucenter.domain.model.UserCust;
import com.selnetor.android.user.ucenter.domain.service.UserCustService;
import com.selnetor.android.user.ucenter.domain.service.UserCustServiceImpl;

import java.util.List;

public class UserCustFacadeImpl implements UserCustFacade {

	private static UserCustFacadeImpl userCustFacadeImpl;

	/**
	 * Resolved once, when the facade is first constructed by getInstance.
	 */
	private UserCustService userCustService = UserCustServiceImpl.getInstance();

	private UserCustFacadeImpl() {
		super();
	}

	public static UserCustFacadeImpl getInstance() {

		if (userCustFacadeImpl == null) {

			userCustFacadeImpl = new UserCustFacadeImpl();
		}

		return userCustFacadeImpl;
	}

	/**
	 * pageIndex and pageSize go to the service untouched. Both RemoteAccessException and
	 * InvalidArgumentException become an AppLayerException with the same message.
	 */
	public List<UserCust> queryUserCustForList(String custType, String userId,
			int pageIndex, int pageSize) throws AppLayerException {

		try {

			return userCustService.queryUserCustForList(custType, userId,
					pageIndex, pageSize);

		} catch (RemoteAccessException ex) {

			throw new AppLayerException(ex.getMessage());

		} catch (InvalidArgumentException ex) {

			throw new AppLayerException(ex.getMessage());

		}

	}

	public UserCust queryUserCustById(String custId) throws AppLayerException {

		try {

			return userCustService.queryUserCustById(custId);

		} catch (RemoteAccessException ex) {

			throw new AppLayerException(ex.getMessage());

		} catch (InvalidArgumentException ex) {

			throw new AppLayerException(ex.getMessage());

		}
	}

	public boolean insertUserCust(UserCust userCust) throws AppLayerException {

		try {

			return userCustService.insertUserCust(userCust);

		} catch (RemoteAccessException ex) {

			throw new AppLayerException(ex.getMessage());

		} catch (InvalidArgumentException ex) {

			throw new AppLayerException(ex.getMessage());

		}

	}

	public boolean modifyUserCust(UserCust userCust) throws AppLayerException {

		try {

			return userCustService.modifyUserCust(userCust);

		} catch (RemoteAccessException ex) {

			throw new AppLayerException(ex.getMessage());

		} catch (InvalidArgumentException ex) {

			throw new AppLayerException(ex.getMessage());

		}
	}

	public boolean deleteUserCust(String custId) throws AppLayerException {

		try {

			return userCustService.deleteUserCust(custId);

		} catch (RemoteAccessException ex) {

			throw new AppLayerException(ex.getMessage());

		} catch (InvalidArgumentException ex) {

			throw new AppLayerException(ex.getMessage());

		}
	}

	/**
	 * Unlike the other methods, this one converts only InvalidArgumentException; anything
	 * unchecked from the service passes through as it is.
	 */
	public void clearCache(String custType) throws AppLayerException {

		try {

			userCustService.clearCache(custType);

		} catch (InvalidArgumentException ex) {

			throw new AppLayerException(ex.getMessage());

		}

	}

}
