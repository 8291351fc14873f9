/*
 * Edits one saved fare-alert appointment. onCreate copies the AppointmentVo passed in the intent
 * into string fields and widgets. onResume attaches the city pickers, spinners, delete and save
 * handlers, and onActivityResult stores the cities picked in CityList. The *Str fields and the
 * selectedFromCity/selectedToCity pair are shared: the listeners write them and the save handler
 * reads them. Save checks the inputs in a fixed order, builds a new AppointmentVo, sends it with
 * updateAppointment and goes by the "ifSuccess" value in the JSON reply.
 */
package com.selnetor.android.appointment.view;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.InputType;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.selnetor.android.R;
import com.selnetor.android.appointment.domain.AppointmentVo;
import com.selnetor.android.appointment.service.AppointmentService;
import com.selnetor.android.base.activity.MyActivityNew;
import com.selnetor.android.base.util.ErrorHelper;
import com.selnetor.android.base.util.ExampleUtil;
import com.selnetor.android.base.util.Notify;
import com.selnetor.android.base.util.StringUtil;
import com.selnetor.android.base.widget.CityList;
import com.selnetor.android.exception.AppLayerException;
import com.selnetor.android.exception.RemoteAccessException;
import com.selnetor.android.push.MyApplication;
import com.selnetor.android.reservation.ticket.airlines.application.AirlinesFacade;
import com.selnetor.android.reservation.ticket.airlines.application.AirlinesFacadeImpl;
import com.selnetor.android.reservation.ticket.airlines.domain.model.DestCity;
import com.selnetor.android.reservation.ticket.airlines.domain.model.IllegalDestCityException;
import com.selnetor.android.reservation.ticket.core.activity.FlightDateOnClickListener;
import com.selnetor.android.reservation.ticket.core.infrastructure.base.ReservationChecker;
import com.selnetor.android.user.User;

import org.json.JSONException;
import org.json.JSONObject;

public class AppointmentUpdate extends MyActivityNew {
	/**
	 * Request codes that let onActivityResult tell whether CityList returned a departure or an
	 * arrival city.
	 */
	private static int RC_FROMCITY_QUERY = 1;
	private static int RC_TOCITY_QUERY = 2;
	private TextView fromCityTV;
	private TextView toCityTV;
	private TextView earlistDateTV;
	private TextView latestDateTV;
	private RelativeLayout fromCityBtn;
	private RelativeLayout toCityBtn;
	private RelativeLayout earlistDateBtn;
	private RelativeLayout latestDateBtn;
	private RelativeLayout isWeixinNotifyBtn;
	private Spinner isPushNotifySP;
	private Spinner notifyTimeSP;
	private Button delBtn;
	private Button btnSave;
	private EditText isSmsNotifyET;
	private EditText isEmailNotifyET;
	private EditText topPriceET;
	private AirlinesFacade airlinesFacade;
	private AppointmentService appointmentService;
	private DestCity selectedFromCity;
	private DestCity selectedToCity;
	private AppointmentVo appointmentVo;
	/**
	 * Starts as "1" but is replaced by the push spinner's listener, which fires for the selection
	 * set in onCreate.
	 */
	private String isPushNotityStr = "1";
	private String appointmentIDStr;
	private String fromCityNameStr;
	private String fromCityCodeStr;
	private String toCityNameStr;
	private String toCityCodeStr;
	private String earlistGoDateStr;
	private String latestGoDateStr;
	private String topPriceStr;
	private String notifyTimeStr;
	private String isEmailNotifyStr;
	private String isSmsNotifyStr;
	private String mobileStr;
	private String emailStr;
	private String microMessage;
	private String ismicroMessage;
	private String microblog;
	private String ismicroBlog;
	/**
	 * Loads the departure-city array; onResume casts getInitData() to the same DestCity[] type and
	 * offers it to the departure picker.
	 */
	@Override
	public Object initDataOperate() throws AppLayerException {
		airlinesFacade = AirlinesFacadeImpl.getInstance(this);
		DestCity[] fromCity = airlinesFacade.queryFromCityIncludeLC();
		return fromCity;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState, R.layout.aty_appointment_add, false,"del");
		Intent intent = getIntent();
		appointmentService = AppointmentService.getInstance();
		// The intent must carry an AppointmentVo under "appointmentVo"; if it is missing, the next
		// line throws NullPointerException.
		appointmentVo = (AppointmentVo) intent.getSerializableExtra("appointmentVo");
		appointmentIDStr = appointmentVo.getAppointmentId();
		fromCityNameStr = appointmentVo.getAppointmentFromCityName();
		fromCityCodeStr = appointmentVo.getAppointmentFromCityCode();
		toCityNameStr = appointmentVo.getAppointmentToCityName();
		toCityCodeStr = appointmentVo.getAppointmentToCityCode();
		
