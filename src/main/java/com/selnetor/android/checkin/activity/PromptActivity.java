/*
 * Shows the check-in notices from the string array suggest_info as a list without dividers, and
 * opens InputUserInfoActivity with isInit set when the next-step button is pressed. onCreate wires
 * the button before filling the list, and any failure in either step is only logged.
 */
package com.selnetor.android.checkin.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.selnetor.android.R;
import com.selnetor.android.base.activity.MyActivityNew;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 进行登记手续需要注意到的一些提示的界面
 */
public class PromptActivity extends MyActivityNew {

	private static final String TAG = "PromptActivity";

	// 提示的listview的名字
	private static final String PROMPT_LIST_VIEW_ITEM_NAME = "promptInfoItem";

	// 下一步跳转的class
	private static final Class<InputUserInfoActivity> NEXT_ACTIVITY = InputUserInfoActivity.class;

	protected void onCreate(Bundle savedInstanceState) {
		try {
			super.onCreate(savedInstanceState, R.layout.checkin_suggest);
			setTitle(R.string.PromptActivity_java_checkInInfo);
			// 设置点击按钮下一步之后的动作 - 跳转页面
			this.setNextStepClickEvent();
			// 展示提示信息
			this.showPromptInfo();
		} catch (Exception e) {
			// Only the message is logged; the stack trace is dropped.
			Log.e(TAG, e.getMessage());
		}
	}

	/**
	 * 显示提示信息
	 */
	private void showPromptInfo() {
		// 获取提示信息
		String[] suggestInfoArray = getResources().getStringArray(
				R.array.suggest_info);
		// 生成动态数组，加入数据
		ListView list = (ListView) this.findViewById(R.id.checkin_suggest_info_list);
		ArrayList<Map<String, Object>> listItem = new ArrayList<Map<String, Object>>();
		// Each notice string becomes a single-entry map under PROMPT_LIST_VIEW_ITEM_NAME, which
		// the adapter binds to R.id.suggest_info.
		for (String str : suggestInfoArray) {
			Map<String, Object> map = new HashMap<String, Object>();
			map.put(PROMPT_LIST_VIEW_ITEM_NAME, str);
			listItem.add(map);
		}
		SimpleAdapter listItemAdapter = new SimpleAdapter(this, listItem,
				R.layout.checkin_suggest_list_item, new String[] { PROMPT_LIST_VIEW_ITEM_NAME }, new int[] { R.id.suggest_info });
		// 设置隐藏掉上下的横线效果
		list.setDividerHeight(0);
		list.setAdapter(listItemAdapter);
	}

	/**
	 * 设置点击按钮下一步之后的动作 - 跳转页面
	 */
	private void setNextStepClickEvent() {
		Button nextStep = (Button) this
				.findViewById(R.id.checkin_suggest_next_step);
		nextStep.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(PromptActivity.this, NEXT_ACTIVITY);
				Bundle bundle = new Bundle();
				// The flag tells the next screen it is being entered fresh from this page.
				bundle.putBoolean("isInit", true);
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});
	}

}
