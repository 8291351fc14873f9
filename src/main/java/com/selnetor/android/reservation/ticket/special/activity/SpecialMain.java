/*
 * Main screen for special-fare flights, with two modes: per departure city and a forty-day
 * calendar. initDataOperate loads a map of flights keyed by departure city name. onResume also
 * fetches the forty-day list for the chosen city and wires the buttons, and drawFlight then fills
 * the container for the current mode. Choosing a departure city or a destination filter opens
 * SpecialCityList with the mode as request code, and onActivityResult stores the pick before the
 * next onResume redraws. A forty-day row queries a flight into a Reservation, checks the user, and
 * loginCallBack forwards it to SpecialReservation.
 */
package com.selnetor.android.reservation.ticket.special.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selnetor.android.R;
import com.selnetor.android.base.activity.MyActivityNew;
import com.selnetor.android.base.util.Notify;
import com.selnetor.android.exception.RemoteAccessException;
import com.selnetor.android.push.MyApplication;
import com.selnetor.android.reservation.ticket.core.domain.Reservation;
import com.selnetor.android.reservation.ticket.flight.domain.Flight;
import com.selnetor.android.reservation.ticket.special.application.GetFirstLetterOfChinese;
import com.selnetor.android.reservation.ticket.special.application.LoadSpecialData;
import com.selnetor.android.reservation.ticket.special.dto.SpecialCity;
import com.selnetor.android.reservation.ticket.special.dto.SpecialFlight;
import com.selnetor.android.reservation.ticket.special.dto.SpecialFortyDays;
import com.selnetor.android.user.LoginCallBack;
import com.selnetor.android.user.User;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SpecialMain extends MyActivityNew implements LoginCallBack{
	
	/**
	 * Keyed by departure city name; drawFlight looks it up with the selected city's getCityName().
	 */
	private Map<String,List<SpecialFlight>> specialDataMap = new HashMap<String, List<SpecialFlight>>();
	private List<SpecialFortyDays> fortyList;
	
	private LinearLayout flightContainer;
	private LinearLayout btn_depcity;
	private Button btn_40days;
	private Button btn_city;
	private Button btn_sift;
	private TextView text_depCity;
	private LinearLayout queryShifter;
	private Reservation resv;
	
	/**
	 * Both modes start from this city, and the filter button appears only while the selected
	 * departure city has this city's name.
	 */
	private SpecialCity defaultCity;
	private SpecialCity selectedCity_40days;
	private SpecialCity selectedDesCity_40days;
	private SpecialCity selectedCity_city;
	private SpecialCity selectedDesCity_city;
	
	/**
	 * These values match the flags SpecialCityList understands and the result codes it sends back.
	 */
	private int QUERY_BY_CITY = 0;
	private int QUERY_BY_40DAYS = 1;
	private int SIFT = 2;
	private int flag = QUERY_BY_CITY;
	private int DISMISS = 1;
	
	@Override
	protected Object initDataOperate() throws Exception {
		LoadSpecialData loadSpecialData = new LoadSpecialData();
		Map<String,List<SpecialFlight>> initData = loadSpecialData.querySpecialCitysForAllKeys();
		return initData;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState, R.layout.special_main, false, "none");
		defaultCity = new SpecialCity();
		defaultCity.setCityCode("PVG");
		defaultCity.setCityName("上海");
		defaultCity.setCityNameEN("shanghai");
		selectedCity_city = defaultCity;
		selectedCity_40days = defaultCity;
	}
	
	/**依据不同的筛选条件接收新的出发城市和目的城市*/
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A cancelled child returns result code 0 with null data, so the null check keeps a back
		// press from being read as case 0.
		super.onActivityResult(requestCode, resultCode, data);
		if(data != null){
			Bundle bundle = data.getExtras();
			switch(resultCode){
			// A new departure city clears that mode's destination filter, because the old
			// destination list belonged to the previous city.
			case 0:
				selectedCity_city = (SpecialCity)bundle.getSerializable("selectedCity");//flag0:按城市查询的出发城市
				selectedDesCity_city = null;
				flag = QUERY_BY_CITY;
				break;
			case 1:
				selectedCity_40days = (SpecialCity)bundle.getSerializable("selectedCity");//flag1:按40天查询的出发城市
				selectedDesCity_40days = null;
				flag = QUERY_BY_40DAYS;
				break;
			// A destination pick applies to the mode that was active when the filter screen
			// opened. A null value from the "all" row clears the filter.
			case 2:
				switch(flag){
				case 0:
					selectedDesCity_city = (SpecialCity)bundle.getSerializable("selectedCity");//flag0:按城市查询的目的城市
					break;
				case 1:
					selectedDesCity_40days =(SpecialCity)bundle.getSerializable("selectedCity");//flag1:按40天查询的落地城市
					break;
				}
				break;
			}
		}
		
	}

	@Override
	protected void onResume() {
		super.onResume();
		if(getInitData()!=null){
			btn_depcity = (LinearLayout)findViewById(R.id.special_layout_depcity);//从某地
			btn_city = (Button)findViewById(R.id.btn_special_city);//按城市
			btn_40days = (Button)findViewById(R.id.btn_special_40days);//未来日历
			btn_sift = (Button)findViewById(R.id.title_sift_btn);
			text_depCity = (TextView)findViewById(R.id.special_text_depcity);
			flightContainer = (LinearLayout)findViewById(R.id.special_layout_flightlist);
			queryShifter = (LinearLayout)findViewById(R.id.special_queryshift_layout);
			
			specialDataMap = (Map<String,List<SpecialFlight>>)getInitData();//服务生成的数据是按城市存储的
			LoadSpecialData loadSpecialData = new LoadSpecialData();
			// If queryFortyDays throws, this empty list remains and forty-day mode draws no rows.
			fortyList = new ArrayList<SpecialFortyDays>();
			try {
				fortyList = loadSpecialData.queryFortyDays(selectedCity_40days.getCityName());
			} catch (RemoteAccessException e1) {
			}
			// Listeners must exist before performClick, because the click handler is what sets
			// flag and calls drawFlight.
			initResvTypeBtnListener();
			if(flag==QUERY_BY_CITY){
				// performClick restyles both buttons and draws. The forty-day branch calls
				// drawFlight directly, so the button styles are not reapplied.
				btn_city.performClick();//flag0:按城市查询
			}
			else if(flag==QUERY_BY_40DAYS){
				drawFlight(flag);//flag1:按40天查询
			}
			
			btn_depcity.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
					intent.setClass(SpecialMain.this, SpecialCityList.class);
					intent.putExtra("isInit", true);
					// The flag goes out as both the extra and the request code; SpecialCityList
					// echoes it back as the result code.
					intent.putExtra("flag", flag);
					startActivityForResult(intent, flag);
				}
			});
			//如果是繁体，则隐藏40天日历
			if("zh-TW".equalsIgnoreCase(MyApplication.MYANDROID_LANG)){
				queryShifter.setVisibility(View.GONE);
			}
		}
	}
	
	private void drawFlight(int flag){
		// Clears the previous rows so that switching modes or filters replaces the content instead
		// of appending to it.
		flightContainer.removeAllViews();
		//flag0:按城市查询
		if(flag==QUERY_BY_CITY){
			text_depCity.setText(selectedCity_city.getCityName());
			List<SpecialFlight> flights = specialDataMap.get(selectedCity_city.getCityName());//某城市若没有特价机票则直接返回
			List<SpecialCity> desCityList = new ArrayList<SpecialCity>();
			if(flights==null) return;
			for(SpecialFlight f:flights){
				// Every flight feeds desCityList even when the filter hides its row, so the filter
				// screen always offers every destination of the departure city.
				LinearLayout flightLayout = (LinearLayout)LayoutInflater.from(this).inflate(R.layout.special_singleflight_city, null);
				TextView text_depcity = (TextView)flightLayout.findViewById(R.id.special_flight_city_text1);
				TextView text_descity = (TextView)flightLayout.findViewById(R.id.special_flight_city_text2);
				TextView text_minprice = (TextView)flightLayout.findViewById(R.id.special_flight_city_text3);
				ImageView isHot = (ImageView)flightLayout.findViewById(R.id.special_ishot);
				text_depcity.setText(f.getOriCityName());
				text_descity.setText(f.getArrCityName());
				text_minprice.setText(f.getMinPrice());
				//生成目的地城市列表——begin
				SpecialCity desCity = new SpecialCity();
				desCity.setCityName(f.getArrCityName());
				desCity.setCityCode(f.getArrCityCode());
				desCity.setCityNameEN(f.getArrCityEName());
				desCityList.add(desCity);
				//生成目的地城市列表——end
				if("Y".equals(f.getIsHot().trim())){
					isHot.setVisibility(View.VISIBLE);
				}
				//跳转至产品列表
				flightLayout.setTag(f);
				flightLayout.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View arg0) {
						Intent intent = new Intent();
						SpecialFlight selected = (SpecialFlight)arg0.getTag();
						intent.putExtra("selected", selected);
						intent.setClass(SpecialMain.this, SpecialTicketList.class);
						startActivity(intent);
					}
				});
				//筛选目的地的逻辑
				if(selectedDesCity_city!=null){
					String cityName = selectedDesCity_city.getCityName();
					if(cityName.equals(f.getArrCityName())){
						flightContainer.addView(flightLayout);
					}
				}else{
					flightContainer.addView(flightLayout);
				}
			}
			//如果是上海，则显示按钮
			if(selectedCity_city.getCityName().equals(defaultCity.getCityName())&&
					!"zh-TW".equalsIgnoreCase(MyApplication.MYANDROID_LANG)){
				// The tag carries desCityList to the click handler, which serializes it as
				// "descitylist" for SpecialCityList mode 2.
				btn_sift.setVisibility(View.VISIBLE);
				btn_sift.setTag(desCityList);
				btn_sift.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View arg0) {
						Intent intent = new Intent();
						intent.putExtra("descitylist", (Serializable)arg0.getTag());
						intent.putExtra("flag", SIFT);
						intent.putExtra("isInit", true);
						intent.setClass(SpecialMain.this, SpecialCityList.class);
						startActivityForResult(intent, SIFT);
					}
				});
			}else{
				btn_sift.setVisibility(View.INVISIBLE);
			}
		}
		//flag1:按40天查询
		if(flag==QUERY_BY_40DAYS){
			text_depCity.setText(selectedCity_40days.getCityName());
			List<SpecialCity> desCityList = new ArrayList<SpecialCity>();
			if(fortyList==null) return;
			for(SpecialFortyDays f:fortyList){
				LinearLayout flightLayout = (LinearLayout)LayoutInflater.from(this).inflate(R.layout.special_singleflight_40days, null);
				TextView text_depcity = (TextView)flightLayout.findViewById(R.id.special_flight_40days_text1);
				TextView text_descity = (TextView)flightLayout.findViewById(R.id.special_flight_40days_text2);
				TextView text_minprice = (TextView)flightLayout.findViewById(R.id.special_flight_40days_text3);
				TextView text_date = (TextView)flightLayout.findViewById(R.id.special_flight_40days_text4);
				text_depcity.setText(f.getDepartureCityName());
				text_descity.setText(f.getDestinationCityName());
				text_minprice.setText(f.getMinPriceShow());
				text_date.setText(f.getFlightTimeBJShow() + " " + f.getFlightTimeBJHHMMShow());
				//生成目的地城市列表——begin
				SpecialCity desCity = new SpecialCity();
				desCity.setCityName(f.getDestinationCityName());
				desCity.setCityCode(f.getDestinationAirportCode());
				// Forty-day rows give no English name, so the first-letter value from
				// GetFirstLetterOfChinese goes into the English-name field.
				String firstLetter = GetFirstLetterOfChinese.getFirstLetter(f.getDestinationCityName());
				desCity.setCityNameEN(firstLetter);
				desCityList.add(desCity);
				//生成目的地城市列表——end
				flightLayout.setTag(f);
				flightLayout.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View arg0) {
						LoadSpecialData loadSpecialData = new LoadSpecialData();
						Flight f = new Flight();
						SpecialFortyDays flight = (SpecialFortyDays)arg0.getTag();
						try {
							// A failed query is turned into null, which shows the no-ticket alert
							// instead of starting a reservation.
							f = loadSpecialData.queryFlightByCondition(1, flight, null);
						} catch (RemoteAccessException e) {
							e.printStackTrace();
							f = null;
						}
						//下一步，将产品信息，即f，保存到Reservation中
						if(f!=null){
							resv = new Reservation();
							resv.setFirstFlight(f);
							// resv is kept in a field so that loginCallBack can forward it once
							// the user check calls back.
							User.checkUserStatus(SpecialMain.this,DISMISS,SpecialMain.this);
						}else{
							Notify.showAlertDialog(SpecialMain.this,  R.string.common_notice,  R.string.special_noticket);
						} 
					}
				});
				//筛选目的地的逻辑
				if(selectedDesCity_40days!=null){
					String cityName = selectedDesCity_40days.getCityName();
					if(cityName.equals(f.getDestinationCityName())){
						flightContainer.addView(flightLayout);
					}
				}else{
					flightContainer.addView(flightLayout);
				}
			}
			if(selectedCity_40days.getCityName().equals(defaultCity.getCityName())){
				btn_sift.setVisibility(View.VISIBLE);
				btn_sift.setTag(desCityList);
				btn_sift.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View arg0) {
						Intent intent = new Intent();
						intent.putExtra("descitylist", (Serializable)arg0.getTag());
						intent.putExtra("flag", SIFT);
						intent.putExtra("isInit", true);
						intent.setClass(SpecialMain.this, SpecialCityList.class);
						startActivityForResult(intent, SIFT);
					}
				});
			}else{
				btn_sift.setVisibility(View.INVISIBLE);
			}
		}
	}
	
	/**初始化选择按日历查询或按城市查询的监听按钮*/
	private void initResvTypeBtnListener(){
		// Each button swaps the selected and unselected backgrounds and text colors, sets flag,
		// and redraws.
		btn_city.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				btn_city.setBackgroundResource(R.drawable.special1_1);
				btn_city.setTextColor(getResources().getColor(R.color.white));
				btn_40days.setBackgroundResource(R.drawable.special1_2);
				btn_40days.setTextColor(getResources().getColor(R.color.black));
				flag = QUERY_BY_CITY;
				drawFlight(flag);
			}
		});
		btn_40days.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				btn_city.setBackgroundResource(R.drawable.special1_2);
				btn_city.setTextColor(getResources().getColor(R.color.black));
				btn_40days.setBackgroundResource(R.drawable.special1_1);
				btn_40days.setTextColor(getResources().getColor(R.color.white));
				flag = QUERY_BY_40DAYS;
				drawFlight(flag);
			}
		});
	}
	
	/**日历特价提交传参到预订页面*/
	@Override
	public void loginCallBack(Object o) {
		// An Exception result means the user check failed. Any other result opens
		// SpecialReservation with the reservation built on the forty-day row click.
		if (o instanceof Exception) {
			Notify.showAlertDialog(this, R.string.fqr_qry_fail_title2, R.string.fqr_qry_fail_notice);
		} else {
			Intent intent = new Intent();
			intent.putExtra("reservation", resv);
			intent.putExtra("isInit", true);
			intent.setClass(SpecialMain.this, SpecialReservation.class);
			startActivity(intent);
		}
		
	}
}
