/*
 * Base activity that sets up the Setting, ErrorHelper and SoftBaseInfoHelper helpers, installs a
 * custom title bar whose buttons go home, go back or open voice input, and can load page data in
 * the background. When the starting intent carries isInit true, initData runs an AsyncTask that
 * shows a wait dialog and calls the subclass's initDataOperate off the main thread. It then either
 * shows an error alert, or stores the result under the key initData and calls onResume so the
 * subclass can build its page from getInitData. Subclasses pick an onCreate overload, and only the
 * title-bar overloads fill the title field.
 */
package com.selnetor.android.base.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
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
import com.selnetor.android.voice.activity.IatActivity;

import java.util.HashMap;
import java.util.Map;

/**
 * activity 基类
 * 
 */
public class MyActivityNew extends MyActivity {
	
	/**
	 * Assigned only by the overloads that install the custom title bar and read by both setTitle
	 * methods; on the plain onCreate path it stays null.
	 */
	private TextView title;
	
	// 初始化中的状态框
	protected ProgressDialog initDialog;
	// 初始化返回的数据的容器
	private Map<String, Object> initDataBag;
	
	// 功能按钮
	private Button menuShowBtn; // 显示菜单按钮
	private SlidingDrawer menuLayout; // 菜单布局

	protected void onCreate(Bundle savedInstanceState) {
		
		// Here the isInit load starts before Setting, ErrorHelper and the framework onCreate, and
		// execute runs onPreExecute at once, so the wait dialog is created and shown at this
		// point.
		if (getIntent() != null && getIntent().getExtras() != null &&
				getIntent().getExtras().get("isInit") != null && getIntent().getExtras().getBoolean("isInit")) {
			// 本页面的初始化工作，子类需要实现initDataOperate方法（可能抛出异常）
			// 此处不需要重写onResume方法，在initDataTask中已经提交onResume()方法
			initData();
		}
		
		Setting.init(this);
		ErrorHelper.init(this);
		// 初始化SoftBaseInfoHelper
		try {
			// A failure is only logged, so creation goes on without the platform info; the other
			// overloads handle it the same way.
			SoftBaseInfoHelper.init(this);
		} catch (Exception e) {
			//"获取平台信息失败"
			Log.e("MinPriceOfSpecSegWidgetProvider", String.valueOf(e.getMessage()));
		}
		super.onCreate(savedInstanceState);
	}

	/**
	 * 加载标题的activity
	 * 
	 * @param savedInstanceState
	 * @param layoutResID
	 */
	protected void onCreate(Bundle savedInstanceState, int layoutResID) {
		// With no btnValue this lands in the final branch below: only the right (home) button
		// shows and the left button calls leftBtnClick.
		onCreateImpl(savedInstanceState, layoutResID, false, null);
	}
	
	protected void onCreate(Bundle savedInstanceState, int layoutResID , boolean isShowVoice) {
		onCreateImpl(savedInstanceState, layoutResID, isShowVoice, null);
	}
	
	/**
	 * btnValue names the single right-side button to show; see the branch list in onCreateImpl.
	 */
	protected void onCreate(Bundle savedInstanceState, int layoutResID , boolean isShowVoice	, String btnValue) {
		onCreateImpl(savedInstanceState, layoutResID, isShowVoice, btnValue);
	}
	
