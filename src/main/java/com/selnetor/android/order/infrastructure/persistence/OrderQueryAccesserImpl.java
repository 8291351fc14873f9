/*
 * Fetches a user's orders page by page, or one order's details, from the server. Each call posts
 * plain parameters to a URL from settings and expects a JSON reply whose statusCode is "Y", then
 * builds Order objects from it. Any other status surfaces the server's statusDescription as
 * RemoteAccessException, and JSON errors become ERR002. Callers share one lazily created instance.
 */
package com.selnetor.android.order.infrastructure.persistence;

import android.util.Log;

import com.selnetor.android.base.util.ErrorHelper;
import com.selnetor.android.base.util.HttpRequesterProxy;
import com.selnetor.android.base.util.Setting;
import com.selnetor.android.exception.RemoteAccessException;
import com.selnetor.android.order.application.argument.OrderDetailQueryArgument;
import com.selnetor.android.order.application.argument.OrdersQueryArgument;
import com.selnetor.android.order.domain.model.Order;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Title: OrderQueryAccesserImpl.java
 * @Package com.selnetor.android.order.infrastructure.persistence
 * @Description: 订单查询
 */

public class OrderQueryAccesserImpl implements OrderQueryAccesser {

	private static OrderQueryAccesserImpl orderQueryAccesser;
	
	private final String order_query_url = Setting.getSetting("order_query_url");
	private final String order_detail_query_url = Setting.getSetting("order_detail_query_url");
	
	private final int query_timeout_second = Integer.parseInt(Setting
			.getSetting("query_timeout_second"));
	
	private OrderQueryAccesserImpl() {}
	
	/**
	 * Creates the instance on first use and returns the same one afterwards, so the settings are
	 * read only once, at that first call.
	 */
	public static OrderQueryAccesserImpl getInstance() {
		if(orderQueryAccesser == null){
			orderQueryAccesser = new OrderQueryAccesserImpl();
		}
		return orderQueryAccesser;
	}

	@Override
	public List<Order> orderQuery(OrdersQueryArgument ordersQueryArgument)
			throws RemoteAccessException {
		List<Order> result = new ArrayList<Order>();
		try {
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("userId", ordersQueryArgument.getUserId());
			map.put("pageNo", String.valueOf(ordersQueryArgument.getPageNo()));
			map.put("pageRange", String.valueOf(ordersQueryArgument.getPageRange()));
			map.put("lang", ordersQueryArgument.getLang());
			HttpRequesterProxy post = new HttpRequesterProxy(order_query_url,
					map, query_timeout_second);
			String orderStr = post.doRequest();
			// A blank reply means no orders: an empty list is returned rather than an error,
			// unlike the detail query.
			if (orderStr.trim().length() == 0) {
				return result;
			}
			JSONObject orderObj = new JSONObject(orderStr);
			String resVal = orderObj.getString("statusCode");
			// Any status other than exactly "Y", for example "N" or "y", is treated as failure.
			if (!"Y".equals(resVal)) {
				String errMsg = orderObj.getString("statusDescription");
				throw new RemoteAccessException(errMsg);
			}
			JSONArray orderArr = orderObj.getJSONArray("orders");

			// Each array element becomes one Order in the server's order; an empty array yields an
			// empty list.
			for (int i = 0; i < orderArr.length(); i++) {
				JSONObject jo = orderArr.getJSONObject(i);
				Order order = new Order(jo);
				result.add(order);
			}
		} catch (JSONException e) {
			Log.e("OrderQueryAgent", e.toString());
			throw new RemoteAccessException(ErrorHelper.getErrorInfo("ERR002"));
		}
		return result;
	}

	@Override
	public Order orderDetailQuery(
			OrderDetailQueryArgument orderDetailQueryArgument)
			throws RemoteAccessException {
		JSONObject orderObj;
		try {
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("queryInfo", orderDetailQueryArgument.getQueryInfo());
			map.put("queryType", String.valueOf(orderDetailQueryArgument.getQueryType()));
			map.put("lang", orderDetailQueryArgument.getLang());
			HttpRequesterProxy post = new HttpRequesterProxy(
					order_detail_query_url, map, query_timeout_second);
			String orderStr = post.doRequest();
			// Here a blank reply is an error (ERR001), since a detail query must return one order.
			if (orderStr.trim().length() == 0)
				throw new RemoteAccessException(ErrorHelper.getErrorInfo("ERR001"));
			
			JSONObject resJO = new JSONObject(orderStr);
			String resVal = resJO.getString("statusCode");
			if (!"Y".equals(resVal)) {
				String errMsg = resJO.getString("statusDescription");
				throw new RemoteAccessException(errMsg);
			}
			orderObj = resJO.getJSONObject("order");
			Order order = new Order(orderObj);
			return order;
		} catch (JSONException e) {
			Log.e("OrderDetailQueryAgent", e.toString());
			throw new RemoteAccessException(ErrorHelper.getErrorInfo("ERR002"));
		}
	}

}
