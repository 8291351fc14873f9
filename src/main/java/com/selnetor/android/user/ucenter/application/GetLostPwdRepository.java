/*
 * Contract for the lost-password request: one call that takes the phone and SMS details and fails
 * by throwing.
 */
package com.selnetor.android.user.ucenter.application;

import com.selnetor.android.user.ucenter.activity.argument.GetLostPwdArgument;

public interface GetLostPwdRepository {
	public void getLostPwd(GetLostPwdArgument requestArg) throws Exception;

}
