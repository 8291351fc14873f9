/*
 * Single shared client, created under a lock, for two account calls to a remote user center:
 * requesting a phone validation code and resetting a password. Each call builds a form map that
 * always includes lang=zh_cn and sends it through HttpRequesterProxy to the URL and timeout named
 * in Setting. It then parses the reply as JSON and treats any statusCode other than Y as a
 * failure.
 */
package com.selnetor.android.user.ucenter.domain.service;

import android.util.Log;

import com.selnetor.android.base.util.HttpRequesterProxy;
import com.selnetor.android.base.util.Setting;
import com.selnetor.android.user.ucenter.domain.model.ResetPwdInfo;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class UserService {

	private static UserService service = null;

	public static synchronized UserService getInstance() {
		if (service == null) {
			service = new UserService();
		}
		return service;
	}
	
	/**
	 * 获取手机验证码
	 * **/
	public void getValidateCode(String phoneNo) throws Exception {
		try {
			Map<String, String> p = new HashMap<String, String>();
			p.put("lang", "zh_cn");
			p.put("phoneNo", phoneNo);
			// The timeout setting must parse as an integer, otherwise NumberFormatException is
			// thrown before any request is made.
			HttpRequesterProxy post = new HttpRequesterProxy(
					Setting.getSetting("UCENTER_GET_VALIDATE_CODE_URL"), p,
					Integer.parseInt(Setting
							.getSetting("UCENTER_GET_VALIDATE_CODE_TIMEOUT_SECOND")));
			String resStr = post.doRequest();
			JSONObject jb = new JSONObject(resStr);
			String statusCode = jb.getString("statusCode");
			// The comparison ignores case, so y also passes. For
			// {"statusCode":"N","statusDescription":"busy"} a plain Exception with the message
			// busy is thrown, and the JSONException handler below does not catch it.
			if(!"Y".equalsIgnoreCase(statusCode)) {
				String errorDescription = jb.getString("statusDescription");
				throw new Exception(errorDescription);
			}
		} catch (JSONException e) {
			// A body that cannot be parsed, or one missing statusCode or statusDescription, is
			// logged and then passed on to the caller.
			Log.e("getValidateCode:", e.toString());
			throw e;
		}
	}
	
	/**
	 * 重置密码
	 * **/
	public void resetPwd(ResetPwdInfo info) throws Exception {
		try {
			Map<String, String> p = new HashMap<String, String>();
			p.put("lang", "zh_cn");
			p.put("phoneNo", info.getPhoneNo());
			// phoneNo, validateCode and password are taken from info as they are, with no checks
			// here.
			p.put("validateCode", info.getValidateCode());
			p.put("password", info.getPassword());
			HttpRequesterProxy post = new HttpRequesterProxy(
					Setting.getSetting("UCENTER_RESET_PASSWORD_URL"), p,
					Integer.parseInt(Setting
							.getSetting("UCENTER_RESET_PASSWORD_TIMEOUT_SECOND")));
			String resStr = post.doRequest();
			JSONObject jb = new JSONObject(resStr);
			String statusCode = jb.getString("statusCode");
			if(!"Y".equalsIgnoreCase(statusCode)) {
				String errorDescription = jb.getString("statusDescription");
				throw new Exception(errorDescription);
			}
		} catch (JSONException e) {
			// Same handling as getValidateCode: parse failures and missing keys are logged under
			// this tag and rethrown.
			Log.e("resetPwd:", e.toString());
			throw e;
		}
	}
}