	  //机票日历
		earlistGoDateStr = appointmentVo.getAppointmentEarlistDate();
		latestGoDateStr = appointmentVo.getAppointmentLatestDate();
		
		//上限价格
		topPriceStr = appointmentVo.getAppointmentTopPrice();
		
		//电话通知
		notifyTimeStr = appointmentVo.getAppointmentNotifyTime();
		isSmsNotifyStr = appointmentVo.getAppointmentIsSmsNotify();
		mobileStr = appointmentVo.getAppointmentMobile();
		isEmailNotifyStr = appointmentVo.getAppointmentIsEmailNotify();
		emailStr = appointmentVo.getAppointmentEmail();
		
		//微信
		microMessage = appointmentVo.getAppointmentMicroMessage();
		ismicroMessage = appointmentVo.getAppointmentIsmicroMessage();
		microblog = appointmentVo.getAppointmentMicroblog();
		ismicroBlog = appointmentVo.getAppointmentIsmicroBlog();
		
		// The cities are prefilled from the stored names and codes, so the null checks in onResume
		// and writeCityBtnStr keep the saved route and pick no defaults. If a setter throws
		// IllegalDestCityException, only the stack trace is printed and the screen goes on.
		selectedFromCity = new DestCity();
		selectedToCity = new DestCity();
	  try {
	    selectedFromCity.setName(fromCityNameStr);	    
	    selectedFromCity.setThreeCode(fromCityCodeStr);
	    selectedToCity.setName(toCityNameStr);	    
  	  selectedToCity.setThreeCode(toCityCodeStr);
	  } catch (IllegalDestCityException e) {
	    e.printStackTrace();
	  }
	  
		fromCityBtn = (RelativeLayout) findViewById(R.id.btn_fromcity);
		toCityBtn = (RelativeLayout) findViewById(R.id.btn_tocity);
		
		earlistDateBtn = (RelativeLayout) findViewById(R.id.btn_earlist_date);
		latestDateBtn = (RelativeLayout) findViewById(R.id.btn_latest_date);
		isSmsNotifyET = (EditText) findViewById(R.id.et_is_sms_notify);
		// A phone keypad is used for the mobile field and, below, for the price field, since both
		// take digits.
		isSmsNotifyET.setInputType(InputType.TYPE_CLASS_PHONE);
		isEmailNotifyET = (EditText) findViewById(R.id.et_is_email_notify);
		topPriceET = (EditText) findViewById(R.id.et_top_price);
		topPriceET.setInputType(InputType.TYPE_CLASS_PHONE);
		
		fromCityTV = (TextView) findViewById(R.id.tv_from_city);
		toCityTV = (TextView) findViewById(R.id.tv_to_city);
		
