/*
 * Collects departure airport, passenger name and order number, then checks the passenger in and
 * opens the resulting boarding pass. On creation RemoteStartingAirportTask fetches a map of
 * airport codes to names into the map field, sets up the airport picker and preselects one name.
 * The obtain button maps the chosen name back to a code and runs ObtainBoardingPassTask. That task
 * queries the order, checks in when no seat is assigned yet, builds and shortens a result URL,
 * caches the pass and launches BoardingPassWebView. Both tasks return errors as values, and those
 * errors are shown in dialogs on the UI thread.
 */
package com.selnetor.android.checkinNew.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selnetor.android.R;
import com.selnetor.android.base.activity.MyActivityNew;
import com.selnetor.android.base.activity.WebViewActivity;
import com.selnetor.android.base.util.ErrorHelper;
import com.selnetor.android.base.util.ExampleUtil;
import com.selnetor.android.base.util.Notify;
import com.selnetor.android.base.util.Setting;
import com.selnetor.android.base.util.StringUtil;
import com.selnetor.android.base.util.WaitDialog;
import com.selnetor.android.checkinNew.application.BoardingPassCacheUtil;
import com.selnetor.android.checkinNew.application.BoardingPassUtil;
import com.selnetor.android.checkinNew.domain.BoardingPass;
import com.selnetor.android.exception.RemoteAccessException;

import java.net.URLEncoder;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取登机牌页面
 * 
 */
public class ObtainBoardingPass extends MyActivityNew {

	private EditText et_passengerName;
	private EditText et_orderNo;
	private TextView tx_airport;
	private TextView tx_notice1;
	private TextView tx_notice2;
	private Button btn_obtain;
	private RelativeLayout layout_airport;
	private BoardingPassCacheUtil cache;
	private ProgressDialog progressDialog;

	private String airportName;
	private String name;
	private String orderNo;
	private String oriAirportCode;

	/**
	 * Airport code to display name, from BoardingPassUtil.getAirportInfo; it stays null until the
	 * airport task has fetched it, which the obtain button checks before anything else.
	 */
	private Map<String, String> map;

	/**
	 * Configured URLs read once per instance: the two notice pages and the check-in result page,
	 * to which ObtainBoardingPassTask appends parameters with "&".
	 */
	private final String NOTICE_URL = Setting.getSetting("CHECKIN_NOTICE");
	private final String SAFETY_NOTICE_URL = Setting.getSetting("CHECKIN_SAFETY_NOTICE");
	private final String CHECKIN_RESULT_URL = Setting.getSetting("CHECKIN_RESULT");

