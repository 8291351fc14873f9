/*
 * Receives User.checkUserStatus results: Boolean true, or the RemoteAccessException raised while
 * checking.
 */
package com.selnetor.android.user;

public interface LoginCallBack {
	void loginCallBack(Object result);
}
