/*
 * Builds a horizontally scrolling bar of dates with their lowest fares and adds it to mainLayout.
 * Each map in minPriceOfSpecSeg supplies "date", "price" and "currentFD", and each becomes a
 * vertical cell, with 4-pixel dividers between cells. The current date's cell is highlighted and
 * gets no click listener. The other cells carry their date as the view tag and share the supplied
 * listener. Half a second after building, the scroll view clicks itself, which scrolls it toward
 * the current date's cell.
 */
package com.selnetor.android.reservation.ticket.core.activity;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selnetor.android.R;
import com.selnetor.android.base.util.StringUtil;

import java.util.List;
import java.util.Map;

public class FlightNavigationBar {
	private static int WC = LinearLayout.LayoutParams.WRAP_CONTENT;// 自适应内容长度
	private static int FP = LinearLayout.LayoutParams.MATCH_PARENT;// 适应父窗口长度
	/**
	 * These layout params are static and shared by every bar built. The margin params get their
	 * margins reset on each call before being copied into lp_1 and lp_2.
	 */
	private static LinearLayout.LayoutParams wrap_width_wrap_height = new LinearLayout.LayoutParams(WC,
			WC);
	/**
	 * Divider slot, 4 pixels wide and as tall as the row.
	 */
	private static LinearLayout.LayoutParams width4_fill_height = new LinearLayout.LayoutParams(4, FP);
	/** 日期和价格的布局 */
	private static ViewGroup.MarginLayoutParams marginLayout_1 = new ViewGroup.MarginLayoutParams(
			WC, WC);
	private static ViewGroup.MarginLayoutParams marginLayout_2 = new ViewGroup.MarginLayoutParams(
			FP, WC);

	/**
	 * 初始化按日期显示最低价的导航栏，没有数据时返回null
	 */
	public static LinearLayout initNavigationBar(final Context context,
			LinearLayout mainLayout,
			List<Map<String, String>> minPriceOfSpecSeg,
			final AtyReservationFlightDisplayCase.OnFlightDateChangeClickListener onFlightDateChangeClickListener) {
		LinearLayout navigationBar = null;
		navigationBar = (LinearLayout) LayoutInflater.from(context).inflate(
				R.layout.layout_flight_navigation_bar, null);
		final HorizontalScrollView horScroll = (HorizontalScrollView) navigationBar
				.findViewById(R.id.horScroll);
		final LinearLayout horInLayout = (LinearLayout) navigationBar
				.findViewById(R.id.linearLayout);
		horScroll.setDrawingCacheBackgroundColor(context.getResources().getColor(
				R.color.transparent));
		horScroll.setHorizontalFadingEdgeEnabled(false);
		// The bar is attached before the data is checked, so mainLayout receives an empty bar even
		// when null is returned.
		mainLayout.addView(navigationBar);
		if (minPriceOfSpecSeg != null && !minPriceOfSpecSeg.isEmpty()) {
			marginLayout_1.setMargins(4, 0, 4, 0);
			marginLayout_2.setMargins(0, 0, 0, 0);
			LinearLayout.LayoutParams lp_1 = new LinearLayout.LayoutParams(marginLayout_1);
			LinearLayout.LayoutParams lp_2 = new LinearLayout.LayoutParams(marginLayout_2);
			// 用来标记初始化时horScroll的x点坐标的位置
			int defaultShowIndex = 0;
			for (int j = 0; j < minPriceOfSpecSeg.size(); j++) {
				Map<String, String> map = minPriceOfSpecSeg.get(j);
				final String flightDate = map.get("date");
				String lowestprice = map.get("price");
				// Only a case-insensitive "true" marks the current date; a missing key counts as
				// false.
				boolean isCurrentFlghtDate = new Boolean(
						"true".equalsIgnoreCase(map.get("currentFD")));
				TextView menuDate = new TextView(context);
				menuDate.setBackgroundResource(R.color.transparent);
				menuDate.setText(flightDate);
				menuDate.setTextAppearance(context,
						R.style.black_14_bold_wrap_wrap_style);
				menuDate.setPadding(0, 0, 0, 0);
				TextView menuTV = new TextView(context);
				String test111 = StringUtil.convertMoneyStr(lowestprice);
				menuTV.setText(test111);
				menuTV.setTextAppearance(context,
						R.style.orange_20_bold_wrap_wrap_style);
				menuTV.setPadding(0, 0, 0, 0);
				menuTV.setGravity(Gravity.CENTER_HORIZONTAL);
				LinearLayout menuLayout = new LinearLayout(context);
				menuLayout.setOrientation(LinearLayout.VERTICAL);
				menuLayout.setGravity(Gravity.CENTER_HORIZONTAL);
				menuLayout.setPadding(0, 0, 0, 0);
				menuLayout.addView(menuDate, lp_1);
				menuLayout.addView(menuTV, lp_2);
				horInLayout.addView(menuLayout, wrap_width_wrap_height);

				// 在前n-1项之后添加分隔线
				if (j < minPriceOfSpecSeg.size() - 1) {
					ImageView moreTextView = new ImageView(context);
					moreTextView.setBackgroundResource(R.drawable.new_btn2_1);
					moreTextView.setImageResource(R.drawable.btmxian);
					moreTextView.setPadding(0, 0, 0, 0);
					horInLayout.addView(moreTextView, width4_fill_height);// 包含4个像素
				}
				// If several entries are marked current, the last one sets defaultShowIndex. If
				// none is marked, it stays 0.
				if (isCurrentFlghtDate) {
					defaultShowIndex = j;
					menuDate.setTextColor(context.getResources().getColor(
							R.color.white));
					menuTV.setTextColor(context.getResources().getColor(
							R.color.yellow));
					menuLayout.setBackgroundResource(R.drawable.new_btn2_2);
				} else {
					// The tag lets the shared listener tell which date was tapped.
					menuLayout.setTag(flightDate);
					if (onFlightDateChangeClickListener != null) {
						menuLayout
								.setOnClickListener(onFlightDateChangeClickListener);
					}
					menuLayout
							.setBackgroundResource(R.drawable.z_btn_flight_navigation_bar);
				}
			}
			// 按当前日期所在位置计算水平滚动的比例
			final double scrollXPercent = (defaultShowIndex - 0.9)
					/ minPriceOfSpecSeg.size();
			// Scrolling happens in a click handler because horInLayout.getWidth() is only
			// meaningful after layout. ScrollToCurrentDate triggers it later by clicking.
			horScroll.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {

					int scrollX = (int) (horInLayout.getWidth() * scrollXPercent);
					horScroll.smoothScrollTo(scrollX, 0);

				}
			});
			// 单独进行焦点定位
			horScroll.postDelayed(new ScrollToCurrentDate(horScroll), 500);
			return mainLayout;
		}
		// With null or empty data the caller receives null rather than mainLayout.
		mainLayout = null;
		return mainLayout;
	}

	/**
	 * 专门用来定位到当前日期的那个点来
	 * 
	 */
	private static class ScrollToCurrentDate implements Runnable {
		private HorizontalScrollView horScroll;

		public ScrollToCurrentDate(HorizontalScrollView horScroll) {
			this.horScroll = horScroll;
		}

		@Override
		public void run() {
			// performClick runs the scroll listener set on horScroll in initNavigationBar.
			this.horScroll.performClick();
		}
	}
}
