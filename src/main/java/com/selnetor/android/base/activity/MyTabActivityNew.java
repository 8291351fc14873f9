/*
 * Tab-host counterpart of the list base screen: it requests a custom title, installs it, and can
 * load starting data on a background task. The no-layout onCreate only requests the feature,
 * leaving customTitle to be called after the subclass sets content. The layout and view overloads
 * install the title themselves but wire no buttons. When the launching intent has isInit=true,
 * InitDataTask shows a wait dialog and runs initDataOperate off the UI thread, then stores the
 * result and calls onResume, or shows an error alert.
 */
package com.selnetor.android.base.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.SlidingDrawer;
import android.widget.TextView;

import com.selnetor.android.R;
import com.selnetor.android.base.util.ErrorHelper;
import com.selnetor.android.base.util.Notify;
import com.selnetor.android.base.util.Setting;
import com.selnetor.android.base.util.WaitDialog;
import com.selnetor.android.home.activity.Home2;
import com.selnetor.android.home.update.SoftBaseInfoHelper;

import java.util.HashMap;
import java.util.Map;

public class MyTabActivityNew extends MyTabActivity {

	/**
	 * Single-entry map under key "initData"; null until a non-null result is stored.
	 */
	private Map<String, Object> initData;
	private TextView title;
	protected ProgressDialog initDialog;
	private SlidingDrawer menuLayout;
	private Button menuShowBtn;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Setting.init(this);
		ErrorHelper.init(this);

		try {
			SoftBaseInfoHelper.init(this);
		} catch (Exception e) {
			Log.e("MinPriceOfSpecSegWidgetProvider", String.valueOf(e.getMessage()));
		}

