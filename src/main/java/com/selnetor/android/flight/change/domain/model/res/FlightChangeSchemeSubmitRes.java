/*
 * Turns the JSON reply to a flight-change submission into a serializable object that holds its
 * result strings and, when one is present, the resulting flight change scheme. The constructor
 * fills every field once, and the getters only read them.
 */
package com.selnetor.android.flight.change.domain.model.res;

import android.util.Log;

import com.selnetor.android.exception.RemoteAccessException;
import com.selnetor.android.flight.change.domain.model.FlightChangeScheme;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class FlightChangeSchemeSubmitRes implements Serializable {
	private static final long serialVersionUID = 1L;
	private String errorCode;
	private String ifSuccess;
	private String failedOrderHeadId;
	private String resubmitFlag;
	private String payFlag;
	private FlightChangeScheme flightChangeScheme;
	/**
	 * Each listed key must be present, or org.json throws JSONException. That exception is logged
	 * and rethrown as RemoteAccessException whose message is the bare code "ERR002", not text
	 * looked up through ErrorHelper.
	 */
	public FlightChangeSchemeSubmitRes(JSONObject jo) throws RemoteAccessException {
		try {
			errorCode = jo.getString("errorCode");
			ifSuccess = jo.getString("ifSuccess");
			failedOrderHeadId =  jo.getString("failedOrderHeadId");
			resubmitFlag =jo.getString("resubmitFlag");
			payFlag =jo.getString("payFlag");
			String fcsStr = jo.getString("flightChangeSchemeDTO");
			// An empty flightChangeSchemeDTO leaves flightChangeScheme null, so
			// getFlightChangeScheme can return null. Otherwise the value's string form is parsed
			// again as a JSON object.
			if (fcsStr != null && !"".equals(fcsStr)) {
				JSONObject fcsObj = new JSONObject(fcsStr);
				flightChangeScheme = new FlightChangeScheme(fcsObj);
			}
		} catch (JSONException e) {
			Log.e("FlightChangeSchemeSubmitRes", e.toString());
			throw new RemoteAccessException("ERR002");
		}
		
	}
	public String getErrorCode() {
		return errorCode;
	}
	public String getIfSuccess() {
		return ifSuccess;
	}
	public String getFailedOrderHeadId() {
		return failedOrderHeadId;
	}
	public String getResubmitFlag() {
		return resubmitFlag;
	}
	public String getPayFlag() {
		return payFlag;
	}
	public FlightChangeScheme getFlightChangeScheme() {
		return flightChangeScheme;
	}
}
