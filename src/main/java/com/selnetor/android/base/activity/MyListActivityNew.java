/*
 * Base list screen that installs a shared custom title bar and can load its starting data off the
 * UI thread. Each onCreate overload runs the same setup: it initialises app-wide helpers, requests
 * the custom title before any content is set, installs the title layout, wires the back and home
 * buttons, then starts InitDataTask when the launching intent carries isInit=true. Subclasses
 * override initDataOperate for the background work. They read the result through getInitData in
 * onResume, which the task calls again once the data has been stored.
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

public class MyListActivityNew extends MyListActivity {
	/**
	 * Holds at most one entry, under key "initData", written by putInitData and read by
	 * getInitData; stays null until the first non-null result is stored.
	 */
	private Map<String, Object> initData;
	private TextView title;
	/**
	 * Created and shown in InitDataTask.onPreExecute and dismissed in onPostExecute; null until a
	 * load has started.
	 */
	protected ProgressDialog initDialog;
	/**
	 * When non-null, the MENU key toggles it in onKeyDown; when null, every key goes straight to
	 * the superclass.
	 */
	private SlidingDrawer menuLayout;
	/**
	 * Optional: shown while menuLayout is hidden and hidden while it is shown, skipped when null.
	 */
	private Button menuShowBtn;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Sets up app-wide helpers with this activity as context before the title bar or the data
		// load runs.
		Setting.init(this);
		ErrorHelper.init(this);

		// A failure here is only logged, so the screen still opens without it.
		try {
			SoftBaseInfoHelper.init(this);
		} catch (Exception e1) {
			Log.e("MinPriceOfSpecSegWidgetProvider", String.valueOf(e1.getMessage()));
		}
		// Android requires requestWindowFeature before content is added; this overload sets no
		// content itself, so a subclass calling setContentView must do so after this super call.
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,
				R.layout.layout_custom_title);
		title = (TextView) findViewById(R.id.title);
		Button leftBtn = (Button) findViewById(R.id.title_left_btn);
		Button rightBtn = (Button) findViewById(R.id.title_right_btn);
		Button voiceBtn = (Button) findViewById(R.id.title_voice_btn);
		voiceBtn.setVisibility(View.GONE);

		leftBtn.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				finish();
			}

		});

		// Home starts Home2 with FLAG_ACTIVITY_CLEAR_TOP, so activities above an existing Home2 in
		// the task are closed instead of stacking a new copy; only this overload also finishes the
		// current activity.
		rightBtn.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {

				Intent intent = new Intent();
				intent.setClass(MyListActivityNew.this, Home2.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
				finish();
			}

		});

		// Only an explicit true isInit extra starts the load; a missing key or false leaves
		// getInitData returning null.
		if (getIntent() != null && getIntent().getExtras() != null) {
			if (getIntent().getExtras().get("isInit") != null
					&& getIntent().getExtras().getBoolean("isInit")) {
				// 初始化页面数据
				initData();
			}
		}

	}

	/**
	 * Same setup as onCreate(Bundle), but sets layoutResID as content between requesting and
	 * filling the custom title, the order Android needs; its home button does not call finish().
	 */
	protected void onCreate(Bundle savedInstanceState, int layoutResID) {
		super.onCreate(savedInstanceState);

		Setting.init(this);
		ErrorHelper.init(this);

		try {
			SoftBaseInfoHelper.init(this);
		} catch (Exception e1) {
			Log.e("MinPriceOfSpecSegWidgetProvider", String.valueOf(e1.getMessage()));
		}
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(layoutResID);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,
				R.layout.layout_custom_title);
		title = (TextView) findViewById(R.id.title);
		Button leftBtn = (Button) findViewById(R.id.title_left_btn);
		Button rightBtn = (Button) findViewById(R.id.title_right_btn);
		Button voiceBtn = (Button) findViewById(R.id.title_voice_btn);
		voiceBtn.setVisibility(View.GONE);

		leftBtn.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				finish();
			}

		});

		rightBtn.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {

				Intent intent = new Intent();
				intent.setClass(MyListActivityNew.this, Home2.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
			}

		});

		if (getIntent() != null && getIntent().getExtras() != null) {
			if (getIntent().getExtras().get("isInit") != null
					&& getIntent().getExtras().getBoolean("isInit")) {
				// 初始化页面数据
				initData();
			}
		}
	}

	/**
	 * btnValue picks the right-side title button, compared ignoring case: add or del shows that
	 * button alone, none hides all three, and any other value, null included, shows the home
	 * button. For example "ADD" shows only title_add_btn.
	 */
	protected void onCreate(Bundle savedInstanceState, int layoutResID,
			String btnValue) {
		super.onCreate(savedInstanceState);

		Setting.init(this);
		ErrorHelper.init(this);

		try {
			SoftBaseInfoHelper.init(this);
		} catch (Exception e1) {
			Log.e("MinPriceOfSpecSegWidgetProvider", String.valueOf(e1.getMessage()));
		}
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(layoutResID);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,
				R.layout.layout_custom_title);
		title = (TextView) findViewById(R.id.title);
		Button leftBtn = (Button) findViewById(R.id.title_left_btn);
		Button rightBtn = (Button) findViewById(R.id.title_right_btn);
		Button addBtn = (Button) findViewById(R.id.title_add_btn);
		Button delBtn = (Button) findViewById(R.id.title_del_btn);
		Button voiceBtn = (Button) findViewById(R.id.title_voice_btn);
		voiceBtn.setVisibility(View.GONE);

		if ("add".equalsIgnoreCase(btnValue)) {
			rightBtn.setVisibility(View.GONE);
			addBtn.setVisibility(View.VISIBLE);
			delBtn.setVisibility(View.GONE);
		} else if ("del".equalsIgnoreCase(btnValue)) {
			rightBtn.setVisibility(View.GONE);
			addBtn.setVisibility(View.GONE);
			delBtn.setVisibility(View.VISIBLE);
		} else if ("none".equalsIgnoreCase(btnValue)) {
			rightBtn.setVisibility(View.GONE);
			addBtn.setVisibility(View.GONE);
			delBtn.setVisibility(View.GONE);
		} else {
			rightBtn.setVisibility(View.VISIBLE);
			addBtn.setVisibility(View.GONE);
			delBtn.setVisibility(View.GONE);
		}

		leftBtn.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				finish();
			}

		});

		rightBtn.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {

				Intent intent = new Intent();
				intent.setClass(MyListActivityNew.this, Home2.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
			}

		});

		if (getIntent() != null && getIntent().getExtras() != null) {
			if (getIntent().getExtras().get("isInit") != null
					&& getIntent().getExtras().getBoolean("isInit")) {
				// 初始化页面数据
				initData();
			}
		}
	}

	/**
	 * Uses a ready-built view as content and relabels the title buttons as cancel and home; the
	 * click handlers match the other overloads.
	 */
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
		Button leftBtn = (Button) findViewById(R.id.title_left_btn);
		Button rightBtn = (Button) findViewById(R.id.title_right_btn);
		Button voiceBtn = (Button) findViewById(R.id.title_voice_btn);
		voiceBtn.setVisibility(View.GONE);
		leftBtn.setText(R.string.cancel);
		rightBtn.setText(R.string.home);

		leftBtn.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});

		rightBtn.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(MyListActivityNew.this, Home2.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
			}
		});
		if (getIntent() != null && getIntent().getExtras() != null) {
			if (getIntent().getExtras().get("isInit") != null
					&& getIntent().getExtras().getBoolean("isInit")) {
				// 初始化页面数据
				initData();
			}
		}
	}

	/**
	 * The string argument is ignored by doInBackground; execute runs from onCreate on the UI
	 * thread, and since an AsyncTask instance can execute only once, each call builds a new one.
	 */
	private void initData() {
		InitDataTask t = new InitDataTask();
		t.execute("");
	}

	/**
	 * 此方法在子类中实现 子类数据初始化,会在异步线程中执行此方法 若此方法抛出异常，调用者会捕获异常，并进行相应处理 如：参数获取，参数校验，数据获取
	 */
	protected Object initDataOperate() throws Exception {
		// The default null result means onPostExecute stores nothing and does not call onResume
		// again.
		return null;
	}

	/**
	 * 获取初始化后页面初始数据
	 * 
	 * @return 初始化后页面初始数据
	 */
	protected Object getInitData() {
		// Null both before any load and after a load that failed or returned null.
		return initData == null ? null : initData.get("initData");
	}

	protected void putInitData(Object object) {
		// Null results are ignored, so an earlier stored value survives; a non-null value replaces
		// the previous one under the single key.
		if (object != null) {
			if (initData == null) {
				initData = new HashMap<String, Object>();
			}
			initData.put("initData", object);
		}
	}

	/**
	 * Runs initDataOperate off the UI thread between showing and dismissing initDialog;
	 * onPreExecute and onPostExecute run on the UI thread.
	 */
	private class InitDataTask extends
			AsyncTask<String, Object, Object> {
		/**
		 * 后台运行的方法，可以运行非UI线程,可以执行耗时的方法
		 */
		protected Object doInBackground(String... params) {
			try {
				return initDataOperate();
			} catch (Exception e) {
				// The exception is returned as the result rather than thrown, so onPostExecute on
				// the UI thread can tell failure from data by its type.
				return e;
			}
		}

		/***
		 * 后台关联方法已经完成，主要是需要UI线程进行显示的，如：处理结果
		 */
		protected void onPostExecute(Object result) {
			// Swallowing the exception lets a task that outlives its window still reach the result
			// handling below.
			try {
				initDialog.dismiss();
			} catch (IllegalArgumentException e) {
				// The window that held the dialog is already gone.
			}
			if (result != null) {
				// Any Exception result, including one returned rather than thrown by
				// initDataOperate, shows the init-error alert with text from
				// ErrorHelper.getErrorInfo and is not stored.
				if (result instanceof Exception) {
					try {
						Notify.showAlertDialog(MyListActivityNew.this,
								R.string.initpageerror,
								ErrorHelper
										.getErrorInfo(((Exception) result)
												.getMessage()), true);
					} catch (Exception e) {
						Log.e("init data error", e.getMessage());
					}
				} else {
					putInitData(result);
					// onResume is called directly so the subclass can refresh its views from
					// getInitData, because the lifecycle call may have run before the data
					// arrived.
					onResume();
				}
			}
		}

		/**
		 * 在doInBackground方法前执行
		 */
		protected void onPreExecute() {
			initDialog = WaitDialog.getProgressDialog(MyListActivityNew.this,
					R.string.initpage);
			initDialog.show();
		}
	}

	/*********************************************************************************************************************
	 * // 文本显示
	 **********************************************************************************************************************/

	protected void setTitle(String title) {
		// Writes to the custom title bar's TextView, not the window title, so one of the onCreate
		// overloads must have run first.
		this.title.setText(title);
	}

	public void setTitle(int title) {
		this.title.setText(title);
	}

	/**
	 * MENU toggles the drawer: any state other than INVISIBLE (VISIBLE or GONE) counts as shown
	 * and is hidden with the down animation, while INVISIBLE is made visible before the up
	 * animation starts. The handled MENU key returns false without reaching super; other keys, or
	 * any key with no drawer, go to super.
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
