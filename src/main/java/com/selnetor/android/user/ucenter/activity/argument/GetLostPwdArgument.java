/*
 * Holds the four values of a lost-password request: login phone number, bound phone number, SMS
 * code and that code's ID. Only the constructor sets them and the getters just read them, so an
 * instance never changes.
 */
package com.selnetor.android.user.ucenter.activity.argument;

/**
 * 找回密码的请求参数
 */
public class GetLostPwdArgument {
	/** 手机号(登录名) */
	private String phoneNo;
	/** 绑定的手机号 */
	private String bindingPhoneNo;
	/** 短信验证码 */
	private String smsCode;
	/** 短信验证码ID */
	private String smsId;

	public GetLostPwdArgument(String phoneNo, String bindingPhoneNo, String smsCode, String smsId) {
		this.phoneNo = phoneNo;
		this.bindingPhoneNo = bindingPhoneNo;
		this.smsCode = smsCode;
		this.smsId = smsId;
	}

	public String getPhoneNo() {
		return phoneNo;
	}

	public String getBindingPhoneNo() {
		return bindingPhoneNo;
	}

	public String getSmsCode() {
		return smsCode;
	}

	public String getSmsId() {
		return smsId;
	}
}
