/*
 * Asks the user center to send an SMS verification code to a phone number. The shared instance
 * from getInstance posts phoneNO with the URL and timeout read from Setting. It throws when the
 * JSON reply's statusCode is not Y in either letter case.
 */
package com.selnetor.android.user.ucenter.application;

import android.util.Log;

import com.selnetor.android.base.util.HttpRequesterProxy;
import com.selnetor.android.base.util.Setting;
import com.selnetor.android.base.util.StringHelper;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SendSmsCodeRepositoryImpl implements SendSmsCodeRepository {

	
	
	private static SendSmsCodeRepositoryImpl sendSmsCode;


	
	public static SendSmsCodeRepositoryImpl getInstance() {
		

		if (sendSmsCode == null) {

			sendSmsCode = new SendSmsCodeRepositoryImpl();
		}

		return sendSmsCode;
	}


	
	/**
	 * A reply that is not JSON, or one missing statusCode, ends in JSONException, which is logged
	 * under G3sendSmsCode and rethrown.
	 */
	public void sendSmsCode(String phoneNo) throws Exception {
		
		String resStr = null;
		try {

			Map<String, String> params = new HashMap<String, String>();
			
			params.put("phoneNO", phoneNo);
			
			
			HttpRequesterProxy post = new HttpRequesterProxy(
					Setting.getSetting("UCENTER_SEND_SMSCODE"),
					params, Integer.parseInt(Setting
							.getSetting("UCENTER_SEND_SMSCODE_TIMEOUT_SECONDS")));
			resStr = post.doRequest();
			JSONObject queryObj = new JSONObject(resStr);
			String statusCode = queryObj.getString("statusCode");
			if (!"Y".equalsIgnoreCase(statusCode)) {

				String errorDescription = "" ;
				// The description lookup has its own try block. A failure reply without
				// statusDescription therefore still throws a plain Exception, carrying the
				// localized err_msgs1 text, rather than a JSONException.
				try {
					errorDescription = queryObj
					.getString("statusDescription");
				} catch (Exception ex) {
					errorDescription = StringHelper.getStringInfo("err_msgs1");
				}
				throw new Exception(errorDescription);
			}

		} catch (JSONException ex) {

			Log.e("G3sendSmsCode", ex.toString());
			throw ex;
		}

	}
}