	protected ProgressDialog initDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState, R.layout.aty_obtain_boardingpass);
		setTitle(R.string.checkin_title1);
		et_passengerName = (EditText) findViewById(R.id.et_boardingpass_passenger_name);
		et_orderNo = (EditText) findViewById(R.id.et_boardingpass__order_number);
		tx_airport = (TextView) findViewById(R.id.tx_boardingpass_airport);
		tx_notice1 = (TextView) findViewById(R.id.tx_bordingpass_webview_detail_notice);
		tx_notice2 = (TextView) findViewById(R.id.tx_bordingpass_webview_safety_notice);
		btn_obtain = (Button) findViewById(R.id.btn_boardingpass_obtain);
		layout_airport = (RelativeLayout) findViewById(R.id.layout_boardingpass_airport);
		cache = new BoardingPassCacheUtil();
		RemoteStartingAirportTask task = new RemoteStartingAirportTask();
		task.execute();
		initBtnListener();

	}

	private void initBtnListener() {
		btn_obtain.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				airportName = tx_airport.getText().toString().trim();
				name = et_passengerName.getText().toString().trim();
				orderNo = et_orderNo.getText().toString().trim();
				if (map == null) {
					Notify.showToast(ObtainBoardingPass.this,
							R.string.InputUserInfoActivity_java_choseAirport);
					return;
				}
				// Reverse lookup from the displayed name to its code; if several codes share a
				// name, the last one met in map iteration order wins.
				Set<Map.Entry<String, String>> entrySet = map.entrySet();
				for (Map.Entry<String, String> entry : entrySet) {
					if (airportName.equals(entry.getValue())) {
						oriAirportCode = entry.getKey();
					}
				}
				// Checks the airport first, then name and order number; only when all three are
				// present does the task start, with code, name and order number in the order its
				// params indices expect.
				if (StringUtil.isEmpty(oriAirportCode)) {
					Notify.showToast(ObtainBoardingPass.this,
							R.string.InputUserInfoActivity_java_choseAirport);
				} else if (StringUtil.isEmpty(name)
						|| StringUtil.isEmpty(orderNo)) {
					Notify.showToast(
							ObtainBoardingPass.this,
							R.string.InputUserInfoActivity_java_plzInputUserInfo_boardingPass);
				} else {
					ObtainBoardingPassTask task = new ObtainBoardingPassTask();
					task.execute(oriAirportCode, name, orderNo);
				}
			}
		});

		// Both notice links open WebViewActivity on a configured URL: tx_notice1 the check-in
		// notice, tx_notice2 the safety notice.
		tx_notice1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent();
				intent.setClass(ObtainBoardingPass.this,
						WebViewActivity.class);
				intent.putExtra("isInit", true);
				intent.putExtra("url", NOTICE_URL);
				startActivity(intent);
			}
		});

		tx_notice2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent();
				intent.setClass(ObtainBoardingPass.this,
						WebViewActivity.class);
				intent.putExtra("isInit", true);
				intent.putExtra("url", SAFETY_NOTICE_URL);
				startActivity(intent);
			}
		});
	}

	private class RemoteStartingAirportTask extends
			AsyncTask<String, Object, Object> {
		@Override
		protected void onPreExecute() {
			// A cancelable progress dialog covers the airport fetch; onPostExecute dismisses it
			// first, whether the fetch failed or succeeded.
			progressDialog = new ProgressDialog(ObtainBoardingPass.this, 0);
			progressDialog.setTitle(R.string.wait);
			progressDialog.setMessage(getString(R.string.checkin_init_starting_airport_task));
			progressDialog.setIndeterminate(false);
			progressDialog.setCancelable(true);
			progressDialog.show();
		}

		@Override
		protected Object doInBackground(String... params) {
			try {
				BoardingPassUtil util = new BoardingPassUtil();
				// Stores the map in the activity field before building the picker, so the obtain
				// button can use it. Any failure, including the empty-map exception from
				// initStartingAirport, is returned as the result instead of thrown.
				map = util.getAirportInfo();
				initStartingAirport(map);
				return null;
			} catch (Exception e) {
				Log.e("ObtainBoardingPass", e.getMessage(), e);
				return e;
			}
		}

		@Override
		protected void onPostExecute(Object result) {
			try {
				progressDialog.dismiss();

				Log.i("ObtainBoardingPass", "result:" + result);

				// A returned Exception becomes an error alert. Null means success: the first name
				// in the map's iteration order is preselected, the null result is stored as
				// "initData", and onResume is called again.
				if (result instanceof Exception) {
					Notify.showAlertDialog(
							ObtainBoardingPass.this,
							R.string.initpageerror,
							ErrorHelper.getErrorInfo(((Exception) result)
									.getMessage()), true);
				} else {
					if (map.size() == 0) {
						Notify.showToast(
								ObtainBoardingPass.this,
								getString(R.string.InputUserInfoActivity_java_noAirportCanCheckIn));
					} else {
						tx_airport.setText(map.values().toArray()[0].toString());
					}

					putInitDataToBag("initData", result);
					onResume();
				}
			} catch (Exception e) {
				Log.e("ObtainBoardingPass", e.getMessage(), e);
				try {
					Notify.showAlertDialog(ObtainBoardingPass.this,
							R.string.initpageerror,
							ErrorHelper.getErrorInfo(e.getMessage()), true);
				} catch (Exception e2) {
					Log.e("ObtainBoardingPass", String.valueOf(e2.getMessage()), e2);
				}
			}

		}
	}

	/**
	 * Runs on the background thread inside RemoteStartingAirportTask. It throws on an empty map so
	 * the task reports that no airport can check in; otherwise it copies the names into an array
	 * and makes the airport row open a single-choice dialog over them.
	 */
	private void initStartingAirport(Map<String, String> map) throws Exception {

		if (map.size() == 0) {
			throw new RuntimeException(
					getString(R.string.InputUserInfoActivity_java_noAirportCanCheckIn));
		}

		final String[] airportNameList = map.values().toArray(new String[0]);
		
		
		layout_airport.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AlertDialog.Builder builder = new AlertDialog.Builder(
						ObtainBoardingPass.this);
				builder.setTitle(R.string.InputUserInfoActivity_java_choseAirport);
				// Nothing is preselected (-1); picking an item writes that name straight into
				// tx_airport, so both buttons only close the dialog.
				builder.setSingleChoiceItems(airportNameList, -1, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						tx_airport.setText(airportNameList[which]);
					}
				});
					builder.setCancelable(true);
					builder.setPositiveButton(R.string.sure, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog,
								int which) {
							dialog.cancel();
						}
					});
					builder.setNegativeButton(R.string.close, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog,
								int which) {
							dialog.cancel();
						}
					});
					AlertDialog ad=builder.create();
					ad.show();
				
			}
		});

	}

	private class ObtainBoardingPassTask extends
			AsyncTask<String, Object, String> {

		@Override
		protected void onPreExecute() {
			initDialog = WaitDialog.getProgressDialog(
					ObtainBoardingPass.this, R.string.initdata_checkin, true,
					false);
			initDialog.show();

		}

		@Override
		protected String doInBackground(String... params) {

			String msg = null;

			String oriAirportCode = params[0];
			String name = params[1];
			String orderNo = params[2];

			BoardingPassUtil util = new BoardingPassUtil();

			try {
				// 进行值机
				JSONObject jObj = util.queryCheckInInfo(name, orderNo,
						oriAirportCode);
				// A statusCode other than "Y" (any case) means the query failed, and its
				// statusDescription becomes the alert text; on success only the first order and
				// its first guest are used.
				if (!"Y".equalsIgnoreCase(jObj
						.optString("statusCode"))) {
					initDialog.dismiss();
					return jObj.optString("statusDescription");
				} else {
					initDialog.dismiss();
					JSONArray jArray = jObj.optJSONArray("orderList");
					JSONObject orderObj = jArray.getJSONObject(0);
					JSONArray guestjArray = orderObj.optJSONArray("guestList");
					JSONObject guestObj = guestjArray.getJSONObject(0);

					String orderHeadId = guestObj.optString("orderHeadId");
					String guestName = guestObj.optString("guestName");
					String date = orderObj.optString("originDate");
					String flight = orderObj.optString("odInfo");
					String msg2 = orderObj.optString("sendMsg");
					String seatNo = guestObj.optString("seatNo");

					BoardingPass bp = new BoardingPass();
					bp.setDate(date);
					bp.setFlight(flight);
					bp.setGuestName(guestName);
					bp.setMessage(msg2);
					bp.setOrderHeadId(orderHeadId);
					bp.setOrderNo(orderNo);

					// The seat decides the path: an empty seatNo means the passenger is not
					// checked in yet, so obtainBoardingPass runs first; "NaN" is reported as
					// checkin_error1; any other value goes straight to the result URL.
					if (StringUtil.isEmpty(seatNo)) {
						JSONObject j = util.obtainBoardingPass(name, orderNo,
								oriAirportCode, orderHeadId);

						if (!"Y".equalsIgnoreCase(j
								.optString("statusCode"))) {
							initDialog.dismiss();
							return j.optString("statusDescription");
						} else {
							// Example: with CHECKIN_RESULT_URL "BASE?x=1", order "A1", head id "7"
							// and name "Li Lei", this gives
							// "BASE?x=1&orderNo=A1&orderHeadIdList=7&familyName=Li+Lei&terminalType="
							// plus the local IP address; only the name is URL-encoded.
							String csURL = CHECKIN_RESULT_URL + "&orderNo="
									+ orderNo + "&orderHeadIdList="
									+ orderHeadId + "&familyName="
									+ URLEncoder.encode(name, "UTF-8")
									+ "&terminalType="
									+ ExampleUtil.getLocalIpAddress();

							String shortUrl = util.getShortUrl(csURL);

							bp.setShortUrl(shortUrl);

							// Caches the pass with its short URL for MyBoardingPass, then opens
							// BoardingPassWebView with the msg and url extras that screen expects.
							cache.saveBoardingPass(bp);
							Intent intent = new Intent();
							intent.setClass(ObtainBoardingPass.this,
									BoardingPassWebView.class);
							intent.putExtra("isInit", true);
							intent.putExtra("msg", bp.getMessage());
							intent.putExtra("url", shortUrl);
							ObtainBoardingPass.this.startActivity(intent);

						}
					} else {
						if ("NaN".equalsIgnoreCase(seatNo)) {
							initDialog.dismiss();
							return getString(R.string.checkin_error1);
						} else {
							String csURL = CHECKIN_RESULT_URL + "&orderNo="
									+ orderNo + "&orderHeadIdList="
									+ orderHeadId + "&familyName="
									+ URLEncoder.encode(name, "UTF-8")
									+ "&terminalType="
									+ ExampleUtil.getLocalIpAddress();

							String shortUrl = util.getShortUrl(csURL);
							bp.setShortUrl(shortUrl);

							cache.saveBoardingPass(bp);
							Intent intent = new Intent();
							intent.setClass(ObtainBoardingPass.this,
									BoardingPassWebView.class);
							intent.putExtra("isInit", true);
							intent.putExtra("msg", bp.getMessage());
							intent.putExtra("url", shortUrl);
							ObtainBoardingPass.this.startActivity(intent);
						}
					}

				}
			} catch (RemoteAccessException e) {
				initDialog.dismiss();
				return e.getMessage();

			} catch (JSONException e) {
				initDialog.dismiss();
				return e.getMessage();
			} catch (Exception e) {
				initDialog.dismiss();
				return e.getMessage();
			}

			return msg;
		}

		@Override
		protected void onPostExecute(String result) {
			// Null means success, or an exception with no message; any other string is shown in a
			// notice dialog.
			if (result != null) {
				Notify.showAlertDialog(ObtainBoardingPass.this,
						R.string.common_notice, result);
			}
		}
	}

}
