/*
 * Declares sending an SMS code to a phone number; failures are thrown.
 */
package com.selnetor.android.user.ucenter.domain.service;

public interface SendSmsCodeService {

	void sendSmsCode(String phoneNo) throws Exception;

}
