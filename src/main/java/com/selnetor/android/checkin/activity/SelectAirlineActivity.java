/*
 * Reads the orderList array from the JSON in the "jsonData" extra and shows one row per order:
 * flight number, day, month, route, and weekday with time. Tapping a row passes that order's JSON
 * to PeopleCanCheckIn as "jsonObject". Rows are built in list order, so a tap position indexes
 * jsonList directly.
 */
package com.selnetor.android.checkin.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.selnetor.android.R;
import com.selnetor.android.base.activity.MyActivityNew;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 存在多条机票信息时,选择机票信息的界面
 */
public class SelectAirlineActivity extends MyActivityNew {

	private static final String TAG = "SelectAirlineActivity";

	/**
	 * OnCreate 方法
	 */
	protected void onCreate(Bundle savedInstanceState) {
		try {
			super.onCreate(savedInstanceState, R.layout.checkin_airline_select);
			// 获取之前传递的数据
			List<JSONObject> jsonList = this.getAirlinesDataFromBefore();
			// 显示机票信息
			this.showAirlines(jsonList);
		} catch (Exception e) {
			// Any failure, such as a missing extra or key, is only logged and leaves the list
			// empty.
			Log.e(TAG, e.getMessage(), e);
		}
	}

	/**
	 * 获取之前传递的数据
	 */
	private List<JSONObject> getAirlinesDataFromBefore() throws JSONException {
		List<JSONObject> jsonList = new ArrayList<JSONObject>();
		String json = this.getIntent().getExtras().getString("jsonData");

		// The payload must contain an "orderList" array; otherwise getJSONArray throws
		// JSONException.
		JSONArray jsonArray = new JSONObject(json).getJSONArray("orderList");
		for (int i = 0; i < jsonArray.length(); i++) {
			jsonList.add(jsonArray.getJSONObject(i));
		}
		return jsonList;
	}

	/**
	 * 显示机票信息
	 */
	private void showAirlines(final List<JSONObject> jsonList)
			throws JSONException {
		ListView listView = (ListView) this
				.findViewById(R.id.checkin_airline_select_list_view);
		List<Map<String, Object>> listItem = new ArrayList<Map<String, Object>>();
		for (int i = 0; i < jsonList.size(); i++) {
			JSONObject jsonObject = jsonList.get(i);
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("flightNo", jsonObject.getString("flightNo"));
			map.put("day", jsonObject.getString("originDayBJ"));
			map.put("month", jsonObject.getString("originMonthBJ"));
			map.put("cityInfo", jsonObject.getString("odInfo"));
			// Weekday and time are joined by two spaces, the same format PeopleCanCheckIn uses for
			// its header.
			map.put("weekTime", jsonObject.getString("originWeek") + "  "
					+ jsonObject.getString("originTimeHHMM"));
			listItem.add(map);
		}
		// The five keys and five view ids pair up by position.
		SimpleAdapter adapter = new SimpleAdapter(this, listItem,
				R.layout.checkin_airline_select_detail, new String[] {
						"flightNo", "day", "month", "cityInfo", "weekTime" },
				new int[] { R.id.checkin_airline_go_flight_no,
						R.id.checkin_airline_go_day,
						R.id.checkin_airline_go_month,
						R.id.checkin_airline_go_city,
						R.id.checkin_airline_go_week_time });
		listView.setAdapter(adapter);
		// 进行机票选择后的事件
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Position indexes jsonList because the adapter rows were added in the same order.
				JSONObject selectJsonObject = jsonList.get(position);
				// 当点击之后进入的选项
				Intent intent = new Intent(SelectAirlineActivity.this,
						PeopleCanCheckIn.class);
				Bundle bundle = new Bundle();
				// 选中的航班数据
				bundle.putString("jsonObject", selectJsonObject.toString());
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});
	}

}
