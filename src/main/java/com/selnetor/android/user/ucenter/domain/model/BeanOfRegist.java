/*
 * Mutable holder for what the user enters to register by phone: name, password, phone number and
 * SMS code. Each has a plain getter and setter with no checks, so any value, null included, is
 * kept as given.
 */
package com.selnetor.android.user.ucenter.domain.model;

/**
 * 手机注册的输入内容
 */
public class BeanOfRegist {
	/** 姓名 */
	private String name;
	/** 密码 */
	private String password;
	/** 手机号 */
	private String phoneNo;
	/** 短信验证码 */
	private String validateCode;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getPhoneNo() {
		return phoneNo;
	}

	public void setPhoneNo(String phoneNo) {
		this.phoneNo = phoneNo;
	}

	public String getValidateCode() {
		return validateCode;
	}

	public void setValidateCode(String validateCode) {
		this.validateCode = validateCode;
	}
}
