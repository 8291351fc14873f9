/*
 * Shows one flight from the JSON in the "jsonObject" extra, lists its guests, and posts a check-in
 * request for the guests the user ticks. The next-step button collects ticked guests from the
 * adapter's checkedInfo. Exactly one ticked guest with an empty seat number first gets a
 * seat-preference dialog; any other selection is submitted straight away. PostCheckInDataTask
 * shows a progress dialog and sends the fields plus seatOccasional over HTTP on a worker thread.
 * On status "Y" it opens ShowCheckInResult with the returned details, and otherwise it shows the
 * server's description. seatOccasional is shared state between the button handler, the dialog and
 * the task.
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
import android.widget.ListView;
import android.widget.TextView;

import com.selnetor.android.R;
import com.selnetor.android.base.activity.MyActivityNew;
import com.selnetor.android.base.util.ErrorHelper;
import com.selnetor.android.base.util.HttpRequesterProxy;
import com.selnetor.android.base.util.Notify;
import com.selnetor.android.base.util.Setting;
import com.selnetor.android.base.util.StringUtil;
import com.selnetor.android.checkin.util.SelectPeopleAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 当日有多个人需要进行登机手续并且需要选择的界面
 */
public class PeopleCanCheckIn extends MyActivityNew {

	private static final String TAG = "PeopleCanCheckIn";

	/**
	 * Read once, when the class is initialized, from the setting key "submitCheckIn".
	 */
	private static final String POST_URL = Setting.getSetting("submitCheckIn");

	private SelectPeopleAdapter adapter;

	private ListView listView = null;

	private ProgressDialog progressDialog;

	private static final String EMPTY_SEATNO_STRING = "";

	private JSONObject jsonObject = null;

	/**
	 * Maps each localized seat label to the code sent to the server: random to an empty string,
	 * window to "W", aisle to "I".
	 */
	private Map<String, String> seatMap = new HashMap<String, String>();

	// 非固定指定座位返回的字符串
	private String seatOccasional = EMPTY_SEATNO_STRING;

	/**
	 * OnCreate 方法
	 */
	protected void onCreate(Bundle savedInstanceState) {
		try {
			super.onCreate(savedInstanceState, R.layout.checkin_people_can);
			// The labels are resources, so the map is filled once the activity has its context.
			seatMap.put(getString(R.string.PeopleCanCheckIn_java_random),
					EMPTY_SEATNO_STRING);
			seatMap.put(getString(R.string.PeopleCanCheckIn_java_window), "W");
			seatMap.put(getString(R.string.PeopleCanCheckIn_java_aisle), "I");
			// 获取之前传递的数据
			String jsonObjectStr = this.getIntent().getExtras().getString(
					"jsonObject");
			// A missing extra or unparsable JSON throws here and is only logged below. The views
			// then stay unfilled and the next-step button never gets its listener.
			jsonObject = new JSONObject(jsonObjectStr);
			// 初始化机票的信息
			this.showFilghtInfo(jsonObject);
			// 显示人员的信息
			this.showPeopleInfo(jsonObject.getJSONArray("guestList"));
			// 设置下一步提交的动作
			this.setNextStepButtonClick();
		} catch (Exception e) {
			Log.e(TAG, e.getMessage(), e);
			e.printStackTrace();
		}
	}

	/**
	 * 显示机票飞机信息
	 * 
	 * @param jsonObject
	 * @throws JSONException
	 */
	private void showFilghtInfo(JSONObject jsonObject) throws JSONException {
		TextView flightNumber = (TextView) this
				.findViewById(R.id.checkin_airline_go_flight_no);
		// getString throws JSONException for a missing key, which skips every later step of
		// onCreate.
		flightNumber.setText(jsonObject.getString("flightNo"));
		TextView day = (TextView) this
				.findViewById(R.id.checkin_airline_go_day);
		day.setText(jsonObject.getString("originDayBJ"));
		TextView month = (TextView) this
				.findViewById(R.id.checkin_airline_go_month);
		month.setText(jsonObject.getString("originMonthBJ"));
		TextView cityInfo = (TextView) this
				.findViewById(R.id.checkin_airline_go_city);
		cityInfo.setText(jsonObject.getString("odInfo"));
		TextView weekTime = (TextView) this
				.findViewById(R.id.checkin_airline_go_week_time);
		// Weekday and time are joined by two spaces, so W and T display as "W  T".
		weekTime.setText(jsonObject.getString("originWeek") + "  "
				+ jsonObject.getString("originTimeHHMM"));
	}

