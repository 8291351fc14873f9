/*
 * Holds the four string fields of a registration reply. RegistByPhoneServiceImpl fills them from
 * the JSON reply, where a missing field arrives as an empty string.
 */
package com.selnetor.android.user.ucenter.domain.model;

/**
 * 服务端返回的json数据内容
 */
public class ResultOfRegist {
	
	private String loginInfo;

	/**
	 * Kept as the raw reply text rather than a boolean, so callers compare the string themselves.
	 */
	private String ifSuccess;
	
	private String errMsg;
	
	private String couponInfo;

	
	public String getLoginInfo() {
		return loginInfo;
	}

	public void setLoginInfo(String loginInfo) {
		this.loginInfo = loginInfo;
	}

	public String getIfSuccess() {
		return ifSuccess;
	}

	public void setIfSuccess(String ifSuccess) {
		this.ifSuccess = ifSuccess;
	}

	public String getErrMsg() {
		return errMsg;
	}

	public void setErrMsg(String errMsg) {
		this.errMsg = errMsg;
	}

	public String getCouponInfo() {
		return couponInfo;
	}

	public void setCouponInfo(String couponInfo) {
		this.couponInfo = couponInfo;
	}

}
