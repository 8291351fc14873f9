/*
 * Checked exception for registration failures; its message may be the server's errMsg text.
 */
package com.selnetor.android.user;

public class UserRegisterException extends Exception{
	private static final long serialVersionUID = 5401705L;
	public UserRegisterException(String msg){
		super(msg);
	}
}
