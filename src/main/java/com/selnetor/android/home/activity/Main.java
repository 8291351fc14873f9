/*
 * Splash screen that initializes Setting, ErrorHelper and version info, copies bundled data on
 * first run, starts Baidu location to cache the current city, and launches LoadBaseDataTask. It
 * then fades out the logo and version text. A worker thread waits two seconds and then calls
 * updateApp every 50 ms. Each call lowers alpha by 5 and posts a message, and the Handler applies
 * alpha to the views on the UI thread. When alpha reaches 0, updateApp opens Home2 or the guide
 * screen and finishes this activity.
 */
package com.selnetor.android.home.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.selnetor.android.R;
import com.selnetor.android.base.util.Constant;
import com.selnetor.android.base.util.ErrorHelper;
import com.selnetor.android.base.util.Notify;
import com.selnetor.android.base.util.Setting;
import com.selnetor.android.home.update.SoftBaseInfoHelper;
import com.selnetor.android.home.update.SoftwareVersionLoadException;
import com.selnetor.android.push.MyApplication;

import java.io.File;

/**
 * 第一界面
 */
public class Main extends Activity {

	/**
	 * Static, so that a later instance can unregister and stop a client left running before it
	 * creates a new one.
	 */
	public static LocationClient locationClient = null;
	public static BDLocationListener locationListener = null;

	ImageView imageview;
	private TextView textview;

	boolean isLoading = false;
	private Handler mHandler = new Handler();

	/**
	 * Fade level in the 0 to 255 range. It takes 51 steps of 5 to reach 0: one step after the
	 * two-second wait and 50 more at 50 ms each, about 4.5 seconds in all.
	 */
	int alpha = 255;
	/**
	 * 0 means the initial wait, 1 means fading, and 2 means done. updateApp sets 2 when the fade
	 * ends, which ends the worker loop.
	 */
	int startupStage = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.main);
		Setting.init(this);
		ErrorHelper.init(this);
		SoftBaseInfoHelper.ctx = this;

		new Thread(new Runnable() {

			public void run() {
				initApp();

				while (startupStage < 2) {
					try {
						if (startupStage == 0) {
							Thread.sleep(2000);
							startupStage = 1;
						} else {
							Thread.sleep(50);
						}
						updateApp();
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}

			}
		}).start();

		// Replaces the plain Handler with one that applies the current alpha to both views each
		// time updateApp posts a message.
		mHandler = new Handler() {

			@Override
			public void handleMessage(Message msg) {

				super.handleMessage(msg);
				// This setAlpha overload takes an int from 0 to 255, matching the range of alpha.
				imageview.setAlpha(alpha);
				imageview.invalidate();
				textview.setTextColor(Color.argb(alpha, 0xff, 0xff, 0xff));
				textview.invalidate();

			}
		};
		// Runs when any of the three checked files is missing. initData copies only the missing
		// ones, and the location lookup is started only on this path.
		if (!this.checkInitData()) {
			InitDataOper.initData(this);
			this.initLocationCity();
		}

		try {
			SoftBaseInfoHelper.init(this);
		} catch (SoftwareVersionLoadException e) {
			Notify.showToast(this, e.getMessage());
		} catch (Exception e) {
			Log.e("Main ", e.getMessage());
		}
		LoadBaseDataTask loadBaseDataTask = new LoadBaseDataTask();
		loadBaseDataTask.execute(this);

		imageview = (ImageView) findViewById(R.id.ImageView01);
		imageview.setAlpha(alpha);
		textview = (TextView) findViewById(R.id.tv_software_version);
		// SoftBaseInfoHelper.init ran above, so the version text can be read here even if init
		// threw and was only reported.
		String software_version = "Version " + SoftBaseInfoHelper.getSoftVersion();
		textview.setText(software_version);
		textview.setTextSize(18);
		textview.setTextColor(Color.argb(alpha, 0xff, 0xff, 0xff));
	}

	public void updateApp() {
		alpha -= 5;
		if (alpha <= 0) {

			startupStage = 2;
			// isGuideShow defaults to true, so the guide appears once and the flag is then stored
			// as false. With the zh-TW language the guide is never shown.
			SharedPreferences preferences = getSharedPreferences(Constant.KEY_FIRST_USE_NOTE, MODE_PRIVATE);
			Boolean isFirstIn = preferences.getBoolean("isGuideShow", true);

			if ("zh-TW".equalsIgnoreCase(MyApplication.MYANDROID_LANG) || !isFirstIn) {
				Intent in = new Intent(Main.this, Home2.class);
				in.putExtra("isExcuteCloudCommand", true);
				in.putExtra("isFirstFlag", true);
				startActivity(in);
				finish();
			} else {
				Intent in = new Intent(Main.this, GuideActivity.class);
				startActivity(in);
				SharedPreferences.Editor editor = preferences.edit();
				editor.putBoolean("isGuideShow", false);
				editor.commit();
				finish();
			}
		}
		// 发送消息
		mHandler.sendMessage(mHandler.obtainMessage());

	}

	public void initApp() {

	}

	/**
	 * 初始化百度地图获取当前所在城市
	 */
	private void initLocationCity() {

		// The previous client is stopped and its listener removed before both are replaced, so at
		// most one client is left registered through these fields.
		if (locationClient != null) {
			locationClient.unRegisterLocationListener(locationListener);
			locationClient.stop();
		}

		locationListener = new MyLocationListenner();
		locationClient = new LocationClient(getApplicationContext());
		locationClient.registerLocationListener(locationListener);
		this.setLocationOption();
		locationClient.start();

	}

	/**
	 * 判断机场XML文件和版本XML文件是否初始化
	 */
	private boolean checkInitData() {
		boolean res = false;

		File airportFile = this.getFileStreamPath("airport.xml");
		File softwareVersionFile = this.getFileStreamPath("software_version.xml");
		File aircompanyFile = this.getFileStreamPath("aircompany.xml");
		// All three files must exist for true.
		if (airportFile.exists() && softwareVersionFile.exists() && aircompanyFile.exists())
			res = true;

		return res;
	}

	/*
	 * 第一界面百度定位
	 */
	class MyLocationListenner implements BDLocationListener {

		public void onReceivePoi(BDLocation location) {

		}

		/**
		 * Only network-based fixes yield a city name, with its trailing "市" removed. Other fix
		 * types store an empty string. The client is stopped after the first non-null result, so
		 * the lookup runs once.
		 */
		public void onReceiveLocation(BDLocation location) {
			String city = "";
			if (location != null) {
				if (location.getLocType() == BDLocation.TypeNetWorkLocation) {
					city = location.getCity().replace("市", "");
				}
				if (locationClient != null) {
					locationClient.stop();
					locationClient = null;
				}

				SharedPreferences setting = getSharedPreferences(Constant.SHARED_FILE_CACHE_DATA, 
						Activity.MODE_PRIVATE);
				SharedPreferences.Editor share = setting.edit();
				share.putString(Constant.KEY_LOCATION_CITY, city);
				share.commit();

				isLoading = true;
			}
		}
	}

	/**
	 * 设置百度定位参数
	 */
	private void setLocationOption() {
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(false); // 关闭gps
		// Address details are requested so that getCity can return a name.
		option.setAddrType("all");

		option.setCoorType("bd09ll"); // 设置坐标类型
		option.setScanSpan(-1);

		option.disableCache(true);// 禁止启用缓存定位

		locationClient.setLocOption(option);
	}

}
