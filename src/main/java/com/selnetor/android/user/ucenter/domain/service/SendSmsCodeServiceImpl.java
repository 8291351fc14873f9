/*
 * Lazily created single instance that hands each phone number to SendSmsCodeRepositoryImpl's
 * shared instance, which is fixed when this object is built. There is no setter, so that
 * repository cannot be swapped.
 */
package com.selnetor.android.user.ucenter.domain.service;

import com.selnetor.android.user.ucenter.application.SendSmsCodeRepository;
import com.selnetor.android.user.ucenter.application.SendSmsCodeRepositoryImpl;

public class SendSmsCodeServiceImpl implements SendSmsCodeService {

	private SendSmsCodeRepository sendSmsCodeRepository = SendSmsCodeRepositoryImpl.getInstance();

	private static SendSmsCodeServiceImpl instance;

	public static SendSmsCodeServiceImpl getInstance() {
		if (instance == null) {
			instance = new SendSmsCodeServiceImpl();
		}
		return instance;
	}

	@Override
	public void sendSmsCode(String phoneNo) throws Exception {
		sendSmsCodeRepository.sendSmsCode(phoneNo);
	}

}