	private void onCreateImpl(Bundle savedInstanceState, int layoutResID , boolean isShowVoice , String btnValue) {
		super.onCreate(savedInstanceState);
		Setting.init(this);
		ErrorHelper.init(this);
		// 初始化SoftBaseInfoHelper
		try {
			SoftBaseInfoHelper.init(this);
		} catch (Exception e) {
			//"获取平台信息失败"
			Log.e("MinPriceOfSpecSegWidgetProvider", String.valueOf(e.getMessage()));
		}
		
		// Must come before setContentView, because the framework throws if a window feature is
		// requested after content is set.
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		
		setContentView(layoutResID);
		// Set up your layout...
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.layout_custom_title);
		// The title layout was installed just above, so these lookups can find its views; each
		// button is used below with no null check.
		title = (TextView) findViewById(R.id.title);
		Button leftBtn = (Button) findViewById(R.id.title_left_btn);
		Button rightBtn = (Button) findViewById(R.id.title_right_btn);
		Button voiceBtn = (Button) findViewById(R.id.title_voice_btn);
		Button addBtn = (Button) findViewById(R.id.title_add_btn);
		Button delBtn = (Button) findViewById(R.id.title_del_btn);
		Button taxtBtn = (Button) findViewById(R.id.title_taxt_btn);
		Button siftBtn = (Button) findViewById(R.id.title_sift_btn);
		Button specialBtn = (Button) findViewById(R.id.title_special_btn);
		Button shareBtn = (Button) findViewById(R.id.title_share_btn);
		Button clearBtn = (Button) findViewById(R.id.title_clear_btn);
		// isShowVoice wins over btnValue. Otherwise btnValue, ignoring case, picks the one visible
		// right-side button: add, del, special, taxi (shows taxtBtn), share or clear, or none for
		// no button. Null or any other value shows rightBtn, and siftBtn is hidden in every
		// branch.
		if(isShowVoice) {
			voiceBtn.setVisibility(View.VISIBLE);
			rightBtn.setVisibility(View.GONE);
			addBtn.setVisibility(View.GONE);
			delBtn.setVisibility(View.GONE);
			taxtBtn.setVisibility(View.GONE);
			siftBtn.setVisibility(View.GONE);
			specialBtn.setVisibility(View.GONE);
			shareBtn.setVisibility(View.GONE);
			clearBtn.setVisibility(View.GONE);
		} else  if("add".equalsIgnoreCase(btnValue)){
			voiceBtn.setVisibility(View.GONE);
			rightBtn.setVisibility(View.GONE);
			addBtn.setVisibility(View.VISIBLE);
			delBtn.setVisibility(View.GONE);
			taxtBtn.setVisibility(View.GONE);
			siftBtn.setVisibility(View.GONE);
			specialBtn.setVisibility(View.GONE);
			shareBtn.setVisibility(View.GONE);
			clearBtn.setVisibility(View.GONE);
		} else if("del".equalsIgnoreCase(btnValue)){
			voiceBtn.setVisibility(View.GONE);
			rightBtn.setVisibility(View.GONE);
			addBtn.setVisibility(View.GONE);
			delBtn.setVisibility(View.VISIBLE);
			siftBtn.setVisibility(View.GONE);
			specialBtn.setVisibility(View.GONE);
			taxtBtn.setVisibility(View.GONE);
			shareBtn.setVisibility(View.GONE);
			clearBtn.setVisibility(View.GONE);
		} else if ("special"
				.equalsIgnoreCase(btnValue)) {
			voiceBtn.setVisibility(View.GONE);
			rightBtn.setVisibility(View.GONE);
			addBtn.setVisibility(View.GONE);
			delBtn.setVisibility(View.GONE);
			siftBtn.setVisibility(View.GONE);
			specialBtn.setVisibility(View.VISIBLE);
			taxtBtn.setVisibility(View.GONE);
			shareBtn.setVisibility(View.GONE);
			clearBtn.setVisibility(View.GONE);
		} else if ("taxi"
				.equalsIgnoreCase(btnValue)) {
			voiceBtn.setVisibility(View.GONE);
			rightBtn.setVisibility(View.GONE);
			addBtn.setVisibility(View.GONE);
			delBtn.setVisibility(View.GONE);
			siftBtn.setVisibility(View.GONE);
			specialBtn.setVisibility(View.GONE);
			taxtBtn.setVisibility(View.VISIBLE);
			shareBtn.setVisibility(View.GONE);
			clearBtn.setVisibility(View.GONE);
		} else if ("share"
				.equalsIgnoreCase(btnValue)) {
			voiceBtn.setVisibility(View.GONE);
			rightBtn.setVisibility(View.GONE);
			addBtn.setVisibility(View.GONE);
			delBtn.setVisibility(View.GONE);
			siftBtn.setVisibility(View.GONE);
			specialBtn.setVisibility(View.GONE);
			taxtBtn.setVisibility(View.GONE);
			shareBtn.setVisibility(View.VISIBLE);
			clearBtn.setVisibility(View.GONE);
		} else if ("clear"
				.equalsIgnoreCase(btnValue)) {
			voiceBtn.setVisibility(View.GONE);
			rightBtn.setVisibility(View.GONE);
			addBtn.setVisibility(View.GONE);
			delBtn.setVisibility(View.GONE);
			siftBtn.setVisibility(View.GONE);
			specialBtn.setVisibility(View.GONE);
			taxtBtn.setVisibility(View.GONE);
			shareBtn.setVisibility(View.GONE);
			clearBtn.setVisibility(View.VISIBLE);
		} else if("none".equalsIgnoreCase(btnValue)){
			voiceBtn.setVisibility(View.GONE);
			rightBtn.setVisibility(View.GONE);
			addBtn.setVisibility(View.GONE);
			delBtn.setVisibility(View.GONE);
			siftBtn.setVisibility(View.GONE);
			specialBtn.setVisibility(View.GONE);
			taxtBtn.setVisibility(View.GONE);
			shareBtn.setVisibility(View.GONE);
			clearBtn.setVisibility(View.GONE);
		}else{
			voiceBtn.setVisibility(View.GONE);
			rightBtn.setVisibility(View.VISIBLE);
			addBtn.setVisibility(View.GONE);
			delBtn.setVisibility(View.GONE);
			taxtBtn.setVisibility(View.GONE);
			siftBtn.setVisibility(View.GONE);
			specialBtn.setVisibility(View.GONE);
			shareBtn.setVisibility(View.GONE);
			clearBtn.setVisibility(View.GONE);
		}
		
