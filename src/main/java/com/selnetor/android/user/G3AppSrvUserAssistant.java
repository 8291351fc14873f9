/*
 * Implements the user operations against a remote application server. loadUser, login, register
 * and unBind each build a pipe-separated command such as "login|id|pwd|1|sn|", encrypt it with
 * DESCrypter under a fixed key into a single "req" parameter, and send it through
 * HttpRequesterProxy using a URL and timeout read from Setting. The Weibo login and the
 * login-record report send plain named parameters through HttpRequester instead. JSON replies are
 * turned into a User or a boolean. Result codes and empty replies become the package's checked
 * exceptions, with messages taken from the resources of the context held by SoftBaseInfoHelper.
 */
package com.selnetor.android.user;

import android.util.Log;

import com.selnetor.android.R;
import com.selnetor.android.base.util.HttpRequester;
import com.selnetor.android.base.util.HttpRequesterProxy;
import com.selnetor.android.base.util.Setting;
import com.selnetor.android.base.util.UserPreference;
import com.selnetor.android.exception.RemoteAccessException;
import com.selnetor.android.home.update.SoftBaseInfoHelper;
import com.selnetor.android.push.MyApplication;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * User keeps one instance of this class as its static assistant and forwards its static calls
 * here.
 */
class G3AppSrvUserAssistant implements UserAssistant {

	/**
	 * Shared key for the "req" payload of loadUser, login, register and unBind, so the server has
	 * to decrypt with the same key; changing it affects all four calls at once.
	 */
	private static final String CRYPT_KEY = "<CRYPT_KEY>";
	
	/**
	 * Asks for the user bound to this device serial, e.g. "getuser|SN123|" with a trailing pipe.
	 * Failures are soft here: a blank reply, or JSON that does not parse, is logged or skipped and
	 * gives back a User that is not ready.
	 */
	@Override
	public User loadUser() throws RemoteAccessException {
		User user = new User();
		String requestData = "getuser|" + SoftBaseInfoHelper.deviceSN + "|";
		Log.i("User","requestData : " + requestData);
		try {
			// Capacity 1 matches the single "req" entry.
			Map<String, String> params = new HashMap<String, String>(1);
			params.put("req", DESCrypter.encrypt(requestData, CRYPT_KEY));
			// parseInt throws NumberFormatException if the timeout setting is not numeric, and
			// that exception is not caught in this method.
			HttpRequesterProxy poster = new HttpRequesterProxy(Setting
					.getSetting("USER_INFO_URL"), params, Integer.parseInt(Setting
							.getSetting("USER_INFO_TIMEOUT_SECOND")));
			String retStr = poster.doRequest();
			if(retStr.trim().length() != 0){
				JSONObject userObj = new JSONObject(retStr);
				user.setReady(true);
				user.setUserId(userObj.getString("id"));
				user.setLoginId(userObj.getString("loginId"));
				user.setRealName(userObj.getString("realName"));
				user.setMemberCode(userObj.getString("memberCode"));
			}
		} catch (JSONException e) {
			Log.e("User", e.toString());
		}
		return user;
	}

