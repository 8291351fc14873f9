/*
 * A click listener that opens a date picker dialog and writes the chosen date into the view it was
 * built with. The text is written as year, two-digit month and two-digit day with no separators.
 * The dialog starts at the year, month and day reported by a new BCDate. Views that are not text
 * views are left unchanged.
 */
package com.selnetor.android.base.view;

import android.app.DatePickerDialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.TextView;

import com.selnetor.android.base.util.BCDate;
import com.selnetor.android.base.util.StringUtil;

public class DateViewOnClickListener implements View.OnClickListener {

	private Context context;

	private View tv;

	public DateViewOnClickListener(Context context, View tv) {
		this.context = context;
		this.tv = tv;
	}

	@Override
	public void onClick(View v) {

		BCDate bcDate = new BCDate();
		// The callback's monthOfYear is zero-based, so 1 is added before padding. For example,
		// index 0 and day 5 become "01" and "05".
		DatePickerDialog dpd = new DatePickerDialog(this.context, new DatePickerDialog.OnDateSetListener() {

			public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
				// Only text views can show the result; for any other view the picked date is
				// dropped.
				if (tv instanceof TextView) {
					TextView tv1 = (TextView) tv;
					tv1.setText(new StringBuilder().append(year).append(StringUtil.patchZero((monthOfYear + 1), 2))
							.append(StringUtil.patchZero(dayOfMonth, 2)).toString());
				} else if (tv instanceof Button) {
					Button btn = (Button) tv;
					btn.setText(new StringBuilder().append(year).append(StringUtil.patchZero((monthOfYear + 1), 2))
							.append(StringUtil.patchZero(dayOfMonth, 2)).toString());
				}
			}
		}, bcDate.getYear(), bcDate.getMonth(), bcDate.getDay());

		dpd.show();
	}
}
