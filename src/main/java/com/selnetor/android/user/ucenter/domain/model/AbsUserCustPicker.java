/*
 * Caches lists of traveller records per customer type and loads more from UserCustAccesser as
 * pages are requested. pickUserCust fills the map on first use and appends the next page when the
 * cached list ends exactly on a page boundary. It always returns the whole cached list for the
 * type. clearCache empties that list in place and overwrites the stored login preferences;
 * afterwards isUnloadingUserCust reports true and the next pick reloads.
 */
package com.selnetor.android.user.ucenter.domain.model;

import com.selnetor.android.base.util.UserPreference;
import com.selnetor.android.exception.RemoteAccessException;
import com.selnetor.android.user.DESCrypter;
import com.selnetor.android.user.ucenter.infrastructure.persistence.UserCustAccesser;
import com.selnetor.android.user.ucenter.infrastructure.persistence.UserCustAccesserImpl;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AbsUserCustPicker implements UserCustPicker {
	
	private static AbsUserCustPicker absUserCustPicker;
	
	public static AbsUserCustPicker getInstance() {
		
		if (absUserCustPicker == null) {
			
			absUserCustPicker = new AbsUserCustPicker();
		}
		
		return absUserCustPicker;
	}
	
	/**
	 * Maps each customer type to the list built up so far. The lists are the same objects handed
	 * to callers, so later appends and clears show through to them.
	 */
	protected Map<String, List<UserCust>> userCustMap;
	
	public Map<String, List<UserCust>> getUserCustMap() {
		
		return userCustMap;
	}
	
	public void setUserCustMap(Map<String, List<UserCust>> userCustMap) {
		
		this.userCustMap = userCustMap;
	}
	
	private UserCustAccesser userCustAccesser = UserCustAccesserImpl.getInstance();
	
	private AbsUserCustPicker() {
		super();
	}
	
	/**
	 * 判断是否未装载用户旅行客人
	 */
	public boolean isUnloadingUserCust(String custType) {
		
		return userCustMap == null || userCustMap.isEmpty() 
				|| userCustMap.get(custType) == null || userCustMap.get(custType).isEmpty() ;
	}
	
	/**
	 * 取回用户旅行客人
	 */
	public List<UserCust> pickUserCust(String custType, String userId,int pageIndex, int pageSize) throws RemoteAccessException {
		
		/**
		 * 如果未装载用户旅行客人
		 */
		if (isUnloadingUserCust(custType)) {
			
			// An empty map is replaced just as a null one is. This first query uses the caller's
			// pageIndex as given.
			if (userCustMap == null || userCustMap.isEmpty()) {
				
				userCustMap = new HashMap<String, List<UserCust>>();
				
			}
			
			List<UserCust> userCustList = userCustAccesser.queryUserCustForList(custType, userId,pageIndex,pageSize);
			
		
			userCustMap.put(custType, userCustList);
			
			setUserCustMap(userCustMap);
			
		} else {
			
			            
			/**
			 * 判断是否需要重新加载，当滑到最后一行时要重新加载
			 * 判断依据：只有当加载完旅行客人后，旅行客人数量是分页数量的整数倍时，才需要重新加载
			 */
			if ((userCustMap.get(custType).size() % pageSize == 0) 
					&&((userCustMap.get(custType).size()/pageSize)<pageIndex)) {
				
				// Reached only when the cached count divides evenly by pageSize and covers fewer
				// pages than pageIndex. With pageSize 10, 20 cached and pageIndex 3: 20 % 10 is 0
				// and 2 < 3, so page 3 is fetched. With 25 cached, the remainder 5 means the last
				// page was short, so nothing is fetched. pageSize must be nonzero, or % throws
				// ArithmeticException.
				List<UserCust> userCustListNew = userCustAccesser.queryUserCustForList(custType, userId,pageIndex, pageSize);
				
				// An empty page leaves the cache as it is. Otherwise each record is appended to
				// the cached list, which therefore must accept add.
				if (userCustListNew.size() != 0) {
					
				for (int i = 0; i < userCustListNew.size(); i++) {
					userCustMap.get(custType).add(userCustListNew.get(i));
				}
						
				setUserCustMap(userCustMap);
				
				}
			}
			
		}
		  
		// Returns every page loaded so far for the type, not just the requested page.
		return getUserCustMap().get(custType);
		
	}
	
	/**
	 * The list is cleared rather than removed, so callers holding it see it empty. The overwrite
	 * of LOGINID, REALNAME and PASSWORD below runs even when nothing was cached.
	 */
	public void clearCache(String custType) {
		if (userCustMap != null && !userCustMap.isEmpty() 
				&& userCustMap.get(custType) != null && !userCustMap.get(custType).isEmpty()) {
			
			List<UserCust> list = userCustMap.get(custType);
			
			list.clear();
		}
		
		// 清空UserPreference内的登陆用户信息
		String logId = DESCrypter.encrypt("", "PREFERENCE_DES_KEY_PLACEHOLDER");
		UserPreference.setUserPreference("LOGINID", logId);
		String realName = DESCrypter.encrypt("", "PREFERENCE_DES_KEY_PLACEHOLDER");
		UserPreference.setUserPreference("REALNAME", realName);
		String pass = DESCrypter.encrypt("", "PREFERENCE_DES_KEY_PLACEHOLDER");
		UserPreference.setUserPreference("PASSWORD", pass);
	}
}
