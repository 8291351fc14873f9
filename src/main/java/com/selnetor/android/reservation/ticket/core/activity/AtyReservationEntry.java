/*
 * Runs the flight search entry screen: the user picks one-way or round trip, departure and arrival
 * cities, dates and a cabin filter, then starts a search. Departure cities come from
 * airlinesFacade through initDataOperate and are read back in onResume, which wires the city, swap
 * and query buttons. A one-shot location request may later supply a city name and re-run onResume
 * so that city heads the departure list. Picks are saved as user preferences on each query and
 * restored in onCreate, with separate keys for zh-TW.
 */
package com.selnetor.android.reservation.ticket.core.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.selnetor.android.R;
import com.selnetor.android.base.activity.MyActivityNew;
import com.selnetor.android.base.util.ErrorHelper;
import com.selnetor.android.base.util.GetSysParams;
import com.selnetor.android.base.util.Notify;
import com.selnetor.android.base.util.StringUtil;
import com.selnetor.android.base.util.UserPreference;
import com.selnetor.android.base.widget.CityList;
import com.selnetor.android.exception.AppLayerException;
import com.selnetor.android.push.MyApplication;
import com.selnetor.android.reservation.ticket.airlines.application.AirlinesFacade;
import com.selnetor.android.reservation.ticket.airlines.application.AirlinesFacadeImpl;
import com.selnetor.android.reservation.ticket.airlines.domain.model.DestCity;
import com.selnetor.android.reservation.ticket.airlines.domain.model.IllegalDestCityException;
import com.selnetor.android.reservation.ticket.core.infrastructure.base.ReservationChecker;
import com.selnetor.android.reservation.ticket.flight.domain.Flight;
import com.selnetor.android.reservation.ticket.flight.infrastructure.base.FlightFilterArg;

public class AtyReservationEntry extends MyActivityNew {

	// 行程类型 0 单程 1 往返
	private int reservationType;

	/**
	 * True while the city labels already show a pair, so onResume must not overwrite them;
	 * onActivityResult clears it so the next onResume redraws the labels.
	 */
	private boolean isFirstIN = false;

	private Spinner cabinSpinner;

	// 单程 往返 按钮
	private Button singleBtn, doubleBtn;

	// 始发城市 到达城市
	private RelativeLayout fromCityBtn, toCityBtn;

	// 始发城市 到达城市 显示
	private TextView fromCityTV, toCityTV;

	private RelativeLayout editTextDate, editTextDate2;

	// 出发日期、返回日期 标签
	private TextView editTextDateTV, editTextDate2TV;

	// 开关【查询】
	private Button btnQuery;

	/**
	 * Set in initDataOperate and used later by the to-city button and writeCityBtnStr to filter
	 * arrival cities by departure.
	 */
	private AirlinesFacade airlinesFacade;

	// 选择始发城市、选择到达城市 startActivityForResult code
	private static int RC_FROMCITY_QUERY = 1, RC_TOCITY_QUERY = 2;

	/**
	 * Current departure and arrival picks; they feed the labels, the swap button, the saved
	 * preferences and the FlightFilterArg.
	 */
	private DestCity selectedFromCity, selectedToCity;

	// 百度地图 定位始发城市
	private LocationClient locationClient = null;

	private BDLocationListener locationListener = null;

	/**
	 * Stays empty until a location fix arrives; then holds the city name with "市" removed, for
	 * matching against DestCity names.
	 */
	private String locationCity = "";

	private Button exChangeBtn;

	/**
	 * True when locationCity is non-empty; passed to CityList so it can treat the first entry as
	 * the located city.
	 */
	private Boolean isHasLocateCity = false;

	/**
	 * Set only when the located city matches a departure city by name; it decides which list the
	 * from-city button sends.
	 */
	private Boolean isHasCurrentCity = false;

	/**
	 * Returns every departure city; onResume reads this array back through getInitData and casts
	 * it to DestCity[].
	 */
	@Override
	public Object initDataOperate() throws AppLayerException {
		airlinesFacade = AirlinesFacadeImpl.getInstance(this);
		DestCity[] fromCity=airlinesFacade.queryFromCityIncludeLC();
		return fromCity;
	}

