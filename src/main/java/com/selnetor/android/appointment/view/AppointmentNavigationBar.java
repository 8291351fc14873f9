/*
 * Builds a horizontally scrolling strip of date cells, each showing that date's lowest fare, adds
 * it to the given layout and scrolls it toward the current date. Each map supplies "date", "price"
 * and "currentFD". A fare that is missing or above topPrice shows "---" and gets no click
 * handling. Other non-current dates carry their date as a tag and forward clicks to the supplied
 * listener. The scroll itself lives in a click listener on the scroll view, which a
 * ScrollToCurrentDate runnable triggers 500 ms later.
 */
package com.selnetor.android.appointment.view;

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

public class AppointmentNavigationBar {
	private static int WC = ViewGroup.LayoutParams.WRAP_CONTENT;
	private static int FP = ViewGroup.LayoutParams.FILL_PARENT;

	/**
	 * These params are static and shared by every call; the margin params get their margins set
	 * again on each non-empty call.
	 */
	private static LinearLayout.LayoutParams wrap_width_wrap_height
	    = new LinearLayout.LayoutParams(WC, WC);
	private static LinearLayout.LayoutParams width4_fill_height
	    = new LinearLayout.LayoutParams(4, FP);

	private static ViewGroup.MarginLayoutParams marginLayout_1
	    = new ViewGroup.MarginLayoutParams(WC, WC); 
	private static ViewGroup.MarginLayoutParams marginLayout_2
	    = new ViewGroup.MarginLayoutParams(FP, WC); 

