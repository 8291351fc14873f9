/*
 * Lists the boarding passes saved in BoardingPassCacheUtil and opens one in BoardingPassWebView
 * when tapped. getInitData reads the cache directly, and onResume redraws the list from it each
 * time the screen becomes visible. drawBoardingPass inflates one row per pass and stores the
 * BoardingPass in the row's tag, so the click handler can recover it from the clicked view.
 */
package com.selnetor.android.checkinNew.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selnetor.android.R;
import com.selnetor.android.base.activity.MyActivityNew;
import com.selnetor.android.checkinNew.application.BoardingPassCacheUtil;
import com.selnetor.android.checkinNew.domain.BoardingPass;

import java.util.List;

public class MyBoardingPass extends MyActivityNew {

	private BoardingPassCacheUtil cache;
	private LinearLayout bpContainer;
	private List<BoardingPass> bpList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState, R.layout.aty_my_boarding_pass);
		setTitle(R.string.checkin_title2);
		cache = new BoardingPassCacheUtil();

		bpContainer = (LinearLayout) findViewById(R.id.layout_boardingpass_container);

	}

	@Override
	protected List<BoardingPass> getInitData() {

		// Replaces the base class's init data with a fresh cache read on every call, so passes
		// saved by ObtainBoardingPass since the last visit appear.
		List<BoardingPass> lsit = cache.readBoardingPassList();

		return lsit;
	}

	@Override
	protected void onResume() {

		if (getInitData() != null) {
			bpList = getInitData();
			drawBoardingPass(bpList);
		}
		super.onResume();
	}

	private void drawBoardingPass(List<BoardingPass> list) {
		// Clears earlier rows first so repeated resumes do not duplicate entries; an empty list
		// leaves the container empty.
		bpContainer.removeAllViews();
		for (BoardingPass bp : list) {
			LinearLayout bpLayout = (LinearLayout) LayoutInflater.from(this)
					.inflate(R.layout.zmodel_single_boarding_pass, null);
			TextView tx_name = (TextView) bpLayout
					.findViewById(R.id.tx_boardingpass_name);
			TextView tx_flight = (TextView) bpLayout
					.findViewById(R.id.tx_boardingpass_flight);
			TextView tx_date = (TextView) bpLayout
					.findViewById(R.id.tx_boardingpass_date);
			tx_name.setText(bp.getGuestName());
			tx_date.setText(bp.getDate());
			tx_flight.setText(bp.getFlight());
			bpLayout.setTag(bp);
			bpLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					BoardingPass boardingPass = (BoardingPass) v.getTag();
					Intent intent = new Intent();
					intent.setClass(MyBoardingPass.this,
							BoardingPassWebView.class);
					intent.putExtra("isInit", true);
					// Sends the same msg and url extras that ObtainBoardingPass sends after
					// check-in, so the web view shows and shares the stored short URL.
					intent.putExtra("msg", boardingPass.getMessage());
					intent.putExtra("url", boardingPass.getShortUrl());
					startActivity(intent);
				}
			});
			bpContainer.addView(bpLayout);
		}
	}

}
