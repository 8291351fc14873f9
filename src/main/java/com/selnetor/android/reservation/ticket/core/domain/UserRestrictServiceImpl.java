/*
 * Returns the restriction flag for a phone number through a singleton. It asks the shared
 * UserRestrictAccesser for a JSON reply and returns its "flag" value only when "ifSuccess" equals
 * "Y". In every other case it returns an empty string.
 */
package com.selnetor.android.reservation.ticket.core.domain;

import com.selnetor.android.exception.RemoteAccessException;
import com.selnetor.android.reservation.ticket.core.infrastructure.persistence.UserRestrictAccesser;
import com.selnetor.android.reservation.ticket.core.infrastructure.persistence.UserRestrictAccesserImpl;

import org.json.JSONException;
import org.json.JSONObject;

public class UserRestrictServiceImpl implements UserRestrictService {

	private static UserRestrictServiceImpl userRestrictService = null;
	private UserRestrictAccesser userRestrictAccesser = UserRestrictAccesserImpl.getInstance();
	
	/**
	 * Created on the first call and reused afterwards.
	 */
	public static UserRestrictServiceImpl getInstance() {
		if (userRestrictService == null) {
			userRestrictService = new UserRestrictServiceImpl();
		}
		return userRestrictService;
	}
	
	@Override
	public String queryUserRestrict(String phone)
			throws RemoteAccessException {

		String val = this.userRestrictAccesser.getUserRestrict(phone);
		JSONObject obj = null;
		String flag = "";
		String str = "";
		try {
			// If the reply is not valid JSON, the exception is printed, str stays empty and the
			// method returns "".
			obj = new JSONObject(val);
			str = obj.optString("ifSuccess");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// This branch is reached only after parsing succeeded, so obj is non-null here. A missing
		// "flag" key still yields "" through optString.
		if ("Y".equals(str)) {
			flag = obj.optString("flag");
		}
		return flag;
	}

}
