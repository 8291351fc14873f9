/*
 * Cancels a ticket order on the server. It encrypts the user id and order number, posts them to
 * the cancel URL from settings, and reads the JSON reply's message field to decide success. Any
 * failure along the way is logged and reported as false.
 */
package com.selnetor.android.order.infrastructure.persistence;

import android.util.Log;

import com.selnetor.android.base.util.HttpRequesterProxy;
import com.selnetor.android.base.util.Setting;
import com.selnetor.android.exception.RemoteAccessException;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * @Title: OrderCancelAccesserImpl.java
 * @Package com.selnetor.android.order.infrastructure.persistence
 * @Description: 订单取消
 */

public class OrderCancelAccesserImpl implements OrderCancelAccesser {

	private final String order_cancel_url = Setting
			.getSetting("order_cancel_url");

	/**
	 * Read once per instance, so a missing or non-numeric setting makes construction fail with
	 * NumberFormatException.
	 */
	private final int query_timeout_second = Integer.parseInt(Setting
			.getSetting("query_timeout_second"));

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.selnetor.android.order.infrastructure.persistence.OrderCancelAccesser
	 * #ticketOrderCacnel(java.lang.String, java.lang.String)
	 */
	@Override
	public boolean ticketOrderCacnel(String userId, String orderNo)
			throws RemoteAccessException {
		JSONObject orderObj = null;
		boolean res = true;
		try {
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("userId", RequestParamEncrypt.getParamInfo(userId));
			map.put("orderNo", RequestParamEncrypt.getParamInfo(orderNo));
			HttpRequesterProxy post = new HttpRequesterProxy(order_cancel_url,
					map, query_timeout_second);
			String orderStr = post.doRequest();
			orderObj = new JSONObject(orderStr);
			String result = orderObj.getString("message");
			// Only an empty or "failed" message counts as failure; any other text, for example
			// "success", yields true.
			if (result == null || result.equals("failed") || result.equals("")) {
				res = false;
			}
		} catch (Exception e) {
			Log.e("TicketOrderQueryAgent", e.toString());
			res = false;
		}
		return res;
	}

}
