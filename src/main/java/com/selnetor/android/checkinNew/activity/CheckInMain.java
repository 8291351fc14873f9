/*
 * Check-in home screen with two tiles: the first opens ObtainBoardingPass to check in and fetch a
 * new pass, and the second opens MyBoardingPass to list saved passes. Both launches put
 * isInit=true on the intent, as the other screens in this package do when they start an activity.
 */
package com.selnetor.android.checkinNew.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.selnetor.android.R;
import com.selnetor.android.base.activity.MyActivityNew;

/**
 * 值机主页面
 *
 */
public class CheckInMain extends MyActivityNew {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState, R.layout.aty_home_checkin);
		setTitle(R.string.checkin_title1);
		
		LinearLayout checkin01 = (LinearLayout) findViewById(R.id.checkin_01);
		checkin01.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.putExtra("isInit", true);
				intent.setClass(CheckInMain.this,
						com.selnetor.android.checkinNew.activity.ObtainBoardingPass.class);
				startActivity(intent);
			}
		});
		
		LinearLayout checkin02 = (LinearLayout) findViewById(R.id.checkin_02);
		checkin02.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.putExtra("isInit", true);
				intent.setClass(CheckInMain.this, MyBoardingPass.class);
				startActivity(intent);
			}
		});
	}

}
