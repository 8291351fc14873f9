/*
 * Lets the user pick a departure city, an arrival city and a refresh interval for one home-screen
 * widget, then saves the route and schedules the widget's updates. onCreate presets a cancelled
 * result and loads departure cities in InitDataTask, whose onPostExecute stores them and calls
 * onResume to fill the labels and wire the city buttons. Chosen cities come back through
 * onActivityResult. The confirm button writes the route to UserPreference under
 * CONFIG_TAG-prefixed keys, then either broadcasts one update or sets a repeating alarm. fromCitys
 * and airlinesFacade stay null until the background load succeeds, so until then the city buttons
 * have no listeners.
 */
package com.selnetor.android.sales.lowestPrice.widget;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.SystemClock;
import android.util.Log;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.selnetor.android.R;
import com.selnetor.android.base.util.ErrorHelper;
import com.selnetor.android.base.util.Notify;
import com.selnetor.android.base.util.Setting;
import com.selnetor.android.base.util.StringUtil;
import com.selnetor.android.base.util.UserPreference;
import com.selnetor.android.base.util.WaitDialog;
import com.selnetor.android.base.widget.CityList;
import com.selnetor.android.exception.AppLayerException;
import com.selnetor.android.home.update.SoftBaseInfoHelper;
import com.selnetor.android.reservation.ticket.airlines.application.AirlinesFacade;
import com.selnetor.android.reservation.ticket.airlines.application.AirlinesFacadeImpl;
import com.selnetor.android.reservation.ticket.airlines.domain.model.DestCity;

public class MinPriceOfSpecSegWidgetConfiguration extends Activity {

	protected ProgressDialog initDialog;
	private AirlinesFacade airlinesFacade;

	// 出发城市列表
	private DestCity[] fromCitys;

	// 出发、到达城市选择的请求码
	private static int RC_FROMCITY_QUERY = 1;
	private static int RC_TOCITY_QUERY = 2;

	public static String REF_SECONDS = "minprice_res_seconds";
	public static String CONFIG_TAG = "minprice_config";
	public static String CONFIG_FLAG = "config_flag";

	/**
	 * Id of the widget being configured, read from the launching intent; it goes into every result
	 * and into the update intent's data URI.
	 */
	private int mAppWidgetId;

	private RelativeLayout fromCityBtn; // 出发城市
	private RelativeLayout toCityBtn; // 到达城市
	private Button confirmBtn;

	private TextView fromCityTV;
	private TextView toCityTV;

	/**
	 * Current route; choosing a new departure city clears selectedToCity, so writeCityBtnStr
	 * defaults it to the first reachable city.
	 */
	private DestCity selectedFromCity, selectedToCity;

	private Spinner refreshTimeSpinner;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Setting.init(this);
		ErrorHelper.init(this);
		try {
			SoftBaseInfoHelper.init(this);
		} catch (Exception e) {
			Log.e("MinPriceOfSpecSegWidgetProvider", String.valueOf(e.getMessage()));
		}
		super.onCreate(savedInstanceState);

		setContentView(R.layout.aty_widget_minprice_specseg_config);

		fromCityBtn = (RelativeLayout) findViewById(R.id.btn_fromCity);
		toCityBtn = (RelativeLayout) findViewById(R.id.btn_toCity);
		confirmBtn = (Button) findViewById(R.id.btn_ok);

		fromCityTV = (TextView) findViewById(R.id.tv_fromCity);
		toCityTV = (TextView) findViewById(R.id.tv_toCity);

		refreshTimeSpinner = (Spinner) findViewById(R.id.refreshTime);

