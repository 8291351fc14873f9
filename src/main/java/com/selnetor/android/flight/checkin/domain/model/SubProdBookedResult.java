/*
 * Holds one booked sub-product group from a server reply: an order head id plus the beans parsed
 * from its beanList array, kept in array order.
 */
package com.selnetor.android.flight.checkin.domain.model;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SubProdBookedResult {
    private String headId;
    private List<BeanOfSubProdBooked> beanList;

    /**
     * Both orderHeadId and beanList must be present, or the JSONException reaches the caller; an
     * empty array gives an empty list.
     */
    public SubProdBookedResult(JSONObject obj) throws JSONException {
        headId = obj.getString("orderHeadId");
        JSONArray ja = obj.getJSONArray("beanList");
        List<BeanOfSubProdBooked> list = new ArrayList<>();
        for (int i = 0; i < ja.length(); i++) {
            list.add(new BeanOfSubProdBooked(ja.getJSONObject(i)));
        }
        beanList = list;
    }

    public String getHeadId() {
        return headId;
    }

    public List<BeanOfSubProdBooked> getBeanList() {
        return beanList;
    }
}
