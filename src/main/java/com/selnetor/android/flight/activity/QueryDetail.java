/*
 * Shows the status of one flight. onCreate takes the flight number from the first element of the
 * "param" string-array extra, puts it into map and starts FlightStautsTask. The task shows a
 * cancellable progress dialog. It then sends map to the address stored under the FLIGHT_QUERY_URL
 * setting through FlightNetQuery on a background thread, and hands the returned list back on the
 * UI thread. dealResult fills nine TextViews from the first flight, while an empty or failed query
 * shows a sorry alert instead.
 */
package com.selnetor.android.flight.activity;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.widget.TextView;

import com.selnetor.android.R;
import com.selnetor.android.base.activity.MyActivityNew;
import com.selnetor.android.base.util.Notify;
import com.selnetor.android.base.util.Setting;
import com.selnetor.android.flight.util.Flight;
import com.selnetor.android.flight.util.FlightNetQuery;
import com.selnetor.android.flight.util.FlightResult;

import java.util.ArrayList;
import java.util.HashMap;

public class QueryDetail extends MyActivityNew {

	private ProgressDialog myDialog;
	/**
	 * Replaced in onCreate by the extra's array; only element 0, the flight number, is read in
	 * this class.
	 */
	private String[] queryParams = new String[9];
	/**
	 * Request parameters for the query. doInBackground reads this field rather than its own
	 * arguments, so it has to be filled before execute is called.
	 */
	private HashMap<String, String> map;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState, R.layout.flight_query_detail);
		this.queryParams = this.getIntent().getStringArrayExtra("param");
		this.setTitle(queryParams[0]);
		this.map = new HashMap<String, String>();
		map.put("flightNo", queryParams[0]);
		FlightStautsTask ft = new FlightStautsTask();
		ft.execute(queryParams);
	}

	class FlightStautsTask extends AsyncTask<String[], Object, ArrayList<Flight>> {

		@Override
		protected ArrayList<Flight> doInBackground(String[]... params) {
			ArrayList<Flight> result = null;
			String strUrl = null;
			try {
				strUrl = Setting.getSetting("FLIGHT_QUERY_URL");
				try {
					FlightNetQuery flightNetQuery = new FlightNetQuery();
					FlightResult flightResult = flightNetQuery.executeHttpGet(strUrl, map);
					result = flightResult.getFlightArr();
				} catch (Exception e) {
					e.printStackTrace();
				}

			} catch (Exception e) {
				e.printStackTrace();
			}

			return result;
		}

		@Override
		protected void onPreExecute() {
			CharSequence strDialogTitle = (CharSequence) getString(R.string.wait);
			CharSequence strDialogBody = (CharSequence) getString(R.string.searching);

			myDialog = new ProgressDialog(QueryDetail.this, 0);
			myDialog.setTitle(strDialogTitle);
			myDialog.setMessage(strDialogBody);
			// Cancelling only closes the dialog; the task keeps running, and onPostExecute still
			// updates the screen and dismisses the dialog again.
			myDialog.setButton("cancel", new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.cancel();
				}
			});
			myDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

				@Override
				public void onCancel(DialogInterface dialog) {
					myDialog.dismiss();

				}
			});
			myDialog.setCancelable(true);
			myDialog.show();
		}

		@Override
		protected void onPostExecute(ArrayList<Flight> result) {
			super.onPostExecute(result);
			// Both null and an empty list lead to the alert, so dealResult only ever gets at least
			// one flight from here.
			if (result != null && result.size() > 0) {

				dealResult(result);
			} else {

				Notify.showAlertDialog(QueryDetail.this, getString(R.string.fq_title_sorry), getString(R.string.fq_noflight), true, null, false);
			}
			myDialog.dismiss();// 关闭进度条
		}
	}

	private void dealResult(ArrayList<Flight> result) {
		if (result != null && result.size() > 0) {
			// Only the first flight is shown, even when the query returns several legs.
			Flight f = result.get(0);

			TextView flightDep = (TextView) findViewById(R.id.fq_detail_1);
			flightDep.setText(f.getFlightDep());

			TextView flightHTerminal = (TextView) findViewById(R.id.fq_detail_2);
			flightHTerminal.setText(f.getFlightHTerminal());

			TextView planTakeOff = (TextView) findViewById(R.id.fq_detail_3);
			planTakeOff.setText(f.getPlanTakeOff());
			TextView factTakeOff = (TextView) findViewById(R.id.fq_detail_4);
			factTakeOff.setText(f.getFactTakeOff());

			TextView planArrive = (TextView) findViewById(R.id.fq_detail_5);
			planArrive.setText(f.getPlanArrive());
			TextView factArrive = (TextView) findViewById(R.id.fq_detail_6);
			factArrive.setText(f.getFactArrive());

			TextView description = (TextView) findViewById(R.id.fq_detail_7);
			description.setText(f.getDescription());

			TextView temperatureHighest = (TextView) findViewById(R.id.fq_detail_8);
			temperatureHighest.setText(f.getTemperatureHighest());
			TextView temperatureLowest = (TextView) findViewById(R.id.fq_detail_9);

			temperatureLowest.setText(f.getTemperatureLowest());
		}
	}

}
