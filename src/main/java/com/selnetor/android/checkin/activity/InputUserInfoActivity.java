/*
 * Collects a passenger's check-in details and fetches their flights. On create,
 * RemoteStartingAirportTask loads the airport list into map in the background and sets up an
 * airport picker. The Next button maps the chosen airport name back to its code, checks the fields
 * of the domestic or international tab, and starts RemoteFilghtsTask. remoteFlights posts the
 * details and opens SelectAirlineActivity for several orders or PeopleCanCheckIn for one. Both
 * tasks share the single progressDialog field, and inBoundOrOutBound, set by the tab buttons,
 * decides which fields are read and sent.
 */
package com.selnetor.android.checkin.activity;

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
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selnetor.android.R;
import com.selnetor.android.base.activity.MyActivityNew;
import com.selnetor.android.base.util.ErrorHelper;
import com.selnetor.android.base.util.HttpRequesterProxy;
import com.selnetor.android.base.util.Notify;
import com.selnetor.android.base.util.Setting;
import com.selnetor.android.base.util.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

public class InputUserInfoActivity extends MyActivityNew {
	private final static String EMPTY_STRING = "";
	/**
	 * Tab markers held in inBoundOrOutBound: "0" selects the domestic fields and "1" the
	 * international ones.
	 */
	public final static String IN_BOUND = "0";
	public final static String OUT_BOUND = "1";
	private final static String TAG = "InputUserInfoActivity";
	private TextView startingAirport;
	private Button nextStep;
	private String cardNo;
	private ProgressDialog progressDialog;
	/**
	 * Maps airportThreeCode to airportName; it is filled on the background thread and read by the
	 * UI handlers after the task finishes.
	 */
	private Map<String, String> map = new HashMap<String, String>();
	private RelativeLayout startingAirportLayout;
	private String familyName;
	private String inBoundOrOutBound;
	private Button inBoundButton;
	private Button outBoundButton;
	private LinearLayout inBoundLayout;
	private LinearLayout outBoundLayout;
	private String personalName;
	private String airportName;
	private String oriAirportCode;
	ArrayList<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		try {
			super.onCreate(savedInstanceState, R.layout.checkin_input_user_info);
			startingAirport = (TextView) findViewById(R.id.checkin_input_user_info_starting_airport);
			// Until this task fills map, a Next tap finds no matching airport, so the picker and
			// prefill depend on it finishing.
			RemoteStartingAirportTask remoteStartingAirportTask = new RemoteStartingAirportTask();
			remoteStartingAirportTask.execute(EMPTY_STRING);
			setNextStepClickEvent();
			setSelectButtonClickEvent();
			// Defaults to the domestic tab. If setSelectButtonClickEvent throws first, the field
			// stays null and Next shows the abnormal-program alert instead.
			inBoundOrOutBound = IN_BOUND;
		} catch (Exception e) {
			Log.e(TAG, e.getMessage(), e);
		}
	}

	/**
	 * 设置国内国外切换按钮
	 */
	private void setSelectButtonClickEvent() {
		inBoundLayout = (LinearLayout) this
				.findViewById(R.id.checkin_inbound_input_user_info_layout);
		outBoundLayout = (LinearLayout) this
				.findViewById(R.id.checkin_outbound_input_user_info_layout);
		inBoundButton = (Button) this
				.findViewById(R.id.checkin_inbound_input_user_info_button);
		outBoundButton = (Button) this
				.findViewById(R.id.checkin_outbound_input_user_info_button);
		// The two handlers mirror each other: each swaps the checkin_01/03 or checkin_02/04
		// backgrounds and the white and black text, then shows only its own input layout.
		inBoundButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				inBoundButton
						.setBackgroundResource(R.drawable.checkin_01);
				inBoundButton.setTextColor(getResources().getColor(
						R.color.white));
				outBoundButton
						.setBackgroundResource(R.drawable.checkin_03);
				outBoundButton.setTextColor(getResources().getColor(
						R.color.black));
				inBoundOrOutBound = IN_BOUND;
				inBoundLayout.setVisibility(View.VISIBLE);
				outBoundLayout.setVisibility(View.GONE);
			}
		});
		outBoundButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				inBoundButton
						.setBackgroundResource(R.drawable.checkin_02);
				inBoundButton.setTextColor(getResources().getColor(
						R.color.black));
				outBoundButton
						.setBackgroundResource(R.drawable.checkin_04);
				outBoundButton.setTextColor(getResources().getColor(
						R.color.white));
				inBoundOrOutBound = OUT_BOUND;
				inBoundLayout.setVisibility(View.GONE);
				outBoundLayout.setVisibility(View.VISIBLE);
			}
		});

	}

	/**
	 * 绑定下一步按钮的点击事件
	 */
	private void setNextStepClickEvent() {
		nextStep = (Button) findViewById(R.id.checkin_input_user_name_next_step);
		nextStep.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Reverse lookup from the displayed name to its code; if two codes share a name,
				// the one iterated last wins. oriAirportCode is not reset here, so a code from an
				// earlier tap stays when nothing matches.
				airportName = startingAirport.getText().toString().trim();
				Set<Map.Entry<String, String>> set = map.entrySet();
				for (Map.Entry<String, String> entry : set) {
					if (airportName.equals(entry.getValue())) {
						oriAirportCode = entry.getKey();
					}
				}
				if (StringUtil.isEmpty(oriAirportCode)) {
					Notify.showToast(InputUserInfoActivity.this,
							R.string.InputUserInfoActivity_java_choseAirport);
				} else {
					// Domestic needs family name and card number; international also needs a
					// personal name. Either missing field shows a toast and stops before any
					// request.
					if (inBoundOrOutBound == IN_BOUND) {
						familyName = ((EditText) findViewById(R.id.checkin_inbound_input_user_info_user_name))
								.getText().toString().trim();
						cardNo = ((EditText) findViewById(R.id.checkin_inbound_input_user_info_ausweis_number))
								.getText().toString().trim();
						if (StringUtil.isEmpty(familyName)
								|| StringUtil.isEmpty(cardNo)) {
							Notify.showToast(
									InputUserInfoActivity.this,
									R.string.InputUserInfoActivity_java_plzInputUserInfo_inBound);
							return;
						}
					} else if (inBoundOrOutBound == OUT_BOUND) {
						familyName = ((EditText) findViewById(R.id.checkin_outbound_input_user_info_famliy_name))
								.getText().toString().trim();
						personalName = ((EditText) findViewById(R.id.checkin_outbound_input_user_info_person_name))
								.getText().toString().trim();
						cardNo = ((EditText) findViewById(R.id.checkin_outbound_input_user_info_ausweis_number))
								.getText().toString().trim();
						if (StringUtil.isEmpty(familyName)
								|| StringUtil.isEmpty(personalName)
								|| StringUtil.isEmpty(cardNo)) {
							Notify.showToast(
									InputUserInfoActivity.this,
									R.string.InputUserInfoActivity_java_plzInputUserInfo_outBound);
							return;
						}
					} else {
						// Reached only when inBoundOrOutBound is neither marker, for example null.
						Notify.showAlertDialog(InputUserInfoActivity.this,
								getString(R.string.InputUserInfoActivity_java_warn),
								getString(R.string.InputUserInfoActivity_java_programIsAbnormal));
						return;
					}
					// A fresh task runs on each valid tap; its dialog cannot be cancelled, which
					// keeps the user on this screen until the request ends.
					RemoteFilghtsTask remoteFilghtsTask = new RemoteFilghtsTask();
					remoteFilghtsTask.execute(EMPTY_STRING);
				}
			}
		});
	}

	/**
	 * Runs inside RemoteStartingAirportTask.doInBackground; any exception it throws becomes that
	 * task's result.
	 */
	private void initStartingAirport() throws Exception {
		String url = Setting.getSetting("queryCheckInAirportList");
		HttpRequesterProxy httpRequesterProxy = new HttpRequesterProxy(url);
		String checkInAirportListJsonData = httpRequesterProxy.doRequest();
		JSONObject parentJSONObject = new JSONObject(
				checkInAirportListJsonData);
		// 判断返回的状态码
		if (!"Y".equals(parentJSONObject.getString("statusCode"))) {
			// Any statusCode other than "Y" aborts, with the server's statusDescription as the
			// message.
			throw new RuntimeException(
					parentJSONObject.getString("statusDescription"));
		}
		JSONArray jSONArray = parentJSONObject.getJSONArray("airportList");
		for (int i = 0; i < jSONArray.length(); i++) {
			// Each entry supplies airportThreeCode and airportName; a repeated code overwrites the
			// earlier name.
			JSONObject json = (JSONObject) jSONArray.opt(i);
			map.put(json.getString("airportThreeCode"),
					json.getString("airportName"));
		}
		if (map.size() == 0) {
			throw new RuntimeException(
					getString(R.string.InputUserInfoActivity_java_noAirportCanCheckIn));
		}
		// The names are copied once, so the dialog's which index always points at the same name it
		// displayed.
		final String[] airportNameList = map.values().toArray(new String[0]);
		startingAirportLayout = (RelativeLayout) findViewById(R.id.checkin_input_user_info_starting_airport_layout);
		startingAirportLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				AlertDialog.Builder builder = new AlertDialog.Builder(
						InputUserInfoActivity.this);
				builder.setTitle(R.string.InputUserInfoActivity_java_choseAirport);
				// -1 starts the list with nothing selected; a pick writes the name into
				// startingAirport at once.
				builder.setSingleChoiceItems(airportNameList, -1,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								startingAirport
										.setText(airportNameList[which]);
							}
						});
				builder.setCancelable(true);
				// Both buttons only close the dialog, so a name picked before pressing close is
				// still kept.
				builder.setPositiveButton(R.string.sure,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.cancel();
							}
						});
				builder.setNegativeButton(R.string.close,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.cancel();
							}
						});
				AlertDialog ad = builder.create();
				ad.show();
			}
		});
	}

	private class RemoteStartingAirportTask extends
			AsyncTask<String, Object, Object> {
		@Override
		protected void onPreExecute() {
			// Assigned to the shared field so that onPostExecute dismisses this same dialog; the
			// user can cancel it.
			progressDialog = new ProgressDialog(InputUserInfoActivity.this, 0);
			progressDialog.setTitle(R.string.wait);
			progressDialog.setMessage(getString(R.string.checkin_init_starting_airport_task));
			progressDialog.setIndeterminate(false);
			progressDialog.setCancelable(true);
			progressDialog.show();
		}

		@Override
		protected Object doInBackground(String... params) {
			try {
				initStartingAirport();
				return null;
			} catch (Exception e) {
				Log.e(TAG, e.getMessage(), e);
				return e;
			}
		}

		@Override
		protected void onPostExecute(Object result) {
			try {
				progressDialog.dismiss();
				Log.i(TAG, "result:" + result);
				if (result instanceof Exception) {
					Notify.showAlertDialog(InputUserInfoActivity.this,
							R.string.initpageerror,
							ErrorHelper.getErrorInfo(((Exception) result)
									.getMessage()), true);
				} else {
					if (map.size() == 0) {
						Notify.showToast(
								InputUserInfoActivity.this,
								getString(R.string.InputUserInfoActivity_java_noAirportCanCheckIn));
					} else {
						// Prefills with the first name in HashMap iteration order, which is not
						// the server's order, so the default airport may be any entry.
						startingAirport.setText(map.values().toArray()[0]
								.toString());
					}
					// Stores the null success result under initData and runs onResume again.
					putInitDataToBag("initData", result);
					onResume();
				}
			} catch (Exception e) {
				Log.e(TAG, e.getMessage(), e);
			}
		}
	}

	private class RemoteFilghtsTask extends AsyncTask<String, Object, Object> {
		@Override
		protected void onPreExecute() {
			progressDialog = new ProgressDialog(InputUserInfoActivity.this, 0);
			progressDialog.setTitle(R.string.wait);
			progressDialog
					.setMessage(getString(R.string.InputUserInfoActivity_java_loadingUserflightInfoPlzWait));
			progressDialog.setIndeterminate(false);
			// Unlike the airport dialog, this one cannot be cancelled while flights load.
			progressDialog.setCancelable(false);
			progressDialog.show();
		}

		@Override
		protected Object doInBackground(String... params) {
			try {
				remoteFlights();
				return null;
			} catch (Exception e) {
				Log.e(TAG, e.getMessage(), e);
				return e;
			}
		}

		@Override
		protected void onPostExecute(Object result) {
			try {
				progressDialog.dismiss();
				// doInBackground returns null on success, so only an exception reaches here;
				// navigation on success has already started inside remoteFlights.
				if (result != null) {
					if (result instanceof Exception) {
						Notify.showAlertDialog(InputUserInfoActivity.this,
								R.string.initpageerror,
								ErrorHelper.getErrorInfo(((Exception) result)
										.getMessage()), false);
					} else {
						putInitDataToBag("initData", result);
						onResume();
					}
				}
			} catch (Exception e) {
				Log.e(TAG, e.getMessage(), e);
			}
		}
	}

	/**
	 * Runs on the background thread; the fields it reads were set by the Next handler before the
	 * task started.
	 */
	private void remoteFlights() throws Exception {
		Map<String, String> param = new HashMap<String, String>();
		param.put("lang", "zh_CN");
		param.put("cardNo", cardNo);
		param.put("oriAirportCode", oriAirportCode);
		// familyName is sent in both cases, and personalName only for the international tab.
		if (IN_BOUND.equals(inBoundOrOutBound)) {
			param.put("familyName", familyName);
		} else {
			param.put("familyName", familyName);
			param.put("personalName", personalName);
		}
		String url = Setting
				.getSetting("queryCheckInTicketInfo");
		HttpRequesterProxy httpRequesterProxy = new HttpRequesterProxy(url,
				param);// 构造URL,也同时构造了http请求
		String orderList = httpRequesterProxy.doRequest();
		JSONObject resutlObject = new JSONObject(orderList);
		// 判断返回的状态码
		if (!"Y".equals(resutlObject.getString("statusCode"))) {
			throw new RuntimeException(
					resutlObject.getString("statusDescription"));
		}
		JSONObject jSONObject = new JSONObject(orderList);
		JSONArray jSONArray = jSONObject.getJSONArray("orderList");
		// With three orders the whole response goes to SelectAirlineActivity as jsonData; with
		// exactly one, that single order goes to PeopleCanCheckIn as jsonObject. An empty list
		// opens nothing and shows no message.
		if (jSONArray.length() > 0) {
			if (jSONArray.length() > 1) {
				// 进入选择航班界面
				// 调用intent跳转至选择航班界面
				Intent intent = new Intent(this, SelectAirlineActivity.class);
				Bundle bundle = new Bundle();
				// 设置intent为初始化状态
				intent.putExtra("isInit", true);
				bundle.putString("jsonData", orderList);
				intent.putExtras(bundle);
				startActivity(intent);
			} else if (jSONArray.length() == 1) {
				Intent intent = new Intent(this, PeopleCanCheckIn.class);
				intent.putExtra("isInit", true);
				Bundle bundle = new Bundle();
				bundle.putString("jsonObject", jSONArray.get(0).toString());
				intent.putExtras(bundle);
				startActivity(intent);
			}
		}
	}
}
