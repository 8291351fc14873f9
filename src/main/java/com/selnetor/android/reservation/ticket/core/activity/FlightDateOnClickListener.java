/*
 * Click listener that opens a date picker set to tomorrow. When ReservationChecker accepts the
 * chosen date, it rewrites the bound TextView as the text getStringBeforeMark returns for ':',
 * then spaces, then the date as year, two-digit month and two-digit day. A rejected date shows an
 * alert with error MCLIENT_ERR200_028 instead.
 */
package com.selnetor.android.reservation.ticket.core.activity;

import android.app.DatePickerDialog;
import android.content.Context;
import android.view.View;
import android.widget.DatePicker;
import android.widget.TextView;

import com.selnetor.android.R;
import com.selnetor.android.base.util.BCDateUtil;
import com.selnetor.android.base.util.ErrorHelper;
import com.selnetor.android.base.util.Notify;
import com.selnetor.android.base.util.StringUtil;
import com.selnetor.android.reservation.ticket.core.infrastructure.base.ReservationChecker;

/**
 * 点击控件选择日期的通用响应事件
 */
public class FlightDateOnClickListener implements View.OnClickListener {
	private Context context;
	private TextView tv;

	public FlightDateOnClickListener(Context context, TextView tv) {
		this.context = context;
		this.tv = tv;
	}

	@Override
	public void onClick(View v) {
		// The three entries are passed as year, month and day, in the order DatePickerDialog
		// expects them.
		int[] tomorrowInfo = BCDateUtil.getTomorrowInfo();
		DatePickerDialog dpd = new DatePickerDialog(context,
				new DatePickerDialog.OnDateSetListener() {
					@Override
					public void onDateSet(DatePicker view, int year,
							int monthOfYear, int dayOfMonth) {
						if (ReservationChecker.isValidFlightDate(year,
								monthOfYear, dayOfMonth)) {
							// DatePicker months are 0-based, so monthOfYear 2 with dayOfMonth 5
							// appends "0305" after the year.
							tv.setText(StringUtil.getStringBeforeMark(tv
									.getText().toString(), ":")
									+ "                   "
									+ year
									+ StringUtil.patchZero(monthOfYear + 1, 2)
									+ StringUtil.patchZero(dayOfMonth, 2));
						} else {
							Notify.showAlertDialog(context,
									R.string.common_notice, ErrorHelper
											.getErrorInfo("MCLIENT_ERR200_028"));
						}
					}
				}, tomorrowInfo[0], tomorrowInfo[1], tomorrowInfo[2]);
		dpd.show();
	}
}
