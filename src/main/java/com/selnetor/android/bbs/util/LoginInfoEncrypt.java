/*
 * Builds the text "login|" followed by the current login id and DES-encrypts it with a fixed key.
 * If looking up the login id throws RemoteAccessException, the id stays empty.
 */
package com.selnetor.android.bbs.util;

import com.selnetor.android.exception.RemoteAccessException;
import com.selnetor.android.user.DESCrypter;
import com.selnetor.android.user.User;

public class LoginInfoEncrypt {
	private static String LOGIN_KEY = "LOGIN_KEY_PLACEHOLDER";

	public static String getLoginInfo() {
		String logonId = "";

		try {
			logonId = User.getInstance(false).getLoginId();
		} catch (RemoteAccessException e) {

		}
		String enStr = "login|" + logonId;

		return DESCrypter.encrypt(enStr, LOGIN_KEY);

	}

}
