/*
 * Screen that starts a flight query either by a departure and arrival city pair or by a flight
 * number, then opens QueryResult with a String array of parameters. The city list comes from
 * initDataOperate, and onResume reads it back through getInitData. Only when that list is non-null
 * does onResume set default cities and attach the picker and query listeners. flag records the
 * chosen mode. Picker results arrive in onActivityResult, which Android runs before onResume, so
 * the labels are rewritten there with the new choice.
 */
package com.selnetor.android.flight.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selnetor.android.R;
import com.selnetor.android.base.activity.MyActivityNew;
import com.selnetor.android.base.util.Notify;
import com.selnetor.android.base.util.StringUtil;
import com.selnetor.android.base.widget.CityList;
import com.selnetor.android.exception.AppLayerException;
import com.selnetor.android.exception.RemoteAccessException;
import com.selnetor.android.reservation.ticket.airlines.domain.model.DestCity;
import com.selnetor.android.reservation.ticket.airlines.domain.model.IllegalDestCityException;
import com.selnetor.android.reservation.ticket.airlines.domain.service.AirlinesGetCityService;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;

public class FlightQuery extends MyActivityNew {

	/**
	 * The two request codes tell onActivityResult which picker returned.
	 */
	private static int RC_FROMCITY_QUERY = 1;

	private static int RC_TOCITY_QUERY = 2;
	// 按城市查询
	private static int FQ_BY_CITY = 1;
	// 按航班号查询
	private static int FQ_BY_FLIGHTNO = 2;

	private RelativeLayout fromCityBtn;
	private RelativeLayout toCityBtn;
	private RelativeLayout flightnum;
	private DestCity selectedFromCity;
	private DestCity selectedToCity;
	private DestCity[] Citys;

	private Button cityBtn;
	private Button flightnumBtn;
	private Button flightQryBtn;
	private Button voiceBtn;

	/**
	 * A flag of 0 means no mode is chosen, and fillData then starts nothing. The performClick in
	 * onCreate sets the flag before the user can act.
	 */
	private int flag = 0;
	private TextView fromCityTV,toCityTV;
	private static AirlinesGetCityService airlinesGetCityService = AirlinesGetCityService
			.getInstance();

	@Override
	public Object initDataOperate() throws AppLayerException, JSONException,
			RemoteAccessException, IllegalDestCityException {
		// onResume casts getInitData() to DestCity[], so this must return that array type.
		DestCity[] fromCity = airlinesGetCityService.getCityList();
		return fromCity;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState, R.layout.flight_query_main, true,
				"none");

		setTitle(getString(R.string.flightLabel));
		cityBtn = (Button) findViewById(R.id.btn_query_type_city);
		flightnumBtn = (Button) findViewById(R.id.btn_query_type_flightnum);
		fromCityTV=(TextView) findViewById(R.id.tv_fromCity);
		toCityTV=(TextView) findViewById(R.id.tv_toCity);

		fromCityBtn = (RelativeLayout) findViewById(R.id.fq_from);
		toCityBtn = (RelativeLayout) findViewById(R.id.fq_to);

		flightnum = (RelativeLayout) findViewById(R.id.fq_flightnum);
		flightQryBtn = (Button) findViewById(R.id.flightQryBtn);
		voiceBtn = (Button) findViewById(R.id.title_voice_btn);

		initResvTypeBtnListener();
		// Clicking programmatically runs the city listener, so the screen starts in city mode with
		// the flight number row hidden. It must come after initResvTypeBtnListener, or the click
		// would have no listener.
		cityBtn.performClick();

		voiceBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent_voice = new Intent();
				intent_voice.setClass(FlightQuery.this, IatQuery.class);
				intent_voice.putExtra("isInit", true);
				startActivity(intent_voice);
			}
		});

	}

	@Override
	protected void onResume() {
		// When the list is null, no listeners are attached below, and the pickers and query button
		// do nothing.
		Citys = (DestCity[]) getInitData();
		if (Citys != null) {
			// The default departure applies only while none is chosen, so a city picked earlier
			// survives later resumes.
			if (selectedFromCity==null) {
				try {
					selectedFromCity = new DestCity("上海虹桥", "SHA", "shang hai");
				} catch (IllegalDestCityException e) {
					e.printStackTrace();
				}
			}
			writeCityBtnStr(selectedFromCity);
			fromCityBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(FlightQuery.this,
							CityList.class);
					// The whole city array is passed to the picker on each click, so the picker
					// always sees the latest loaded list.
					intent.putExtra("destCitys", Citys);
					startActivityForResult(intent, RC_FROMCITY_QUERY);

				}
			});

			toCityBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(FlightQuery.this, CityList.class);
					intent.putExtra("destCitys", Citys);
					startActivityForResult(intent, RC_TOCITY_QUERY);

				}
			});

			flightQryBtn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					try {
						fillData();
					} catch (AppLayerException e) {
						Notify.showAlertDialog(FlightQuery.this,
								R.string.fq_airlines_load_fail_title,
								R.string.common_res_invalid, false);
					}
				}
			});
		}
		super.onResume();
	}

	private void writeCityBtnStr(DestCity fromCity){
		// The label prefix is taken from the TextView's current text with
		// StringUtil.getStringBeforeMark and ":", then a run of spaces and the city name are
		// appended. This happens again on every resume.
		fromCityTV.setText(StringUtil.getStringBeforeMark(fromCityTV.getText().toString(), ":")+"                   " + fromCity.getName());
		// onActivityResult clears the arrival city after a new departure pick, so the arrival
		// reverts to this default whenever the departure changes.
		if(selectedToCity==null){
			try {
				selectedToCity = new DestCity("北京首都", "PEK", "bei jing");
			} catch (IllegalDestCityException e) {
				e.printStackTrace();
			}
		}
		toCityTV.setText(StringUtil.getStringBeforeMark(toCityTV.getText().toString(), ":")+"                   " + selectedToCity.getName());
	}
	
	public void fillData() throws AppLayerException {
		Date curdate = new Date();
		String from = selectedFromCity.getName();
		SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMdd");
		String curDate = formatter.format(curdate);
		// indexOf(" ")>0 keeps only the text after the first space, so "上海 虹桥" becomes "虹桥". A
		// name with no space, such as the default "上海虹桥", or one starting with a space is sent
		// whole.
		if(from.indexOf(" ")>0)
			from = from.substring(from.indexOf(" ") + 1, from.length());
		String to = selectedToCity.getName();
		if(to.indexOf(" ")>0)
			to = to.substring(to.indexOf(" ") + 1, to.length());
		EditText et = (EditText) findViewById(R.id.et_flightno);
		String flightno = et.getText().toString();
		// The array has nine slots, but city mode fills indexes 0 to 3 and number mode fills 0 to
		// 2, so the rest stay null.
		String[] param1 = new String[9];
		/* 如果以城市为查询条件 */
		if (flag == FQ_BY_CITY) {
			param1[0] = "city";
			param1[1] = from; // 出发城市
			param1[2] = to; // 到达城市
			// The departure date is always today in yyyyMMdd form, and no date choice is read.
			param1[3] = curDate; // 出发时间，格式（yyyyMMdd）
			Intent intent = new Intent(this, QueryResult.class);
			intent.putExtra("param", param1);
			startActivity(intent);
		}
		/* 如果以航班号为查询条件 */
		if (flag == FQ_BY_FLIGHTNO) {
			param1[0] = "no";
			// The flight number is sent as typed, even when it is empty.
			param1[1] = flightno; // 航班号
			param1[2] = curDate; // 出发时间，格式（yyyyMMdd）
			Intent intent = new Intent(this, QueryResult.class);
			intent.putExtra("param", param1);
			startActivity(intent);
		}
	}

	/* 查询类型按钮初始化 */
	private void initResvTypeBtnListener() {
		cityBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				flag = FQ_BY_CITY;
				cityBtn.setBackgroundResource(R.drawable.fq_city1);
				flightnumBtn.setBackgroundResource(R.drawable.fq_flightno2);

				fromCityBtn.setVisibility(View.VISIBLE);
				toCityBtn.setVisibility(View.VISIBLE);
				flightnum.setVisibility(View.GONE);
			}
		});
		flightnumBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				flag = FQ_BY_FLIGHTNO;
				cityBtn.setBackgroundResource(R.drawable.fq_city2);
				flightnumBtn.setBackgroundResource(R.drawable.fq_flightno1);

				fromCityBtn.setVisibility(View.GONE);
				toCityBtn.setVisibility(View.GONE);
				flightnum.setVisibility(View.VISIBLE);
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent intent) {
		if (requestCode == RC_FROMCITY_QUERY && resultCode == RESULT_OK) {
			selectedFromCity = (DestCity) intent.getExtras().getSerializable(
					"selectDestCity");
			// A new departure resets the arrival so writeCityBtnStr restores its default. A result
			// other than RESULT_OK leaves both cities unchanged.
			selectedToCity = null;
		} else if (requestCode == RC_TOCITY_QUERY && resultCode == RESULT_OK) {
			selectedToCity = (DestCity) intent.getExtras().getSerializable(
					"selectDestCity");
		}
	}
}
