/*
 * Runs a flight schedule search over HTTP and parses the JSON array reply into FlightSchedule
 * objects. Only arap, tkap and flightNo of the query are sent, the last of them under the key no.
 */
package com.selnetor.android.flight.fsch;

import android.util.Log;

import com.selnetor.android.base.util.HttpRequesterProxy;
import com.selnetor.android.base.util.Setting;
import com.selnetor.android.exception.RemoteAccessException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FlightScheduleQueryOperImpl implements FlightScheduleQueryOper {
	
	/**
	 * The endpoint and timeout are static and read from Setting once, when the class loads; the
	 * timeout stays a string and is parsed on each query.
	 */
	private static final String requestUrl = Setting.getSetting("FSCH_QUERY_URL");
		
	private static final String FSCH_QUERY_TIMEOUT_SECOND = Setting.getSetting("FSCH_QUERY_TIMEOUT_SECOND");
	
	@Override
	public List<FlightSchedule> querySCH(FlightSchedule fsch) throws RemoteAccessException{
		List<FlightSchedule> resList = new ArrayList<FlightSchedule>();
		
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("arap", fsch.getArap());
		params.put("tkap", fsch.getTkap());
		params.put("no", fsch.getFlightNo());
		
		
		HttpRequesterProxy httpReq = new HttpRequesterProxy(requestUrl, params,Integer.parseInt(FSCH_QUERY_TIMEOUT_SECOND));
		String res = httpReq.doRequest();
		
		JSONArray ja;
		try {
			// Each array element must be an object holding all eleven keys. A missing key or a
			// reply that is not an array raises JSONException, which is only logged, so the method
			// returns the rows parsed before the failure, possibly none, instead of throwing.
			ja = new JSONArray(res);	
			JSONObject jo;
			FlightSchedule f;
			for (int i = 0; i < ja.length(); i++) {
				f = new FlightSchedule();
				jo = ja.getJSONObject(i);

				f.setAc(jo.getString("ac"));
				f.setArap(jo.getString("arap"));
				f.setArapc(jo.getString("arapc"));
				f.setArt(jo.getString("art"));
				f.setFlightNo(jo.getString("flightNo"));
				f.setJt(jo.getString("jt"));
				f.setSch(jo.getString("sch"));
				f.setTkap(jo.getString("tkap"));
				f.setTkapc(jo.getString("tkapc"));
				f.setTkt(jo.getString("tkt"));
				f.setVp(jo.getString("vp"));
					
				resList.add(f);

			}

		} catch (JSONException e) {
			Log.e("FlightScheduleQueryOperImpl.querySCH", e.getMessage());
		}
		
		
		return resList;
	}
}
