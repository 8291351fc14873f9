/*
 * Defines the backend contract that User delegates to: loading a user, logging in by password,
 * through Weibo or from a reply obtained elsewhere, registering, unbinding a device, saving
 * auto-login credentials and reporting a login. G3AppSrvUserAssistant is the implementation that
 * User creates and calls.
 */
package com.selnetor.android.user;

import com.selnetor.android.exception.RemoteAccessException;

import org.json.JSONException;

public interface UserAssistant {

	public User loadUser() throws RemoteAccessException;
	public User login(String loginId, String pwd, boolean bind, String deviceSN) throws RemoteAccessException,UserLoginException;
	public boolean register(String loginId) throws RemoteAccessException,UserRegisterException;
	public boolean unBind(String userId, String deviceSN) throws RemoteAccessException,UserUnbindException;
	public void saveAutoLoginStatus(String loginId, String pwd) throws RemoteAccessException;
	public User loginSina(String loginMarker, String familyName, String cardNo, String uid) throws RemoteAccessException,UserLoginException;
	public void recordUserLoginInfo(String userId, String deviceId, String terminalType, String appVersion) throws RemoteAccessException;
	public User autoLogin(String loginInfo, String loginId) throws JSONException;
}
