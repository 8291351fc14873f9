/*
 * Screen for creating a flight-price appointment. The user picks a departure and an arrival city,
 * an earliest and a latest departure date, a top price and notification channels, and saving sends
 * these through AppointmentService. The departure-city list is loaded in initDataOperate and read
 * back in onResume, which sets default cities and installs every click and selection listener.
 * CityList results arrive in onActivityResult, which updates selectedFromCity and selectedToCity
 * before the next onResume redraws them. The spinner listeners store their choices in fields that
 * the save handler reads, validates in a fixed order and copies into an AppointmentVo.
 */
package com.selnetor.android.appointment.view;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.InputType;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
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
import com.selnetor.android.reservation.ticket.core.activity.FlightDateOnClickListener;
import com.selnetor.android.reservation.ticket.core.infrastructure.base.ReservationChecker;
import com.selnetor.android.user.User;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 机票预约
 */
public class AppointmentAdd extends MyActivityNew{
	
	/**
	 * Created in initDataOperate, then used by writeCityBtnStr and the arrival-city click to list
	 * destinations for a given departure city.
	 */
	private AirlinesFacade airlinesFacade;	
	/**
	 * Request codes passed to startActivityForResult and matched in onActivityResult to tell which
	 * city picker returned.
	 */
	private static int RC_FROMCITY_QUERY = 1;// 返回查询行程
	private static int RC_TOCITY_QUERY = 2;// 返回修改行程

	/**
	 * Current departure city: it defaults to the first loaded city in onResume and is replaced by
	 * the picker result.
	 */
	private DestCity selectedFromCity;
	/**
	 * Current arrival city; null means writeCityBtnStr picks a default on the next resume.
	 */
	private DestCity selectedToCity;
	

	private Spinner isPushNotifySP; //是否需要推送
	private Spinner notifyTimeSP; //提醒时段
	
	private Button btnSave;//保存按钮
	
	/**
	 * Written by the push spinner listener from the selected position; null until that listener
	 * fires.
	 */
	private String isPushNotityStr;//是否需要推送通知:0/1
	private String isSmsNotifyStr;//是否需要短信通知:0/1
	private String isEmailNotifyStr;//是否需要邮件通知:0/1
	private String fromCityNameStr;//出发城市名称字符串类型
	private String fromCityCodeStr;//出发城市编码字符串类型
	private String toCityNameStr;//到达城市名称字符串类型
	private String toCityCodeStr;//到达城市编码字符串类型
	private String earlistGoDateStr;//最早出发日期
	private String latestGoDateStr;//最晚出发日期
	private String topPriceStr;//预约价格上限,整数
	private String mobileStr;//短信通知时手机号码
	private String emailStr;//邮件通知时邮箱地址
	/**
	 * Holds "0900-2100", "2100-0900" or null depending on the notify-time spinner position.
	 */
	private String notifyTimeStr = "";//提醒时段
	
	private EditText isSmsNotifyET;//短信通知
	private EditText isEmailNotifyET;//邮件通知
	private EditText topPriceET;//预约价格上限
	
	private TextView fromCityTV;//出发城市以控件
	private TextView toCityTV;//到达城市以控件
	private TextView earlistDateTV;//最早出发机票日期以控件
	private TextView latestDateTV;//最晚出发机票日期以控件
			
	private RelativeLayout fromCityBtn;//出发城市以控件
	private RelativeLayout toCityBtn;//到达城市以控件
	private RelativeLayout earlistDateBtn;//最早出发机票日期以控件
	private RelativeLayout latestDateBtn;//最晚出发机票日期以控件
	
	private AppointmentService appointmentService;


	/**
	 * 初始化数据服务
	 */
	@Override
	public Object initDataOperate() throws AppLayerException {

		airlinesFacade = AirlinesFacadeImpl.getInstance(this);

		// The array returned here is what onResume receives from getInitData and casts back to
		// DestCity[].
		DestCity[] fromCity = airlinesFacade.queryFromCityIncludeLC();
		return fromCity;
	}

