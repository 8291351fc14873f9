/*
 * Opens a date picker that starts at tomorrow. The chosen date is written into the given TextView
 * as a zero-padded year-month-day string, or an error is shown when the date checker rejects it.
 * Each click first empties the shared data map and calls onResume on the hosting activity.
 */
package com.selnetor.android.flight.change.activity;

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

import java.util.Map;

public class FlightDateOnClickListener implements View.OnClickListener {

    private Context context;
    private Map<String,Object> dataBag;
    private TextView tv;

    public FlightDateOnClickListener(Context context, TextView tv, Map<String, Object> dataBag){
        this.context = context;
        this.tv = tv;
        this.dataBag = dataBag;
    }

    @Override
    public void onClick(View v) {
        dataBag.clear();
        ((AtyFlightChangeQueryFlight)context).onResume();
        int[] tomorrowInfo = BCDateUtil.getTomorrowInfo();

        DatePickerDialog dpd = new DatePickerDialog(context, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                if(ReservationChecker.isValidFlightDate(year, monthOfYear, dayOfMonth)){
                    // DatePicker months are zero-based, hence the +1, and patchZero pads month and
                    // day to two digits. For example, month index 2 with day 5 gives the suffix
                    // -03-05.
                    String flightDate = (new StringBuilder()).append(year)
                            .append("-").append(StringUtil.patchZero(monthOfYear+1,2)).append("-").append(StringUtil.patchZero(dayOfMonth,2)).toString();
                    tv.setText(flightDate);
                }else {
                    // A rejected date leaves the TextView's previous text unchanged.
                    Notify.showAlertDialog(context, R.string.common_notice, ErrorHelper.getErrorInfo("MCLIENT_ERR200_028"));
                }
            }
        }, tomorrowInfo[0], tomorrowInfo[1], tomorrowInfo[2]);
        dpd.show();
    }
}