	/**
	 * Builds the form: binds views, defaults to one-way, sets date pickers and cabin default,
	 * starts location, and restores the last saved city pair for the current language.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState, R.layout.aty_reservation_init, true);
		setTitle(getString(R.string.resv_title));

		// 通过XML得到相应实例
		exChangeBtn = (Button)findViewById(R.id.exchangeCityButton);
		
		singleBtn = (Button) findViewById(R.id.btn_resv_type_single);
		doubleBtn = (Button) findViewById(R.id.btn_resv_type_double);

		fromCityBtn = (RelativeLayout) findViewById(R.id.btn_fromCity);
		toCityBtn = (RelativeLayout) findViewById(R.id.btn_toCity);

		fromCityTV = (TextView) findViewById(R.id.tv_fromCity);
		toCityTV = (TextView) findViewById(R.id.tv_toCity);

		editTextDate = (RelativeLayout) findViewById(R.id.btn_resv_goDate);
		editTextDate2 = (RelativeLayout) findViewById(R.id.btn_resv_backDate);

		editTextDateTV = (TextView) findViewById(R.id.tv_resv_goDate);
		editTextDate2TV = (TextView) findViewById(R.id.tv_resv_backDate);

		cabinSpinner = (Spinner) findViewById(R.id.sp_cabinFilter);

		btnQuery = (Button) findViewById(R.id.btn_ok);
		
		// 初始化 单程 往返 按钮的监听
		initResvTypeBtnListener();

		// 默认为单程
		singleBtn.performClick();

		// 设置日期选择框
		editTextDate.setOnClickListener(new FlightDateOnClickListener(this, editTextDateTV));
		editTextDate2.setOnClickListener(new FlightDateOnClickListener(this, editTextDate2TV));

		// 设置舱位选择框
		String cabins[] = getResources().getStringArray(R.array.cabinfilter);
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, R.layout.zmodel_singleline_spinner_righttextview, cabins);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		cabinSpinner.setAdapter(adapter);

		// 设置舱位 默认
		String cabinType = GetSysParams.getSysPara("IS_LOW_PRICE");
		// An empty IS_LOW_PRICE becomes "0" (position 0); "1" selects position 1; any other value
		// leaves the spinner's selection unchanged.
		if (StringUtil.isEmpty(cabinType)) {
			cabinType = "0";
		}
		if ("0".equals(cabinType)) {
			cabinSpinner.setSelection(0);// 最低价
		} else if ("1".equals(cabinType)) {
			cabinSpinner.setSelection(1);// 舱位
		}

		// 初始化百度定位始发城市
		initLocationCity();

		// 查询[始发 到达城市]
		if ("zh-TW".equalsIgnoreCase(MyApplication.MYANDROID_LANG)) {
			// Only when both saved names are empty is the screen treated as fresh; if just one is
			// saved the else branch still runs, showing an empty name for the other.
			if (StringUtil.isEmpty(UserPreference.getUserPreference("USER_FROM_CITY_NAME_TW")) && StringUtil.isEmpty(UserPreference.getUserPreference("USER_TO_CITY_NAME_TW"))) {// 如果没有取到值就说明本地没有存储值
				isFirstIN = false;
			} else {
				// The label keeps its text before the ":" mark, then padding spaces and the city
				// name; the same pattern is used for every city label on this screen.
				fromCityTV.setText(StringUtil.getStringBeforeMark(fromCityTV.getText().toString(), ":") + "                   " + UserPreference.getUserPreference("USER_FROM_CITY_NAME_TW"));
				toCityTV.setText(StringUtil.getStringBeforeMark(toCityTV.getText().toString(), ":") + "                   " + UserPreference.getUserPreference("USER_TO_CITY_NAME_TW"));
			
				isFirstIN = true;// 已经显示了 始发地  到达地

				try {
					// The cities are rebuilt from saved name and three-letter code only, with an
					// empty second field; if construction throws, the pick stays null and onResume
					// falls back to defaults.
					selectedFromCity = new DestCity(UserPreference.getUserPreference("USER_FROM_CITY_NAME_TW"), "", UserPreference.getUserPreference("USER_FROM_CITY_THREECODE_TW"));
					selectedToCity = new DestCity(UserPreference.getUserPreference("USER_TO_CITY_NAME_TW"), "", UserPreference.getUserPreference("USER_TO_CITY_THREECODE_TW"));
				} catch (IllegalDestCityException e) {
					e.printStackTrace();
				}

			}
		} else {
			if (StringUtil.isEmpty(UserPreference.getUserPreference("USER_FROM_CITY_NAME")) && StringUtil.isEmpty(UserPreference.getUserPreference("USER_TO_CITY_NAME"))) {// 如果没有取到值就说明本地没有存储值
				isFirstIN = false;
			} else {
				fromCityTV.setText(StringUtil.getStringBeforeMark(fromCityTV.getText().toString(), ":") + "                   " + UserPreference.getUserPreference("USER_FROM_CITY_NAME"));
				toCityTV.setText(StringUtil.getStringBeforeMark(toCityTV.getText().toString(), ":") + "                   " + UserPreference.getUserPreference("USER_TO_CITY_NAME"));
				
				isFirstIN = true;// 已经显示了  始发地  到达地

				try {
					selectedFromCity = new DestCity(UserPreference.getUserPreference("USER_FROM_CITY_NAME"), "", UserPreference.getUserPreference("USER_FROM_CITY_THREECODE"));
					selectedToCity = new DestCity(UserPreference.getUserPreference("USER_TO_CITY_NAME"), "", UserPreference.getUserPreference("USER_TO_CITY_THREECODE"));
				} catch (IllegalDestCityException e) {
					e.printStackTrace();
				}
			}

		}
	}

	/**
	 * Runs on each return to the screen and again from the location listener, so all button
	 * listeners are re-registered with the latest city arrays each time.
	 */
	@Override
	protected void onResume() {
		final DestCity[] fromCitys = (DestCity[]) getInitData();
		if (null != fromCitys) {// [始发地  到达地]
			isHasLocateCity = !StringUtil.isEmpty(locationCity);
			// One slot longer than the loaded list so the located city can sit at index 0; it is
			// only filled when a location is known, and only sent when a name match was found.
			final DestCity[] fromCitys_L = new DestCity[fromCitys.length + 1];
			if (isHasLocateCity) {// 定位城市出现在城市选择页的首位
				DestCity locateCity = new DestCity();
				// If several entries share the located name, the last match wins; with no match
				// locateCity stays an empty DestCity and the plain list is used.
				for (int i = 0; i < fromCitys.length; i++) {
					if (locationCity.equals(fromCitys[i].getName())) {
						locateCity = fromCitys[i];
						// 定位城市为机场城市
						isHasCurrentCity = true;
					}
				}
				fromCitys_L[0] = locateCity;
				for (int i = 0; i < fromCitys.length; i++) {
					fromCitys_L[i + 1] = fromCitys[i];
				}
			}

			// Defaults the departure to the first loaded city when nothing was restored or picked.
			if (selectedFromCity == null) {
				selectedFromCity = fromCitys[0];
			}
			// After a CityList pick isFirstIN is false, so this redraws both labels and, when the
			// to-city was cleared, chooses a new arrival default.
			if(!isFirstIN){
				// 默认取第一个城市 到达城市也相应显示
				this.writeCityBtnStr(selectedFromCity);
			}

			fromCityBtn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(AtyReservationEntry.this, CityList.class);
					if (isHasCurrentCity) {
						intent.putExtra("isHasLocateCity", isHasLocateCity);
						intent.putExtra("destCitys", fromCitys_L);
						startActivityForResult(intent, RC_FROMCITY_QUERY);
					} else {
						intent.putExtra("destCitys", fromCitys);
						startActivityForResult(intent, RC_FROMCITY_QUERY);
					}
				}
			});

			toCityBtn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// 根据始发城市筛选到达城市列表
					DestCity[] toCitys;
					try {
						// Arrival choices depend on the current departure; on failure a toast is
						// shown and CityList is not opened.
						toCitys = airlinesFacade.filterToCityIncludeLC(selectedFromCity);
					} catch (AppLayerException e) {
						Notify.showToast(AtyReservationEntry.this, e.getMessage());
						return;
					}

					Intent intent = new Intent(AtyReservationEntry.this, CityList.class);
					intent.putExtra("destCitys", toCitys);
					startActivityForResult(intent, RC_TOCITY_QUERY);
				}
			});
			
			// 选择始发 到达 互换
			exChangeBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Swaps the two picks and rewrites both labels; the swapped pair is what the
					// next query uses and saves.
					DestCity exchangCity = selectedFromCity;
					selectedFromCity = selectedToCity;
					selectedToCity = exchangCity;
					fromCityTV.setText(StringUtil.getStringBeforeMark(fromCityTV.getText().toString(), ":") + "                   " + selectedFromCity.getName());
					toCityTV.setText(StringUtil.getStringBeforeMark(toCityTV.getText().toString(), ":") + "                   " + selectedToCity.getName());
				};
			});

			
			// 查询按钮
			btnQuery.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// 出发日期
					String goDate = StringUtil.getStringAfterMark(editTextDateTV.getText().toString().trim(), ":");
					if (!ReservationChecker.isValidFlightDate(goDate)) {
						Notify.showAlertDialog(AtyReservationEntry.this, R.string.common_notice, ErrorHelper.getErrorInfo("MCLIENT_ERR200_031"));
						return;
					}
					// 返回日期
					String backDate = "";
					if (reservationType == 1) {// 往返
						backDate = StringUtil.getStringAfterMark(editTextDate2TV.getText().toString().trim(), ":");

						if (!ReservationChecker.isValidFlightDate(backDate)) {
							Notify.showAlertDialog(AtyReservationEntry.this, R.string.common_notice, ErrorHelper.getErrorInfo("MCLIENT_ERR200_031"));
							return;
						}
						// Dates are compared as integers, so a departure date numerically greater
						// than the return date is rejected with a separate error.
						if (Integer.parseInt(goDate) > Integer.parseInt(backDate)) {
							Notify.showAlertDialog(AtyReservationEntry.this, R.string.common_notice, ErrorHelper.getErrorInfo("MCLIENT_ERR200_032"));
							return;
						}
					}

					// 存储始发 到达城市
					UserPreference.setUserPreference("USER_FROM_CITY", selectedFromCity.getThreeCode());
					UserPreference.setUserPreference("USER_TO_CITY", selectedToCity.getThreeCode());

					// 繁体中文版本单独存储 始发 到达城市
					if ("zh-TW".equalsIgnoreCase(MyApplication.MYANDROID_LANG)) {
						UserPreference.setUserPreference("USER_FROM_CITY_NAME_TW", selectedFromCity.getName());
						UserPreference.setUserPreference("USER_FROM_CITY_THREECODE_TW", selectedFromCity.getThreeCode());
						UserPreference.setUserPreference("USER_TO_CITY_NAME_TW", selectedToCity.getName());
						UserPreference.setUserPreference("USER_TO_CITY_THREECODE_TW", selectedToCity.getThreeCode());
					} else {
						UserPreference.setUserPreference("USER_FROM_CITY_NAME", selectedFromCity.getName());
						UserPreference.setUserPreference("USER_FROM_CITY_THREECODE", selectedFromCity.getThreeCode());
						UserPreference.setUserPreference("USER_TO_CITY_NAME", selectedToCity.getName());
						UserPreference.setUserPreference("USER_TO_CITY_THREECODE", selectedToCity.getThreeCode());
					}

					// 查询机票
					Intent intent = new Intent();
					intent.setClass(AtyReservationEntry.this, AtyReservationFlightDisplayCase.class);
					// The cabin filter is passed as the spinner position in string form, "0" or
					// "1", mirroring the IS_LOW_PRICE default; backDate stays "" for one-way.
					FlightFilterArg ffa = new FlightFilterArg(selectedFromCity.getThreeCode(), selectedToCity.getThreeCode(), goDate, backDate, String.valueOf(cabinSpinner.getSelectedItemPosition()),
							reservationType);
					ffa.setQuerytype(Flight.FIRST_FLIGHT);
					intent.putExtra("flightFilterArg", ffa);
					intent.putExtra("isInit", true);
					startActivity(intent);
				}

			});
		}

		super.onResume();
	}

	// 设置 始发 到达 城市显示
	private void writeCityBtnStr(DestCity fromCity)
	{
		fromCityTV.setText(StringUtil.getStringBeforeMark(fromCityTV.getText().toString(), ":") + "                   " + fromCity.getName());
		DestCity[] toCitys;
		try {
			if (selectedToCity == null) {
				// Called even for zh-TW, where the result is unused; if it throws, the toast shows
				// and the arrival label is left unchanged.
				toCitys = airlinesFacade.filterToCityIncludeLC(fromCity);
				// 繁体中文版本中将Kaohsiung作为到达城市默认选项
				if ("zh-TW".equalsIgnoreCase(MyApplication.MYANDROID_LANG)) {
					try {
						selectedToCity = new DestCity(getString(R.string.resv_default_city), "Kaohsiung", "KHH");
					} catch (IllegalDestCityException e) {
						e.printStackTrace();
					}
				}else{
					selectedToCity = toCitys[0];
				}

			}

			toCityTV.setText(StringUtil.getStringBeforeMark(toCityTV.getText().toString(), ":") + "                   " + selectedToCity.getName());
		} catch (AppLayerException e) {
			Notify.showToast(this, e.getMessage());
			return;
		}
	}

	// 单程 往返 切换事件
	private void initResvTypeBtnListener() {
		this.singleBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				singleBtn.setBackgroundResource(R.drawable.single_02);
				doubleBtn.setBackgroundResource(R.drawable.double_03);
				reservationType = 0;
				editTextDate2.setVisibility(View.GONE);
			}
		});
		this.doubleBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				singleBtn.setBackgroundResource(R.drawable.single_01);
				doubleBtn.setBackgroundResource(R.drawable.double_04);
				reservationType = 1;
				editTextDate2.setVisibility(View.VISIBLE);
			}
		});
	}

	// 处理 选择始发 到达 城市返回结果
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		// Only RESULT_OK replies are used, so a cancelled CityList keeps the previous picks; a new
		// departure clears the arrival so writeCityBtnStr picks one matching it.
		if (requestCode == RC_FROMCITY_QUERY && resultCode == RESULT_OK) {
			this.selectedFromCity = (DestCity) intent.getExtras().getSerializable("selectDestCity");
			this.selectedToCity = null;
			isFirstIN = false;// 是否已经显示了 始发 到达 城市
		} else if (requestCode == RC_TOCITY_QUERY && resultCode == RESULT_OK) {
			this.selectedToCity = (DestCity) intent.getExtras().getSerializable("selectDestCity");
			isFirstIN = false;// 是否已经显示了 始发 到达 城市
		}

	}

	@Override
	protected void onDestroy() {
		// Stops and releases the location client if it is still running; the listener nulls it
		// after the first fix, in which case nothing is left to stop here.
		if (null != locationClient) {
			locationClient.unRegisterLocationListener(locationListener);
			locationClient.stop();
			locationClient = null;
		}
		super.onDestroy();
	}

	// 百度地图初始化
	private void initLocationCity() {
		// On the call from onCreate the client is still null, so this block is skipped and a new
		// client is built below.
		if (null != locationClient) {
			locationClient.start();
			// 请求定位
			locationClient.requestLocation();
		}
		locationListener = new MyLocationListenner();
		// 声明LocationClient类
		locationClient = new LocationClient(getApplicationContext());
		// 注册监听函数
		locationClient.registerLocationListener(locationListener);
		// 配置定位SDK参数
		LocationClientOption option = new LocationClientOption();

		// Network positioning without GPS, with address details in the result so getCity can be
		// read, coordinates in bd09ll and caching disabled.
		option.setOpenGps(false);
		option.setAddrType("all");// 返回的定位结果包含地址信息
		option.setCoorType("bd09ll");// 设置坐标类型
		option.setScanSpan(-1);
		option.disableCache(true);
		locationClient.setLocOption(option);
		// 启动定位SDK
		locationClient.start();

	}

	/**
	 * Takes the first non-null location result, keeps its city only for the location type checked
	 * below, stops the client and re-runs onResume so the lists include the located city.
	 */
	class MyLocationListenner implements BDLocationListener {
		@Override
		public void onReceiveLocation(BDLocation location) {
			String city = "";
			if (null != location) {
				// 仅网络定位结果取城市名
				if (location.getLocType() == 161) {
					// "市" is stripped so the name can equal a DestCity name in the onResume
					// comparison.
					city = location.getCity().replace("市", "");
				}
				if (null != locationClient) {
					locationClient.stop();
					locationClient = null;
				}
				locationCity = city;
				// Re-runs the setup in onResume so the departure list is rebuilt with the located
				// city; a null location skips this and leaves the lists as they were.
				onResume();
			}
		}

		@Override
		public void onReceivePoi(BDLocation poiLocation) {
		}
	}

}