		Intent intent = getIntent();
		mAppWidgetId = intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID,
				AppWidgetManager.INVALID_APPWIDGET_ID);

		// Setting a cancelled result first means that leaving the screen any way other than the
		// confirm button tells the widget host the configuration failed.
		setConfigureResult(RESULT_CANCELED);

		// Without a widget id there is nothing to configure, so the activity closes with the
		// cancelled result.
		if (mAppWidgetId == AppWidgetManager.INVALID_APPWIDGET_ID) {
			finish();
		} else {
			initBtnOnClickListener();
			ArrayAdapter<String> refreshTimeAdapter = new ArrayAdapter<String>(
					MinPriceOfSpecSegWidgetConfiguration.this,
					R.layout.zmodel_singleline_spinner_righttextview,
					getResources().getStringArray(R.array.widgetRefreshTime));
			refreshTimeAdapter
					.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			refreshTimeSpinner.setAdapter(refreshTimeAdapter);
			InitDataTask initDataTask = new InitDataTask();
			// City loading runs off the main thread; doInBackground ignores the argument.
			initDataTask.execute("");
		}
	}

	@Override
	protected void onResume() {
		// Skipped until InitDataTask has filled fromCitys; the system's first onResume comes
		// before that, so the task calls onResume again itself.
		if (fromCitys != null) {
			if (selectedFromCity == null) {
				// Defaults to the first departure city, which needs a non-empty list.
				selectedFromCity = fromCitys[0];
			}
			writeCityBtnStr(selectedFromCity);
			fromCityBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(
							MinPriceOfSpecSegWidgetConfiguration.this,
							CityList.class);
					// 將共用參數帶入
					intent.putExtra("destCitys", fromCitys);
					startActivityForResult(intent, RC_FROMCITY_QUERY);
				}
			});
			toCityBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					DestCity[] toCitys;
					try {
						// Arrival choices depend on the departure city, so they are computed on
						// each click; a failure shows a toast and opens no list.
						toCitys = airlinesFacade.filterToCity(selectedFromCity);
					} catch (AppLayerException e) {
						Notify.showToast(
								MinPriceOfSpecSegWidgetConfiguration.this,
								e.getMessage());
						return;
					}

					Intent intent = new Intent(
							MinPriceOfSpecSegWidgetConfiguration.this,
							CityList.class);
					intent.putExtra("destCitys", toCitys);
					startActivityForResult(intent, RC_TOCITY_QUERY);
				}
			});
		}
		super.onResume();
	}

	private void initBtnOnClickListener() {
		confirmBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (selectedFromCity != null && selectedToCity != null) {
					int i = refreshTimeSpinner.getSelectedItemPosition();
					String[] widgetRefreshTimeInMinutes = getResources()
							.getStringArray(R.array.widgetRefreshTimeInMinutes);
					// The spinner position indexes a parallel array of minute values, so both
					// arrays must share order and length; the multiplication below treats the
					// parsed value as minutes.
					int updateRateSeconds = Integer
							.parseInt(widgetRefreshTimeInMinutes[i]);

					Log.d("MinPriceOfSpecSegWidgetConfiguration refresh time in minutes",
							String.valueOf(updateRateSeconds));

					// -1 means no timed refresh: the route is written and the widget updated once,
					// but no repeating alarm is set.
					// 處理參數更新時間

					// 設置參数
					UserPreference.setUserPreference(CONFIG_TAG + "oriCityTC",
							selectedFromCity.getThreeCode());
					UserPreference.setUserPreference(CONFIG_TAG + "destCityTC",
							selectedToCity.getThreeCode());
					UserPreference.setUserPreference(CONFIG_TAG + "oriCityName",
							selectedFromCity.getName());
					UserPreference.setUserPreference(CONFIG_TAG + "destCityName",
							selectedToCity.getName());

					Intent widgetUpdate = new Intent();
					widgetUpdate
							.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);

					// 设置需要更新的widget
					int[] mAppWidgetIds = new int[] { mAppWidgetId };
					widgetUpdate.putExtra(
							AppWidgetManager.EXTRA_APPWIDGET_IDS,
							mAppWidgetIds);

					// 设置widget协议
					Uri data = Uri.withAppendedPath(
							Uri.parse(MinPriceOfSpecSegWidgetProvider.URI_SCHEME
									+ "://widget/id/"),
							String.valueOf(mAppWidgetId));
					widgetUpdate.setData(data);

					if (updateRateSeconds == -1) {
						sendBroadcast(widgetUpdate);
					} else {
						// FLAG_UPDATE_CURRENT reuses the matching PendingIntent for this widget
						// and replaces its extras, and setRepeating with that same PendingIntent
						// replaces any alarm already set for it.
						PendingIntent newPending = PendingIntent.getBroadcast(
								MinPriceOfSpecSegWidgetConfiguration.this, 0,
								widgetUpdate, PendingIntent.FLAG_UPDATE_CURRENT);
						// 开启定时器
						AlarmManager alarms = (AlarmManager) MinPriceOfSpecSegWidgetConfiguration.this
								.getSystemService(Context.ALARM_SERVICE);

						// The first update fires at once and then repeats each interval; for
						// example, a value of 30 gives 30 * 60 * 1000 = 1,800,000 ms.
						alarms.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP,
								SystemClock.elapsedRealtime(), updateRateSeconds
										* 60 * 1000, newPending);
					}
					// An OK result carrying the widget id tells the host it can place the widget.
					setConfigureResult(RESULT_OK);
					finish();
				} else {
					Notify.showToast(MinPriceOfSpecSegWidgetConfiguration.this,
							"请选择始发到达城市！");
				}
			}
		});
	}

	// 顯示出發及到達城市
	private void writeCityBtnStr(DestCity fromCity) {
		// Rebuilds each label from its existing text before the ':' mark, followed by padding and
		// the city name.
		fromCityTV.setText(StringUtil.getStringBeforeMark(fromCityTV.getText()
				.toString(), ":")
				+ "                   " + fromCity.getName());
		try {
			if (selectedToCity == null) {
				// With no arrival city chosen yet, the first city reachable from the departure is
				// used; if the lookup throws, the arrival label stays as it was and a toast shows
				// the message.
				selectedToCity = airlinesFacade.filterToCity(fromCity)[0];
			}
			toCityTV.setText(StringUtil.getStringBeforeMark(toCityTV.getText()
					.toString(), ":")
					+ "                   "
					+ selectedToCity.getName());
		} catch (AppLayerException e) {
			Notify.showToast(this, e.getMessage());
		}
	}

	/**
	 * Runs on the background thread and also sets airlinesFacade, which the city buttons and
	 * labels rely on afterwards.
	 */
	public Object initDataOperate() throws AppLayerException {
		airlinesFacade = AirlinesFacadeImpl.getInstance(this);
		DestCity[] fromCity = airlinesFacade.queryFromCity();
		return fromCity;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		// A cancelled city list leaves the selection unchanged; onResume runs after this callback
		// and redraws both labels.
		if (requestCode == RC_FROMCITY_QUERY
				&& resultCode == RESULT_OK) {
			Bundle bundle = data.getExtras();
			selectedFromCity = (DestCity) bundle
					.getSerializable("selectDestCity");
			selectedToCity = null;

		} else if (requestCode == RC_TOCITY_QUERY
				&& resultCode == RESULT_OK) {
			Bundle bundle = data.getExtras();
			selectedToCity = (DestCity) bundle
					.getSerializable("selectDestCity");
		}
	}

	/**
	 * Every result carries the widget id, as the widget host expects.
	 */
	public void setConfigureResult(int code) {
		Intent intent = new Intent();
		intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, mAppWidgetId);
		setResult(code, intent);
	}

	/**
	 * Loads departure cities off the main thread while a wait dialog is shown.
	 */
	private class InitDataTask extends AsyncTask<String, Object, Object> {
		@Override
		protected void onPreExecute() {
			initDialog = WaitDialog.getProgressDialog(
					MinPriceOfSpecSegWidgetConfiguration.this,
					R.string.initpage);
			initDialog.show();
		}

		@Override
		protected Object doInBackground(String... params) {
			Object result;
			try {
				result = initDataOperate();
			} catch (Exception e) {
				// The exception is returned as the result so that onPostExecute, on the main
				// thread, can show it in a dialog.
				result = e;
			}
			return result;
		}

		@Override
		protected void onPostExecute(Object result) {
			initDialog.dismiss();
			// A null result, with neither cities nor an exception, leaves the screen without city
			// listeners.
			if (result != null) {
				if (result instanceof Exception) {
					Notify.showAlertDialog(
							MinPriceOfSpecSegWidgetConfiguration.this,
							R.string.initpageerror,
							ErrorHelper.getErrorInfo(((Exception) result)
									.getMessage()), true);
				} else {
					fromCitys = (DestCity[]) result;
					// Calling onResume directly reruns the label and listener setup now that
					// fromCitys is set.
					onResume();
				}
			}
		}
	}

}
