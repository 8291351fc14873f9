/*
 * Checked exception for unbind failures, including the case where no user instance is cached.
 */
package com.selnetor.android.user;

public class UserUnbindException extends Exception{
	private static final long serialVersionUID = 5401705L;
	public UserUnbindException(String msg){
		super(msg);
	}
}