	/**
	 * The bar is added to mainLayout whether or not there are entries. The method returns
	 * mainLayout when minPriceOfSpecSeg has entries and null otherwise.
	 */
	public static LinearLayout initNavigationBar(
	        final Context context,
	        LinearLayout mainLayout,
	        List<Map<String, String>> minPriceOfSpecSeg,
	        AppointmentFlightDisplay.OnFlightDateChangeClickListener onFlightDateChangeClickListener,
	        String topPrice) {
			
		LinearLayout navigationBar = (LinearLayout) LayoutInflater.from(context)
		     .inflate(R.layout.layout_flight_navigation_bar, null);
        final HorizontalScrollView horScroll
            = (HorizontalScrollView) navigationBar.findViewById(R.id.horScroll);
        final LinearLayout horInLayout 
            = (LinearLayout)navigationBar.findViewById(R.id.linearLayout);

        
        horScroll.setDrawingCacheBackgroundColor(context.getResources().getColor(R.color.transparent));
        horScroll.setHorizontalFadingEdgeEnabled(false);
		mainLayout.addView(navigationBar);
		
		if (null != minPriceOfSpecSeg && !minPriceOfSpecSeg.isEmpty()) {
            int currentDateIndex;
			final double scrollXPercent;
		
            int i = 0;
            marginLayout_1.setMargins(4, 0, 4, 0);
            marginLayout_2.setMargins(0,  0,  0,  0);

            LinearLayout.LayoutParams lp_1 = new LinearLayout.LayoutParams(
                                                      marginLayout_1);
            LinearLayout.LayoutParams lp_2 = new LinearLayout.LayoutParams(
                                                      marginLayout_2);

			currentDateIndex = 0;

			for (Map<String, String> map : minPriceOfSpecSeg) {
				String flightDate = map.get("date");
				String lowestprice = map.get("price");

				// A "-" or empty price becomes "---", and the check below then short-circuits
				// before any Float parse.
				if ("-".equals(lowestprice) || StringUtil.isEmpty(lowestprice))
					lowestprice = "---";

				boolean isCurrentFlghtDate = new Boolean(
				      "true".equalsIgnoreCase(map.get("currentFD")));

				// Fares are compared as floats. With topPrice "9999", a price of "1200" gets a
				// normal cell and "10500" shows "---". A non-numeric price or topPrice makes
				// Float.valueOf throw.
				if ("---".equals(lowestprice)
						|| (Float.valueOf(lowestprice) > Float.valueOf(topPrice))) {

					// Cells in this branch get no tag, no listener and a fixed background, even
					// when flagged as the current date, so currentDateIndex is not updated for
					// them.
					TextView menuDate = new TextView(context);
					TextView menuTV = new TextView(context);
					LinearLayout menuLayout = new LinearLayout(context);

					menuTV.setText("---");
					menuTV
						.setTextAppearance(context, R.style.orange_20_bold_wrap_wrap_style);
					menuTV.setPadding(0, 0, 0, 0);
					menuTV.setGravity(Gravity.CENTER_HORIZONTAL);

					menuDate.setBackgroundResource(R.color.transparent);
					menuDate.setText(flightDate);
					menuDate.setTextAppearance(context, R.style.black_14_bold_wrap_wrap_style);
					menuDate.setPadding(0, 0, 0, 0);

					menuLayout.setOrientation(LinearLayout.VERTICAL);
					menuLayout.setGravity(Gravity.CENTER_HORIZONTAL);
					menuLayout.setPadding(0, 0, 0, 0);
					menuLayout.addView(menuDate, lp_1);
					menuLayout.addView(menuTV, lp_2);
					menuLayout.setBackgroundResource(R.drawable.new_btn2_1);
					horInLayout.addView(menuLayout, wrap_width_wrap_height);
				}
				else {
					TextView menuDate = new TextView(context);
					TextView menuTV = new TextView(context);
					LinearLayout menuLayout = new LinearLayout(context);

					menuTV.setText(StringUtil.convertMoneyStr(lowestprice));
					menuTV.setTextAppearance(context,
								R.style.orange_20_bold_wrap_wrap_style);
					menuTV.setPadding(0, 0, 0, 0);
					menuTV.setGravity(Gravity.CENTER_HORIZONTAL);
			
					menuDate.setBackgroundResource(R.color.transparent);
					menuDate.setText(flightDate);
					menuDate.setTextAppearance(context,
								R.style.black_14_bold_wrap_wrap_style);
					menuDate.setPadding(0, 0, 0, 0);

					menuLayout.setOrientation(LinearLayout.VERTICAL);
					menuLayout.setGravity(Gravity.CENTER_HORIZONTAL);
					menuLayout.setPadding(0, 0, 0, 0);
					menuLayout.addView(menuDate, lp_1);
					menuLayout.addView(menuTV, lp_2);

					// The current date is highlighted and gets no click listener. i counts dates
					// only, not the separators added between cells.
					if (isCurrentFlghtDate) {
						currentDateIndex = i;
						menuDate.setTextColor(context.getResources().getColor(R.color.white));
						menuTV.setTextColor(context.getResources().getColor(R.color.yellow));
						menuLayout.setBackgroundResource(R.drawable.new_btn2_2);
					}
					else {
						// The tag carries the date string to the click listener.
						menuLayout.setTag(flightDate);
						if (onFlightDateChangeClickListener != null)
							menuLayout.setOnClickListener(
									      onFlightDateChangeClickListener);

						menuLayout.setBackgroundResource(R.drawable.z_btn_flight_navigation_bar);
					}
					horInLayout.addView(menuLayout, wrap_width_wrap_height);
				}

				// A separator 4 pixels wide is placed between cells; none follows the last one.
				if (i < minPriceOfSpecSeg.size() - 1) {
					ImageView moreTextView = new ImageView(context);

					moreTextView.setBackgroundResource(R.drawable.new_btn2_1);
					moreTextView.setImageResource(R.drawable.btmxian);
					moreTextView.setPadding(0, 0, 0, 0);
					horInLayout.addView(moreTextView, width4_fill_height);
				}
				
				i++;
			}

			// Fraction of the strip width to scroll to. For example, index 5 of 15 dates gives (5
			// - 0.9) / 15 ≈ 0.273. Index 0 gives a negative value, which smoothScrollTo clamps to
			// 0. The separators are part of the measured width, so the position is approximate.
			scrollXPercent = ((double)currentDateIndex - 0.9)
			                  / minPriceOfSpecSeg.size();
            horScroll.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The width is read when the click happens, so it reflects the strip's
					// measured size at that moment rather than at build time.
					final int scrollX = (int)(horInLayout.getWidth() * scrollXPercent);
					horScroll.smoothScrollTo(scrollX, 0);
				}
			});
			
			// Schedules the first scroll 500 ms after this method returns; the scroll itself is
			// performed by the click listener above.
			horScroll.postDelayed(
			    new ScrollToCurrentDate(horScroll), 500);
			
			return mainLayout;
		}
		
		return null;
	}
	
	/**
	 * Runs the scroll view's click listener through performClick, which scrolls to the current
	 * date.
	 */
	private static class ScrollToCurrentDate implements Runnable {
		private HorizontalScrollView horScroll;
		
		public ScrollToCurrentDate(HorizontalScrollView horScroll) {
			this.horScroll = horScroll;
		}
		
		@Override
		public void run() {
			horScroll.performClick();
		}
	}
}
