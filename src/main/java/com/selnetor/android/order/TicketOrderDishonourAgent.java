/*
 * Talks to three remote endpoints for refunding flight-ticket orders: loading the segments of one
 * order, asking whether chosen segments can be refunded and at what cost, and submitting the
 * refund. Each method encodes its parameters through RequestParamEncrypt and sends them with
 * HttpRequesterProxy. The URLs and timeout come from Setting when the agent is built. Replies
 * become TicketOrder objects or a message string. The lists passed to the cost query and the
 * refund call need the orderheadId values that queryOrderDetail fills in from the detail reply.
 */
package com.selnetor.android.order;

import android.util.Log;

import com.selnetor.android.base.util.ErrorHelper;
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
 * Each instance reads its three URLs and the timeout from Setting at construction. A timeout
 * setting that is not a decimal integer makes the constructor throw NumberFormatException.
 */
public class TicketOrderDishonourAgent {
	/** 机票订单退单查询url */
	private final String order_dishonour_prices_query_url = Setting.getSetting("order_dishonour_prices_query_url");
	/** 机票订单退单url */
	private final String query_dishonour_url = Setting.getSetting("query_dishonour_url");
	/** 机票订单退单详细查询url */
	private final String order_dishonour_detail_query_url = Setting.getSetting("order_dishonour_detail_query_url");
	
	/** HTTP交易超时（秒） */
	private final int query_timeout_second = Integer.parseInt(Setting.getSetting("query_timeout_second"));
	
