/*
 * Contract for the per-type cache of traveller records: check whether a type is loaded, fetch
 * pages into the cache, and clear it.
 */
package com.selnetor.android.user.ucenter.domain.model;

import com.selnetor.android.exception.RemoteAccessException;

import java.util.List;

public interface UserCustPicker {
	/**
	 * 判断是否未装载用户旅行客人
	 */
	public boolean isUnloadingUserCust(String custType);
	
	/**
	 * 取回用户旅行客人
	 */
	public List<UserCust> pickUserCust(String custType, String userId,int pageIndex, int pageSize) throws RemoteAccessException;
	
	/**
	 * Clears whatever is cached for the given customer type.
	 */
	public void clearCache(String custType);
}
