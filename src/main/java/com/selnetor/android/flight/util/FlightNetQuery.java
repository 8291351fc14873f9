/*
 * Fetches a flight list over HTTP and turns the JSON reply into a FlightResult holding Flight
 * objects and an airline map. The request goes through HttpRequesterProxy with a timeout taken
 * from settings. The reply must carry statusCode Y, otherwise its statusDescription is thrown as a
 * RemoteAccessException.
 */
package com.selnetor.android.flight.util;

import android.util.Log;

import com.selnetor.android.base.util.HttpRequesterProxy;
import com.selnetor.android.base.util.Setting;
import com.selnetor.android.exception.RemoteAccessException;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FlightNetQuery {

    /**
     * Parsed when the instance is created, so a non-numeric setting makes construction throw
     * NumberFormatException.
     */
    private final int query_timeout_second = Integer
            .parseInt(Setting
                    .getSetting("query_timeout_second"));

    public FlightResult executeHttpGet(String uri,
                                HashMap<String, String> map) throws Exception {

        FlightResult results = new FlightResult();
        ArrayList<Flight> result = new ArrayList<Flight>();
        try {
            HttpRequesterProxy post = new HttpRequesterProxy(uri, map, query_timeout_second);
            String flightStr = post.doRequest();

            // A blank reply returns early with no airline map, but the finally block still
            // attaches the empty list, so getFlightArr is non-null.
            if (flightStr.trim().length() == 0) {
                return results;
            }

            JSONObject flightObj = new JSONObject(flightStr);

            String resVal = flightObj.getString("statusCode");
            if (!"Y".equals(resVal)) {
                String errMsg = flightObj.getString("statusDescription");
                throw new RemoteAccessException(errMsg);
            }

            JSONArray flightArr = flightObj.getJSONArray("flightDynamicList");
            String airLineMapObj = flightObj.getString("airLinehashMap");
            JSONObject flightObjMap = new JSONObject(airLineMapObj);
            results.setMapAirLines(flightObjMap);

            for (int i = 0; i < flightArr.length(); i++) {
                JSONObject jo = flightArr.getJSONObject(i);
                Flight flight = new Flight(jo);
                result.add(flight);
            }
            return results;
        } catch (JSONException e) {
            Log.e("OrderQueryAgent", e.toString());
            throw e;
        } finally {
            // Runs on both return paths before the returned object reaches the caller, so the list
            // is attached even though it is filled after results is created.
            results.setFlightArr(result);
        }
    }
}