	/**
	 * 显示人员的信息
	 * @param jsonArray
	 * @throws JSONException
	 */
	private void showPeopleInfo(JSONArray jsonArray) throws JSONException {
		try {
			this.listView = (ListView) PeopleCanCheckIn.this
					.findViewById(R.id.checkin_people_select_list_view);
			List<Map<String, Object>> listItem = new ArrayList<Map<String, Object>>();
			// Each guest becomes one map under the three keys also passed to SelectPeopleAdapter.
			// A failure here is only printed, leaving the list without an adapter.
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject jsonObject = (JSONObject) jsonArray.opt(i);
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("guestName", jsonObject.getString("guestName"));
				// 订单ID
				map.put("orderHeadId", jsonObject.getString("orderHeadId"));
				// 固定位置
				map.put("seatNo", jsonObject.getString("seatNo"));
				listItem.add(map);
			}
			// The adapter field is read later by the button handler through its checkedInfo list.
			adapter = new SelectPeopleAdapter(this, listItem,
					R.layout.checkin_people_info, new String[] { "guestName",
							"orderHeadId", "seatNo" });
			this.listView.setAdapter(adapter);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 设置下一步的按钮点击事件
	 */
	private void setNextStepButtonClick() throws Exception {
		Button nextStep = (Button) this
				.findViewById(R.id.checkin_suggest_next_step);
		nextStep.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					// 选择完成之后就进入选择座位的环节
					// 首先看有几位乘客
					int selectedCount = 0;
					// 选中乘客的固定座位
					String singleSelectSeat = EMPTY_SEATNO_STRING;
					// 可选多个乘客的id（使用","分隔）
					StringBuffer sbf1 = new StringBuffer();
					// name:前端展示的对应名字拼起来的字符串
					StringBuffer sbf2 = new StringBuffer();

					// For each entry with flag set, the id and name are appended with a trailing
					// comma, so ticked guests A and B give "A,B,". singleSelectSeat ends up
					// holding the seat of the last ticked guest.
					for (int i = 0; i < adapter.checkedInfo.size(); i++) {
						SelectPeopleAdapter.Info info = adapter.checkedInfo.get(i);
						if (info.flag == true) {
							selectedCount++;
							sbf1.append(info.orderHeadId).append(",");
							sbf2.append(info.name).append(",");
							// 记录选中乘客的固定座位
							singleSelectSeat = StringUtil
									.convertEmpty(info.seatNo);
						}
					}
					// 至少选中一位乘客才提交
					if (selectedCount > 0) {
						// The seat choice is reset so that a value picked in an earlier dialog is
						// not sent with this request.
						seatOccasional = EMPTY_SEATNO_STRING;
						// 航班起始地
						String originAirportCode = jsonObject
								.getString("oriAirCode");
						// 航班编号
						String flightNo = jsonObject.getString("flightNo");
						// 出发时间
						String originDate = jsonObject.getString("originDate")
								+ " "
								+ jsonObject.getString("originTimeHHMM");
						// 起始地-目的地
						String odInfo = jsonObject.getString("odInfo");
						// 可选多个乘客的id（使用","分隔）
						String orderHeadIdList = sbf1.toString();
						String guestNameList = sbf2.toString();

						// 只选中一位且没有固定座位时先选择座位，否则直接提交
						if (((selectedCount == 1) && (EMPTY_SEATNO_STRING
								.equals(singleSelectSeat.trim())))) {
							// Reached only when exactly one guest is ticked and that guest's seat
							// number trims to empty. One guest with an assigned seat, or two
							// guests of any kind, go to the else branch instead.
							PeopleCanCheckIn.this.singleSubmit(originAirportCode,
									flightNo, originDate, orderHeadIdList,
									odInfo, guestNameList);
						} else {
							// 提交表单
							PostCheckInDataTask task = new PostCheckInDataTask();
							// Submitted directly with seatOccasional still empty from the reset
							// above.
							task.execute(originAirportCode, flightNo,
									originDate, orderHeadIdList, odInfo,
									guestNameList);
						}
					} else {
						// With no guest ticked, only a toast is shown and nothing is sent.
						Notify
								.showToast(
										PeopleCanCheckIn.this,
										R.string.PeopleCanCheckIn_java_plzChoseOneUserCheckIn_atLeast);
					}
				} catch (Exception e) {
					// Any error in the handler, such as a missing JSON key, is rethrown unchecked
					// out of onClick.
					throw new RuntimeException(e.getMessage(), e);
				}
			}
		});
	}

	/**
	 * 单选的时候提交的动作
	 * @param originAirportCode
	 * @param flightNo
	 * @param originDate
	 * @param orderHeadIdList
	 * @param odInfo
	 * @param guestNameList
	 */
	private void singleSubmit(final String originAirportCode,
			final String flightNo, final String originDate,
			final String orderHeadIdList, final String odInfo,
			final String guestNameList) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(R.string.PeopleCanCheckIn_java_plzChoseSeatNumber);

		final String[] selectedSeat = getResources().getStringArray(
				R.array.checkin_select_seat_2_array);
		// Item 0 is only preselected visually. seatOccasional changes only when the user taps an
		// item, so confirming without tapping sends the empty value. The lookup uses the label
		// text, so every label in the array must be one of the three seatMap keys; otherwise get
		// returns null and trim throws.
		builder.setSingleChoiceItems(selectedSeat, 0,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int item) {
						// 设置座位（非确定）
						seatOccasional = seatMap.get(selectedSeat[item]).trim();
					}
				});
		builder.setCancelable(true);
		// Confirming starts the task with whatever seatOccasional holds at that moment.
		builder.setPositiveButton(R.string.sure,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dialog.cancel();
						// 提交表单
						PostCheckInDataTask task = new PostCheckInDataTask();
						task.execute(originAirportCode, flightNo, originDate,
								orderHeadIdList, odInfo, guestNameList);
					}
				});
		// Closing only dismisses the dialog; no request is sent.
		builder.setNegativeButton(R.string.close,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dialog.cancel();
					}
				});
		AlertDialog ad = builder.create();
		ad.show();
	}

	/**
	 * 带有进度条的提交登机数据任务
	 * 
	 */
	private class PostCheckInDataTask extends AsyncTask<String, Object, Object> {
		protected void onPreExecute() {
			// Runs on the UI thread before the background step. The non-cancelable spinner blocks
			// input until onPostExecute dismisses it.
			progressDialog = new ProgressDialog(PeopleCanCheckIn.this,
					ProgressDialog.STYLE_SPINNER);
			progressDialog.setTitle(R.string.wait);
			progressDialog
					.setMessage(getString(R.string.PeopleCanCheckIn_java_requestingCheckIn_plzWait));
			progressDialog.setIndeterminate(false);
			progressDialog.setCancelable(false);
			progressDialog.show();
		}

		/**
		 * Runs on a worker thread and waits a fixed 2000 ms before every request. An exception is
		 * returned as the result rather than thrown, so onPostExecute can tell it apart from a
		 * response.
		 */
		protected Object doInBackground(String... params) {
			Object o = null;
			try {
				Thread.sleep(2000);
				Map<String, String> postParams = new HashMap<String, String>();
				// Indices follow the order of both execute calls: airport code, flight number,
				// date-time, id list, route info, name list. seatOccasional is read from the field
				// at this moment.
				postParams.put("originAirportCode", params[0]);
				postParams.put("flightNo", params[1]);
				postParams.put("originDate", params[2]);
				postParams.put("seatOccasional", seatOccasional);
				postParams.put("orderHeadIdList", params[3]);
				postParams.put("odInfo", params[4]);
				postParams.put("guestNameList", params[5]);
				HttpRequesterProxy post = new HttpRequesterProxy(POST_URL,
						postParams);
				o = post.doRequest();
			} catch (Exception ex) {
				o = ex;
				Log.e(TAG, ex.getMessage(), ex);
			}
			return o;
		}

		protected void onPostExecute(Object result) {
			try {
				// The dialog is dismissed first, so it closes even when the result is null and
				// nothing else happens.
				progressDialog.dismiss();
				if (result != null) {
					// 返回的有异常则提示异常
					if (result instanceof Exception) {
						Notify
								.showAlertDialog(
										PeopleCanCheckIn.this,
										R.string.initpageerror,
										ErrorHelper
												.getErrorInfo(((Exception) result)
														.getMessage()), false);
					} else {// 如果没有异常
						// The response text is parsed as JSON; statusCode "Y" means the check-in
						// succeeded.
						if ("Y".equals(new JSONObject(result.toString())
								.getString("statusCode"))) {
							JSONObject jsonObject = new JSONObject(result
									.toString()).getJSONObject("checkInInfo");
							// 提示可以办理登机手续
							Intent intent = new Intent(PeopleCanCheckIn.this,
									ShowCheckInResult.class);
							// The isInit flag is passed along with the result extras.
							intent.putExtra("isInit", true);

							// 结果信息
							StringBuffer sbf = new StringBuffer();
							// Localized fragments are interleaved with response fields in a fixed
							// order: date, origin, destination, flight number, then departure
							// time.
							sbf
									.append(
											getString(R.string.PeopleCanCheckIn_java_welcomeSeatSpringAirline))
									.append(jsonObject.getString("originDate"))
									.append(jsonObject.getString("originInfo"))
									.append(
											getString(R.string.PeopleCanCheckIn_java_welcome_word_zhi))
									.append(jsonObject.getString("destInfo"))
									.append(
											getString(R.string.PeopleCanCheckIn_java_welcome_word_de))
									.append(jsonObject.getString("flightNo"))
									.append(
											getString(R.string.PeopleCanCheckIn_java_welcome_word_hangban))
									.append(
											getString(R.string.PeopleCanCheckIn_java_welcome_word_yujiqifeishijian))
									.append(jsonObject.getString("originTimeHHMM"))
									.append(
											getString(R.string.PeopleCanCheckIn_java_welcome_word_thank));
							// Besides the message, each field is passed separately and guestList
							// is passed as JSON text for the next screen.
							Bundle bundle = new Bundle();
							bundle.putString("resultMessage", sbf.toString());
							bundle.putString("originDate", jsonObject
									.getString("originDate"));
							bundle.putString("originInfo", jsonObject
									.getString("originInfo"));
							bundle
									.putString("destInfo", jsonObject
											.getString("destInfo"));
							bundle.putString("flightNo", jsonObject
									.getString("flightNo"));
							bundle.putString("originTimeHHMM", jsonObject
									.getString("originTimeHHMM"));
							bundle.putString("guestList", jsonObject
									.getJSONArray("guestList").toString());
							intent.putExtras(bundle);
							startActivity(intent);
						} else {
							// For any other status code, the server's statusDescription is shown
							// as a toast.
							Notify
									.showToast(
											PeopleCanCheckIn.this,
											new JSONObject(result.toString())
													.getString("statusDescription"));
						}
					}
				}

			} catch (Exception e) {
				// Failures while parsing the response are logged and shown to the user.
				Log.e("init data error", String.valueOf(e.getMessage()), e);
				// Showing the error dialog is guarded too, so a failure there is only logged.
				try {
					Notify.showAlertDialog(PeopleCanCheckIn.this,
							R.string.initpageerror,
							ErrorHelper.getErrorInfo(e.getMessage()), false);
				} catch (Exception e2) {
					Log.e(TAG, String.valueOf(e2.getMessage()), e2);
				}
			}
		}
	}
}
