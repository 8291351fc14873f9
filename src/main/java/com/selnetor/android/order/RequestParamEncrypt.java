/*
 * Encrypts one request parameter through DESCrypter with a single key shared by every call.
 */
package com.selnetor.android.order;

import com.selnetor.android.user.DESCrypter;

public class RequestParamEncrypt {
	
	private static String PARAM_KEY = "PARAM_KEY_PLACEHOLDER";
	public static String getParamInfo(String param){
		return DESCrypter.encrypt(param, PARAM_KEY);	
	}
}