	/**
	 * Sends "login|id|pwd|bind|sn|" with bind encoded as "1" or "0"; for example
	 * login("a","p",true,"X") encrypts "login|a|p|1|X|". A result of "0" fills the user and keeps
	 * the caller's loginId; every other path throws UserLoginException, so any User this method
	 * returns is ready.
	 */
	@Override
	public User login(String loginId, String pwd, boolean bind, String deviceSN)
			throws RemoteAccessException,UserLoginException {
		User user = new User();
		String bindStr = bind ? "1" : "0";
		String requestData = "login|" + loginId + "|" + pwd + "|" + bindStr + "|"
		+ deviceSN + "|";
		try {
			Map<String, String> params = new HashMap<String, String>(1);
			params.put("req", DESCrypter.encrypt(requestData, CRYPT_KEY));
			HttpRequesterProxy poster = new HttpRequesterProxy(Setting
					.getSetting("USER_LOGIN_URL"), params, Integer.parseInt(Setting
							.getSetting("USER_LOGIN_TIMEOUT_SECOND")));
			String retStr = poster.doRequest();
			if(retStr.trim().length() == 0) {
				throw new UserLoginException(SoftBaseInfoHelper.ctx.getResources().getString(R.string.id_log_excep));
			} else {
				JSONObject userObj = new JSONObject(retStr);
				String returnVal = userObj.getString("result").trim();
				// Codes "1" and "5" both use id_log_inv_uidp, "-2" and "-3" both use
				// id_log_ubinded, and "ERR001" uses connection_Fail. Any code not listed falls
				// through to id_log_bind_e.
				if(!returnVal.equals("0")){
					if(returnVal.equals("1")){
						throw new UserLoginException(SoftBaseInfoHelper.ctx.getResources().getString(R.string.id_log_inv_uidp));
					} else if(returnVal.equals("3")){
						throw new UserLoginException(SoftBaseInfoHelper.ctx.getResources().getString(R.string.id_log_limit));
					} else if(returnVal.equals("4")){
						throw new UserLoginException(SoftBaseInfoHelper.ctx.getResources().getString(R.string.id_log_data));
					} else if(returnVal.equals("-1")) {
						throw new UserLoginException(SoftBaseInfoHelper.ctx.getResources().getString(R.string.id_log_dbinded));
					} else if(returnVal.equals("-2")) {
						throw new UserLoginException(SoftBaseInfoHelper.ctx.getResources().getString(R.string.id_log_ubinded));
					} else if(returnVal.equals("-3")){
						throw new UserLoginException(SoftBaseInfoHelper.ctx.getResources().getString(R.string.id_log_ubinded));
					}else if(returnVal.equals("-11")){
						throw new UserLoginException(SoftBaseInfoHelper.ctx.getResources().getString(R.string.id_log_not_active));
					} else if (returnVal.equals("ERR001")) {
						throw new UserLoginException(SoftBaseInfoHelper.ctx.getResources().getString(R.string.connection_Fail));
					} else if (returnVal.equals("5")){
						throw new UserLoginException(SoftBaseInfoHelper.ctx.getResources().getString(R.string.id_log_inv_uidp));
					}else {
						throw new UserLoginException(SoftBaseInfoHelper.ctx.getResources().getString(R.string.id_log_bind_e));
					}
				} else {
					user.setUserId(userObj.getString("userId"));
					user.setRealName(userObj.getString("realName"));
					user.setLoginId(loginId);
					user.setMemberCode(userObj.getString("memberCode"));
					user.setReady(true);
				}
			}
		} catch (JSONException e) {
			Log.e("User", e.toString());
			throw new UserLoginException(SoftBaseInfoHelper.ctx.getResources().getString(R.string.id_log_excep));
		}
		return user;
	}

	/**
	 * Sends "reg|id|" and returns true only when the result is "0". A non-zero result throws with
	 * the server's own errMsg text rather than a resource string. A JSON error is only logged and
	 * yields false, so callers must treat false as a failure too.
	 */
	@Override
	public boolean register(String loginId) throws RemoteAccessException,UserRegisterException {
		boolean result = false;
		String requestData = "reg|" + loginId + "|";
		try {
			Map<String, String> params = new HashMap<String, String>(1);
			params.put("req", DESCrypter.encrypt(requestData, CRYPT_KEY));
			if("zh-TW".equalsIgnoreCase(MyApplication.MYANDROID_LANG)){
				params.put("flag", "1");//为繁体注册添加参数
			}
			HttpRequesterProxy poster = new HttpRequesterProxy(Setting
					.getSetting("USER_REG_URL"), params, Integer
					.parseInt(Setting.getSetting("USER_REG_TIMEOUT_SECOND")));
			String retStr = poster.doRequest();
			if(retStr.trim().length() == 0) {
				throw new UserRegisterException(SoftBaseInfoHelper.ctx.getResources().getString(R.string.id_reg_excep));
			} else {
				JSONObject userObj = new JSONObject(retStr);
				if(!userObj.getString("result").trim().equals("0")){
					String errmsg = userObj.getString("errMsg");
					throw new UserRegisterException(errmsg);
				} else {
					result = true;
				}
			}
		} catch (JSONException e) {
			Log.e("User", e.toString());
		}
		return result;
	}

