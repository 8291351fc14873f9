/*
 * Builds the body of one departure-city tab for whichever activity hosts it. onCreate sets the
 * layout, asks a lowest-price picker for that city's records and appends one clickable table row
 * per record, with divider rows between them. Clicking a row opens the flight search screen
 * prefilled with the record's airports and date. The host activity calls onCreate from its own
 * onCreate after its superclass, since this replaces the host's content view.
 */
package com.selnetor.android.sales.lowestPrice;

import android.app.Activity;
import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.selnetor.android.R;
import com.selnetor.android.base.cache.ResourceIntegrityException;
import com.selnetor.android.base.util.Notify;
import com.selnetor.android.reservation.ticket.core.activity.AtyReservationFlightDisplayCase;
import com.selnetor.android.reservation.ticket.flight.domain.Flight;
import com.selnetor.android.reservation.ticket.flight.infrastructure.base.FlightFilterArg;

import java.util.List;

/**
 * <b>特价机票：始发地Tab页面显示Controller</b>
 */

class AtyLowestPriceQueryResult_Tab {
    /**
     * The hosting activity, used as the Context for every created view and to launch the search
     * screen.
     */
    private Activity activity;
    /**
     * Passed unchanged to getLowestPriceList; the "other" tab passes null.
     */
    private String fromCity;
    private LinearLayout container;
    
    AtyLowestPriceQueryResult_Tab(Activity theActivity, String theFromCity) {
        this.activity = theActivity;
        this.fromCity = theFromCity;
    }
    
    void onCreate() {
        activity.setContentView(R.layout.aty_ticket_lowest_price_query_result_tab);
        // Shared by every data row and divider row; both dimensions wrap their content.
        ViewGroup.LayoutParams p1 = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        
        LowestPricePicker picker = LowestPricePickerFactory.getTimerSynLowestPricePickerInstance(activity);
        
        List<LowestPriceRecord> lpList;
        try {
            lpList = picker.getLowestPriceList(this.fromCity);
        }
        catch (ResourceIntegrityException rie) {
            // On a resource integrity failure an alert is shown and the method returns before the
            // container or table is touched, leaving the freshly set layout empty.
            Notify.showAlertDialog(activity, 
                    R.string.fq_airlines_load_fail_title, 
                    R.string.common_res_invalid,
                    true);
            return;
        }
        
        container = (LinearLayout) activity.findViewById(R.id.lps_container);
        container.setGravity(Gravity.CENTER_HORIZONTAL);
        
        // A null list adds no rows, the same as an empty one.
        if (lpList != null) {
            for (int i = 0; i< lpList.size(); i++) {
                // Declared final so the click listener below can capture this iteration's record.
                final LowestPriceRecord record = lpList.get(i);
                TableLayout table = (TableLayout) activity.findViewById(R.id.lowestTable);
                TableRow row = new TableRow(activity);
                TableRow row2 = new TableRow(activity);
                row.setBackgroundResource(R.drawable.aty_lowest_price_selector);
                row2.setBackgroundResource(R.drawable.new_xian1);
                
                TextView txt1 = new TextView(activity);
                txt1.setTextAppearance(activity,R.style.lowest_black_style);
                txt1.setGravity(Gravity.LEFT);
                txt1.setPadding(15, 5, 0, 5);
                
                TextView txt2 = new TextView(activity);
                txt2.setTextAppearance(activity,R.style.ticket_content_style);
                txt2.setGravity(Gravity.LEFT);
                txt2.setPadding(10, 5, 0, 5);
                
                TextView txt3 = new TextView(activity);
                txt3.setTextAppearance(activity,R.style.lowest_blue_style);
                txt3.setGravity(Gravity.LEFT);
                txt3.setPadding(8, 5, 0, 5);
                
                row.setLayoutParams(p1);
                
                StringBuffer txtBuffer1 = new StringBuffer();
                StringBuffer txtBuffer2 = new StringBuffer();
                StringBuffer txtBuffer3 = new StringBuffer();
                
                txtBuffer1.append(record.getFromCity());
                txtBuffer1.append(" - ");
                txtBuffer1.append(record.getToCity());
                // The three texts read "from - to", "(date)" and the price followed by the
                // currency string; the price is a double, so 580 prints as "580.0" before the
                // currency text.
                txtBuffer2.append("(" + record.getTakeoffDate() + ")");
                txtBuffer3.append(record.getPrice());
                txtBuffer3.append(activity.getResources().getString(R.string.common_yuan));
                txt1.setText(new String(txtBuffer1));
                txt2.setText(new String(txtBuffer2));
                txt3.setText(new String(txtBuffer3));
                
                row.addView(txt1);
                row.addView(txt2);
                row.addView(txt3);
                row.setFocusable(true);
                row.setClickable(true);
                row.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent();
                        // The search argument takes the record's airport codes and takeoff date,
                        // with the remaining two arguments fixed, and asks for the first-flight
                        // query type.
                        FlightFilterArg ffa = new FlightFilterArg(
                                record.getFromAirportTC(),
                                record.getToAirportTC(),
                                record.getTakeoffDate(),
                                "0",
                                0);
                        ffa.setQuerytype(Flight.FIRST_FLIGHT);
                        intent.putExtra("flightFilterArg", ffa);
                        // The target screen receives the argument under "flightFilterArg" and the
                        // flag "isInit" set to true.
                        intent.putExtra("isInit", true);
                        intent.setClass(activity, AtyReservationFlightDisplayCase.class);
                        activity.startActivity(intent);
                    }
                });
                table.addView(row,p1);
                // A divider follows every row except the last: three records give row, divider,
                // row, divider, row.
                if((i+1) != lpList.size()){
                    table.addView(row2, p1);
                }
            }
        }
    }

}
