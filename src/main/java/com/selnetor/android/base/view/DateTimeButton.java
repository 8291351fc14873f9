/*
 * A text view that edits and shows one shared Calendar through a dialog with a date picker and a
 * 24-hour time picker. The pickers start from the Calendar's fields and write back into it as they
 * change. Confirming copies both pickers into the Calendar and refreshes the label, while
 * cancelling restores the value it had when the dialog opened. setDate parses text with the same
 * pattern used to display it, and updateLabel writes that text to this view and to an optional
 * second view.
 */
package com.selnetor.android.base.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import com.selnetor.android.R;
import com.selnetor.android.base.util.StringHelper;
import com.selnetor.android.base.util.StringUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class DateTimeButton extends TextView {

	/**
	 * Shared by the dialog listeners, the label methods and setDate. The dialog writes only year,
	 * month, day, hour and minute, so seconds and milliseconds keep whatever they held before.
	 */
	public Calendar time = Calendar.getInstance(Locale.CHINA);
	/**
	 * HH is 24-hour, matching setIs24HourView(true) in the dialog, so the shown hour equals the
	 * picked hour. setDate parses with this same pattern.
	 */
	public SimpleDateFormat format = new SimpleDateFormat("yyyy年MM月dd日 HH:mm");

	private AlertDialog dialog;

	public DateTimeButton(Context context) {
		super(context);
		init();
	}

	public DateTimeButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	/**
	 * Reassigned on every call to dateTimePickerDialog, so they always point at the pickers of the
	 * most recently opened dialog.
	 */
	private DatePicker datePicker;
	private TimePicker timePicker;
	/**
	 * When non-null, updateLabel mirrors the formatted text here as well as on this view.
	 */
	private TextView dataView;

	public DateTimeButton(Context context, TextView dataView) {
		super(context);
		this.dataView = dataView;
	}

	/**
	 * Builds and shows a new dialog on each call, then returns it. The pickers are seeded from
	 * time before the dialog is shown.
	 */
	public AlertDialog dateTimePickerDialog() {
		LinearLayout dateTimeLayout = (LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.date_time_picker, null);
		datePicker = (DatePicker) dateTimeLayout.findViewById(R.id.DatePicker);
		timePicker = (TimePicker) dateTimeLayout.findViewById(R.id.TimePicker);
		timePicker.setIs24HourView(true);

		// These listeners write into time as the user scrolls. Cancel, back or a touch outside
		// restores the value time had when the dialog opened.
		final long originalMillis = time.getTimeInMillis();
		TimePicker.OnTimeChangedListener timeListener = new TimePicker.OnTimeChangedListener() {
			@Override
			public void onTimeChanged(TimePicker view, int hourOfDay, int minute) {
				time.set(Calendar.HOUR_OF_DAY, hourOfDay);
				time.set(Calendar.MINUTE, minute);
			}
		};
		timePicker.setOnTimeChangedListener(timeListener);
		DatePicker.OnDateChangedListener dateListener = new DatePicker.OnDateChangedListener() {
			@Override
			public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
				time.set(Calendar.YEAR, year);
				time.set(Calendar.MONTH, monthOfYear);
				time.set(Calendar.DAY_OF_MONTH, dayOfMonth);
			}
		};
		// init() both sets the starting date and installs the listener. Calendar.MONTH is
		// zero-based, and DatePicker uses the same convention, so no offset is needed.
		datePicker.init(time.get(Calendar.YEAR), time.get(Calendar.MONTH), time.get(Calendar.DAY_OF_MONTH), dateListener);
		timePicker.setCurrentHour(time.get(Calendar.HOUR_OF_DAY));
		timePicker.setCurrentMinute(time.get(Calendar.MINUTE));

		dialog = new AlertDialog.Builder(getContext())
				.setTitle(StringHelper.getStringInfo("taxi_1"))
				.setView(dateTimeLayout)
				.setPositiveButton(StringHelper.getStringInfo("sure"), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Clearing focus commits any value still being typed into a picker's text
						// field, so the getters below read the final value rather than the last
						// scrolled one.
						datePicker.clearFocus();
						timePicker.clearFocus();
						// The fields are copied again even though the listeners already wrote
						// them, which covers edits that fire no change callback.
						time.set(Calendar.YEAR, datePicker.getYear());
						time.set(Calendar.MONTH, datePicker.getMonth());
						time.set(Calendar.DAY_OF_MONTH, datePicker.getDayOfMonth());
						time.set(Calendar.HOUR_OF_DAY, timePicker.getCurrentHour());
						time.set(Calendar.MINUTE, timePicker.getCurrentMinute());
						updateLabel();
					}
				})
				.setNegativeButton(StringHelper.getStringInfo("cancel"), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						time.setTimeInMillis(originalMillis);
					}
				})
				.setOnCancelListener(new DialogInterface.OnCancelListener() {
					@Override
					public void onCancel(DialogInterface dialog) {
						time.setTimeInMillis(originalMillis);
					}
				})
				.show();

		return dialog;
	}

	/**
	 * Makes a tap on this view open the picker dialog. The two-argument and one-argument
	 * constructors call it.
	 */
	private void init() {
		this.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dateTimePickerDialog();
			}
		});
	}

	public void updateLabel() {
		if (dataView != null) {
			dataView.setText(format.format(time.getTime()));
		}
		// Called after a confirm and after setDate, so the label follows every change made through
		// this class.
		this.setText(format.format(time.getTime()));
	}

	public String getDateString() {
		return format.format(time.getTime());
	}

	public String getDateTimeString() {
		String str = format.format(time.getTime());
		// format.format never returns null, so this branch only matters if StringUtil.isEmpty
		// treats some other non-null text as empty, in which case an empty string is returned.
		if (StringUtil.isEmpty(str)) {
			str = "";
		}
		return str;
	}

	/**
	 * On a ParseException, time keeps its previous value and the label is still refreshed with
	 * that old value.
	 */
	public void setDate(String datestr) {
		try {
			time.setTime(format.parse(datestr));
		} catch (ParseException e) {
			e.printStackTrace();
		}
		updateLabel();
	}

}