	/**
	 * Returns one TicketOrder per element of the JSON array the detail service sends for the given
	 * order.
	 */
	public List<TicketOrder> queryOrderDetail(String userId, String orderNo) throws RemoteAccessException {
		// 访问远程服务查询数据
		List<TicketOrder> result = new ArrayList<TicketOrder>();
		try {
			
			// 编辑请求参数
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("userId", RequestParamEncrypt.getParamInfo(userId));
			map.put("orderNo", RequestParamEncrypt.getParamInfo(orderNo));
			
			
			// 访问远程服务获取响应
			HttpRequesterProxy post = new HttpRequesterProxy(order_dishonour_detail_query_url, map, query_timeout_second);
			String orderStr = post.doRequest();
			
			// A blank or whitespace-only body counts as no segments, so the list stays empty
			// instead of failing to parse.
			if(orderStr.trim().length() != 0){
				JSONArray orderArr = new JSONArray(orderStr);
				for (int i = 0; i < orderArr.length(); i++) {
					JSONObject jo = orderArr.getJSONObject(i);
					
					TicketOrder to = new TicketOrder();
					// getString throws JSONException when a key is absent, so one missing field
					// ends the loop; the handler below logs it and still returns the orders built
					// before it.
					to.setCompanyId(jo.getString("companyId"));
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
					
	
					// statusId and nowDate are mapped here, unlike the otherwise similar detail
					// query in TicketOrderQueryAgent.
					to.setStatusId(jo.getString("statusId"));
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
	 * 退单操作
	 */
	public String ticketOrderDishonour(List<TicketOrder> list,
			String userId) throws RemoteAccessException {
		// 访问远程服务查询数据
		String message;
		try {
			String orderheadId = "";
			
			// Joins the orderheadId of every order with "/", e.g. ids 11, 12, 13 give "11/12/13";
			// an empty list sends an empty string.
			for (TicketOrder to : list) {
				String str = to.getOrderheadId();
				
				if(orderheadId.equals("")){
					orderheadId += str;
				}else {
					orderheadId += "/" + str;
				}
				
			}
			// 编辑请求参数
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("userId", RequestParamEncrypt.getParamInfo(userId));
			map.put("orderheadId", RequestParamEncrypt.getParamInfo(orderheadId));
			
			// 访问远程服务获取响应
			HttpRequesterProxy post = new HttpRequesterProxy(query_dishonour_url, map, query_timeout_second);
			String orderStr = post.doRequest();
			
			// The reply is parsed as a JSON object, and its message field is returned to the
			// caller unchanged.
			JSONObject jo = new JSONObject(orderStr);
			message = jo.getString("message");
			
		} catch (Exception e) {
			// Any Exception in the block, such as a parse failure or a missing message field,
			// reaches the caller as the code "3002" instead of being thrown.
			message="3002";
			Log.e("TicketOrderQueryAgent", e.toString());
		}
		return message;
	}
	
	/** 退价单能否退查询 */
	public TicketOrder orderDishonourPricesQuery(List<TicketOrder> list) throws RemoteAccessException {
		// 访问远程服务查询数据
		TicketOrder result = new TicketOrder();
		// Each pass of the loop below overwrites orderNo, so the request carries only the order
		// number of the last list entry.
		String orderNo = "";
		String orderheadId = "";
		int num = 0;
		
		try {
			// 编辑请求参数			
			for (TicketOrder to : list) {
				orderNo = to.getOrderNo();
				// Wraps the ids in slashes and then appends the count, e.g. ids 11 and 12 give
				// "/11/12/" and then "/11/12/2"; an empty list gives just "0".
				if(num == 0){
					orderheadId = "/" + to.getOrderheadId() + "/";
				}else {
					orderheadId += to.getOrderheadId() + "/";
				}
				num++;
			}
			orderheadId += num;
			
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("orderNo", RequestParamEncrypt.getParamInfo(orderNo));
			map.put("orderheadId", RequestParamEncrypt.getParamInfo(orderheadId));
			
			// 访问远程服务获取响应
			HttpRequesterProxy post = new HttpRequesterProxy(order_dishonour_prices_query_url, map, query_timeout_second);
			String orderStr = post.doRequest();
			
			if(orderStr.trim().length() != 0){
				JSONObject orderObj = new JSONObject(orderStr);
				
				String returnFeeInfo = orderObj.getString("returnFeeInfo");
				String isCanReturn = orderObj.getString("isCanReturn");
				// A blank or "N" answer marks the result non-refundable and leaves every fee field
				// unset; any other value is copied and the fee breakdown is parsed.
				if(isCanReturn == null || isCanReturn.equals("N") || isCanReturn.trim().length() == 0){
					result.setIsCanReturn("N");
				}else {
					result.setIsCanReturn(isCanReturn);
					
					// Expects at least 12 "|"-separated fields: 0 total, 1 price, 2 airport, 3
					// bunker, 4 insurance, 5 produce, 6 other, 7 deduct, 8 true refund, 9 adult
					// rule, 10 child rule, 11 refundable insurance. Fewer fields throw a
					// RemoteAccessException; a non-integer value throws an unchecked exception that
					// the JSONException handler does not catch.
					String[] ref = returnFeeInfo.split("\\|");
					if (ref.length < 12)
						throw new RemoteAccessException(ErrorHelper.getErrorInfo("ERR002"));
					// Each fee goes through int and back to a string, so stored values are
					// normalised, e.g. "0150" is stored as "150".
					int totalFee = Integer.parseInt(ref[0]);
					int prices = Integer.parseInt(ref[1]);
					int airportFee = Integer.parseInt(ref[2]);
					int insuranceFee = Integer.parseInt(ref[4]);
					int produceFee = Integer.parseInt(ref[5]);
					int canInsurFee = Integer.parseInt(ref[11]);
					int bunkerFee = Integer.parseInt(ref[3]);
					int otherFee = Integer.parseInt(ref[6]);
					int deductFee = Integer.parseInt(ref[7]);
					int trueDisFee = Integer.parseInt(ref[8]);
					String adultRule = ref[9];
					String childRule = ref[10];
					
					result.setPrices(String.valueOf(prices));
					result.setAirportFee(String.valueOf(airportFee));
					result.setBunkerFee(String.valueOf(bunkerFee));
					result.setCanInsurFee(String.valueOf(canInsurFee));
					result.setDeductFee(String.valueOf(deductFee));
					result.setInsuranceFee(String.valueOf(insuranceFee));
					result.setProduceFee(String.valueOf(produceFee));
					result.setOtherFee(String.valueOf(otherFee));
					result.setTotalFee(String.valueOf(totalFee));
					result.setTrueDisFee(String.valueOf(trueDisFee));
					result.setAdultRule(adultRule);
					result.setChildRule(childRule);
				}
			}

		} catch (JSONException e) {
			// Only JSONException is caught here; the result then holds whatever was set before the
			// failure, possibly nothing.
			Log.e("TicketOrderQueryAgent", e.toString());
		}
		return result;
	}
}
