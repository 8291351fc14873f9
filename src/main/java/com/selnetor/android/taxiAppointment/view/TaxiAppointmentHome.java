/*
 * Shows a Baidu map centred on the user's position and acts as the entry screen for taxi
 * appointments. initView starts a LocationClient. Its MyLocationListenner callback writes each
 * network or GPS fix into the shared locData, refreshes the location overlay, stores the address
 * and coordinates in SharedPreferences, and shows a popup bubble at the fix. Tapping the bubble
 * opens TaxiAppointmentAdd with that position as the departure, and tapping the location overlay
 * shows the bubble again. Lifecycle callbacks are forwarded to the map view so it pauses, resumes,
 * saves state and is destroyed together with the activity.
 */
package com.selnetor.android.taxiAppointment.view;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.LocationData;
import com.baidu.mapapi.map.MapController;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MyLocationOverlay;
import com.baidu.mapapi.map.PopupClickListener;
import com.baidu.mapapi.map.PopupOverlay;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.selnetor.android.R;
import com.selnetor.android.base.activity.MyActivityNew;
import com.selnetor.android.base.util.BMapUtil;
import com.selnetor.android.base.util.Constant;
import com.selnetor.android.base.util.StringUtil;

public class TaxiAppointmentHome extends MyActivityNew {
	private Button taxiBtn, btn_taxi_start, btn_taxi_history;
	LocationClient mLocClient;
	/**
	 * The listener updates this single instance in place, and the overlay, the bubble and the
	 * popup click all read it, so each sees the latest fix.
	 */
	LocationData locData = null;
	private MyLocationListenner myListener = new MyLocationListenner();
	locationOverlay myLocationOverlay = null;
	// 弹出泡泡图层
	private PopupOverlay pop = null;
	private TextView popupText = null;// 泡泡view
	private TextView popupTextAccuracy = null;
	private View viewCache = null;

	private MyLocationMapView mMapView = null;
	private MapController mMapController = null;

	Button requestLocButton = null;

	boolean isRequest = false;// 是否用手动请求过定位，手动请求定位时会设为true
	boolean isFirstLoc = true;// 是否首次定位，

