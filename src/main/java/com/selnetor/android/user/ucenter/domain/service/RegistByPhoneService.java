/*
 * Declares registration by phone, turning a BeanOfRegist into a ResultOfRegist or throwing.
 */
package com.selnetor.android.user.ucenter.domain.service;

import com.selnetor.android.user.ucenter.domain.model.BeanOfRegist;
import com.selnetor.android.user.ucenter.domain.model.ResultOfRegist;

public interface RegistByPhoneService {

	ResultOfRegist registByPhone(BeanOfRegist beanOfRegist) throws Exception;

}
