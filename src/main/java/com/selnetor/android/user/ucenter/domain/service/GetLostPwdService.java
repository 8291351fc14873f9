/*
 * Declares one operation that takes a lost-password argument and may throw.
 */
package com.selnetor.android.user.ucenter.domain.service;

import com.selnetor.android.user.ucenter.activity.argument.GetLostPwdArgument;

@Deprecated
public interface GetLostPwdService {

    void getLostPwd(GetLostPwdArgument arg) throws Exception;

}
