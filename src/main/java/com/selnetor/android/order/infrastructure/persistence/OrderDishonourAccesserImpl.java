/*
 * Talks to the server about breaking ticket orders: one call asks what a refund would cost, the
 * other submits it. Both encode the selected orders' head ids into one string, encrypt it with the
 * other parameters, post to a URL read from settings, and parse the JSON reply. The fee query
 * turns a rejection, a blank reply or a short fee record into RemoteAccessException. The submit
 * call instead logs any error and returns a default code.
 */
package com.selnetor.android.order.infrastructure.persistence;

import android.util.Log;

import com.selnetor.android.base.util.ErrorHelper;
import com.selnetor.android.base.util.HttpRequesterProxy;
import com.selnetor.android.base.util.Setting;
import com.selnetor.android.exception.RemoteAccessException;
import com.selnetor.android.order.domain.model.RefundFee;
import com.selnetor.android.order.domain.model.TicketOrder;

import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Title: OrderDishonourAccesserImpl.java
 * @Package com.selnetor.android.order.infrastructure.persistence
 * @Description: 订单毁约查询 和 毁约处理
 */

public class OrderDishonourAccesserImpl implements OrderDishonourAccesser {

    private final String order_dishonour_prices_query_url = Setting
            .getSetting("order_dishonour_prices_query_url");

    private final String query_dishonour_url = Setting
            .getSetting("query_dishonour_url");

    private final int query_timeout_second = Integer.parseInt(Setting
            .getSetting("query_timeout_second"));

    /*
     * (non-Javadoc)
     *
     * @see
     * com.selnetor.android.order.infrastructure.persistence.OrderDishonourAccesser
     * #ticketOrderDishonour(java.util.List, java.lang.String)
     */
    @Override
    public String ticketOrderDishonour(List<TicketOrder> list, String userId)
            throws RemoteAccessException {
        // Returned unchanged when any step fails, so callers get "3002" instead of an exception.
        String message = "3002";
        String orderheadId = "";
        try {
            // Joins head ids with "/" and no leading or trailing separator: ids 11, 12, 13 give
            // "11/12/13", and an empty list leaves an empty string.
            for (TicketOrder to : list) {
                String headId = String.valueOf(to.getOrderHeadId());
                if (orderheadId.equals("")) {
                    orderheadId = orderheadId + headId;
                } else {
                    orderheadId = orderheadId + "/" + headId;
                }
            }
            HashMap<String, String> map = new HashMap<String, String>();
            map.put("userId", RequestParamEncrypt.getParamInfo(userId));
            map.put("orderheadId", RequestParamEncrypt.getParamInfo(orderheadId));
            HttpRequesterProxy post = new HttpRequesterProxy(query_dishonour_url,
                    map, query_timeout_second);
            String orderStr = post.doRequest();
            JSONObject orderObj = new JSONObject(orderStr);
            message = orderObj.getString("message");
        } catch (Exception e) {
            Log.e("TicketOrderQueryAgent", e.toString());
        }
        return message;
    }

    /*
     * (non-Javadoc)
     *
     * @see
     * com.selnetor.android.order.infrastructure.persistence.OrderDishonourAccesser
     * #orderDishonourPricesQuery(java.util.List)
     */
    @Override
    public RefundFee orderDishonourPricesQuery(List<TicketOrder> list)
            throws RemoteAccessException {
        JSONObject orderObj;
        // After the loop this holds the last order's number, the only one sent to the server.
        String orderNo = "";
        String orderheadId = "";
        int num = 0;
        try {
            for (TicketOrder to : list) {
                orderNo = to.getOrderNo();
                // Builds a slash-wrapped list and appends the count after the loop: ids 11 and 12
                // give "/11/12/" and then "/11/12/2". An empty list sends "0".
                if (num == 0) {
                    orderheadId = "/"+to.getOrderHeadId() + "/";
                } else {
                    orderheadId = orderheadId + to.getOrderHeadId() + "/";
                }

                num++;
            }
            orderheadId = orderheadId + num;
            HashMap<String, String> map = new HashMap<String, String>();
            map.put("orderNo", RequestParamEncrypt.getParamInfo(orderNo));
            map.put("orderheadId", RequestParamEncrypt.getParamInfo(orderheadId));
            HttpRequesterProxy post = new HttpRequesterProxy(
                    order_dishonour_prices_query_url, map, query_timeout_second);
            String orderStr = post.doRequest();
            // A blank reply is reported with ERR001; a malformed one with ERR002 below.
            if (orderStr.trim().length() == 0)
                throw new RemoteAccessException(ErrorHelper.getErrorInfo("ERR001"));
            orderObj = new JSONObject(orderStr);
            String isCanReturn = orderObj.getString("isCanReturn");
            if ("N".equals(isCanReturn)) {// 不可退票
                String errMsg = orderObj.getString("errMsg");
                throw new RemoteAccessException(errMsg);
            } else {
                String returnFeeInfo = orderObj.getString("returnFeeInfo");
                // The fee record is pipe-delimited. At least twelve fields (indices 0 to 11) are
                // required because index 11 is read; fields 9 and 10 are not used.
                String[] ref = returnFeeInfo.split("\\|");
                if (ref.length < 12)
                    throw new RemoteAccessException(ErrorHelper.getErrorInfo("ERR002"));
                RefundFee result = new RefundFee();
                // Positions map as 0 total, 1 prices, 2 airport, 3 bunker, 4 insurance, 5 produce,
                // 6 other, 7 deduct, 8 trueDis and 11 canInsur.
                result.setPrices(ref[1]);
                result.setAirportFee(ref[2]);
                result.setBunkerFee(ref[3]);
                result.setCanInsurFee(ref[11]);
                result.setDeductFee(ref[7]);
                result.setInsuranceFee(ref[4]);
                result.setProduceFee(ref[5]);
                result.setOtherFee(ref[6]);
                result.setTotalFee(ref[0]);
                result.setTrueDisFee(ref[8]);
                return result;
            }
        } catch (JSONException e) {
            Log.e("TicketOrderQueryAgent", e.toString());
            throw new RemoteAccessException(ErrorHelper.getErrorInfo("ERR002"));
        }
    }

}
