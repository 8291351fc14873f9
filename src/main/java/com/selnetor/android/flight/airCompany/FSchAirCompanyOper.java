/*
 * Fetches the airline code table from a remote HTTP endpoint whose URL and timeout, in seconds,
 * come from Setting. The response is parsed as a JSON array of objects, and each object's "code"
 * and "name" become one AirCompany.
 */
package com.selnetor.android.flight.airCompany;

import android.util.Log;

import com.selnetor.android.base.util.HttpRequesterProxy;
import com.selnetor.android.base.util.Setting;
import com.selnetor.android.exception.RemoteAccessException;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** 
 * 通过远程接口查询航空公司码表
 */
public class FSchAirCompanyOper implements AirCompanyOper {
	
	private static final String requestUrl = Setting.getSetting("FSCH_QUERY_AIRCOMPANY_URL");
	private static final String FSCH_QUERY_TIMEOUT_SECOND = Setting.getSetting("FSCH_QUERY_TIMEOUT_SECOND");

	@Override
	public List<AirCompany> getAirCompanyCode() throws RemoteAccessException {

		// Integer.parseInt throws NumberFormatException if the timeout setting is not numeric. A
		// RemoteAccessException from doRequest is not caught and reaches the caller.
		HttpRequesterProxy httpReq = new HttpRequesterProxy(requestUrl, null, Integer.parseInt(FSCH_QUERY_TIMEOUT_SECOND));
		List<AirCompany> resList = new ArrayList<AirCompany>();
		
		try {
			String res = httpReq.doRequest();
			
			JSONArray ja = new JSONArray(res);
			for (int i = 0; i < ja.length(); i++) {
				AirCompany ac = new AirCompany();
				JSONObject jo = ja.getJSONObject(i);
				ac.setCode(jo.getString("code"));
				ac.setName(jo.getString("name"));
				resList.add(ac);
			}
		} catch (JSONException e) {
			Log.e("AirCompanyOperImpl.getAirCompanyCode", e.getMessage());
		}
		
		return resList;
	}
}
