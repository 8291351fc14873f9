/*
 * Lists flights found by city pair or by flight number and lets the user narrow them by airline.
 * onCreate reads the "param" extra: element 0 selects the mode, where "city" uses elements 1 and 2
 * as departure and destination and any other value uses element 1 as a flight number.
 * FlightStautsTask queries the configured address in the background, keeping the flight list and
 * an airline name-to-code JSON object. dealResult fills the list and builds a spinner of an all
 * entry plus each airline name. Each selection rebuilds the list from resultr, and tapping a row
 * opens QueryDetail with that flight number.
 */
package com.selnetor.android.flight.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.selnetor.android.R;
import com.selnetor.android.base.activity.MyActivityNew;
import com.selnetor.android.base.util.Notify;
import com.selnetor.android.base.util.Setting;
import com.selnetor.android.flight.util.Flight;
import com.selnetor.android.flight.util.FlightNetQuery;
import com.selnetor.android.flight.util.FlightResult;
import com.selnetor.android.flight.util.MyAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class QueryResult extends MyActivityNew {

	private ProgressDialog myDialog;
	private String[] queryParams = new String[9];
	private HashMap<String, String> map;
	private MyAdapter adapter;
	private AdapterView.OnItemClickListener itemClickListener;
	private ListView listView;
	private Spinner cabinSpinner;
	/**
	 * Full result of the last successful query, kept so each spinner selection can filter again
	 * from the complete list.
	 */
	private ArrayList<Flight> resultr = null;
	private JSONObject mapObject;// 航空公司名称 -> 航班号前两位的航空公司代码
	private Context context = null;
	/**
	 * Label of the spinner's first entry, also compared against the looked-up code to mean that
	 * every flight is shown.
	 */
	private String allStr = "";
	/**
	 * Rows for the first, unfiltered list; each map holds text1 to text6 for the six TextViews of
	 * a row.
	 */
	private List<Map<String, Object>> data = new ArrayList<Map<String, Object>>();
	/**
	 * Rows for the list built on the latest spinner selection; the click listener set with it
	 * indexes into this list by position.
	 */
	List<Map<String, Object>> data1 = new ArrayList<Map<String, Object>>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState, R.layout.flight_query_result);
		listView = (ListView) findViewById(R.id.listview_fq_result);
		cabinSpinner = (Spinner) findViewById(R.id.airlineSpinner);
		this.queryParams = this.getIntent().getStringArrayExtra("param");
		this.map = new HashMap<String, String>();
		if ("city".equals(queryParams[0])) {
			this.setTitle(queryParams[1] + "  -  " + queryParams[2]);
			map.put("depCity", queryParams[1]);
			map.put("desCity", queryParams[2]);
		} else {
			this.setTitle(queryParams[1]);
			map.put("flightNo", queryParams[1]);
		}
		allStr = this.getResources().getString(R.string.fq_title_airlineAll);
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
					// Stored in the field for dealResult, which runs after this on the UI thread
					// and reads its keys for the spinner.
					mapObject = (JSONObject) flightResult.getMapAirLines();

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

			myDialog = new ProgressDialog(QueryResult.this, 0);
			myDialog.setTitle(strDialogTitle);
			myDialog.setMessage(strDialogBody);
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
			if (result != null && result.size() > 0) {
				// Set before dealResult because the spinner listener filters resultr rather than
				// the list passed in.
				resultr = result;
				dealResult(result);
			} else {

				Notify.showAlertDialog(QueryResult.this, getString(R.string.fq_title_sorry), getString(R.string.fq_noflight), true, null, false);
			}
			myDialog.dismiss();// 关闭进度条
		}
	}

	private void dealResult(ArrayList<Flight> result) {
		if (result != null && result.size() > 0) {
			context = QueryResult.this;
			adapter = new MyAdapter(QueryResult.this, data, R.layout.listview_fq_result,

			new String[] { "text1", "text2", "text3", "text4", "text5", "text6" }, new int[] { R.id.textview_fq_result_1, R.id.textview_fq_result_2,
					R.id.textview_fq_result_3, R.id.textview_fq_result_4, R.id.textview_fq_result_5, R.id.textview_fq_result_6 });
			// In flight-number mode two results are read as two legs: legs A to B and B to C give
			// the title "A - C" with B shown as the stop, in a 15-size title font.
			if ("no".equals(queryParams[0])) {
				if (result.size() > 1) {
					((TextView) findViewById(R.id.title)).setTextSize(15);
					this.setTitle(result.get(0).getFlightDep() + "  -  " + result.get(1).getFlightDes() + "\n(" + getString(R.string.fq_title_jingting)
							+ result.get(0).getFlightDes() + "  )");
				} else {
					this.setTitle(result.get(0).getFlightDep() + "  -  " + result.get(0).getFlightDes());
				}
			}

			for (Flight f : result) {

				HashMap<String, Object> map = new HashMap<String, Object>();
				map.put("text1", f.getFlightNo());
				map.put("text2", f.getPlanTakeOff());
				map.put("text3", f.getPlanArrive());
				map.put("text4", f.getFactTakeOff());
				map.put("text5", f.getFactArrive());
				map.put("text6", f.getFlightState());

				data.add(map);
			}

			listView.setAdapter(adapter);
			itemClickListener = new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, final View convertView, int position, long id) {
					Intent intent = new Intent(QueryResult.this, QueryDetail.class);

					String[] param = { "" };
					// text1 holds the flight number, passed as a one-element array so QueryDetail
					// finds it at index 0.
					param[0] = data.get(position).get("text1").toString();
					intent.putExtra("param", param);
					startActivity(intent);
				}
			};

			listView.setOnItemClickListener(itemClickListener);
			List<String> keyList = new ArrayList<String>();
			// Keys are airline names; their spinner order follows the JSONObject's key iteration,
			// after the all entry.
			Iterator<String> airLines = mapObject.keys();
			keyList.add(allStr);
			while (airLines.hasNext()) {
				keyList.add(airLines.next().toString());
			}
			ArrayAdapter<String> cabinAdapter = new ArrayAdapter<String>(QueryResult.this, R.layout.zmodel_singleline_spinner_righttextview, keyList);
			cabinAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			cabinSpinner.setAdapter(cabinAdapter);
			// Index 0 is the all entry; the listener below rebuilds the list whenever a selection
			// is made.
			cabinSpinner.setSelection(0);

			cabinSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

				@Override
				public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
					// A fresh list and adapter on every selection, so rows from an earlier filter
					// do not carry over.
					data1 = new ArrayList<Map<String, Object>>();
					adapter = new MyAdapter(context, data1, R.layout.listview_fq_result,

					new String[] { "text1", "text2", "text3", "text4", "text5", "text6" }, new int[] { R.id.textview_fq_result_1,
							R.id.textview_fq_result_2, R.id.textview_fq_result_3, R.id.textview_fq_result_4, R.id.textview_fq_result_5,
							R.id.textview_fq_result_6 });
					Object SelectedItem = cabinSpinner.getSelectedItem();
					String s = allStr;
					try {
						// A name with no mapping makes get throw JSONException and leaves s as
						// allStr, which keeps every flight; the all entry takes this path when no
						// airline key equals it.
						s = (String) mapObject.get(SelectedItem.toString());
					} catch (JSONException e) {

						s = allStr;
					}
					for (Flight f : resultr) {
						// The airline code is the first two characters of the flight number: with
						// s equal to "AB", flight "AB1234" gives Tcode "AB" and is kept, while
						// "CD567" is dropped.
						String Tcode = f.getFlightNo().substring(0, 2);
						if (allStr.equals(s)) {

							HashMap<String, Object> map = new HashMap<String, Object>();
							map.put("text1", f.getFlightNo());
							map.put("text2", f.getPlanTakeOff());
							map.put("text3", f.getPlanArrive());
							map.put("text4", f.getFactTakeOff());
							map.put("text5", f.getFactArrive());
							map.put("text6", f.getFlightState());
							data1.add(map);
						} else if (s.equals(Tcode)) {

							HashMap<String, Object> map = new HashMap<String, Object>();
							map.put("text1", f.getFlightNo());
							map.put("text2", f.getPlanTakeOff());
							map.put("text3", f.getPlanArrive());
							map.put("text4", f.getFactTakeOff());
							map.put("text5", f.getFactArrive());
							map.put("text6", f.getFlightState());
							data1.add(map);
						}

					}
					// The new adapter has to be set here, because the list view still holds the
					// adapter over the previous rows.
					listView.setAdapter(adapter);
					listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

						@Override
						public void onItemClick(AdapterView<?> parent, final View convertView, int position, long id) {
							Intent intent = new Intent(QueryResult.this, QueryDetail.class);

							String[] param = { "" };
							// Positions come from the filtered list, so the flight number is read
							// from data1, not data.
							param[0] = data1.get(position).get("text1").toString();
							intent.putExtra("param", param);
							startActivity(intent);
						}
					});
				}

				@Override
				public void onNothingSelected(AdapterView<?> arg0) {

				}
			});

		}

	}

}
