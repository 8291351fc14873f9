/*
 * Chart view that turns a long press on a plotted point into a flight search. A press is first
 * matched against the computed point coordinates. On release after more than two seconds, the
 * point's x-axis label plus the current year becomes the departure date. The departure and arrival
 * cities set through setFc and setTc are then packed into a FlightFilterArg for the flight listing
 * activity. Both cities must be set beforehand, or an alert is shown instead.
 */
package com.selnetor.android.sales.util;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PathEffect;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.selnetor.android.R;
import com.selnetor.android.base.graphics.CurvesView;
import com.selnetor.android.base.graphics.Location;
import com.selnetor.android.base.util.Notify;
import com.selnetor.android.reservation.ticket.airlines.domain.model.DestCity;
import com.selnetor.android.reservation.ticket.core.activity.AtyReservationFlightDisplayCase;
import com.selnetor.android.reservation.ticket.flight.domain.Flight;
import com.selnetor.android.reservation.ticket.flight.infrastructure.base.FlightFilterArg;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * @Description实时汇率图[重新触摸事件]<br>
 */
public class RealtimeRateCurvesView extends CurvesView {

	/**
	 * Set on ACTION_DOWN when the press lands near a point, and cleared on the next ACTION_UP that
	 * gets past the null checks.
	 */
	private boolean isTouchPoint = false;

	private DestCity fc;
	private DestCity tc;

	public RealtimeRateCurvesView(Context context, int backGroundImageId,
			int color, PathEffect pe, Location loc) {
		super(context, backGroundImageId, color, pe, loc);

		this.location = loc;
		// Pixel positions of the curve, one x,y pair per row, used by the hit test in
		// onTouchEvent.
		this.point = computeDrawPoint(location);
	}

	public RealtimeRateCurvesView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Enables click and long-click handling for views inflated from layout XML.
		this.setLongClickable(true);
		this.setClickable(true);

	}

	public void setTc(DestCity tc) {
		this.tc = tc;
	}

	public void setFc(DestCity fc) {
		this.fc = fc;
	}

	public RealtimeRateCurvesView(Context context, Location loc) {
		this(context, -1, Color.BLACK, null, loc);
	}

	public RealtimeRateCurvesView(Context context, int backGroundImageId,
			PathEffect pe, Location loc) {
		this(context, backGroundImageId, Color.BLACK, pe, loc);
	}

	public RealtimeRateCurvesView(Context context, int backGroundImageId,
			Location loc) {
		this(context, backGroundImageId, Color.BLACK, null, loc);
	}

	public RealtimeRateCurvesView(Context context, int backGroundImageId) {
		this(context, backGroundImageId, Color.BLACK, null, null);
	}

	@Override
	public boolean onTouchEvent(MotionEvent e) {
		boolean res = false;
		switch (e.getAction()) {

		case MotionEvent.ACTION_DOWN:
			float x = e.getX();
			float y = e.getY();
			if (location.getPoint() != null) {

				// Horizontal tolerance is half the tick spacing: a width of 600 with 6 ticks gives
				// 50 pixels either side.
				float compareX = location.getWidth()
						/ (location.getSplitW() * 2);
				float compareY = location.getSplitH() / 10
						* location.getHeight()
						/ location.getSplitH();
				for (int i = 0; i < point.length; i++) {

					if (Math.abs(x - point[i][0]) <= compareX
							&& Math.abs(y - point[i][1]) <= compareY) {

						isTouchPoint = true;
						break;
					}
				}
			}
			// Only ACTION_DOWN passes the event to the superclass; every other action returns
			// false.
			res = super.onTouchEvent(e);
			break;

		case MotionEvent.ACTION_UP:
			// Nothing happens unless the press started on a point and touchPoint is set.
			if (location.getPoint() == null || touchPoint == null
					|| !isTouchPoint) {
				break;
			}
			isTouchPoint = false;
			// The press counts as long only when more than 2000 ms pass between the down time and
			// this up event.
			long sTime = e.getDownTime();
			long eTime = e.getEventTime();
			// 长时间点击
			if ((eTime - sTime) > 2000) {

				Intent intent = new Intent();
				if (tc == null || fc == null) {

					Notify.showAlertDialog(getContext(),
							R.string.fqr_lp_notspring_t,
							R.string.fqr_lp_notspring);
					break;
				}
				Date curDate = new Date();
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy");
				String takeOffDate = sdf.format(curDate);

				for (int i = 0; i < point.length; i++) {

					// Matches by x coordinate alone, appending the x-axis label of the point that
					// shares the touched x.
					if (point[i][0] == touchPoint[0]) {

						takeOffDate += location.getxList().get(i);
					}
				}
				// Keeps the four-digit year and the label's first two characters, skips index 6,
				// then keeps two more, so a five-character label with a separator in the middle
				// becomes an eight-character digit string.
				String goDate = takeOffDate.substring(0, 6)
						+ takeOffDate.substring(7, 9);

				intent.setClass(getContext(),
						AtyReservationFlightDisplayCase.class);
				FlightFilterArg ffa = new FlightFilterArg(fc.getThreeCode(),
						tc.getThreeCode(), goDate, null, "0", 0);
				ffa.setQuerytype(Flight.FIRST_FLIGHT);
				// The listing activity receives the filter under the key flightFilterArg, together
				// with isInit set to true.
				intent.putExtra("flightFilterArg", ffa);
				intent.putExtra("isInit", true);
				getContext().startActivity(intent);
			}

			break;

		default:

			break;
		}

		return res;
	}

}
