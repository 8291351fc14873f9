/*
 * Declares a password change for a member, given the old and new passwords.
 */
package com.selnetor.android.user.ucenter.domain.service;

public interface PasswdUpdate {
	void update(String memberCode, String oldpwd, String newpwd)
			throws Exception;
}
