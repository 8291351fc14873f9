/*
 * Check-in home screen with two tappable rows. The first row opens PromptActivity and the second
 * opens LookUpAllResultListActivity, and both start their screen with the isInit extra set to
 * true.
 */
package com.selnetor.android.checkin.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.selnetor.android.R;
import com.selnetor.android.base.activity.MyActivityNew;

public class AtyHomeCheckInActivity extends MyActivityNew {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState, R.layout.aty_home_checkin);
		setTitle(R.string.AtyHomeCheckInActivity_java_checkIn);
		LinearLayout checkin01 = (LinearLayout) findViewById(R.id.checkin_01);
		checkin01.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				Intent intent = new Intent();
				// The target screens get isInit true, the same extra InputUserInfoActivity sets
				// when it opens its flight screens.
				intent.putExtra("isInit", true);
				intent.setClass(AtyHomeCheckInActivity.this, PromptActivity.class);
				AtyHomeCheckInActivity.this.startActivity(intent);
			}
		});
		LinearLayout checkin02 = (LinearLayout) findViewById(R.id.checkin_02);
		/**
		 * APP内的页面跳转按钮
		 */
		checkin02.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				Intent intent = new Intent();
				intent.putExtra("isInit", true);
				intent.setClass(AtyHomeCheckInActivity.this,LookUpAllResultListActivity.class);
				AtyHomeCheckInActivity.this.startActivity(intent);
			}
		});
	}

}
