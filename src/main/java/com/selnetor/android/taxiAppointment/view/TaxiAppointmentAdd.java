/*
 * A screen that collects departure and arrival addresses with their coordinates, a date-time, a
 * contact name and a mobile number, and submits a taxi reservation through TaxiAppointmentService.
 * onCreate reads starting addresses from intent extras and prefills the contact from the service's
 * stored list. onResume binds the views and registers the listeners again on every resume.
 * Listeners on the mobile field ask the service about the number, and showVerificationView shows
 * or hides the code row and sets isVerificated, which the confirm handler checks before reserving.
 * Address pickers return through onActivityResult, and the code button starts a per-second
 * countdown that reaches the UI through mHandler.
 */
package com.selnetor.android.taxiAppointment.view;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selnetor.android.R;
import com.selnetor.android.base.activity.MyActivityNew;
import com.selnetor.android.base.util.ErrorHelper;
import com.selnetor.android.base.util.Notify;
import com.selnetor.android.base.util.StringUtil;
import com.selnetor.android.base.util.ValidateCode;
import com.selnetor.android.base.view.DateTimeButton;
import com.selnetor.android.taxiAppointment.domain.ReserveTaxiAppointmentVo;
import com.selnetor.android.taxiAppointment.service.TaxiAppointmentService;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * 用车预约添加页面
 */
public class TaxiAppointmentAdd extends MyActivityNew {
	/**
	 * Request codes passed to startActivityForResult and matched in onActivityResult to tell which
	 * address picker returned.
	 */
	private static int TAXI_FROM  = 1;
	private static int TAXI_TO  = 2;

