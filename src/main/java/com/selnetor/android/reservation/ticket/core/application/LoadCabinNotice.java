/*
 * Fetches a notice for a flight cabin. loadCabinNotice copies the cabin's fields, builds a GET
 * query string on the configured notice URL and requests it with the configured timeout. It then
 * writes the returned JSON content array and title back onto the same cabin object it returns.
 */
package com.selnetor.android.reservation.ticket.core.application;

import android.util.Log;

import com.selnetor.android.base.util.HttpRequesterProxy;
import com.selnetor.android.base.util.Setting;
import com.selnetor.android.exception.RemoteAccessException;
import com.selnetor.android.reservation.ticket.flight.domain.CabinDetail;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LoadCabinNotice {
    private String cabinLevel;
    private String cabinName;
    private String point;
    private String fromAirportTC;
    private String toAirprotTC;
    private String flightType;
    private String url;

    /**
     * Read and parsed when the object is created, so a non-numeric setting throws
     * NumberFormatException at construction rather than at request time.
     */
    private final int query_timeout_second = Integer.parseInt(Setting.getSetting("query_timeout_second"));

    public CabinDetail loadCabinNotice(CabinDetail tempCabin) throws RemoteAccessException {
        cabinLevel = tempCabin.getCabinLevel();
        cabinName = tempCabin.getCabinName();
        point = tempCabin.getPoint();
        fromAirportTC = tempCabin.getFromAirportTC();
        toAirprotTC = tempCabin.getToAirprotTC();
        flightType = tempCabin.getFlightType();
        // Level "SUPER" is sent to the server as "S"; any other level passes through unchanged.
        if ("SUPER".equals(cabinLevel)) {
            cabinLevel = "S";
        }
        // Values are appended as they are, so a null getter result appears as the text null.
        url = Setting.getSetting("CABIN_NOTICE_URL") + "?cabinLevel=" + cabinLevel +
                "&cabinName=" + cabinName +
                "&point=" + point +
                "&fromAirportTC=" + fromAirportTC +
                "&toAirprotTC=" + toAirprotTC +
                "&routeAreaFlag=" + flightType;

        HttpRequesterProxy httpRequesterProxy;
        try {
            httpRequesterProxy = new HttpRequesterProxy(url, query_timeout_second);
            String noticeContent = httpRequesterProxy.doRequest();
            // A blank response leaves the cabin untouched. Content is set before title, so a
            // response with content but no title key keeps the content when the JSONException is
            // logged below. RemoteAccessException is not caught and reaches the caller.
            if (noticeContent.trim().length() != 0) {
                JSONObject noticeObject = new JSONObject(noticeContent);
                JSONArray content = noticeObject.getJSONArray("content");
                tempCabin.setContent(content);
                tempCabin.setTitle(noticeObject.getString("title"));
            }
            return tempCabin;
        } catch (JSONException e) {
            Log.e("LoadCabinNotice", e.toString());
        }
        return tempCabin;
    }
}