	/**
	 * Address text from the last usable fix, or the fallback label; null until the first such fix
	 * arrives.
	 */
	private String addInfo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState, R.layout.aty_taxi_appointment_home,
				false, "taxi");
		super.setTitle(getString(R.string.taxi_appointment_title1));
		// The bubble layout is inflated once and never attached. It is drawn to a bitmap on each
		// showPopup, so text set on popupText and popupTextAccuracy appears the next time the
		// popup is shown.
		viewCache = getLayoutInflater().inflate(R.layout.taxi_popview, null);
		popupText = (TextView) viewCache.findViewById(R.id.taxi_textcache);
		popupTextAccuracy = (TextView) viewCache
				.findViewById(R.id.taxi_textaccuracy);
		initView();
		initViewListener();

	}

	private void initView() {

		taxiBtn = (Button) findViewById(R.id.title_taxt_btn);
		btn_taxi_start = (Button) findViewById(R.id.btn_taxi_start);
		btn_taxi_history = (Button) findViewById(R.id.btn_taxi_history);
		requestLocButton = (Button) findViewById(R.id.taxi_appointment_locate);
		mMapView = (MyLocationMapView) findViewById(R.id.taxi_appointment_bmapView);
		mMapController = mMapView.getController();
		mMapView.getController().setZoom(14.f);
		mMapView.getController().enableClick(true);
		mMapView.setBuiltInZoomControls(true);
		// 创建 弹出泡泡图层
		createPaopao();
		mLocClient = new LocationClient(this);
		locData = new LocationData();
		mLocClient.registerLocationListener(myListener);
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);// 打开gps
		option.setAddrType("all");
		// bd09ll gives fixes in the coordinate system the Baidu map itself uses, so they can go
		// straight into GeoPoint.
		option.setCoorType("bd09ll"); // 设置坐标类型
		mLocClient.setLocOption(option);
		mLocClient.start();
		mLocClient.requestLocation();

		// 定位图层初始化
		myLocationOverlay = new locationOverlay(mMapView);
		// The overlay receives locData before any fix; later fixes change the same object and pass
		// it again.
		myLocationOverlay.setData(locData);
		mMapView.getOverlays().add(myLocationOverlay);
		myLocationOverlay.enableCompass();
		// 修改定位数据后刷新图层生效
		mMapView.refresh();
	}

	private void initViewListener() {
		taxiBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(TaxiAppointmentHome.this,
						TaxiAppointmentAddress.class);
				startActivity(intent);
			}
		});
		btn_taxi_start.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(TaxiAppointmentHome.this,
						TaxiAppointmentAdd.class);
				startActivity(intent);
			}
		});
		btn_taxi_history.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(TaxiAppointmentHome.this,
						TaxiAppointmentHistory.class);
				intent.putExtra("isInit", true);
				startActivity(intent);
			}
		});

		// 地图 定位控件监听
		requestLocButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Sets isRequest so the next fix recentres the map, and switches the overlay to
				// NORMAL mode.
				requestLocClick();
				myLocationOverlay.setLocationMode(MyLocationOverlay.LocationMode.NORMAL);
			}

		});
	}

	@Override
	protected void onPause() {
		mMapView.onPause();
		super.onPause();
	}

	@Override
	protected void onResume() {
		mMapView.onResume();
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		// Location updates are unregistered and stopped before the map view is destroyed, so the
		// listener no longer receives fixes once teardown starts.
		mLocClient.unRegisterLocationListener(myListener);
		mLocClient.stop();
		mMapView.destroy();
		super.onDestroy();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		mMapView.onSaveInstanceState(outState);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		mMapView.onRestoreInstanceState(savedInstanceState);
	}

	/**
	 * 手动触发一次定位请求
	 */
	public void requestLocClick() {
		isRequest = true;
		mLocClient.requestLocation();
		Toast.makeText(this, "正在定位……", Toast.LENGTH_SHORT).show();
	}

	/**
	 * 自定义文字气泡布局
	 */
	public void createPaopao() {
		// 泡泡点击响应回调
		PopupClickListener popListener = new PopupClickListener() {
			@Override
			public void onClickedPopup(int index) {
				Intent intent = new Intent(TaxiAppointmentHome.this,
						TaxiAppointmentAdd.class);
				// The popup is reached through the static field set in createPaopao and hidden
				// before leaving, so it is not still showing when the user comes back.
				MyLocationMapView.pop.hidePop();
				intent.putExtra("depa", addInfo);
				// Only the departure side is prefilled. Coordinates are sent as strings, for
				// example a longitude of 116.404 becomes "116.404".
				intent.putExtra("fromLongitude", String.valueOf(locData.longitude));
				intent.putExtra("fromLatitude", String.valueOf(locData.latitude));
				startActivity(intent);
			}
		};
		pop = new PopupOverlay(mMapView, popListener);

		// Publishes the popup in a static field of MyLocationMapView, which all instances of that
		// class share.
		MyLocationMapView.pop = pop;
	}

	/**
	 * 定位SDK监听函数
	 */
	public class MyLocationListenner implements BDLocationListener {

		@Override
		public void onReceiveLocation(BDLocation location) {
			// A null result or one without a network or GPS fix is ignored, and the previous locData
			// and popup stay as they were.
			if (location == null || (location.getLocType() != BDLocation.TypeNetWorkLocation
					&& location.getLocType() != BDLocation.TypeGpsLocation))
				return;
			locData.latitude = location.getLatitude();
			locData.longitude = location.getLongitude();
			// 如果不显示定位精度圈，将accuracy赋值为0即可
			locData.accuracy = location.getRadius();
			locData.direction = location.getDerect();
			// 更新定位数据
			myLocationOverlay.setData(locData);
			// 更新图层数据执行刷新后生效
			mMapView.refresh();
			// 是手动触发请求或首次定位时，移动到定位点
			if (isRequest || isFirstLoc) {
				// 移动地图到定位点
				Log.d("LocationOverlay", "receive location, animate to it");
				// GeoPoint takes integer microdegrees, so a latitude of 39.915 becomes 39915000;
				// the int cast drops any further digits.
				mMapController.animateTo(new GeoPoint((int) (locData.latitude * 1e6),
						(int) (locData.longitude * 1e6)));
				// Only the manual-request flag is reset here, and isFirstLoc is cleared at the
				// end, so only the first fix and a fix after a button press move the map.
				isRequest = false;
				myLocationOverlay.setLocationMode(MyLocationOverlay.LocationMode.NORMAL);
			}

			addInfo = location.getAddrStr();
		    // Falls back to a fixed label when StringUtil reports the fix carried no address, so
		    // the bubble and the departure extra get that label instead.
		    if (StringUtil.isEmpty(addInfo)) {
		    	addInfo = "我的位置";
			}
			
			// Mode 0 is MODE_PRIVATE. Address, longitude and latitude are stored as strings under
			// KEY_TAXI_LOCATION_INFO, and each edit is committed on its own on the UI thread.
			SharedPreferences shareInfo = getSharedPreferences(
					Constant.KEY_TAXI_LOCATION_INFO, 0);
			shareInfo.edit().putString("addinfo", addInfo).commit();
			shareInfo.edit().putString("longitude", String.valueOf(locData.longitude)).commit();
			shareInfo.edit().putString("latitude", String.valueOf(locData.latitude)).commit();

			popupText.setText(addInfo);
			// The accuracy radius is truncated to whole metres, so 35.7 is shown as 35.
			popupTextAccuracy.setText("(精度" + (int) locData.accuracy + "米)");

			// 定位完成 ,默认显示 名称&精度
			pop.showPopup(BMapUtil.getBitmapFromView(viewCache), new GeoPoint(
					(int) (locData.latitude * 1e6),
					(int) (locData.longitude * 1e6)), 8);

			isFirstLoc = false;
		}

		public void onReceivePoi(BDLocation poiLocation) {
		}
	}

	private class locationOverlay extends MyLocationOverlay {
		public locationOverlay(MapView mapView) {
			super(mapView);
		}

		@Override
		protected boolean dispatchTap() {

			// Reuses the last addInfo and locData without asking for a new fix; before any fix the
			// address line shows as empty.
			popupText.setText(addInfo);
			popupTextAccuracy.setText("(精度" + (int) locData.accuracy + "米)");
			// 点击定位图层时显示 名称&精度
			pop.showPopup(BMapUtil.getBitmapFromView(viewCache), new GeoPoint(
					(int) (locData.latitude * 1e6),
					(int) (locData.longitude * 1e6)), 8);

			// Returning true consumes the tap, so the map does not handle it further.
			return true;
		}
	}

}
