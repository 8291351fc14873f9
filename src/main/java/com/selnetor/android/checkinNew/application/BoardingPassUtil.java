/*
 * Wraps four check-in HTTP endpoints whose URLs are read from Setting. Each call builds an
 * HttpRequesterProxy with a timeout argument of 30, adds form parameters including channelId "-2",
 * and parses the response body as JSON. getAirportInfo turns the reply into a map from airport
 * code to name. queryCheckInInfo and obtainBoardingPass return the parsed reply unchecked for the
 * caller to interpret, and getShortUrl extracts the short link or throws. Only the URL constants
 * are shared, so the calls can run in any order.
 */
package com.selnetor.android.checkinNew.application;

import com.selnetor.android.base.util.ExampleUtil;
import com.selnetor.android.base.util.HttpRequesterProxy;
import com.selnetor.android.base.util.Setting;
import com.selnetor.android.base.util.StringUtil;
import com.selnetor.android.exception.RemoteAccessException;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BoardingPassUtil {
	/**
	 * The URLs are looked up once for each instance, when it is constructed.
	 */
	private final String GET_AIRPORT_URL = Setting.getSetting("CHECKIN_GET_AIRPORT");
	private final String QUERY_TICKET_INFO_URL = Setting.getSetting("CHECKIN_QUERY_TICKET_INFO");
	private final String SUBMIT_URL = Setting.getSetting("CHECKIN_SUBMIT");
	private final String CHECKIN_GET_SHORT_URL = Setting.getSetting("CHECKIN_GET_SHORT_URL");
	
	/**
     * 获取可选起飞点
     */
    public Map<String,String> getAirportInfo () throws Exception{

        Map<String,String> map = new HashMap<String,String>();
        HttpRequesterProxy post = new HttpRequesterProxy(GET_AIRPORT_URL,30);
        String startingAirportJsonData = post.doRequest();

        JSONObject parentJSONObject = new JSONObject(startingAirportJsonData);
        String statusCode = parentJSONObject.getString("statusCode");
        // Any statusCode other than "Y" yields an empty map rather than an error; a missing
        // statusCode makes getString throw JSONException.
        if("Y".equals(statusCode)){
            JSONArray jsonArray = parentJSONObject.getJSONArray("airportList");
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = (JSONObject) jsonArray.opt(i);
                // A repeated airport code keeps the name from the last entry with that code.
                map.put(jsonObject.getString("airportThreeCode"),jsonObject.getString("airportName"));
            }
        }
        return map;
    }
    
    /**
     * 通过订单列表查询机票预定    
     * @throws JSONException
     * @throws RemoteAccessException
     */
    public JSONObject queryCheckInInfo(String name,String orderNo,String airportCode) throws RemoteAccessException, JSONException {
		HttpRequesterProxy post = new HttpRequesterProxy(QUERY_TICKET_INFO_URL, 30);
		post.addParam("familyName", name);
		post.addParam("orderNo", orderNo);
		post.addParam("oriAirportCode", airportCode);
		post.addParam("channelId", "-2");
		String result = post.doRequest();
		// The reply's status is not checked here, so a server-side refusal reaches the caller as a
		// normal JSONObject.
		JSONObject jObj = new JSONObject(result);
		return jObj;
	}
    
    /**
     * 获得登机牌
     * @param name				票名
     * @param orderNo			长途订单号
     * @param airportCode		机场
     * @param orderHeadId		短途单号
     * @throws RemoteAccessException
     * @throws JSONException 
     */
    public JSONObject obtainBoardingPass(String name,String orderNo,String airportCode,String orderHeadId) throws RemoteAccessException, JSONException{
    	HttpRequesterProxy post = new HttpRequesterProxy(SUBMIT_URL, 30);
		post.addParam("familyName", name);
		post.addParam("originAirportCode", airportCode);
		post.addParam("orderNo", orderNo);
		// A single head id is sent under the list-named parameter orderHeadIdList.
		post.addParam("orderHeadIdList", orderHeadId);
		post.addParam("channelId", "-2");
		// The device's local IP address is sent along with the submission.
		post.addParam("remoteIP", ExampleUtil.getLocalIpAddress());
		String result = post.doRequest();
		JSONObject jObj = new JSONObject(result);
		return jObj;
    }
    
    public String getShortUrl(String url) throws RemoteAccessException, JSONException, Exception{
		HttpRequesterProxy post = new HttpRequesterProxy(CHECKIN_GET_SHORT_URL, 30);
		post.addParam("urllong", url);
		post.addParam("channelId", "-2");
		String result = post.doRequest();
		JSONObject jObj = new JSONObject(result);
		// A missing or empty short_url counts as failure, and the thrown message is the reply's
		// errorDescription, which is empty if that is absent as well.
		if(StringUtil.isEmpty(jObj.optString("short_url"))){
			throw new Exception(jObj.optString("errorDescription"));
		}
		return jObj.optString("short_url");
	}
}