		// Only the feature is requested here; content must be set afterwards and customTitle
		// called to install the title and its buttons, since Android refuses the request once
		// content exists.
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);

	}

	/**
	 * Looks up title after setContentView and setFeatureInt so it comes from the installed title
	 * layout; no title buttons get handlers here.
	 */
	protected void onCreate(Bundle savedInstanceState, int layoutResID) {
		super.onCreate(savedInstanceState);

		Setting.init(this);
		ErrorHelper.init(this);

		try {
			SoftBaseInfoHelper.init(this);
		} catch (Exception e) {
			Log.e("MinPriceOfSpecSegWidgetProvider", String.valueOf(e.getMessage()));
		}
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(layoutResID);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,
				R.layout.layout_custom_title);
		title = (TextView) findViewById(R.id.title);
		if (getIntent() != null && getIntent().getExtras() != null) {
			if (getIntent().getExtras().get("isInit") != null
					&& getIntent().getExtras().getBoolean("isInit")) {
				// 初始化页面数据
				initData();
			}
		}
	}

	protected void onCreate(Bundle savedInstanceState, View view) {
		super.onCreate(savedInstanceState);
		Setting.init(this);
		ErrorHelper.init(this);

		try {
			SoftBaseInfoHelper.init(this);
		} catch (Exception e1) {
			Log.e("MinPriceOfSpecSegWidgetProvider", String.valueOf(e1.getMessage()));
		}

		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);

		setContentView(view);

		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,
				R.layout.layout_custom_title);
		title = (TextView) findViewById(R.id.title);
		if (getIntent() != null && getIntent().getExtras() != null) {
			if (getIntent().getExtras().get("isInit") != null
					&& getIntent().getExtras().getBoolean("isInit")) {
				// 初始化页面数据
				initData();
			}
		}
	}

	/**
	 * Installs the custom title and wires back and home, where home clears activities above Home2
	 * and finishes this one. Needs content already set when the content-less onCreate was used,
	 * since that overload never calls setFeatureInt.
	 */
	protected void customTitle() {
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,
				R.layout.layout_custom_title);
		title = (TextView) findViewById(R.id.title);
		Button leftBtn = (Button) findViewById(R.id.title_left_btn);
		Button rightBtn = (Button) findViewById(R.id.title_right_btn);

		leftBtn.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				finish();
			}

		});

		rightBtn.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {

				Intent intent = new Intent();
				intent.setClass(MyTabActivityNew.this, Home2.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
				finish();
			}

		});
	}

	/**
	 * A new task per call because an AsyncTask instance can execute only once; the string argument
	 * is unused.
	 */
	private void initData() {
		InitDataTask t = new InitDataTask();
		t.execute("");
	}

	/**
	 * 此方法在子类中实现 子类数据初始化,会在异步线程中执行此方法 若此方法抛出异常，调用者会捕获异常，并进行相应处理 如：参数获取，参数校验，数据获取
	 */
	protected Object initDataOperate() throws Exception {
		// The null default means a successful load stores nothing and onResume is not called
		// again.
		return null;
	}

	/**
	 * 获取初始化后页面初始数据
	 * 
	 * @return 初始化后页面初始数据
	 */
	protected Object getInitData() {
		return initData == null ? null : initData.get("initData");
	}

	/**
	 * Ignores null, so a previous value is kept; otherwise overwrites the single key.
	 */
	protected void putInitData(Object object) {
		if (object != null) {
			if (initData == null) {
				initData = new HashMap<String, Object>();
			}
			initData.put("initData", object);
		}
	}

	private class InitDataTask extends
			AsyncTask<String, Object, Object> {
		/**
		 * 后台运行的方法，可以运行非UI线程,可以执行耗时的方法
		 */
		protected Object doInBackground(String... params) {
			try {
				return initDataOperate();
			} catch (Exception e) {
				// Returning the exception lets onPostExecute, on the UI thread, choose between the
				// error alert and storing data by the result's type.
				return e;
			}
		}

		/***
		 * 后台关联方法已经完成，主要是需要UI线程进行显示的，如：处理结果
		 */
		protected void onPostExecute(Object result) {
			// initDialog was assigned in onPreExecute, which runs before this.
			initDialog.dismiss();
			if (result != null) {
				if (result instanceof Exception) {
					try {
						Notify.showAlertDialog(MyTabActivityNew.this,
								R.string.initpageerror,
								ErrorHelper
										.getErrorInfo(((Exception) result)
												.getMessage()), true);
					} catch (Exception e) {
						Log.e("init data error", e.getMessage());
					}
				} else {
					putInitData(result);
					// Re-runs onResume so the subclass can read getInitData now that the data is
					// stored.
					onResume();
				}
			}
		}

		/**
		 * 在doInBackground方法前执行
		 */
		protected void onPreExecute() {
			initDialog = WaitDialog.getProgressDialog(MyTabActivityNew.this, R.string.initpage);
			initDialog.show();
		}

	}

	/*********************************************************************************************************************
	 * // 文本显示
	 **********************************************************************************************************************/

	protected void setTitle(String title) {
		// Needs title set first, by an overload that sets content or by customTitle.
		this.title.setText(title);
	}

	public void setTitle(int title) {
		this.title.setText(title);
	}

	/**
	 * Same MENU toggle as the list screen: any state other than INVISIBLE is hidden with the down
	 * animation and menuShowBtn is shown, otherwise the drawer reappears with the up animation;
	 * MENU returns false without reaching super.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		if (null != menuLayout) {
			switch (keyCode) {
			case KeyEvent.KEYCODE_MENU:

				if (View.INVISIBLE != menuLayout.getVisibility()) {
					Animation animation = AnimationUtils.loadAnimation(this,
							R.anim.translate_anim_down);
					menuLayout.startAnimation(animation);
					menuLayout.setVisibility(View.INVISIBLE);
					if (null != menuShowBtn) {
						menuShowBtn.setVisibility(View.VISIBLE);
					}
				} else {
					menuLayout.setVisibility(View.VISIBLE);
					Animation animation = AnimationUtils.loadAnimation(this,
							R.anim.translate_anim_up);
					menuLayout.startAnimation(animation);
					if (null != menuShowBtn) {
						menuShowBtn.setVisibility(View.INVISIBLE);
					}
				}
				return false;
			default:
				break;
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	public void finish() {
		super.finish();

	}
}
