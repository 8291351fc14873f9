/*
 * Fetches flight-ticket orders for a user from two remote endpoints: a summary list of all orders,
 * and the segment details of one order. Both methods encode their parameters with
 * RequestParamEncrypt and send them through HttpRequesterProxy, with a URL and timeout read from
 * Setting when the agent is built. Each element of the returned JSON array is mapped onto a new
 * TicketOrder. A blank reply yields an empty list. A JSON error is logged and ends parsing, and
 * the orders mapped so far are kept.
 */
package com.selnetor.android.order;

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

/**
 * A timeout setting that is not a decimal integer makes construction throw NumberFormatException.
 */
public class TicketOrderQueryAgent {
	/** 机票订单全部查询url */
	private final String order_query_url = Setting.getSetting("order_query_url");
	/** 机票订单单条查询url */
	private final String order_detail_query_url = Setting.getSetting("order_detail_query_url");

	/** HTTP交易超时（秒） */
	private final int query_timeout_second = Integer.parseInt(Setting.getSetting("query_timeout_second"));

	/**
	 * Only userId is sent; each element becomes a summary TicketOrder with order number, type,
	 * status codes and reference ids, but no flight or fee fields.
	 */
	public List<TicketOrder> ticketOrderQuery(String userId) throws RemoteAccessException {
		// 访问远程服务查询数据
		List<TicketOrder> result = new ArrayList<TicketOrder>();
		try {
			
			// 编辑请求参数
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("userId", RequestParamEncrypt.getParamInfo(userId));
			// 访问远程服务获取响应
			HttpRequesterProxy post = new HttpRequesterProxy(order_query_url, map, query_timeout_second);
			String orderStr = post.doRequest();
			
			// Whitespace-only replies count as no orders, so an empty body never reaches the JSON
			// parser.
			if(orderStr.trim().length() != 0){
				JSONArray orderArr = new JSONArray(orderStr);
				for (int i = 0; i < orderArr.length(); i++) {
					JSONObject jo = orderArr.getJSONObject(i);
					
					TicketOrder to = new TicketOrder();
					// Every key must be present; the first missing one throws JSONException, which
					// ends the loop with the earlier orders kept.
					to.setId(jo.getString("id"));
					to.setOrderTime(jo.getString("orderTime"));
					to.setOrderNo(jo.getString("orderNo"));
					to.setOrderType(jo.getString("orderType"));
					to.setOrderInfo(jo.getString("orderInfo"));
					to.setStatus(jo.getString("status"));
					to.setLstatus(jo.getString("lstatus"));
					to.setPstatus(jo.getString("pstatus"));
					to.setOrderType12(jo.getString("orderType12"));
					to.setOrderType3(jo.getString("orderType3"));
					to.setRefid(jo.getString("refid"));
					to.setOvid(jo.getString("ovid"));
					to.setPmins(jo.getString("pmins"));
					to.setContractid(jo.getString("contractid"));
					to.setRtid(jo.getString("rtid"));
									
					to.setNowDate(jo.getString("nowDate"));
	
					result.add(to);
				}
			}
			
		} catch (JSONException e) {
			Log.e("TicketOrderQueryAgent", e.toString());
		}
		return result;
	}

	/**
	 * Same request and mapping as TicketOrderDishonourAgent.queryOrderDetail but against
	 * order_detail_query_url and without companyId, statusId and nowDate, which stay unset on the
	 * returned orders.
	 */
	public List<TicketOrder> orderDetailQuery(String userId, String orderNo) throws RemoteAccessException {
		// 访问远程服务查询数据
		List<TicketOrder> result = new ArrayList<TicketOrder>();
		try {
			
			// 编辑请求参数
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("userId", RequestParamEncrypt.getParamInfo(userId));
			map.put("orderNo", RequestParamEncrypt.getParamInfo(orderNo));
			
			
			// 访问远程服务获取响应
			HttpRequesterProxy post = new HttpRequesterProxy(order_detail_query_url, map, query_timeout_second);
			String orderStr = post.doRequest();
			
			if(orderStr.trim().length() != 0){
				JSONArray orderArr = new JSONArray(orderStr);
				for (int i = 0; i < orderArr.length(); i++) {
					JSONObject jo = orderArr.getJSONObject(i);
					
					TicketOrder to = new TicketOrder();
					to.setAirportFee(jo.getString("airportFee"));
					to.setArrAirport(jo.getString("arrAirport"));
					to.setBunkerFee(jo.getString("bunkerFee"));
					to.setFlightDate(jo.getString("flightDate"));
					to.setFlightNo(jo.getString("flightNo"));
					to.setInsuranceFee(jo.getString("insuranceFee"));
					to.setName(jo.getString("name"));
					to.setCodeNo(jo.getString("codeNo"));
					to.setOrderheadId(jo.getString("orderheadId"));
					to.setOrderNo(jo.getString("orderNo"));
					to.setOrderTime(jo.getString("orderTime"));
					to.setOriAirport(jo.getString("oriAirport"));
					to.setPrices(jo.getString("prices"));
					to.setStatus(jo.getString("status"));
					to.setTakeOffTime(jo.getString("takeOffTime"));
					to.setFlightType(jo.getString("flightType"));
					to.setOriCity(jo.getString("oriCity"));
					to.setArrCity(jo.getString("arrCity"));
					to.setDestTime(jo.getString("destTime"));
					
	
					result.add(to);
				}
				
			}
		} catch (JSONException e) {
			// The caller still gets a list, so a parse failure here looks the same as a shorter
			// reply.
			Log.e("TicketOrderQueryAgent", e.toString());
		}
		return result;
	}
	
}
