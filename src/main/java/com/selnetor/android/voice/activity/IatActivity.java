/*
 * Voice flight search screen: a button opens the iflytek recognizer dialog, whose text fragments
 * collect in iatResultBuilder until the last result arrives. The joined text goes to
 * IatBiz.matchingCommand. The returned origin, destination and dates either launch the flight
 * query screen or show a random tip from voice_err_msgs. A missing origin code falls back to the
 * located city stored in shared preferences, resolved through the city list loaded in onResume.
 * showIatDialog must reset the builder and the result view before each session, because onResults
 * only appends.
 */
package com.selnetor.android.voice.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selnetor.android.R;
import com.selnetor.android.base.activity.MyActivityNew;
import com.selnetor.android.base.util.Constant;
import com.selnetor.android.base.util.CqTool;
import com.selnetor.android.base.util.Setting;
import com.selnetor.android.base.util.UserPreference;
import com.selnetor.android.exception.AppLayerException;
import com.selnetor.android.reservation.ticket.airlines.application.AirlinesFacade;
import com.selnetor.android.reservation.ticket.airlines.application.AirlinesFacadeImpl;
import com.selnetor.android.reservation.ticket.airlines.domain.model.DestCity;
import com.selnetor.android.reservation.ticket.core.activity.AtyReservationFlightDisplayCase;
import com.selnetor.android.reservation.ticket.flight.domain.Flight;
import com.selnetor.android.reservation.ticket.flight.infrastructure.base.FlightFilterArg;
import com.selnetor.android.voice.biz.IatBiz;
import com.selnetor.android.voice.pojo.RetCityOfVoice;
import com.iflytek.speech.RecognizerResult;
import com.iflytek.speech.SpeechConfig;
import com.iflytek.speech.SpeechError;
import com.iflytek.ui.RecognizerDialog;
import com.iflytek.ui.RecognizerDialogListener;

import java.util.ArrayList;

/*
 * 听录音说机票功能
 *  
 * */

