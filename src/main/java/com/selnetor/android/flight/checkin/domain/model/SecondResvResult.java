/*
 * Reads a booking response object into four strings: the sub-order id, and the order head, extra
 * product and insurance product ids reported as failed. The constructor uses JSONObject.getString,
 * so a response missing any of the four keys throws JSONException and no object is built. The
 * setters can change the values afterwards.
 */
package com.selnetor.android.flight.checkin.domain.model;

import org.json.JSONException;
import org.json.JSONObject;

public class SecondResvResult {
	
	String subOrderId;
	String failedOrderHeadId;
	String failedXprodId;
	String failedInsProdId;
	
public SecondResvResult(JSONObject obj) throws JSONException{
	this.subOrderId = obj.getString("subOrderId");
	this.failedOrderHeadId = obj.getString("failedOrderHeadId");
	this.failedXprodId = obj.getString("failedXprodId");
	this.failedInsProdId = obj.getString("failedInsProdId");
}

public String getSubOrderId() {
	return subOrderId;
}

public void setSubOrderId(String subOrderId) {
	this.subOrderId = subOrderId;
}

public String getFailedOrderHeadId() {
	return failedOrderHeadId;
}

public void setFailedOrderHeadId(String failedOrderHeadId) {
	this.failedOrderHeadId = failedOrderHeadId;
}

public String getFailedXprodId() {
	return failedXprodId;
}

public void setFailedXprodId(String failedXprodId) {
	this.failedXprodId = failedXprodId;
}

public String getFailedInsProdId() {
	return failedInsProdId;
}

public void setFailedInsProdId(String failedInsProdId) {
	this.failedInsProdId = failedInsProdId;
}

}
