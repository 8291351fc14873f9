/*
 * Builds a bottom menu bar in code: a horizontal row of a left image, a horizontally scrolling
 * strip of menu entries, and a right image. Each MenuEntity becomes a vertical column with an
 * image button over a text label, and a divider view goes between neighbouring columns. Tapping a
 * button starts the entry's target activity, except for Home or entries flagged isNeedLongin.
 * Returns null when the list is null or empty, so callers must check. The layout parameter objects
 * are static and shared by every call and view.
 */
package com.selnetor.android.base.menu;

import android.content.Context;
import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selnetor.android.R;
import com.selnetor.android.home.activity.Home;

import java.util.List;

public class CopyOfMenuLayout {
	private static int WC = LinearLayout.LayoutParams.WRAP_CONTENT;

	private static LinearLayout.LayoutParams wrap_width_wrap_height = new LinearLayout.LayoutParams(
			WC, WC);
	/**
	 * Fixed 280 px width, wrap height; the strip gets this width, so it scrolls once its entries
	 * are wider.
	 */
	private static LinearLayout.LayoutParams wrap_height = new LinearLayout.LayoutParams(
			280, WC);

	/**
	 * setMargins changes these shared objects on each call; lp_1 and lp_2 are built from them
	 * afterwards.
	 */
	private static ViewGroup.MarginLayoutParams marginLayout_1 = new ViewGroup.MarginLayoutParams(
			WC, WC);
	private static ViewGroup.MarginLayoutParams marginLayout_2 = new ViewGroup.MarginLayoutParams(
			WC, WC);

	/**
	 * 获取底部菜单布局，顶部页面显示跳转
	 */
	public static LinearLayout getMenyLayout(final Context context,
			List<MenuEntity> entityList) {

		// Copies the wrap size into RelativeLayout params so a bottom-alignment rule can be
		// attached.
		RelativeLayout.LayoutParams relativeParams = new RelativeLayout.LayoutParams(
				wrap_width_wrap_height);
		// The rule only applies when mainLayout is placed in a RelativeLayout.
		relativeParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
		LinearLayout mainLayout = new LinearLayout(context);
		mainLayout.setLayoutParams(relativeParams);
		mainLayout.setOrientation(LinearLayout.HORIZONTAL);

		ImageView btn1 = new ImageView(context);
		btn1.setBackgroundResource(R.drawable.new_btn_bottomnav_left);
		btn1.setLayoutParams(wrap_width_wrap_height);
		btn1.setPadding(0, 0, 0, 0);
		btn1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
			}
		});
		ImageView btn2 = new ImageView(context);
		btn2.setBackgroundResource(R.drawable.new_btn_bottomnav_right);
		btn2.setLayoutParams(wrap_width_wrap_height);
		btn2.setPadding(0, 0, 0, 0);
		btn2.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
			}
		});

		LinearLayout horOutLayout = new LinearLayout(context);
		horOutLayout.setLayoutParams(wrap_height);

		HorizontalScrollView horScroll = new HorizontalScrollView(context);
		horScroll.setHorizontalScrollBarEnabled(false);
		horScroll.setBackgroundResource(R.drawable.new_bg_bottomnav);
		horScroll.setLayoutParams(wrap_width_wrap_height);

		LinearLayout horInLayout = new LinearLayout(context);
		horInLayout.setLayoutParams(wrap_height);
		horInLayout.setGravity(Gravity.CENTER_VERTICAL);
		horInLayout.setPadding(0, 0, 0, 0);

		// A HorizontalScrollView takes a single direct child, so every column goes into
		// horInLayout rather than horScroll.
		horOutLayout.addView(horScroll);
		horScroll.addView(horInLayout);

		// Child order sets the visible order left to right: left image, scrolling strip, right
		// image.
		mainLayout.addView(btn1);
		mainLayout.addView(horOutLayout);
		mainLayout.addView(btn2);

		if (entityList != null && entityList.size() > 0) {
			// Buttons get 8 px side margins and 4 px top; labels get 8 px side margins only.
			marginLayout_1.setMargins(8, 4, 8, 0);
			marginLayout_2.setMargins(8, 0, 8, 0);
			// These two param objects are shared by every column built in this call.
			LinearLayout.LayoutParams lp_1 = new LinearLayout.LayoutParams(
					marginLayout_1);
			LinearLayout.LayoutParams lp_2 = new LinearLayout.LayoutParams(
					marginLayout_2);
			for (int j = 0; j < entityList.size(); j++) {
				final MenuEntity entity = entityList.get(j);
				Button menuBtn = new Button(context);
				final Context clickContext = context;
				menuBtn.setPadding(0, 0, 0, 0);
				menuBtn.setBackgroundResource(entity.getImageResId());
				// An entry with no target class gets no click listener.
				if (entity.getGoClass() != null) {
					menuBtn.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// Clicks for Home or entries with isNeedLongin set return without
							// action; any other target is started from the given context.
							if (entity.getGoClass().equals(Home.class)||(entity.isNeedLongin())) {
								return;
							} else {
								Intent intent = new Intent();
								intent.setClass(clickContext,
										entity.getGoClass());
								// Starting an activity from a non-Activity context needs
								// FLAG_ACTIVITY_NEW_TASK, which this intent does not add, so
								// context is expected to be an Activity.
								clickContext.startActivity(intent);
							}
						}
					});
				}
				TextView menuTV = new TextView(context);
				menuTV.setText(entity.getImageText());
				menuTV.setTextAppearance(context,R.style.white_12_wrap_wrap_style);
				menuTV.setPadding(0, 0, 0, 0);

				LinearLayout menuLayout = new LinearLayout(context);
				menuLayout.setOrientation(LinearLayout.VERTICAL);
				menuLayout.setGravity(Gravity.CENTER_HORIZONTAL);
				menuLayout.setPadding(0, 0, 0, 0);
				menuLayout.addView(menuBtn, lp_1);
				menuLayout.addView(menuTV, lp_2);
				horInLayout.addView(menuLayout, wrap_width_wrap_height);
				// Dividers go only between entries: three entries give column, divider, column,
				// divider, column.
				if (j < entityList.size() - 1) {
					TextView moreTextView = new TextView(context);
					moreTextView.setBackgroundResource(R.drawable.btmxian);
					moreTextView.setPadding(0, 0, 0, 0);
					horInLayout.addView(moreTextView, wrap_width_wrap_height);
				}
			}
			return mainLayout;
		}
		// Reached only for a null or empty list; the built views are discarded.
		return null;
	}
}
