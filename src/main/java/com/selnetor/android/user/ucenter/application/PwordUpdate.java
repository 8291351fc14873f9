/*
 * Contract for changing a password given the account name and the old and new passwords; a refusal
 * is reported by throwing.
 */
package com.selnetor.android.user.ucenter.application;

public interface PwordUpdate {
	
	public void update(String name, String oldpword , String newpword) throws Exception;

}
