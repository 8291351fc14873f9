/*
 * Contract for asking the server to send an SMS code to a phone number; a failure is reported by
 * throwing.
 */
package com.selnetor.android.user.ucenter.application;

public interface SendSmsCodeRepository {
	
	public void sendSmsCode(String phoneNo) throws Exception;

}