		earlistDateTV = (TextView) findViewById(R.id.tv_earlist_date);
		latestDateTV = (TextView) findViewById(R.id.tv_latest_date);
		btnSave = (Button) findViewById(R.id.btn_save);
		isPushNotifySP = (Spinner) findViewById(R.id.sp_is_push_notify);
		notifyTimeSP = (Spinner) findViewById(R.id.sp_notify_time);
		delBtn = (Button) findViewById(R.id.title_del_btn);
		isWeixinNotifyBtn = (RelativeLayout) findViewById(R.id.btn_is_weixin_notify);
		this.setTitle(fromCityNameStr+"-"+toCityNameStr);
		
		// An empty or "0" stored price shows 9999, the largest value the save check accepts.
		if(StringUtil.isEmpty(topPriceStr)||"0".equals(topPriceStr)){
			topPriceET.setText("9999");
		}else{
			topPriceET.setText(topPriceStr);
		}
		
		
		// Each label keeps its text before ":", adds spaces, then adds the value.
		fromCityTV.setText(StringUtil.getStringBeforeMark(
				fromCityTV.getText().toString(), ":")
				+ "                              " + fromCityNameStr);
		toCityTV.setText(StringUtil.getStringBeforeMark(
				toCityTV.getText().toString(), ":")
				+ "                              " + toCityNameStr);
		// The save handler later reads the date back as the text after ":" in this view, so the
		// label and date shape written here and by FlightDateOnClickListener must fit that parse.
		// appointmentDateParse2 formats the stored date for display, and appointmentDateParse1
		// converts it back on save.
		earlistDateTV.setText(StringUtil.getStringBeforeMark(
				earlistDateTV.getText().toString(), ":")
				+ "                   "
				+ StringUtil.appointmentDateParse2(earlistGoDateStr));
		latestDateTV.setText(StringUtil.getStringBeforeMark(
				latestDateTV.getText().toString(), ":")
				+ "                   "
				+ StringUtil.appointmentDateParse2(latestGoDateStr));
	  isSmsNotifyET.setText(mobileStr);
	  isEmailNotifyET.setText(emailStr);
		// Each date picker writes into its own TextView, which is the only place save reads the
		// dates from.
		earlistDateBtn.setOnClickListener(new FlightDateOnClickListener(this,
				earlistDateTV));
		latestDateBtn.setOnClickListener(new FlightDateOnClickListener(this,
				latestDateTV));
	  String[] appointmentNotifyfilter = getResources().getStringArray(R.array.appointmentNotifyfilter);
    ArrayAdapter<String> appointmentNotifyAdapter = new ArrayAdapter<String>(this,  
        R.layout.zmodel_singleline_spinner_righttextview, appointmentNotifyfilter);  
    appointmentNotifyAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);  
    isPushNotifySP.setAdapter(appointmentNotifyAdapter);  
    // Position 0 maps to "1" in the listener below and position 1 to "0", so the spinner starts
    // at what the loaded appointment held.
    isPushNotifySP.setSelection("1".equals(appointmentVo.getAppointmentIsPushNotify()) ? 0 : 1);
    
    String[] appointmentNotifyTimefilter = getResources().getStringArray(R.array.appointmentNotifyTimefilter);
    ArrayAdapter<String> appointmentNotifyTimeAdapter = new ArrayAdapter<String>(this,  
        R.layout.zmodel_singleline_spinner_righttextview, appointmentNotifyTimefilter);  
    appointmentNotifyTimeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);  
    notifyTimeSP.setAdapter(appointmentNotifyTimeAdapter);
    // Maps the stored window to a spinner index. "0900-2100" gives 0 and "2100-0900" gives 1.
    // Anything else, null included, gives 2, which the listener turns back into null.
    if("0900-2100".equalsIgnoreCase(notifyTimeStr)){
      notifyTimeSP.setSelection(0);
    }else if("2100-0900".equalsIgnoreCase(notifyTimeStr)){
      notifyTimeSP.setSelection(1);
    }else{
      notifyTimeSP.setSelection(2);
    }
    
    // The WeChat row is shown only when the stored flag is "1". The same flag also counts as a
    // channel in the save check.
    if("1".equalsIgnoreCase(ismicroMessage)){
      isWeixinNotifyBtn.setVisibility(View.VISIBLE);
    }else{
      isWeixinNotifyBtn.setVisibility(View.GONE);
    }
	}

	@Override
	protected void onResume() {    
		// If this is null, neither city button gets a listener and the labels keep what onCreate
		// wrote.
		final DestCity[] fromCitys = (DestCity[]) this.getInitData();
		if (fromCitys != null) {
			// Falls back to the first loaded city only when no departure is set.
			if(selectedFromCity == null){
				selectedFromCity = fromCitys[0];
			}
			// Runs on every resume. onActivityResult runs before onResume, so after a new
			// departure clears selectedToCity, this call picks a matching destination.
			writeCityBtnStr(selectedFromCity);
			fromCityBtn.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					Intent intent = new Intent(AppointmentUpdate.this,
							CityList.class);
					intent.putExtra("destCitys",
							fromCitys);
					startActivityForResult(intent, RC_FROMCITY_QUERY);
				}
			});
			// The arrival list is built at click time from the current departure, so it fits the
			// latest choice. On AppLayerException a toast is shown and no picker opens.
			toCityBtn.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					DestCity[] toCitys;
					try {
						toCitys = airlinesFacade
								.filterToCityIncludeLC(selectedFromCity);
					} catch (AppLayerException e) {
						Notify.showToast(AppointmentUpdate.this, e.getMessage());
						return;
					}
					Intent intent = new Intent(AppointmentUpdate.this,
							CityList.class);
					intent.putExtra("destCitys",
							toCitys);
					startActivityForResult(intent, RC_TOCITY_QUERY);
				}
			});
		}
		
		
		isPushNotifySP.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {  
	    public void onItemSelected(AdapterView<?> arg0, View arg1,int arg2, long arg3) {  
	    	// XOR with 1 swaps the position: position 0 stores "1" and position 1 stores "0",
	    	// which is the reverse of the mapping in onCreate.
	    	isPushNotityStr = String.valueOf((arg2^1));  
	      
	      ((TextView) arg1).setTextColor(Color.BLACK);  
	      
	    }  
	      
	    public void onNothingSelected(AdapterView<?> arg0) {  
	    }  
	  });
		
		
	  notifyTimeSP.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {  
      public void onItemSelected(AdapterView<?> arg0, View arg1,int arg2, long arg3) {  
    	  // Position 0 becomes k=1 and stores "0900-2100". Position 1 becomes k=2 and stores
    	  // "2100-0900". Any other position stores null, meaning no window. The chosen view is
    	  // restyled on each selection.
    	  int k= arg2+1;  
        TextView tv = (TextView) arg1;  
        tv.setTextSize(10.0f);  
        tv.setTextColor(Color.BLACK);  
        tv.setGravity(Gravity.CENTER_HORIZONTAL);  
        //判断值
        if (k == 1) {
        	notifyTimeStr = "0900-2100";
        } else if(k == 2){
        	notifyTimeStr = "2100-0900";
        }else{
        	notifyTimeStr = null;
        }
      }  
        
      public void onNothingSelected(AdapterView<?> arg0) {  
      }  
    });
	  
	  // Deletes only after confirmation: the positive button runs the request, and the negative
	  // one just closes the dialog.
	  delBtn.setOnClickListener(new View.OnClickListener() {      
      public void onClick(View v) {
        android.app.AlertDialog.Builder ab = new android.app.AlertDialog.Builder(AppointmentUpdate.this);  
        ab.setTitle(R.string.common_notice);  
        ab.setMessage(R.string.notify_del_appointment);  
        DialogInterface.OnClickListener dl = new DialogInterface.OnClickListener() {  
          public void onClick(DialogInterface dialog, int which) {         
            String ifSuccess = "";
            // The reply is parsed for "ifSuccess". A parse error, or a missing key, throws
            // JSONException, which leaves ifSuccess as "" and so leads to the error dialog.
            String jsonStr = appointmentService.delAppointment(appointmentIDStr);
            try {
              ifSuccess = (String)new JSONObject(jsonStr).get("ifSuccess");
            } catch (JSONException e) {
              e.printStackTrace();
            }
            if("Y".equals(ifSuccess)){
              // On success, AppointmentHome is opened with isInit=true and this screen is
              // finished, so Back does not return to the deleted appointment.
              Intent intent = new Intent();
              intent.setClass(AppointmentUpdate.this, AppointmentHome.class);
              intent.putExtra("isInit", true);
              startActivity(intent);
              finish();
              Toast.makeText(AppointmentUpdate.this, R.string.appointment_del, Toast.LENGTH_SHORT).show();
            }else{
              Notify.showAlertDialog(AppointmentUpdate.this, R.string.common_notice, ErrorHelper.getErrorInfo("MCLIENT_ERR500_002"));
            }
          }  
        };  
        ab.setPositiveButton(R.string.sure, dl);  
        ab.setNegativeButton(getString(R.string.cancel), null);
        ab.show();
      }
    });
	  
	  //保存设置
	  btnSave.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
        	 // All inputs are copied into fields before checking. selectedToCity can be null when
        	 // writeCityBtnStr failed to load destinations after a new departure, hence the null
        	 // guards.
        	 fromCityNameStr = selectedFromCity.getName();
        	 fromCityCodeStr = selectedFromCity.getThreeCode();
        	 toCityNameStr = selectedToCity == null ? null : selectedToCity.getName();
        	 toCityCodeStr = selectedToCity == null ? null : selectedToCity.getThreeCode();
        	 // Takes the text after ":" in the date labels; see the display format set in
        	 // onCreate.
        	 earlistGoDateStr = StringUtil.getStringAfterMark(earlistDateTV.getText().toString().trim(),":");
        	 latestGoDateStr = StringUtil.getStringAfterMark(latestDateTV.getText().toString().trim(),":");
        	 topPriceStr = topPriceET.getText().toString();
        	 mobileStr = isSmsNotifyET.getText().toString();
        	 emailStr = isEmailNotifyET.getText().toString();
        	//1.检验输入完整性
        	 if(StringUtil.isEmpty(fromCityNameStr)){
             Notify.showAlertDialog(AppointmentUpdate.this, R.string.common_notice, ErrorHelper.getErrorInfo("MCLIENT_ERR200_045"));
           }else if(StringUtil.isEmpty(toCityNameStr)){
             Notify.showAlertDialog(AppointmentUpdate.this, R.string.common_notice, ErrorHelper.getErrorInfo("MCLIENT_ERR200_046"));
           }else if(!ReservationChecker.isValidFlightDate(earlistGoDateStr)){        
        	   Notify.showAlertDialog(AppointmentUpdate.this, R.string.common_notice, ErrorHelper.getErrorInfo("MCLIENT_ERR200_047"));
        	 }else if(!ReservationChecker.isValidFlightDate(latestGoDateStr)){
        		 Notify.showAlertDialog(AppointmentUpdate.this, R.string.common_notice, ErrorHelper.getErrorInfo("MCLIENT_ERR200_048"));
        	 }else if(Integer.parseInt(earlistGoDateStr)>Integer.parseInt(latestGoDateStr)){
        		 Notify.showAlertDialog(AppointmentUpdate.this, R.string.common_notice, ErrorHelper.getErrorInfo("MCLIENT_ERR200_049")); 
        	 }else if(StringUtil.appointmentDateComp(earlistGoDateStr, latestGoDateStr)>=(double)14){
        		 Notify.showAlertDialog(AppointmentUpdate.this, R.string.common_notice, ErrorHelper.getErrorInfo("MCLIENT_ERR200_052"));   
        	 }else if(StringUtil.isEmpty(topPriceStr)){
        		 Notify.showAlertDialog(AppointmentUpdate.this, R.string.common_notice, ErrorHelper.getErrorInfo("MCLIENT_ERR200_044"));    
        	 }else if(!StringUtil.isPositiveInteger(topPriceStr)||(Integer.valueOf(topPriceStr)>9999)){
        		 Notify.showAlertDialog(AppointmentUpdate.this, R.string.common_notice, ErrorHelper.getErrorInfo("MCLIENT_ERR200_051"));    
        	 }else if(StringUtil.isEmpty(mobileStr)&&StringUtil.isEmpty(emailStr)&&(!"1".equals(isPushNotityStr))
        			 &&(!"1".equals(ismicroMessage))){
        		 Notify.showAlertDialog(AppointmentUpdate.this, R.string.common_notice, ErrorHelper.getErrorInfo("MCLIENT_ERR200_050"));      
           
           }else{
        	 //2.检验电话号码格式
        	 if(!StringUtil.isEmpty(mobileStr)&&(!StringUtil.isPhoneNumber(mobileStr))){
        		 Notify.showAlertDialog(AppointmentUpdate.this, R.string.common_notice, ErrorHelper.getErrorInfo("MCLIENT_ERR200_042"));      		 
        	 }else{
        		//3.检验邮箱格式        		
         	 if(!StringUtil.isEmpty(mobileStr)&&StringUtil.isPhoneNumber(mobileStr)){
         		 isSmsNotifyStr = "1";
         	 }else{
         		isSmsNotifyStr = "0";
         	 }
         	 // Same rule for email: optional, but checked when given. The flag then becomes "1"
         	 // exactly when an address was entered.
         	 if(!StringUtil.isEmpty(emailStr)&&(!StringUtil.isEmailValid(emailStr))){
         		 Notify.showAlertDialog(AppointmentUpdate.this, R.string.common_notice, ErrorHelper.getErrorInfo("MCLIENT_ERR200_043"));      		   		 
         	 }else{
         	 //提交更新
            if(!StringUtil.isEmpty(emailStr)&&StringUtil.isEmailValid(emailStr)){
         		 isEmailNotifyStr = "1";
         	 }else{
         		isEmailNotifyStr = "0";
         	 }
            
           // Builds a fresh object rather than editing appointmentVo, so only the fields set below
           // are sent.
           AppointmentVo appointmentVoUpdate = new AppointmentVo();
           appointmentVoUpdate.setAppointmentRemoteIP(ExampleUtil.getLocalIpAddress());
           appointmentVoUpdate.setAppointmentId(appointmentIDStr);
           try {
             // Without a user id the update is dropped: a toast shows the error and the handler
             // returns before any request.
             appointmentVoUpdate.setAppointmentUserId(User.getInstance().getUserId());
           } catch (RemoteAccessException e1) {
             e1.printStackTrace();
             Notify.showToast(AppointmentUpdate.this, e1.getMessage());
             return;
           }
           // Save sends the names and codes of the selected cities, not the values loaded in
           // onCreate.
           appointmentVoUpdate.setAppointmentFromCityCode(fromCityCodeStr);
           appointmentVoUpdate.setAppointmentToCityCode(toCityCodeStr);
           appointmentVoUpdate.setAppointmentFromCityName(fromCityNameStr);
           appointmentVoUpdate.setAppointmentToCityName(toCityNameStr);
           // Converts the displayed dates back to the stored form.
           appointmentVoUpdate.setAppointmentEarlistDate(StringUtil.appointmentDateParse1(earlistGoDateStr));
           appointmentVoUpdate.setAppointmentLatestDate(StringUtil.appointmentDateParse1(latestGoDateStr));
           appointmentVoUpdate.setAppointmentTopPrice(topPriceStr);
           
           appointmentVoUpdate.setAppointmentIsSmsNotify(isSmsNotifyStr); 
           appointmentVoUpdate.setAppointmentIsEmailNotify(isEmailNotifyStr);   
           // The push flag comes from the spinner listener ("1" or "0"), and notifyTimeStr may be
           // null when the third option is chosen.
           appointmentVoUpdate.setAppointmentIsPushNotify(isPushNotityStr);
           appointmentVoUpdate.setAppointmentMobile(mobileStr);
           appointmentVoUpdate.setAppointmentEmail(emailStr);
           appointmentVoUpdate.setAppointmentDeviceId(MyApplication.MYANDROID_UUID);
           appointmentVoUpdate.setAppointmentNotifyTime(notifyTimeStr);
           
           // WeChat and microblog values are passed through unchanged from the loaded appointment,
           // since this screen has no editor for them.
           appointmentVoUpdate.setAppointmentMicroblog(microblog);
           appointmentVoUpdate.setAppointmentIsmicroBlog(ismicroBlog);
           appointmentVoUpdate.setAppointmentMicroMessage(microMessage);
           appointmentVoUpdate.setAppointmentIsmicroMessage(ismicroMessage);
        	
           // Same reply handling as delete, except ifSuccess starts as null. A parse failure
           // leaves it null and leads to the error dialog.
           String jsonStr = appointmentService.updateAppointment(appointmentVoUpdate);
           String ifSuccess = null;
           try {
             ifSuccess = (String)new JSONObject(jsonStr).get("ifSuccess");
          } catch (JSONException e) {
             e.printStackTrace();
          }
           // On success, AppointmentHome is opened with isInit=true, this screen finishes and a
           // toast confirms the update.
           if("Y".equals(ifSuccess)){
             Intent intent = new Intent();
             intent.setClass(AppointmentUpdate.this, AppointmentHome.class);
             intent.putExtra("isInit", true);
             startActivity(intent);
             finish();
             Toast.makeText(AppointmentUpdate.this, R.string.appointment_update, Toast.LENGTH_SHORT).show();
           }else{
             Notify.showAlertDialog(AppointmentUpdate.this, R.string.common_notice, ErrorHelper.getErrorInfo("MCLIENT_ERR500_003"));
           }            	 }
         	} 
        	}
        }
      });
		// Called after all listeners are attached.
		super.onResume();
	}
	
	/**
	 * Shows the departure name and, when no destination is set, loads the destinations reachable
	 * from fromCity and takes the first. On AppLayerException a toast is shown, selectedToCity
	 * stays null and the arrival label keeps its old text.
	 */
	private void writeCityBtnStr(final DestCity fromCity) {
		// 设置起始城市
		fromCityTV.setText(StringUtil.getStringBeforeMark(
				fromCityTV.getText().toString(), ":")
				+ "                              " + fromCity.getName());
		// 设置到达城市
		DestCity[] toCitys = null;
		try {
			if (selectedToCity == null) {
				toCitys = airlinesFacade.filterToCityIncludeLC(fromCity);
				selectedToCity = toCitys[0];
			}
			toCityTV.setText(StringUtil.getStringBeforeMark(
					toCityTV.getText().toString(), ":")
					+ "                              "
					+ selectedToCity.getName());
		} catch (AppLayerException e) {
			Notify.showToast(AppointmentUpdate.this, e.getMessage());
		}
	}
	
	/**
	 * CityList returns the choice under "selectDestCity". A new departure clears the destination,
	 * so the next onResume picks one that fits it. Any result other than RESULT_OK leaves both
	 * selections unchanged.
	 */
	protected void onActivityResult(int requestCode, int resultCode,
			Intent intent) {
		if (requestCode == RC_FROMCITY_QUERY && resultCode == RESULT_OK) {
			selectedFromCity = (DestCity) intent.getExtras().getSerializable(
					"selectDestCity");
			selectedToCity = null;
		} else if (requestCode == RC_TOCITY_QUERY && resultCode == RESULT_OK) {
			selectedToCity = (DestCity) intent.getExtras().getSerializable(
					"selectDestCity");
		}
	}
}
