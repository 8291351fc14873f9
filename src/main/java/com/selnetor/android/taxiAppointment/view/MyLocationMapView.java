/*
 * A Baidu MapView that hides the shared location bubble, held in the static pop, when a touch the
 * map itself leaves unhandled ends with the finger lifting. Every touch reports true.
 */
package com.selnetor.android.taxiAppointment.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.PopupOverlay;

/**
 * 定位地图：点击地图其他位置时隐藏定位泡泡
 * TaxiAppointmentHome sets pop when it creates the bubble.
 */
public class MyLocationMapView extends MapView {

	/** 定位泡泡图层 */
	public static PopupOverlay pop = null;

	public MyLocationMapView(Context context) {
		super(context);
	}

	public MyLocationMapView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// The bubble is hidden only when the base MapView returns false for the touch, and only on
		// ACTION_UP, so a bare tap hides it.
		if (!super.onTouchEvent(event)) {
			// 消隐泡泡
			if (pop != null && event.getAction() == MotionEvent.ACTION_UP) {
				pop.hidePop();
			}
		}
		return true;
	}
}
