/*
 * Displays one stored check-in: the passenger name, departure and arrival airports and time come
 * straight from Intent extras, and the code image is loaded by file name through AsyncImageLoader.
 * The loader hands the image back on this activity's thread, where the image view is filled.
 * Errors while reading extras or finding views are only logged, so whatever fields were already
 * set stay on screen.
 */
package com.selnetor.android.checkin.activity;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.widget.ImageView;
import android.widget.TextView;

import com.selnetor.android.R;
import com.selnetor.android.base.activity.MyActivityNew;
import com.selnetor.android.checkin.util.AsyncImageLoader;

public class ShowCheckInResultDetail extends MyActivityNew {

    private static final String TAG = "ShowCheckInResultDetail";
    private TextView userNameView,initialAirportView, arrivedAirportView, dateOfDepartureView;
    private ImageView twoDimensionCodeNameView;
    private AsyncImageLoader imageLoader;

    protected void onCreate(Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState, R.layout.checkin_result_all_list_detail);

            Bundle bundle = getIntent().getExtras();

            String userName = bundle.getString("userName");
            String initialAirport = bundle.getString("initialAirport");
            String time = bundle.getString("time");
            String twoDimensionCodeName = bundle.getString("twoDimensionCodeName");
            String arrivedAirport = bundle.getString("arrivedAirport");

            userNameView = (TextView) findViewById(R.id.checkin_result_detail_name);
            userNameView.setText(userName);

            initialAirportView = (TextView) findViewById(R.id.checkin_result_detail_initial_airport);
            initialAirportView.setText(initialAirport);

            arrivedAirportView = (TextView) findViewById(R.id.checkin_result_detail_arrived_airport);
            arrivedAirportView.setText(arrivedAirport);

            dateOfDepartureView = (TextView) findViewById(R.id.checkin_result_detail_time);
            dateOfDepartureView.setText(time);

            twoDimensionCodeNameView = (ImageView) findViewById(R.id.checkin_result_detail_two_dimension_code);
            // A new loader per onCreate, so its cache starts empty for each screen.
            imageLoader = new AsyncImageLoader(this);

            // Because the cache is empty here, the return value is always null and the image
            // arrives through the callback; a file that can't be read delivers a null drawable,
            // which leaves the view without an image.
            imageLoader.loadDrawable(twoDimensionCodeName, new AsyncImageLoader.ImageCallback() {
                public void imageLoaded(Drawable imageDrawable,
                                        String imageUrl) {
                    twoDimensionCodeNameView.setImageDrawable(imageDrawable);
                }
            });
        } catch (Exception e) {
            Log.e(TAG, e.getMessage(), e);
        }

    }
}
