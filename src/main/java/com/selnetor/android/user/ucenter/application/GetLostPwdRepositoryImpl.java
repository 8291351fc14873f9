/*
 * Sends the lost-password request to the user center and turns a failed reply into an exception.
 * getInstance hands out one shared object. getLostPwd copies the argument's fields into form
 * parameters and posts them through HttpRequesterProxy, with the URL and timeout read from
 * Setting. It then reads the JSON reply and returns normally only when statusCode is Y in either
 * letter case.
 */
package com.selnetor.android.user.ucenter.application;

import android.util.Log;

import com.selnetor.android.base.util.HttpRequesterProxy;
import com.selnetor.android.base.util.Setting;
import com.selnetor.android.user.ucenter.activity.argument.GetLostPwdArgument;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class GetLostPwdRepositoryImpl implements GetLostPwdRepository {
	private static GetLostPwdRepositoryImpl instance;

	private GetLostPwdRepositoryImpl() {
		super();
	}

	/**
	 * 获取单例类对象
	 */
	public static GetLostPwdRepositoryImpl getInstance() {

		if (instance == null) {

			instance = new GetLostPwdRepositoryImpl();
		}

		return instance;
	}

	/**
	 * The same phoneNo goes out twice, as loginMarker and as phoneNO, and regFlag is always 0. A
	 * missing or non-numeric timeout setting makes Integer.parseInt throw NumberFormatException,
	 * which passes straight out because only JSONException is caught.
	 */
	public void getLostPwd(GetLostPwdArgument arg) throws Exception {

		String regFlag = "0";
		String bindingPhoneNo = arg.getBindingPhoneNo();
		String smsCode = arg.getSmsCode();
		String phoneNo = arg.getPhoneNo();
		String smsId = arg.getSmsId();
		String resStr = null;
		try {

			Map<String, String> params = new HashMap<String, String>();

			params.put("regFlag", regFlag);
			params.put("loginMarker", phoneNo);

			params.put("bindingPhoneNo", bindingPhoneNo);
			params.put("smsCode", smsCode);

			params.put("phoneNO", phoneNo);
			params.put("smsId", smsId);

			HttpRequesterProxy post = new HttpRequesterProxy(
					Setting.getSetting("UCENTER_GET_LOST_PASSWORD_URL"),
					params, Integer.parseInt(Setting
							.getSetting("UCENTER_GET_LOST_PASSWORD_TIMEOUT_SECOND")));
			resStr = post.doRequest();

			JSONObject queryObj = new JSONObject(resStr);
			String statusCode = queryObj.getString("statusCode");
			// Any statusCode other than Y or y counts as failure, and the server's
			// statusDescription becomes the exception message. If statusDescription is absent,
			// getString throws JSONException instead, which the catch below logs and rethrows.
			if (!"Y".equalsIgnoreCase(statusCode)) {

				String errorDescription = queryObj
						.getString("statusDescription");
				throw new Exception(errorDescription);
			}

		} catch (JSONException ex) {

			// Only JSON errors are logged here, such as a reply that is not a JSON object or one
			// that lacks statusCode. They are rethrown unchanged, so the caller still sees the
			// failure.
			Log.e("G3PwdQuery", ex.toString());
			throw ex;
		}
	}
}