	/**
	 * The command has no trailing pipe: "unbind|uid|sn". Success is the string "true" in result,
	 * not "0" as in login. Any other value, or JSON that does not parse, returns false; only a
	 * blank reply throws.
	 */
	@Override
	public boolean unBind(String userId, String deviceSN) throws RemoteAccessException,UserUnbindException {
		boolean result = false;
		String requestData = "unbind|" + userId + "|" + deviceSN;
		try {
			Map<String, String> params = new HashMap<String, String>(1);
			params.put("req", DESCrypter.encrypt(requestData, CRYPT_KEY));
			HttpRequesterProxy poster = new HttpRequesterProxy(Setting
					.getSetting("USER_UNBIND_URL"), params, Integer
					.parseInt(Setting.getSetting("USER_UNBIND_TIMEOUT_SECOND")));
			String retStr = poster.doRequest();
			if(retStr.trim().length() == 0) {
				throw new UserUnbindException(SoftBaseInfoHelper.ctx.getResources().getString(R.string.unbind_excep));
			} else {
				JSONObject userObj = new JSONObject(retStr);
				if(userObj.getString("result").trim().equals("true")){
					result = true;
				}
			}
		} catch (JSONException e) {
			Log.e("User", e.toString());
		}
		return result;
	}
	
	/**
	 * Stores the values under LOGINID, REALNAME and PASSWORD, each encrypted with the preference
	 * key. User.loadUser decrypts LOGINID and PASSWORD with that same key. The real name comes
	 * from User.getInstance(), which may run a stored-credential login if the singleton is not
	 * ready, so call this after a login has set a ready instance.
	 */
	@Override
	public void saveAutoLoginStatus(String loginId, String pwd) throws RemoteAccessException {
		String logId = DESCrypter.encrypt(loginId, "<PREFERENCE_CRYPT_KEY>");
		UserPreference.setUserPreference("LOGINID", logId);
		String realName = DESCrypter.encrypt(User.getInstance().getRealName(), "<PREFERENCE_CRYPT_KEY>");
		UserPreference.setUserPreference("REALNAME", realName);
		String pass = DESCrypter.encrypt(pwd, "<PREFERENCE_CRYPT_KEY>");
		UserPreference.setUserPreference("PASSWORD", pass);
	}

	/**
	 * Sends plain parameters with no encrypted payload and no timeout. The reply carries no result
	 * code, so any non-blank JSON containing custId and userId is accepted. The real name is taken
	 * from familyName and the login id from uid, which is never sent to the server.
	 */
	@Override
	public User loginSina(String loginMarker, String familyName,
			String cardNo, String uid) throws RemoteAccessException,UserLoginException {
		User user = new User();
		try {
			HttpRequester requester_show = new HttpRequester(Setting
					.getSetting("WEIBO_LOGIN_URL"));
			requester_show.addParam("loginMarker", loginMarker);
			requester_show.addParam("familyName", familyName);
			requester_show.addParam("cardNo", cardNo);
			String retStr = requester_show.doRequest();
			if(retStr.trim().length() == 0) {
				throw new UserLoginException(SoftBaseInfoHelper.ctx.getResources().getString(R.string.id_log_excep));
			} else {
				JSONObject userObj = new JSONObject(retStr);
				user.setRealName(familyName);
				user.setMemberCode(userObj.getString("custId"));
				user.setUserId(userObj.getString("userId"));
				user.setLoginId(uid);
				user.setWeiboUser(true);
				user.setReady(true);
			}
		} catch (JSONException e) {
			Log.e("User", e.toString());
			throw new UserLoginException(SoftBaseInfoHelper.ctx.getResources().getString(R.string.id_log_excep));
		}
		return user;
	}

	/**
	 * The reply is discarded; nothing from it is parsed.
	 */
	@Override
	public void recordUserLoginInfo(String userId, String deviceId, String terminalType, String appVersion)
			throws RemoteAccessException {
		HttpRequester request = new HttpRequester(Setting
				.getSetting("RECORD_USER_LOGIN_INFO_URL"));
		request.addParam("loginUserId", userId);
		request.addParam("deviceId", deviceId);
		request.addParam("terminalType", terminalType);
		request.addParam("appVersion", appVersion);
		request.doRequest();
	}

	/**
	 * Makes no network call and only parses a reply that was already obtained. A result of "0"
	 * fills the same fields as login; any other result returns a User that is not ready instead of
	 * throwing. JSONException reaches the caller.
	 */
	@Override
	public User autoLogin(String loginInfo, String loginId)
			throws JSONException {
		User user = new User();
		JSONObject userObj = new JSONObject(loginInfo);
		if(userObj.getString("result").trim().equals("0")){
			user.setUserId(userObj.getString("userId"));
			user.setRealName(userObj.getString("realName"));
			user.setLoginId(loginId);
			user.setMemberCode(userObj.getString("memberCode"));
			user.setReady(true);
		}
		return user;
	}

}
