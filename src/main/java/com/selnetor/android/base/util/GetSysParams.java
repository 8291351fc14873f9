/*
 * Looks up a system parameter by key through HttpRequesterProxy, posting it as paraKey with a
 * timeout read once from settings at class load. Both lookups swallow remote failures and return
 * an empty string instead. Both also remove every newline from what they return.
 */
package com.selnetor.android.base.util;

import com.selnetor.android.exception.RemoteAccessException;

import org.json.JSONException;
import org.json.JSONObject;

public class GetSysParams {
	
	private static final int query_timeout_second = Integer.parseInt(Setting.getSetting("query_timeout_second"));
	
	private static String GET_SYSPARAMS_URL = Setting.getSetting("GET_SYSPARAMS_URL");
	private static String GET_SYSPARAMS_HASMEMO_URL = Setting.getSetting("GET_SYSPARAMS_HASMEMO_URL");
	
	public static String getSysPara(String key) {
		String jsonStr = "";
		HttpRequesterProxy hp = new HttpRequesterProxy(GET_SYSPARAMS_URL, query_timeout_second);
		hp.addParam("paraKey", key);
		try {
			jsonStr = hp.doRequest();
		} catch (RemoteAccessException e) {
			
		}
		
		return jsonStr.toString().replace("\n", "");
	}
	
	public static String getSysParaHasMemo(String key) {
		String jsonStr = "";
		String value = "";
		HttpRequesterProxy hp = new HttpRequesterProxy(GET_SYSPARAMS_HASMEMO_URL, query_timeout_second);
		hp.addParam("paraKey", key);
		try {
			jsonStr = hp.doRequest();
		} catch (RemoteAccessException e) {
			
		}
		
		JSONObject jObj;
		try {
			jObj = new JSONObject(jsonStr.toString());
			// optString gives "" for a missing field, so a value A with no remark returns "A--". A
			// reply that is not a JSON object, including the empty string left by a failed
			// request, leaves value empty.
			value = jObj.optString("paraValue") + "--" + jObj.optString("remark");
		} catch (JSONException e) {
			
		}
		
		return value.replace("\n", "");
	}
}
