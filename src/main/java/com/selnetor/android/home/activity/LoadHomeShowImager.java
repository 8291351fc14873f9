/*
 * Requests the hot-sale list from a configured URL and turns the JSON array held as text in its
 * "saleList" field into HotSaleList beans, each tagged with its zero-based index as its position.
 */
package com.selnetor.android.home.activity;

import android.util.Log;

import com.selnetor.android.base.util.HttpRequesterProxy;
import com.selnetor.android.base.util.Setting;
import com.selnetor.android.exception.RemoteAccessException;
import com.selnetor.android.home.bean.HotSaleList;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LoadHomeShowImager {

	// 热销查询Url
	private final String HOTSALE_QUERY_URL = Setting.getSetting("HOTSALE_QUERY_URL");

	// 查询等待时限
	private final int query_timeout_second = Integer.parseInt(Setting.getSetting("query_timeout_second"));

	/**
	 * RemoteAccessException from the request propagates to the caller. A JSON error is logged, and
	 * the items parsed before it are returned.
	 */
	public List<HotSaleList> queryHotSaleList() throws RemoteAccessException {

		List<HotSaleList> hotSaleList = new ArrayList<HotSaleList>();
		try {
			HttpRequesterProxy requester = new HttpRequesterProxy(HOTSALE_QUERY_URL, query_timeout_second);
			String str = requester.doRequest();
			// A blank response gives an empty list without parsing.
			if (str.trim().length() == 0) {
				return hotSaleList;
			}
			JSONObject jsonObject = new JSONObject(str);
			// An empty saleList string means no sales. A missing key throws JSONException, which
			// returns the empty list.
			if(!"".equals(jsonObject.getString("saleList"))){
				JSONArray jsonSaleList = new JSONArray(jsonObject.getString("saleList"));
				for (int i = 0; i < jsonSaleList.length(); i++) {
					JSONObject saleJsonObject = jsonSaleList.getJSONObject(i);
					HotSaleList sale = new HotSaleList();
					sale.setHotLevel(saleJsonObject.getString("hotLevel"));
					sale.setImage(saleJsonObject.getString("image"));
					sale.setUrl(saleJsonObject.getString("url"));
					// For example, the third entry gets position "2".
					sale.setPosition(String.valueOf(i));
					hotSaleList.add(sale);
				}
			}
		} catch (JSONException e) {
			Log.e("LoadHomeShowImager" , e.toString());
		}
		return hotSaleList;
	}
}