	private TextView tv_from, tv_to;
	private LinearLayout btn_from, btn_to, btn_divider_img;
	private DateTimeButton tv_time;
	/**
	 * str_person and str_mobile start as the stored contact and are overwritten from the fields
	 * whenever the mobile is rechecked or confirm is pressed.
	 */
	private String str_time, str_person, str_mobile;
	private Button btn_confirm, verification_code;
	private EditText et_person, et_mobile, et_verification_code; 
	private TaxiAppointmentService taxiAppointmentService;
	private ArrayList<HashMap<String, String>> taxiList; 
	private RelativeLayout btn_verification;
	private LinearLayout activityRootView;
	private String depa, arri;
	private String fromLongitude;
	private String fromLatitude;
	private String toLongitude;
	private String toLatitude;
	/**
	 * Starts as "6" and is replaced from the intent extras or the arrival picker result; swapping
	 * addresses sets it back to "6".
	 */
	private String isAirPort = "6";
	private ImageButton btn_taxi_img;
	private String verificate_code;
	/**
	 * True means the code row is hidden and confirm needs no code; false means confirm demands a
	 * code that ValidateCode.checkValidateCode accepts.
	 */
	private Boolean isVerificated = true;
	/**
	 * Kept so initViewListener can remove the previous layout listener before adding a new one;
	 * onResume calls it on every resume, so listeners would otherwise pile up on the root view.
	 */
	private ViewTreeObserver.OnGlobalLayoutListener layoutListener;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState, R.layout.aty_taxi_appointment_item,
				false, "none");
		setTitle(getString(R.string.taxi_appointment_title1));
		
		Bundle bundle = this.getIntent().getExtras();
		taxiAppointmentService = TaxiAppointmentService.getInstance();
		if (bundle != null) {
			depa = bundle.getString("depa");
			arri = bundle.getString("arri");
			fromLongitude = bundle.getString("fromLongitude");
			fromLatitude = bundle.getString("fromLatitude");
			toLongitude = bundle.getString("toLongitude");
			toLatitude = bundle.getString("toLatitude");
			isAirPort = bundle.getString("isAirPort");
		}

		// The last list entry is used as the prefilled contact; a null or empty list leaves both
		// unset, and onResume then shows the code row.
		taxiList = taxiAppointmentService.getTaxiAppointmentMobileList();
		if (taxiList != null && taxiList.size() > 0) {
			str_person = taxiList.get(taxiList.size() - 1).get("name");
			str_mobile = taxiList.get(taxiList.size() - 1).get("mobile");
		}
	}
	
	@Override
	protected void onResume() {
		initView();
		if (!StringUtil.isEmpty(depa)) {
			tv_from.setText(depa);
		}
		if (!StringUtil.isEmpty(arri)) {
			tv_to.setText(arri);
		}
		// A stored mobile with isVerificated still true prefills the fields and hides the code
		// row; otherwise the row is shown and isVerificated becomes false, staying so on later
		// resumes until showVerificationView sets it back.
		if (isVerificated && !StringUtil.isEmpty(str_mobile)) {
			et_mobile.setText(str_mobile);
			btn_divider_img.setVisibility(View.GONE);
			btn_verification.setVisibility(View.GONE);
			if (!StringUtil.isEmpty(str_person)) {
				et_person.setText(str_person);
			}
		} else {
			btn_divider_img.setVisibility(View.VISIBLE);
			btn_verification.setVisibility(View.VISIBLE);
			isVerificated = false;
		}
		// Listeners are attached after initView so they bind to the view references just fetched.
		initViewListener();
		super.onResume();
	}
	
	/**
	 * Looks up every view this screen uses and forces a phone keypad for the mobile field.
	 */
	private void initView() {
		//用于监听键盘是否弹起
		activityRootView = (LinearLayout) findViewById(R.id.taxi_add);
		tv_from = (TextView) findViewById(R.id.tv_from);
		tv_to = (TextView) findViewById(R.id.tv_to);
		tv_time = (DateTimeButton) findViewById(R.id.tv_time);
		et_person = (EditText)findViewById(R.id.et_person);
		et_mobile = (EditText)findViewById(R.id.et_mobile);
		et_mobile.setInputType(InputType.TYPE_CLASS_PHONE);
		btn_confirm = (Button)findViewById(R.id.btn_confirm);
		btn_from = (LinearLayout)findViewById(R.id.btn_from);
		btn_to = (LinearLayout)findViewById(R.id.btn_to);
		btn_divider_img = (LinearLayout)findViewById(R.id.llay_img_mobile);
		btn_verification = (RelativeLayout)findViewById(R.id.rlay_verification_code);
		verification_code = (Button)findViewById(R.id.verification_code);
		et_verification_code = (EditText)findViewById(R.id.et_verification_code);
		btn_taxi_img = (ImageButton)findViewById(R.id.btn_taxi_img);
	}

	private void initViewListener() {
		btn_from.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The picker gets flag "depa" and, if set, the current address under "addr"; its
				// answer arrives in onActivityResult under TAXI_FROM.
				Intent intent = new Intent();
				intent.putExtra("flag", "depa");
				if (!StringUtil.isEmpty(depa)) {
					intent.putExtra("addr", depa);
				}
				intent.setClass(TaxiAppointmentAdd.this, AtyTaxiChooseAddress.class);
				startActivityForResult(intent, TAXI_FROM);
			}
		});
		
		btn_to.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.putExtra("flag", "arri");
				if (!StringUtil.isEmpty(arri)) {
					intent.putExtra("addr", arri);					
				}
				intent.setClass(TaxiAppointmentAdd.this, AtyTaxiChooseAddress.class);
				startActivityForResult(intent, TAXI_TO);
			}
		});
		
		btn_taxi_img.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Swaps the two addresses together with their longitudes and latitudes so each
				// address stays paired with its own coordinates.
				String temp = depa;
				depa = arri;
				arri = temp;
				
				temp = fromLongitude;
				fromLongitude = toLongitude;
				toLongitude = temp;
				
				temp = fromLatitude;
				fromLatitude = toLatitude;
				toLatitude = temp;
				
				isAirPort = "6";
				tv_from.setText(depa);
				tv_to.setText(arri);
			}
		});
		
		// Detaches the listener from the previous resume before a new one is created below.
		if (layoutListener != null) {
			activityRootView.getViewTreeObserver().removeGlobalOnLayoutListener(layoutListener);
		}
		layoutListener =
				new ViewTreeObserver.OnGlobalLayoutListener() {
					public void onGlobalLayout() {
						// A root-to-layout height gap of 100 pixels or less is treated as keyboard
						// closed, and the typed mobile is then checked; e.g. root 1920 and layout
						// 1900 gives 20 and runs the check, while layout 1100 gives 820 and skips
						// it. This fires on every layout pass while the keyboard is down.
						int heightDiff = activityRootView.getRootView().getHeight()
								- activityRootView.getHeight();
						if (heightDiff <= 100) {
							str_mobile = et_mobile.getText().toString();
							if (!StringUtil.isEmpty(str_mobile)) {
								showVerificationView(taxiAppointmentService
										.queryTaxiAppointmentMobile(str_mobile));
							}
						}
					}
				};
		activityRootView.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
		
		// Leaving the field also rechecks a non-empty number, calling the service directly from
		// the listener.
		et_mobile.setOnFocusChangeListener(new View.OnFocusChangeListener() {  
			  
			   public void onFocusChange(View v, boolean hasFocus) {  
			    if (!hasFocus) {  
			    	str_mobile = et_mobile.getText().toString();
					if (!StringUtil.isEmpty(str_mobile)) {
						showVerificationView(taxiAppointmentService
								.queryTaxiAppointmentMobile(str_mobile));
					}
			    }  
			   }  
			  });  
		
		et_mobile.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// An empty field shows the code row and requires a code; otherwise the number is
				// checked by ShowVerificationTask.
				int len=et_mobile.getText().toString().trim().length();
				
				String str = et_mobile.getText().toString().trim();
				if(len==0){
					btn_divider_img.setVisibility(View.VISIBLE);
					btn_verification.setVisibility(View.VISIBLE);
					isVerificated = false;
				}else {
					ShowVerificationTask task = new ShowVerificationTask();
					task.execute(str);
				}
			}
		});
		
		et_mobile.addTextChangedListener(new TextWatcher() {

			// Holds the latest text from onTextChanged so afterTextChanged can tell whether the
			// field is now empty.
			private CharSequence temp;
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				temp = s;
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				// Each edit that leaves text starts a new ShowVerificationTask; clearing the field
				// shows the code row and requires a code.
				if(temp.length()>0){
					String str = et_mobile.getText().toString().trim();
					ShowVerificationTask task = new ShowVerificationTask();
					task.execute(str);
				}else{
					btn_divider_img.setVisibility(View.VISIBLE);
					btn_verification.setVisibility(View.VISIBLE);
					isVerificated = false;
				}
			}
		});
		
		verification_code.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// A code is requested only for numbers StringUtil.isPhoneNumber accepts; the
				// result map's "ifSuccess" decides success, and otherwise "errCode" picks which
				// error message is shown.
				str_mobile = et_mobile.getText().toString();
				if(StringUtil.isPhoneNumber(str_mobile)){
						Map<String,String> result = ValidateCode.getValidateCode(str_mobile,"2");
						String ifSuccess = result.get("ifSuccess");
						String errCode = result.get("errCode");
						if(result!=null && "Y".equals(ifSuccess)){
							Notify.showAlertDialog(
									TaxiAppointmentAdd.this, R.string.common_notice,
									R.string.validateCodeSendingSuccess2);
							// The button is disabled and a thread sleeps one second per tick,
							// calling updateApp, which lowers timer and posts to mHandler.
							verification_code.setClickable(false);
							
							new Thread(new Runnable() {
								@Override
								public void run() {
									while(timer>0){
										try {
											Thread.sleep(1000);
											updateApp();
										} catch (InterruptedException e) {
											e.printStackTrace();
										}
									}
								}
							}).start();
							
							// While timer is nonzero the button stays unclickable and shows the
							// seconds left in gray, e.g. "117秒" after three ticks; at zero it gets
							// its background back, clears its text, becomes clickable and resets
							// timer to 120 for the next send.
							mHandler = new Handler() {
								@Override
								public void handleMessage(Message msg) {
									super.handleMessage(msg);
									if(timer!=0){
										verification_code.setClickable(false);
										verification_code.setBackgroundColor(getResources().getColor(R.color.gray));
										verification_code.setText(String.valueOf(timer)+"秒");
										verification_code.setTextColor(getResources().getColor(R.color.gray));
										verification_code.invalidate();
									}else if(timer == 0){
										verification_code.setClickable(true);
										verification_code.setBackgroundResource(R.drawable.z_btn_taxi_verification_code);
										verification_code.setText("");
										verification_code.invalidate();
										timer = 120;
									}
								}
							};
						}else if("ERR990-1005".equals(errCode)){
							Notify.showAlertDialog(TaxiAppointmentAdd.this,
									R.string.common_notice,ErrorHelper.getErrorInfo("MCLIENT_ERR400_015"));
						}else if("ERR990-1006".equals(errCode)){
							Notify.showAlertDialog(TaxiAppointmentAdd.this,
									R.string.common_notice,ErrorHelper.getErrorInfo("MCLIENT_ERR400_014"));
						}else{
							Notify.showAlertDialog(TaxiAppointmentAdd.this,
									R.string.common_notice,ErrorHelper.getErrorInfo("MCLIENT_ERR400_010"));
						} 
					
				}else{
					Notify.showAlertDialog(TaxiAppointmentAdd.this, R.string.common_notice,R.string.write_right_phone_no);
				}
			}
		});
		
		btn_confirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// All inputs are read fresh from the views at click time.
				str_time = tv_time.getDateTimeString();
				str_person = et_person.getText().toString();
				str_mobile = et_mobile.getText().toString();
				verificate_code = et_verification_code.getText().toString();
				
				// Checks run in a fixed order and only the first failure is shown: departure,
				// departure coordinates, name, arrival, time present, time window, mobile present,
				// mobile format.
				if (StringUtil.isEmpty(depa)) {
					Notify.showAlertDialog(
							TaxiAppointmentAdd.this,
							R.string.common_notice,
							ErrorHelper
									.getErrorInfo("MCLIENT_ERR400_001"));
				} else if (StringUtil.isEmpty(fromLongitude) || StringUtil.isEmpty(fromLatitude)) {
					Notify.showAlertDialog(
							TaxiAppointmentAdd.this,
							R.string.common_notice,
							ErrorHelper
									.getErrorInfo("MCLIENT_ERR400_008"));
				} else if (StringUtil.isEmpty(str_person)) {
					Notify.showAlertDialog(
							TaxiAppointmentAdd.this,
							R.string.common_notice,
							ErrorHelper
									.getErrorInfo("MCLIENT_ERR400_004"));
				} else if (StringUtil.isEmpty(arri)) {
					Notify.showAlertDialog(
							TaxiAppointmentAdd.this,
							R.string.common_notice,
							ErrorHelper
									.getErrorInfo("MCLIENT_ERR400_002"));
				} else if (StringUtil.isEmpty(str_time)) {
					Notify.showAlertDialog(
							TaxiAppointmentAdd.this,
							R.string.common_notice,
							ErrorHelper
									.getErrorInfo("MCLIENT_ERR400_003"));
				} else if (!taxiAppointmentDateComp(str_time)) {
					Notify.showAlertDialog(
							TaxiAppointmentAdd.this, R.string.common_notice,
							ErrorHelper.getErrorInfo("MCLIENT_ERR400_009"));
				} else if (StringUtil.isEmpty(str_mobile)) {
					Notify.showAlertDialog(
							TaxiAppointmentAdd.this,
							R.string.common_notice,
							ErrorHelper
									.getErrorInfo("MCLIENT_ERR400_005"));
				} else if (!StringUtil.isEmpty(str_mobile) && 
						!StringUtil.isPhoneNumber(str_mobile)) {
					Notify.showAlertDialog(
							TaxiAppointmentAdd.this,
							R.string.common_notice,
							ErrorHelper
									.getErrorInfo("MCLIENT_ERR400_006"));
					
				} else {
					// The request carries departure coordinates; arrival coordinates go only to
					// addTaxiAppointmentAddress after a successful reservation.
					ReserveTaxiAppointmentVo reserveTaxiAppointmentVo = new ReserveTaxiAppointmentVo();
					reserveTaxiAppointmentVo.setPhoneNo(str_mobile);
					reserveTaxiAppointmentVo.setName(str_person);
					reserveTaxiAppointmentVo.setAddressFrom(depa);
					reserveTaxiAppointmentVo.setFromLatitude(fromLatitude);
					reserveTaxiAppointmentVo.setFromLongitude(fromLongitude);
					reserveTaxiAppointmentVo.setAddressTo(arri);
					reserveTaxiAppointmentVo.setReserveDate(StringUtil.
							appointmentDateParse5(str_time));
					reserveTaxiAppointmentVo.setIsAirPort(isAirPort);

					Map<String, String> map = new HashMap<String, String>();
					// When a code is required, an empty or rejected code returns before any
					// reservation is sent.
					if(!isVerificated){
						if(StringUtil.isEmpty(verificate_code)){
							Notify.showAlertDialog(
									TaxiAppointmentAdd.this,
									R.string.common_notice,
									ErrorHelper
											.getErrorInfo("MCLIENT_ERR400_011"));
							return ;
						}else{
							if(!ValidateCode.checkValidateCode(str_mobile,
									verificate_code)){
								Notify.showAlertDialog(
										TaxiAppointmentAdd.this,
										R.string.common_notice,
										ErrorHelper
												.getErrorInfo("MCLIENT_ERR400_012"));
								return ;
							}
						} 
					}
					
					// The contact is stored whatever the outcome; the address pair is stored only
					// on "Y", and orderNo is then passed to TaxiAppointmentSuccess under
					// "appointmentID".
					map = taxiAppointmentService.
							reserveTaxiNoValidate(reserveTaxiAppointmentVo);
					
					taxiAppointmentService.addTaxiAppointmentMobile(str_person,
							str_mobile);

					String ifSuccess = map.get("ifSuccess");
					String orderNo = map.get("orderNo");
					if ("Y".equals(ifSuccess)) {
						taxiAppointmentService.addTaxiAppointmentAddress(depa, 
								arri, fromLongitude, fromLatitude, toLongitude, 
								toLatitude, isAirPort);
						Intent intent = new Intent();
						intent.setClass(TaxiAppointmentAdd.this, TaxiAppointmentSuccess.class);
						intent.putExtra("appointmentID", 
								orderNo);
						startActivity(intent);
					} else {
						Notify.showAlertDialog(
								TaxiAppointmentAdd.this,
								R.string.common_notice,
								ErrorHelper
										.getErrorInfo("MCLIENT_ERR400_013"));
					}
				}
			}
			
		});
	}
	
	/**
	 * Seconds left in the countdown, lowered by the ticking thread and reset to 120 by the handler
	 * on reaching zero.
	 */
	private int timer = 120;
	private Handler mHandler;
	
	/**
	 * Called from the countdown thread; posting an empty message lets the handler redraw the
	 * button on the thread that created it.
	 */
	public void updateApp() {
		timer--;
		mHandler.sendMessage(mHandler.obtainMessage());
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		// Only RESULT_OK answers are used; the departure picker returns "depa", "lng" and "lat",
		// and the arrival picker also returns "isAirPort". The text views pick up the new values
		// when onResume runs after the picker closes.
		if (requestCode == TAXI_FROM && resultCode == Activity.RESULT_OK) {
			Bundle bundle = intent.getExtras();
			depa = bundle.getString("depa");
			fromLongitude = bundle.getString("lng");
			fromLatitude = bundle.getString("lat");
		} else if (requestCode == TAXI_TO && resultCode == Activity.RESULT_OK){
			Bundle bundle = intent.getExtras();
			arri = bundle.getString("arri");
			toLongitude = bundle.getString("lng");
			toLatitude = bundle.getString("lat");
			isAirPort = bundle.getString("isAirPort");
		} 
	}

	/**
	 * Returns true only when the parsed time is more than 30 minutes (1,800,000 ms) and less than
	 * 60 days (5,184,000,000 ms) after now. With now at 10:00, an input of the same day at 10:45
	 * gives 2,700,000 ms and passes, while 10:20 gives 1,200,000 ms and fails.
	 */
	public boolean taxiAppointmentDateComp(String str) {
		boolean result = false;
		// The pattern must match the text DateTimeButton.getDateTimeString produces for parsing to
		// succeed.
		SimpleDateFormat dfaa = new SimpleDateFormat("yyyy年MM月dd日 HH:mm");
	    Date date = new Date();
	    Date now = new Date();
	    // If parsing fails both stay 0, the difference is 0 and the method returns false.
	    long from = 0;
	    long to = 0;
	     
		try {
			date = dfaa.parse(str);
			from = now.getTime();
			to = date.getTime();
		} catch (ParseException e) {
			e.printStackTrace();
		}
		
        //大于30分钟 && 60天小于
        if ((to - from) > 1800000 && (to - from) < 5184000000L) {
        	result = true;
        }
 		
        return result;
	}
	
	/**
	 * doInBackground asks the service whether the number needs a code, and onPostExecute applies
	 * that answer on the UI thread through showVerificationView.
	 */
	class ShowVerificationTask extends AsyncTask<String, String, Object> {
		@Override
		protected Boolean doInBackground(String... params) {
			String str = et_mobile.getText().toString().trim();
			Boolean ver = taxiAppointmentService.
					queryTaxiAppointmentMobile(str);
			return ver;
		}
		
		@Override
		protected void onPostExecute(Object result) {
			Boolean ver = (Boolean)result;
			
			showVerificationView(ver);
		}

	}
	
	/**
	 * True from queryTaxiAppointmentMobile shows the code row and requires a code at confirm;
	 * false hides the row and lets confirm skip the code check.
	 */
	private void showVerificationView(Boolean ver){
		if (ver){
			btn_divider_img.setVisibility(View.VISIBLE);
			btn_verification.setVisibility(View.VISIBLE);
			isVerificated = false;
		} else {
			btn_divider_img.setVisibility(View.GONE);
			btn_verification.setVisibility(View.GONE);
			isVerificated = true;
		}
	}
}
