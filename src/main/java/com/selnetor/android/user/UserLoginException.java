/*
 * Checked exception carrying a user-facing login failure message, thrown on the login paths.
 */
package com.selnetor.android.user;

public class UserLoginException extends Exception{
	private static final long serialVersionUID = 5401706L;
	public UserLoginException(String msg){
		super(msg);
	}
}