public class IatActivity extends MyActivityNew implements
		RecognizerDialogListener {
	/**
	 * Created once in onCreate with the configured app id; this activity is its listener, so
	 * results come back through onResults.
	 */
	private RecognizerDialog iatDialog;
	private SharedPreferences mSharedPreferences;
	private SharedPreferences setting;
	private LinearLayout voice_linear_result;
	private Button btnStart; //开始录音

	
	private TextView mResultText;//识别文字
	/**
	 * Holds text across several onResults calls of one session; cleared only in showIatDialog.
	 */
	private StringBuilder iatResultBuilder = new StringBuilder();// 本次识别累计结果
	private TextView txtIflyErrTip;
	private String locationCity = "";

	private AirlinesFacade airlinesFacade;
	/**
	 * Assigned in onResume and searched by getCodeByName; while it is null, getCodeByName finds no
	 * code.
	 */
	private DestCity[] fromCity;//城市集合

	
	private View.OnClickListener btnClickListener = new View.OnClickListener() {
		public void onClick(View view) {
			int viewId = view.getId();
			switch (viewId) {
			case R.id.btnStart:
				// 展示iflytek对象，进行set参数、并监听识别回应、最后show
				showIatDialog();
				break;
			default:
				break;
			}
		}
	};

	@Override
	public Object initDataOperate() throws AppLayerException {
		// Returns the departure city list from the airlines facade as this screen's init data.
		airlinesFacade = AirlinesFacadeImpl.getInstance(this);
		DestCity[] fromCity = airlinesFacade.queryFromCityIncludeLC();
		return fromCity;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState, R.layout.aty_voice_iat);
		voice_linear_result = (LinearLayout) findViewById(R.id.voice_linear_result);
		btnStart = (Button) findViewById(R.id.btnStart);
		txtIflyErrTip = (TextView) findViewById(R.id.txt_ifly_err_tip);//错误信息提示

		btnStart.setOnClickListener(btnClickListener);//点击事件
		setting = getSharedPreferences(Constant.SHARED_FILE_CACHE_DATA, Context.MODE_PRIVATE);
		// Empty when no located city is stored.
		locationCity = setting.getString(Constant.KEY_LOCATION_CITY, "");//定位城市

		// Each '#'-separated piece of voice_err_msgs becomes one candidate tip for getErrTip.
		callBackErrors = getString(R.string.voice_err_msgs).split("#");//异常信息
		//初始化语音识别对象
		String app_id = Setting.getSetting("IFLY_APP_ID");
		iatDialog = new RecognizerDialog(this, "appid=" + app_id);//appID为应用程序ID
		iatDialog.showErrorView(true, false);
		iatDialog.setListener(this);
		// Preferences named after the package; showIatDialog reads the recognizer engine from
		// them.
		mSharedPreferences = getSharedPreferences(getPackageName(), Context.MODE_PRIVATE);//以包名命名的配置
		mResultText = ((TextView) findViewById(R.id.txt_result));//初始化识别文字
	}

	protected void onResume() {
		super.onResume();
		DestCity[] initData = (DestCity[]) getInitData();
		// Refreshes the city list on every resume so getCodeByName sees the current data.
		this.fromCity = (DestCity[]) getInitData();	
	}

	public void showIatDialog() {
		// Engine defaults to "sms" when the preference is unset; the parameter string is handed to
		// the SDK unchanged.
		String engine = mSharedPreferences
				.getString("iat_engine", "sms");
		// 开始听写
		String sms_params = "asr_ptt=0,vad_bos=4000,vad_eos=700";//断句可调节
		iatDialog.setEngine(engine, sms_params, null);
		iatDialog.setSampleRate(SpeechConfig.RATE.rate16k);
		// Clearing here matters because onResults appends to the builder and execCallback appends
		// the builder to this view, so an earlier phrase would otherwise prefix the new one.
		mResultText.setText(null); // 清空显示内容
		iatResultBuilder.setLength(0);
		txtIflyErrTip.setVisibility(View.GONE);//隐藏提示
		iatDialog.show(); // 识别
	}

	public void onEnd(SpeechError arg0) {
		
	}

	/**
	 * 用循环的方式拼接识别的句子
	 */
	public void onResults(ArrayList<RecognizerResult> recognizerResults,
			boolean isLast) {
		// Fragments are joined with no separator, across calls until the last one arrives.
		for (RecognizerResult recognizerResult : recognizerResults) 
		{
			iatResultBuilder.append(recognizerResult.text);
		}
		// Called for every batch, but execCallback acts only when isLast is true.
		execCallback(iatResultBuilder, isLast);//处理回调
	}

	private String[] callBackErrors;
	/**
	 * 有语音识别结束后的回调处理
	 * @param builder
	 * @param isLast
	 */
	private void execCallback(StringBuilder builder, boolean isLast) {
		//最后一次回调时处理
		if (isLast) {
			// The whole phrase is shown once, on the last callback, even when matching later
			// fails.
			mResultText.append(builder);
			String command = builder.toString();
			//执行命令
			RetCityOfVoice retInfo = IatBiz.getInstance().matchingCommand(command);
			// Nothing was recognised: show the fixed voice_err_msgs1 text instead of a random tip.
			if(command.equals("")){
				voice_linear_result.setVisibility(View.VISIBLE);afterCallBackOfErr(getString(R.string.voice_err_msgs1));
			}else if(retInfo.getErrMsg().equals("")){
				voice_linear_result.setVisibility(View.VISIBLE);
				String origin_code = retInfo.getOriginCityCode(); 
				String dest_code = retInfo.getDestCityCode();
				// With no origin in the phrase, the located city is used; e.g. locationCity "abc"
				// and a loaded city named "abc" give that city's getThreeCode value.
				if(origin_code.equals("")) origin_code=CqTool.convertNull(getCodeByName(locationCity));
				
				String goDate = retInfo.getOriginDate();
				//跳转判断
				if (origin_code.equals("")) {
					afterCallBackOfErr();
				}else if(dest_code.equals("")){
					afterCallBackOfErr();
				}else if(goDate.equals("")){
					afterCallBackOfErr();
				}else{
					txtIflyErrTip.setVisibility(View.GONE);//隐藏提示
					// May be null or empty, in which case toQueryFlight searches one way.
					String backDate = retInfo.getDestDate();
					//跳转
					toQueryFlight(origin_code, dest_code, goDate, backDate);
				}
			}else{
				//异常回调
				afterCallBackOfErr(retInfo.getErrMsg());
			}
		}
	}
	
	/**
	 * Shows the tip, falling back to a random one when tip is null or empty, and relabels the
	 * start button so the user can try again.
	 */
	private void afterCallBackOfErr(String tip){
		txtIflyErrTip.setVisibility(View.VISIBLE);//显示提示
		if(tip==null||tip.equals("")){
			tip = getErrTip();
		}
		txtIflyErrTip.setText(tip);
		btnStart.setText(R.string.say_again);//再说一遍
	}
	
	private void afterCallBackOfErr(){
		afterCallBackOfErr("");
	}
	
	private String getErrTip(){
		String ret = "";
		if(callBackErrors!=null){
			// Index lies in 0..length-1; e.g. with three tips, Math.random()*3 falls in [0,3) and
			// truncates to 0, 1 or 2.
			int firstRand = (int) (Math.random() * callBackErrors.length);
			ret = callBackErrors[firstRand];
		}
		return ret;
	}
	
	/**
	 * Returns the first city whose name equals name exactly, or whose spell name equals any
	 * '@'-separated part of name ignoring case; returns "" when nothing matches or the list is not
	 * loaded.
	 */
	private String getCodeByName(String name){
		String code="";
		if(this.fromCity!=null){
			for (int i = 0; i < fromCity.length; i++) {
				DestCity city = this.fromCity[i];
				if(city.getName().equals(name)){
					code=city.getThreeCode();
					return code;
				}
				String cityPy = city.getSpellName().toUpperCase();//拼音
				// e.g. name "abc@Xyz" is tried as "ABC" and "XYZ" against the upper-cased spell
				// name; empty parts are skipped.
				String[] names = name.split("@");
				for (int j = 0; j < names.length; j++) {
					String temp = names[j];
					if(!temp.equals("")&&cityPy.equals(temp.toUpperCase())){
						code=city.getThreeCode();
					}
				}
				// Returning here keeps the first matching city rather than a later one.
				if(!code.equals("")){
					return code;
				}
			}
		}
		return code;
	}
	/**
	 * 跳转机票查询结果（有返程日期时为往返）
	 * @param origin_code
	 * @param dest_code
	 * @param goDate
	 * @param backDate
	 */
	private void toQueryFlight(String origin_code, String dest_code,
			String goDate,String backDate) {
		// Stores origin and destination as user preferences before the query screen opens.
		UserPreference.setUserPreference("USER_FROM_CITY",origin_code);
		UserPreference.setUserPreference("USER_TO_CITY",dest_code);
		Intent intent = new Intent();
		intent.setClass(IatActivity.this, AtyReservationFlightDisplayCase.class);
		// e.g. backDate null or "" gives 0, and any other value gives 1.
		int tripType = ((backDate != null && !backDate.equals("")) ? 1 : 0);
		String cabin = "1";
		FlightFilterArg ffa = new FlightFilterArg(origin_code, dest_code, goDate,backDate, cabin, tripType);
		ffa.setQuerytype(Flight.FIRST_FLIGHT);
		intent.putExtra("flightFilterArg", ffa);
		intent.putExtra("isInit", true);
		this.startActivity(intent);
	}
	
}
