/*
 * Holds a booker's identity and contact details as a serializable bean filled through setters, and
 * checks in checkBookerRules the minimum a booking needs. Only name and workTel are validated; the
 * other eight fields are stored and returned unchanged.
 */
package com.selnetor.android.reservation.ticket.core.domain;

import com.selnetor.android.base.util.ErrorHelper;
import com.selnetor.android.base.util.StringUtil;

import java.io.Serializable;

/**
 * 
 * 预订人信息
 * 
 */
public class Booker implements Serializable {

	/**
	 * Explicit version id, which Java serialization uses instead of a computed one, so field
	 * changes alone do not make older serialized Booker data unreadable.
	 */
	private static final long serialVersionUID = 5401714L;

	/** 会员号 */
	private String memberCode;

	/** 登录手机号 */
	private String loginMobile;

	/** 登录IP */
	private String loginIP;

	/** 预订人 */
	private String name;

	/** 办公电话 */
	private String workTel;

	/** 私人电话 */
	private String personalTel;

	/** 手机 */
	private String mobile;

	/** 邮箱 */
	private String email;

	/** 地址 */
	private String address;

	/** 邮编 */
	private String postCode;

	public void setMemberCode(String memberCode) {
		this.memberCode = memberCode;
	}

	public void setLoginMobile(String loginMobile) {
		this.loginMobile = loginMobile;
	}

	public void setLoginIP(String ip) {
		this.loginIP = ip;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setWorkTel(String workTel) {
		this.workTel = workTel;
	}

	public void setPersonalTel(String personalTel) {
		this.personalTel = personalTel;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public void setPostCode(String postCode) {
		this.postCode = postCode;
	}

	public String getMemberCode() {
		return memberCode;
	}

	public String getLoginMobile() {
		return loginMobile;
	}

	public String getLoginIP() {
		return loginIP;
	}

	public String getName() {
		return name;
	}

	public String getWorkTel() {
		return workTel;
	}

	public String getPersonalTel() {
		return personalTel;
	}

	public String getMobile() {
		return mobile;
	}

	public String getEmail() {
		return email;
	}

	public String getAddress() {
		return address;
	}

	public String getPostCode() {
		return postCode;
	}

	/**
	 * 验证预订人规则
	 * @throws com.selnetor.android.reservation.ticket.core.domain.ReservationException
	 */
	public boolean checkBookerRules() throws ReservationException {
		// The emptiness check runs first, so checkIllegalStr only sees a name that already passed
		// StringUtil.isEmpty; either field being empty yields the same error code.
		if (StringUtil.isEmpty(name)
				|| StringUtil.isEmpty(workTel)) {
			throw new ReservationException(
					ErrorHelper.getErrorInfo("MCLIENT_ERR200_035"));
		}
		// A non-empty name that fails the character rule gets a different error code from the
		// emptiness case above.
		if (!StringUtil.checkIllegalStr(name)) {
			throw new ReservationException(
					ErrorHelper.getErrorInfo("MCLIENT_ERR200_037"));
		}
		// The method never returns false: it either throws ReservationException or returns true,
		// so callers can treat a normal return as passing.
		return true;
	}
}
