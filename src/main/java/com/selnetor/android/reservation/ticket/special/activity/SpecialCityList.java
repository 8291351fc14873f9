/*
 * Shows a pickable list of cities and returns the chosen one to the caller through setResult,
 * using the mode flag as the result code. The "flag" extra picks the mode: 0 lists departure
 * cities, 1 lists cities for the forty-day calendar, and 2 filters destinations using the list
 * passed as "descitylist". initDataOperate loads the list and onResume reads it back through
 * getInitData to build the adapter. A one-shot location request runs beside this, and its listener
 * stores the located city and calls onResume again so that city can be pinned at the top.
 */
package com.selnetor.android.reservation.ticket.special.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.selnetor.android.R;
import com.selnetor.android.base.activity.MyActivityNew;
import com.selnetor.android.base.util.StringUtil;
import com.selnetor.android.exception.AppLayerException;
import com.selnetor.android.exception.RemoteAccessException;
import com.selnetor.android.reservation.ticket.airlines.domain.model.IllegalDestCityException;
import com.selnetor.android.reservation.ticket.special.application.LoadSpecialData;
import com.selnetor.android.reservation.ticket.special.dto.SpecialCity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONException;

public class SpecialCityList extends MyActivityNew{
	private ListView cityListView;
	/**
	 * Mode read from the "flag" extra in onCreate; it also becomes the result code, which the
	 * caller switches on.
	 */
	private int flag;
	private List<SpecialCity> cityList;
	private List<SpecialCity> siftCityList;
	/**
	 * Stays empty until the location listener fills it, and an empty value means no row is pinned.
	 */
	private String locationCity = "";
	private LocationClient locationClient = null;
	private BDLocationListener locationListener = null;
	//是否已定位到城市
	private Boolean isHasLocateCity = false;
	//定位的城市是否在城市列表中返回
	private Boolean isHasCurrentCity = false;

