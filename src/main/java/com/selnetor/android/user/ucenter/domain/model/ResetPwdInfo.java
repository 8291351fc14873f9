/*
 * Mutable holder of a password-reset request: phone number, new password and SMS code. Plain
 * getters and setters; nothing here hashes the password, so callers must store it in the form its
 * field comment names.
 */
package com.selnetor.android.user.ucenter.domain.model;

/**
 * 重置密码的请求内容
 */
public class ResetPwdInfo {
	/** 手机号 */
	private String phoneNo;
	/** 新密码(MD5, 大写) */
	private String password;
	/** 短信验证码 */
	private String validateCode;

	public String getPhoneNo() {
		return phoneNo;
	}

	public void setPhoneNo(String phoneNo) {
		this.phoneNo = phoneNo;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getValidateCode() {
		return validateCode;
	}

	public void setValidateCode(String validateCode) {
		this.validateCode = validateCode;
	}
}