	/**
	 * 初始化控件
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState, R.layout.aty_appointment_add);
		setTitle(getString(R.string.appointment_add_title));
		
		appointmentService = AppointmentService.getInstance();
		fromCityBtn = (RelativeLayout)findViewById(R.id.btn_fromcity);
		toCityBtn = (RelativeLayout)findViewById(R.id.btn_tocity);
		earlistDateBtn = (RelativeLayout)findViewById(R.id.btn_earlist_date);
		latestDateBtn = (RelativeLayout)findViewById(R.id.btn_latest_date);

		isSmsNotifyET  = (EditText)findViewById(R.id.et_is_sms_notify);
		// A phone-class input type gives a digit keypad; the price field below uses the same type.
		isSmsNotifyET.setInputType(InputType.TYPE_CLASS_PHONE);
		isEmailNotifyET  = (EditText)findViewById(R.id.et_is_email_notify);
		topPriceET = (EditText)findViewById(R.id.et_top_price) ;
		topPriceET.setInputType(InputType.TYPE_CLASS_PHONE);
		fromCityTV = (TextView)findViewById(R.id.tv_from_city);
		toCityTV = (TextView)findViewById(R.id.tv_to_city);
		earlistDateTV = (TextView)findViewById(R.id.tv_earlist_date);
		latestDateTV = (TextView)findViewById(R.id.tv_latest_date);
		
		btnSave = (Button)findViewById(R.id.btn_save);

		isPushNotifySP = (Spinner) findViewById(R.id.sp_is_push_notify);
		notifyTimeSP = (Spinner) findViewById(R.id.sp_notify_time);
		
		// Each date row writes its chosen date into its TextView; the save handler later reads the
		// text after ":" from these views.
		earlistDateBtn.setOnClickListener(new FlightDateOnClickListener(this,earlistDateTV));
		latestDateBtn.setOnClickListener(new FlightDateOnClickListener(this,latestDateTV));
		
		//是否出票提醒
		String[] appointmentNotifyfilter = this.getResources()
				.getStringArray(R.array.appointmentNotifyfilter);
		ArrayAdapter<String> appointmentNotifyAdapter = new ArrayAdapter<String>(
				this, R.layout.zmodel_singleline_spinner_righttextview,
				appointmentNotifyfilter);
		appointmentNotifyAdapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		isPushNotifySP.setAdapter(appointmentNotifyAdapter);
		// Both spinners start on their first entry.
		isPushNotifySP.setSelection(0);
		
		//提醒时段
		String[] appointmentNotifyTimefilter = this.getResources()
				.getStringArray(R.array.appointmentNotifyTimefilter);
		ArrayAdapter<String> appointmentNotifyTimeAdapter = new ArrayAdapter<String>(
				this, R.layout.zmodel_singleline_spinner_righttextview,
				appointmentNotifyTimefilter);
		appointmentNotifyTimeAdapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		notifyTimeSP.setAdapter(appointmentNotifyTimeAdapter);
		notifyTimeSP.setSelection(0);
		
	}

	/**
	 * 填充控件内容
	 */
	@Override
	protected void onResume() {

		// The cast requires initDataOperate to return DestCity[]; when the value is null, the city
		// rows get no click listeners.
		final DestCity[] fromCitys = (DestCity[]) this.getInitData();
		if (fromCitys != null) {
			// A departure city picked earlier is kept, so only the first visit defaults to entry
			// 0.
			if (selectedFromCity == null) {
				selectedFromCity = fromCitys[0];
			}
			writeCityBtnStr(selectedFromCity);

			// The listeners are rebuilt on every resume and capture the current departure array
			// and selectedFromCity.
			fromCityBtn.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(final View v) {
					{
						Intent intent = new Intent(AppointmentAdd.this,
								CityList.class);
						// The picker receives the whole departure list; its choice comes back
						// under "selectDestCity" with RC_FROMCITY_QUERY.
						intent.putExtra("destCitys", fromCitys);
						startActivityForResult(intent, RC_FROMCITY_QUERY);
					}
				}
			});
			toCityBtn.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(final View v) {
					// Arrival options are filtered by the current departure city; if the lookup
					// throws, a toast is shown and the picker is not opened.
					DestCity[] toCitys = null;
					try {
						toCitys = airlinesFacade
								.filterToCityIncludeLC(selectedFromCity);
					} catch (AppLayerException e) {
						Notify.showToast(AppointmentAdd.this, e.getMessage());
						return;
					}
					Intent intent = new Intent(AppointmentAdd.this,
							CityList.class);
					intent.putExtra("destCitys", toCitys);
					startActivityForResult(intent, RC_TOCITY_QUERY);
				}
			});
		}
		
		isPushNotifySP.setOnItemSelectedListener(new android.widget.AdapterView.OnItemSelectedListener() {
			
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position,
					long id) {
				isPushNotityStr = "1";
				// XOR with 1 flips the lowest bit: position 0 gives "1" and position 1 gives "0",
				// and only "1" counts as push enabled later.
				isPushNotityStr = String.valueOf(position^1);
				// The selected row view is recolored black.
				TextView tempTV = (TextView) view;
				tempTV.setTextColor(Color.BLACK);
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
				
			}})
			;
		notifyTimeSP.setOnItemSelectedListener(new android.widget.AdapterView.OnItemSelectedListener() {
			
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position,
					long id) {
				// k is the one-based position, so the first entry gives k = 1.
				int k = position+1;
	            TextView tv = (TextView) view;
	            tv.setTextSize(10);
	            tv.setTextColor(Color.BLACK);
	            tv.setGravity(Gravity.CENTER_HORIZONTAL);
	           
	            if (k == 1) {
					notifyTimeStr = "0900-2100";
				} else if(k == 2){
					notifyTimeStr = "2100-0900";
				} else {
					// Any entry after the second leaves no time window.
					notifyTimeStr = null;
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
				
			}});
		
		
		btnSave.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				
				// Both flags are reset on every click and become "1" only after their checks pass.
				isSmsNotifyStr ="0";
				isEmailNotifyStr="0";
				fromCityNameStr=selectedFromCity.getName();
				fromCityCodeStr=selectedFromCity.getThreeCode();
				toCityNameStr=selectedToCity == null ? null : selectedToCity.getName();
				toCityCodeStr=selectedToCity == null ? null : selectedToCity.getThreeCode();
				// The date text holds a label, then ":" and the date; only the part after the mark
				// is validated and sent.
				earlistGoDateStr =StringUtil.getStringAfterMark(earlistDateTV.getText().toString().trim(), ":");
				latestGoDateStr =StringUtil.getStringAfterMark(latestDateTV.getText().toString().trim(), ":");
				topPriceStr = topPriceET.getText().toString();
				mobileStr = isSmsNotifyET.getText().toString(); 
				emailStr = isEmailNotifyET.getText().toString();
				
				// The checks run in order and stop at the first failure, each showing an alert
				// with its own error code.
				if (StringUtil.isEmpty(fromCityNameStr)) {
					Notify.showAlertDialog(
							AppointmentAdd.this,
							R.string.common_notice,
							ErrorHelper.getErrorInfo("MCLIENT_ERR200_045"));
					return;
				}else if(StringUtil.isEmpty(toCityNameStr)){
					Notify.showAlertDialog(
							AppointmentAdd.this,
							R.string.common_notice,
							ErrorHelper.getErrorInfo("MCLIENT_ERR200_046"));
					return;
				}else if (!ReservationChecker.isValidFlightDate(earlistGoDateStr)) {
					Notify.showAlertDialog(
							AppointmentAdd.this,
							R.string.common_notice,
							ErrorHelper.getErrorInfo("MCLIENT_ERR200_047"));
					return;
				} else if (!ReservationChecker.isValidFlightDate(latestGoDateStr)) {
					Notify.showAlertDialog(
							AppointmentAdd.this,
							R.string.common_notice,
							ErrorHelper.getErrorInfo("MCLIENT_ERR200_048"));
					return;
				} else if(Integer.parseInt(earlistGoDateStr)>Integer.parseInt(latestGoDateStr))
				{
					// Reached when the earliest date, parsed as an integer, is larger than the
					// latest one.
					Notify.showAlertDialog(
							AppointmentAdd.this,
							R.string.common_notice,
							ErrorHelper.getErrorInfo("MCLIENT_ERR200_049"));
					return;
				} 
				else if (StringUtil.appointmentDateComp(earlistGoDateStr,latestGoDateStr) >= 14.0) {
					// Reached when StringUtil.appointmentDateComp returns 14.0 or more for the two
					// dates; 13.9 still passes.
					Notify.showAlertDialog(
							AppointmentAdd.this,
							R.string.common_notice,
							ErrorHelper.getErrorInfo("MCLIENT_ERR200_052"));
					return;
				}
				else if(StringUtil.isEmpty(topPriceStr)){
					Notify.showAlertDialog(
							AppointmentAdd.this,
							R.string.common_notice,
							ErrorHelper.getErrorInfo("MCLIENT_ERR200_044"));
					return;
				}else if(!StringUtil.isPositiveInteger(topPriceStr) || Integer.valueOf(topPriceStr) > 9999){
					Notify.showAlertDialog(
							AppointmentAdd.this,
							R.string.common_notice,
							ErrorHelper.getErrorInfo("MCLIENT_ERR200_051"));
					return;
				}else if(StringUtil.isEmpty(mobileStr) && StringUtil.isEmpty(emailStr) && !"1".equals(isPushNotityStr)){
					Notify.showAlertDialog(
							AppointmentAdd.this,
							R.string.common_notice,
							ErrorHelper.getErrorInfo("MCLIENT_ERR200_050"));
					return;
				}else if(!StringUtil.isEmpty(mobileStr) && !StringUtil.isPhoneNumber(mobileStr)){
					Notify.showAlertDialog(
							AppointmentAdd.this,
							R.string.common_notice,
							ErrorHelper.getErrorInfo("MCLIENT_ERR200_042"));
					return;
				}

				else{
					//是否选择了短信通知
					if(!StringUtil.isEmpty(mobileStr) && StringUtil.isPhoneNumber(mobileStr)){
						// Bad numbers were already rejected above, so any non-empty mobile sets
						// the SMS flag here.
						isSmsNotifyStr ="1";
					}else{
						isSmsNotifyStr ="0";
					}
					
					//是否选择了邮件通知
					if(!StringUtil.isEmpty(emailStr) && !StringUtil.isEmailValid(emailStr)){
						// The email is checked after all other rules; a non-empty invalid address
						// stops the save.
						Notify.showAlertDialog(
								AppointmentAdd.this,
								R.string.common_notice,
								ErrorHelper.getErrorInfo("MCLIENT_ERR200_043"));
						return;
					}
					else if(!StringUtil.isEmpty(emailStr) && StringUtil.isEmailValid(emailStr)){
						isEmailNotifyStr ="1";
					}else{
						isEmailNotifyStr ="0";
					}
				//保存用户预约信息
				AppointmentVo appointmentVoAdd = new AppointmentVo();
				appointmentVoAdd.setAppointmentRemoteIP(ExampleUtil.getLocalIpAddress());
				try {
					// The user id lookup can throw RemoteAccessException; in that case a toast is
					// shown and nothing is sent.
					appointmentVoAdd.setAppointmentUserId(User.getInstance().getUserId());
				} catch (RemoteAccessException e1) {
					e1.printStackTrace();
					Notify.showToast(AppointmentAdd.this, e1.getMessage());
					return;
				}
				appointmentVoAdd.setAppointmentFromCityCode(fromCityCodeStr);
				appointmentVoAdd.setAppointmentToCityCode(toCityCodeStr);
				appointmentVoAdd.setAppointmentFromCityName(fromCityNameStr);
				appointmentVoAdd.setAppointmentToCityName(toCityNameStr);
				// Both dates pass through appointmentDateParse1 before they are stored.
				appointmentVoAdd.setAppointmentEarlistDate(StringUtil.appointmentDateParse1(earlistGoDateStr));//最早出发时间
				appointmentVoAdd.setAppointmentLatestDate(StringUtil.appointmentDateParse1(latestGoDateStr));//最晚出发时间
				appointmentVoAdd.setAppointmentTopPrice(topPriceStr);
				appointmentVoAdd.setAppointmentIsSmsNotify(isSmsNotifyStr);
				appointmentVoAdd.setAppointmentIsEmailNotify(isEmailNotifyStr);
				appointmentVoAdd.setAppointmentIsPushNotify(isPushNotityStr);
				appointmentVoAdd.setAppointmentMobile(mobileStr);
				appointmentVoAdd.setAppointmentEmail(emailStr);
				appointmentVoAdd.setAppointmentDeviceId(MyApplication.MYANDROID_UUID);
				appointmentVoAdd.setAppointmentNotifyTime(notifyTimeStr);

				// The service returns a JSON string, and only its "ifSuccess" field is read.
				String jsonStr = appointmentService.addAppointment(appointmentVoAdd);
				
				// This stays "" when parsing fails, which sends control to the error dialog.
				String ifSuccess = "";
				try {
					ifSuccess = (String) new JSONObject(jsonStr).get("ifSuccess");
				} catch (JSONException e) {
					e.printStackTrace();
				}
				if ("Y".equals(ifSuccess)) {
					Intent intent = new Intent();
					intent.setClass(AppointmentAdd.this, AppointmentHome.class);
					// AppointmentHome receives isInit = true, and this screen finishes so that
					// back does not return to the filled form.
					intent.putExtra("isInit", true);
					startActivity(intent);
					AppointmentAdd.this.finish();
					Toast.makeText(AppointmentAdd.this, R.string.appointment_add, Toast.LENGTH_SHORT).show();
					return;
				} else {
					Notify.showAlertDialog(
							AppointmentAdd.this,
							R.string.common_notice,
							ErrorHelper.getErrorInfo("MCLIENT_ERR500_001"));
					return;
				}
			}}});
		// super.onResume runs only after all listeners are in place.
		super.onResume();
	}

	/**
	 * 填充出&到城市
	 * @param fromCity 出发城市
	 */
	private void writeCityBtnStr(DestCity fromCity) 
	{
		// The row keeps the text before ":" and appends padding and the city name; saving reads
		// the DestCity fields, not this text.
		fromCityTV.setText(StringUtil.getStringBeforeMark(fromCityTV.getText().toString(), ":") + "                              "+fromCity.getName());
		
		try 
		{
			// The default arrival is the first destination for the departure city, chosen only
			// when none is selected.
			if(selectedToCity == null){
				selectedToCity = airlinesFacade.filterToCityIncludeLC(fromCity)[0];
			}
			
			toCityTV.setText(StringUtil.getStringBeforeMark(toCityTV.getText().toString(), ":") + "                              "+selectedToCity.getName());
		} catch (AppLayerException e) {
			// On failure the arrival row text is left unchanged.
			Notify.showToast(this, e.getMessage());
		}
	}
	
	
	/**
	 * 绑定修改行程
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		// Only RESULT_OK is handled, so cancelling a picker keeps the previous selection.
		if (requestCode == RC_FROMCITY_QUERY && resultCode == RESULT_OK) {
			selectedFromCity = (DestCity) intent.getExtras().getSerializable(
					"selectDestCity");
			// Clearing the arrival city makes the following onResume call writeCityBtnStr, which
			// picks a default that matches the new departure.
			selectedToCity = null;
			

		} else if (requestCode == RC_TOCITY_QUERY && resultCode == RESULT_OK) {
			// Only the arrival city changes here; the departure city stays as it was.
			selectedToCity = (DestCity) intent.getExtras().getSerializable(
					"selectDestCity");
		}
	}
}