	@Override
	protected Object initDataOperate() throws AppLayerException, JSONException, RemoteAccessException, IllegalDestCityException {
		LoadSpecialData loadSpecialData = new LoadSpecialData();
		List<SpecialCity> cityList = new ArrayList<SpecialCity>();
		if(flag == 0){
			cityList = loadSpecialData.querySpecialDepCity();
		}
		if(flag == 1){
			cityList = loadSpecialData.querySpecialCitysForDays();
		}
		if(flag == 2){
			cityList = (List<SpecialCity>)getIntent().getSerializableExtra("descitylist");
		}
		return cityList;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState,R.layout.special_citylist, false, "none");
		flag = getIntent().getIntExtra("flag", 0);
		if(flag == 2){
			setTitle(getString(R.string.special_title1));
		}else{
			setTitle(getString(R.string.special_title2));
		}
		initLocationCity();
		
    }

	@Override
	protected void onResume() {
		super.onResume();
		if(getInitData()!=null){
			cityList = (List<SpecialCity>)getInitData();
			// Sorting happens before the located city is inserted, so the pinned entry stays at
			// index 0 outside the alphabetical order.
			Collections.sort(cityList);
			isHasLocateCity = !StringUtil.isEmpty(locationCity);
			if(isHasLocateCity){
				if(flag != 2){//判斷是否是篩選，是否定位城市在列表中添加
					// getCityByName sets isHasCurrentCity as a side effect, and the match is then
					// inserted a second time. For example, [A, B, C] with B located becomes [B, A,
					// B, C].
					SpecialCity city = getCityByName(locationCity);
					if(isHasCurrentCity){
						cityList.add(0, city);
					}
				}
			}
			// Filled only in mode 2, with a synthetic "all destinations" entry at index 0; in the
			// other modes it stays empty.
			siftCityList = new ArrayList<SpecialCity>();
			if(flag == 2){//如果是筛选目的地，列表首位加入全部目的地
				SpecialCity allcity = new SpecialCity();
				allcity.setCityName(getString(R.string.special_all_destcity));
				siftCityList.add(allcity);
				for(SpecialCity city:cityList){
					siftCityList.add(city);
				}
			}
			cityListView = (ListView)findViewById(R.id.special_listview_citylist);
			if(flag == 2){
				CityAdapter cityAdapter = new CityAdapter(this,siftCityList,R.layout.special_citylist_item,
						new String[]{"text1","text2"},
						new int[]{R.id.special_citylist_key,R.id.special_citylist_cityname},
						false);
				cityListView.setAdapter(cityAdapter);
			}else{
				CityAdapter cityAdapter = new CityAdapter(this,cityList,R.layout.special_citylist_item,
						new String[]{"text1","text2","text3","text4"},
						new int[]{R.id.special_citylist_key,R.id.special_citylist_cityname,R.id.special_citylist_image,R.id.special_citylist_locateinfo},
						isHasLocateCity);
				cityListView.setAdapter(cityAdapter);
			}
			// A list position indexes the same list the adapter was given. In mode 2, position 0
			// sends a null selectedCity, which the caller reads as "no destination filter".
			cityListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1,
						int arg2, long arg3) {
					Intent intent = new Intent();
					if(flag == 2){
						if(arg2==0){
							SpecialCity selectedCity = null;
							intent.putExtra("selectedCity", selectedCity);
							setResult(flag, intent);
							finish();
						}else{
							SpecialCity selectedCity = siftCityList.get(arg2);
							intent.putExtra("selectedCity", selectedCity);
							setResult(flag, intent);
							finish();
						}
					}else{
						SpecialCity selectedCity = cityList.get(arg2);
						intent.putExtra("selectedCity", selectedCity);
						setResult(flag, intent);
						finish();
					}
				}
			});
		}		
	}
	@Override
	protected void onDestroy() {
		// Unregisters and stops the client so that no location callback reaches this activity
		// after it is destroyed.
		if (locationClient != null) {
			locationClient.unRegisterLocationListener(locationListener);
			locationClient.stop();
			locationClient = null;
		}
		super.onDestroy();
	}

	//获取当前位置的城市
	private void initLocationCity() {
		if (locationClient != null) {
			locationClient.start();
			locationClient.requestLocation();
		}
		locationListener = new MyLocationListenner();
		locationClient = new LocationClient(getApplicationContext());
		locationClient.registerLocationListener(locationListener);
		// GPS is off, the address type "all" makes getCity available, and the cache is disabled;
		// the listener stops the client after the first fix.
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(false);
		option.setAddrType("all");
		option.setCoorType("bd09ll");
		option.setScanSpan(-1);
		option.disableCache(true);
		locationClient.setLocOption(option);
		locationClient.start();
	}
	
	/**
	 * A linear scan in which the last match wins. With no match it returns a new empty SpecialCity
	 * and leaves isHasCurrentCity unchanged; a match sets that flag, which onResume and
	 * CityAdapter then read.
	 */
	private SpecialCity getCityByName(String cityName){
		SpecialCity city = new SpecialCity();
		for(SpecialCity c:cityList){
			if(cityName.equals(c.getCityName())){
				city = c;
				isHasCurrentCity = true;
			}
		}
		return city;
	}
	
	
	/**
	 * Draws a letter header over a row only when its first letter differs from the row above, so
	 * each letter group gets one header.
	 */
	private class CityAdapter extends BaseAdapter{
		
		private Context context;
		private List<SpecialCity> citys;
		private int resourse;
		private String[] from;
		private int[] to;
		/**
		 * Index of the first alphabetical row. It becomes 1 when a located-city row occupies
		 * position 0, so that row is not compared against the pinned one.
		 */
		private int firstPosition = 0;
		private LayoutInflater inflater;
		private boolean isHasLocateCity;
		
		public CityAdapter(Context context,
								List<SpecialCity> citys,
								int resourse,
								String[] from,
								int[] to,
								boolean isHasLocateCity){
			this.context = context;
			this.citys = citys;
			this.resourse = resourse;
			this.from = from;
			this.to = to;
			this.isHasLocateCity = isHasLocateCity;
			inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		@Override
		public int getCount() {
			return citys.size();
		}

		@Override
		public Object getItem(int position) {
			return citys.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A fresh view is inflated each time instead of reusing convertView, so a header
			// hidden with GONE never carries over to another row.
			View view = inflater.inflate(resourse, parent, false);
			TextView text1 = (TextView)view.findViewById(to[0]);
			TextView text2 = (TextView)view.findViewById(to[1]);
			
			// In filter mode, position 0 is the "all" entry and position 1 always gets a header.
			// For example, rows all, B, B, C show headers at 1 and 3 only.
			if(flag == 2){
				if(position == 0){
					text1.setText(getString(R.string.special_all_city));
				}else if(position == 1){
					text1.setText(citys.get(position).getFirstLetter().toUpperCase());
				}else if(citys.get(position).getFirstLetter().equals(citys.get(position-1).getFirstLetter())){
					text1.setVisibility(View.GONE);
				}else{
					text1.setText(citys.get(position).getFirstLetter().toUpperCase());
				}
			}else{
				if(isHasCurrentCity){
					if(position == 0){
						// The pinned located row shows the image and the locate-info views, hides
						// the letter header and returns early.
						view.findViewById(to[2]).setVisibility(View.VISIBLE);
						view.findViewById(to[3]).setVisibility(View.VISIBLE);
						text1.setVisibility(View.GONE);
						text2.setText(citys.get(position).getCityName());
						return view;
					}else{
						firstPosition = 1;
					}
				}
				if (position == firstPosition) {
					text1.setText(citys.get(position).getFirstLetter().toUpperCase());
				}else if(citys.get(position).getFirstLetter().equals(citys.get(position-1).getFirstLetter())){
					text1.setVisibility(View.GONE);
				}else {
					text1.setText(citys.get(position).getFirstLetter().toUpperCase());
				}
			}
				
			text2.setText(citys.get(position).getCityName());
			return view;
		}
	}
	
	/**
	 * 定位监听，获取到位置后记录定位城市并刷新列表
	 */
	class MyLocationListenner implements BDLocationListener {

		@Override
		public void onReceiveLocation(BDLocation location) {
			String city = "";
			if (location != null) {
				// Only a result of this type yields a city. Any other type leaves city empty,
				// which clears locationCity so that no row is pinned.
				if (location.getLocType() == 161) {
					city = location.getCity();
					// Strips this character from the reported name before getCityByName compares
					// it with the list names.
					city = city.replace("市", "");
				}
				if (locationClient != null) {
					locationClient.stop();
					locationClient = null;
				}
				locationCity = city;
				// Re-runs the list build with the new locationCity. A null location changes
				// nothing and leaves the client running.
				onResume();
			}
		}

		@Override
		public void onReceivePoi(BDLocation poiLocation) {
			
		}
	}
}
