/*
 * Application-level entry for traveller records: list them by type and user page by page, fetch,
 * insert, modify or delete one by id, and clear the cache for a type. Every method reports failure
 * as AppLayerException.
 */
package com.selnetor.android.user.ucenter.application;

import com.selnetor.android.exception.AppLayerException;
import com.selnetor.android.user.ucenter.domain.model.UserCust;

import java.util.List;

public interface UserCustFacade {
	public List<UserCust> queryUserCustForList(String custType, String userId, int pageIndex, int pageSize) throws AppLayerException;
	
	public UserCust queryUserCustById(String custId) throws AppLayerException;
	
	public boolean insertUserCust(UserCust userCust) throws AppLayerException;
	
	public boolean modifyUserCust(UserCust userCust) throws AppLayerException;
	
	public boolean deleteUserCust(String custId) throws AppLayerException;
	
	public void clearCache(String custType) throws AppLayerException;
}