		// Only btnValue add changes the left button, making it go to Home2 like the right button
		// instead of calling leftBtnClick. This check ignores isShowVoice, so voice plus add still
		// gets it.
		if("add".equalsIgnoreCase(btnValue)) {
			leftBtn.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					Intent intent = new Intent();
					intent.setClass(MyActivityNew.this, Home2.class);
					// FLAG_ACTIVITY_CLEAR_TOP closes every activity above an existing Home2 in the
					// task; if there is none, a new Home2 is started.
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(intent);
				}
			});
		} else {
			leftBtn.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					leftBtnClick();
				}
			});
		}
		
		rightBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {				
				Intent intent = new Intent();
				intent.setClass(MyActivityNew.this,  Home2.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
			}
		});
		
		voiceBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {				
				Intent intent_voice	= new Intent();
				intent_voice.setClass(MyActivityNew.this, IatActivity.class);
				// Passes isInit true, the same flag this class reads to decide whether to run
				// initData.
				intent_voice.putExtra("isInit", true);
				startActivity(intent_voice);
			}
		});
		
		// On this path the load starts only after the content and title bar are in place.
		if (getIntent() != null && getIntent().getExtras() != null &&
				getIntent().getExtras().get("isInit") != null && getIntent().getExtras().getBoolean("isInit")) {
			// 本页面的初始化工作，子类需要实现initDataOperate方法（可能抛出异常）
			// 此处不需要重写onResume方法，在initDataTask中已经提交onResume()方法
			initData();
		}
	}
	
	/**
	 * 以给定的View加载页面
	 * @param savedInstanceState
	 * @param view 页面内容
	 */
	protected void onCreate(Bundle savedInstanceState, View view) {
		// Same setup as onCreateImpl but from a ready View. Only left, right and voice are looked
		// up, voice is always hidden and left always calls leftBtnClick; other title buttons keep
		// their layout visibility.
		super.onCreate(savedInstanceState);
		Setting.init(this);
		ErrorHelper.init(this);
		// 初始化SoftBaseInfoHelper
		try {
			SoftBaseInfoHelper.init(this);
		} catch (Exception e) {
			//"获取平台信息失败"
			Log.e("MinPriceOfSpecSegWidgetProvider", String.valueOf(e.getMessage()));
		}
		
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		
		setContentView(view);
		// Set up your layout...
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.layout_custom_title);
		title = (TextView) findViewById(R.id.title);
		Button leftBtn = (Button) findViewById(R.id.title_left_btn);
		Button rightBtn = (Button) findViewById(R.id.title_right_btn);
		Button voiceBtn = (Button) findViewById(R.id.title_voice_btn);
		
		voiceBtn.setVisibility(View.GONE);
		leftBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				leftBtnClick();
			}
		});
		
		rightBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {				
				Intent intent = new Intent();
				intent.setClass(MyActivityNew.this,  Home2.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
			}
		});
		
		if (getIntent() != null && getIntent().getExtras() != null &&
				getIntent().getExtras().get("isInit") != null && getIntent().getExtras().getBoolean("isInit")) {
			// 本页面的初始化工作，子类需要实现initDataOperate方法（可能抛出异常）
			// 此处不需要重写onResume方法，在initDataTask中已经提交onResume()方法
			initData();
		}
	}
	
	/**
	 * 页面在arg中通过putExtra("isInit", true)来判断是否使用初始化
	 * 如果不需要使用初始化功能，或者使用自定义初始化功能，都可以直接覆盖本方法
	 */
	protected void initData() {
		// execute must be called on the main thread; the single empty-string parameter is never
		// read by doInBackground.
		InitDataTask task = new InitDataTask();
		task.execute("");
	}
	
	/**
	 * Its result is either initDataOperate's return value or the exception it threw, and
	 * onPostExecute tells the two apart with instanceof Exception.
	 */
	private class InitDataTask extends AsyncTask<String, Object, Object> {

		@Override
		protected void onPreExecute() {
			// Kept in the field so onDestroy can dismiss it if the activity is destroyed mid-load.
			initDialog = WaitDialog.getProgressDialog(MyActivityNew.this, R.string.initpage);
			
			initDialog.show();
		}

		@Override
		protected Object doInBackground(String... params) {
			Object result = null;
			try {
				result = initDataOperate();
			} catch (Exception e) {
				// Only Exception is caught; the exception object becomes the task result so it
				// reaches the main thread.
				result = e;
			}
			return result;
		}

		@Override
		protected void onPostExecute(Object result) {
			// Runs before any branch, so the dialog closes on success, failure and null alike.
			initDialog.dismiss();
			
			// A null result, from the default initDataOperate or a subclass returning null, ends
			// here: nothing is stored and onResume is not called again. A non-null non-exception
			// result is stored under initData and onResume is called directly.
			if(result != null) {
				if (result instanceof Exception) {
					// The exception's message is used as the lookup key for
					// ErrorHelper.getErrorInfo, in the same way error codes are used elsewhere.
					// Any failure while showing the alert is only logged.
					try {
						// 初始化页面相关数据错误，点取消退出页面 
						Notify.showAlertDialog(MyActivityNew.this, R.string.initpageerror, ErrorHelper.getErrorInfo(((Exception) result).getMessage()), true);
					} catch (Exception e) {
						Log.e("init data error", e.getMessage());
					}
					
                } else {
                	// 能进这里说明初始化成功了
                	
                	// 保存返回的参数
                	putInitDataToBag("initData", result);
                	// 提交页面，生成页面内容
                	onResume();
                }
			}
		}
		
	}
	
	/**
	 * 初始化工作，在initData中执行
	 */
	protected Object initDataOperate() throws Exception {
		// The default returns null, so an activity started with isInit that does not override this
		// shows the dialog briefly and gets no data.
		return null;
	}
	
	/**
	 * 从数据袋中取值
	 */
	protected Object getSthInDataBag(String key) {
		// The bag is null until the first non-null put, so both getters return null before loading
		// finishes or after a null result.
		return initDataBag == null ? null : initDataBag.get(key);
	}
	
	/**
	 * 获得初始化返回的数据
	 */
	protected Object getInitData() {
		return initDataBag == null ? null : initDataBag.get("initData");
	}
	
	/**
	 * 将返回的参数放进容器里
	 */
	protected void putInitDataToBag(String key, Object initData) {
		// Null values are dropped rather than stored, so a key never maps to null; the map is
		// created on the first non-null put.
		if (initData != null) {
			if (initDataBag == null) {
				initDataBag = new HashMap<String, Object>();
			}
			initDataBag.put(key, initData);
		}
	}
	
	/**
	 * Overload beside Activity.setTitle(CharSequence): a String argument picks this one and writes
	 * to the custom title view.
	 */
	protected void setTitle(String titleStr) {
		title.setText(titleStr);
	}
	
	/**
	 * Overrides Activity.setTitle(int), so the resource text goes to the custom title view instead
	 * of the framework's window title.
	 */
	public void setTitle(int titleId) {
		title.setText(titleId);
	}

	/**
	 * When a menu drawer is set, the Menu key toggles it with slide animations, sets the show
	 * button opposite to the drawer, and returns false. Other keys, and every key when there is no
	 * drawer, go to the framework.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean isResult = false;
		
		if (menuLayout != null) {
			switch (keyCode) {
			case KeyEvent.KEYCODE_MENU:
				// Only INVISIBLE counts as hidden; a drawer that is GONE is treated as shown and
				// takes the hide branch.
				if (menuLayout.getVisibility() == View.INVISIBLE) {
					menuLayout.setVisibility(View.VISIBLE);
					Animation alphaAnimup = AnimationUtils.loadAnimation(this, R.anim.translate_anim_up);
					menuLayout.startAnimation(alphaAnimup);
					if (menuShowBtn != null) {
						menuShowBtn.setVisibility(View.INVISIBLE);
					}
				} else {
					Animation alphaAnimup = AnimationUtils.loadAnimation(this, R.anim.translate_anim_down);
					menuLayout.startAnimation(alphaAnimup);
					menuLayout.setVisibility(View.INVISIBLE);
					if (menuShowBtn != null) {
						menuShowBtn.setVisibility(View.VISIBLE);
					}
				}
				break;
				
			default:
				isResult = super.onKeyDown(keyCode, event);
				break;
			}
		} else {
			isResult = super.onKeyDown(keyCode, event);
		}
		
		return isResult;
	}
	
	@Override
	protected void onDestroy() {
		// Dismisses a wait dialog still showing from an unfinished load, so it does not outlive
		// the activity's window.
		if (initDialog != null && initDialog.isShowing()) {
			initDialog.dismiss();
		}
		super.onDestroy();
	}
	
	@Override
	public void finish() {
		super.finish();
	}
	
	/**
	 * Default action of the left title button; subclasses override it to do something other than
	 * closing the activity.
	 */
	public void leftBtnClick(){
		finish();
	}
}
