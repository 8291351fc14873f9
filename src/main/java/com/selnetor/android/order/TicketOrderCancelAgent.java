/*
 * Asks the server to cancel a ticket order or to report its total fee. Both URLs and the timeout
 * are read from Setting when the agent is constructed. Each call encrypts its parameters with
 * RequestParamEncrypt, posts them through HttpRequesterProxy and reads one field from the JSON
 * reply.
 */
package com.selnetor.android.order;

import android.util.Log;

import com.selnetor.android.base.util.HttpRequesterProxy;
import com.selnetor.android.base.util.Setting;
import com.selnetor.android.exception.RemoteAccessException;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class TicketOrderCancelAgent {
	
	//查询费用
	private final String order_totalPrices_query_url = Setting
			.getSetting("order_totalPrices_query_url");
	private final String order_cancel_url = Setting
			.getSetting("order_cancel_url");
	
	/**
	 * Parsed at construction; a missing or non-numeric setting makes the constructor throw
	 * NumberFormatException.
	 */
	private final int query_timeout_second = Integer.parseInt(Setting
			.getSetting("query_timeout_second"));
	
	/**
	 * Returns false when the reply's "message" is "failed" or empty, or when any exception occurs,
	 * including a reply that lacks that key. Any other message counts as success.
	 */
	public boolean ticketOrderCacnel(String userId, String orderNo) throws RemoteAccessException {
		boolean res = true;
        try {
            HashMap<String, String> map = new HashMap<String, String>();
            map.put("userId", RequestParamEncrypt.getParamInfo(userId));
            map.put("orderNo", RequestParamEncrypt.getParamInfo(orderNo));
            HttpRequesterProxy post = new HttpRequesterProxy(order_cancel_url, map, query_timeout_second);
            String orderStr = post.doRequest();
            String result = new JSONObject(orderStr).getString("message");
            if (result == null || result.equals("failed") || result.equals("")) {
				res = false;
			}
        } catch (Exception e) {
        	Log.e("TicketOrderQueryAgent", e.toString());
        	return false;
        }
        return res;
	}

	public String orderTotalPricesQuery(String orderNo) throws RemoteAccessException {

		String result = "";

		try {
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("orderNo", RequestParamEncrypt.getParamInfo(orderNo));
			HttpRequesterProxy post = new HttpRequesterProxy(
					order_totalPrices_query_url, map, query_timeout_second);
			String orderStr = post.doRequest();
			// A blank reply yields "" instead of a parse error. Only JSONException is caught, so
			// other exceptions from the request reach the caller.
			if (orderStr.trim().length() != 0) {

				JSONObject object = new JSONObject(orderStr);
				result = object.getString("totalFee");

			}
		} catch (JSONException e) {
			Log.e("TicketOrderQueryAgent", e.toString());
		}
		return result;
	}

}
