/*
 * Voice screen that records speech with the iFlytek RecognizerDialog, collects the recognized text
 * and passes it to IatBiz.matchingMessage to get a flight number or departure and destination
 * cities. Spoken city names are checked against a city list loaded through getInitData in
 * onResume. A city match opens QueryResult, and a flight number opens QueryDetail. Other outcomes
 * show an error tip and relabel the start button to say again. iatResultBuilder is cleared each
 * time the dialog opens and collects recognition batches until the last one.
 */
package com.selnetor.android.flight.activity;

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
import com.selnetor.android.base.util.Setting;
import com.selnetor.android.exception.AppLayerException;
import com.selnetor.android.exception.RemoteAccessException;
import com.selnetor.android.flight.util.IatBean;
import com.selnetor.android.reservation.ticket.airlines.domain.model.DestCity;
import com.selnetor.android.reservation.ticket.airlines.domain.model.IllegalDestCityException;
import com.selnetor.android.reservation.ticket.airlines.domain.service.AirlinesGetCityService;
import com.selnetor.android.voice.biz.IatBiz;
import com.iflytek.speech.RecognizerResult;
import com.iflytek.speech.SpeechConfig;
import com.iflytek.speech.SpeechError;
import com.iflytek.ui.RecognizerDialog;
import com.iflytek.ui.RecognizerDialogListener;

import java.util.ArrayList;

import org.json.JSONException;

public class IatQuery extends MyActivityNew implements RecognizerDialogListener{

	private RecognizerDialog iatDialog;// 整体对话

	private Button btnStart;

	private TextView mResultText;
	private TextView txtIflyErrTip;// 错误信息提示

	private SharedPreferences mSharedPreferences;
	private String locationCity = "";
	private SharedPreferences setting;

	private DestCity[] fromCity;
	private StringBuilder iatResultBuilder = new StringBuilder();// 本次识别累计结果
	private LinearLayout voice_linear_result;// 识别结果主布局区域
	/**
	 * Filled in onCreate by splitting a string resource at "#", and getErrTip draws a random entry
	 * from it.
	 */
	private String[] callBackErrors;// 错误信息数组

	private static AirlinesGetCityService airlinesGetCityService = AirlinesGetCityService.getInstance();
	
	@Override
	public Object initDataOperate() throws AppLayerException, JSONException,
			RemoteAccessException, IllegalDestCityException {
		DestCity[] fromCity = airlinesGetCityService.getCityList();
		return fromCity;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState, R.layout.aty_voice_iat_flightquery);
		
		voice_linear_result=(LinearLayout)this.findViewById(R.id.voice_linear_result);
		btnStart = (Button) this.findViewById(R.id.btnStart);
		txtIflyErrTip = (TextView) this.findViewById(R.id.txt_ifly_err_tip);
		btnStart.setOnClickListener(btnClickListener);

		setting = this.getSharedPreferences(Constant.SHARED_FILE_CACHE_DATA,
				MODE_PRIVATE);
		locationCity = setting.getString(Constant.KEY_LOCATION_CITY, "");

		callBackErrors = this.getString(R.string.voice_err_msgs).split("#");

		String app_id = Setting.getSetting("IFLY_APP_ID");
		// The app id read from Setting is handed to the dialog as an "appid=" parameter string.
		iatDialog = new RecognizerDialog(this, "appid=" + app_id);
		iatDialog.showErrorView(true, false);
		iatDialog.setListener(this);

		// The engine type is read from this package-named preferences file, and "sms" is used when
		// it holds none.
		mSharedPreferences = getSharedPreferences(getPackageName(),
				MODE_PRIVATE);
		mResultText = ((TextView) findViewById(R.id.txt_result));
	}

	@Override
	protected void onResume() {
		super.onResume();
		// fromCity may be null, and execCallback then uses an empty array in its place.
		fromCity = (DestCity[]) getInitData();
	}

	/**
	 * 启动按钮点击事件
	 */
	private View.OnClickListener btnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			int id = v.getId();
			switch (id) {
			// 启动按钮
			case R.id.btnStart:
				showIatDialog();
				break;
			default:
				break;
			}
		}
	};

	/**
	 * 根据语音配置，弹出语音对话框
	 */
	public void showIatDialog() {

		// 引擎类型
		String engine = mSharedPreferences.getString("iat_engine", "sms");

		// 设置语音配置:语音前端点/后端点
		String params = "asr_ptt=0,vad_bos=4000,vad_eos=700";
		iatDialog.setEngine(engine, params, null);

		// 设置采样率
		iatDialog.setSampleRate(SpeechConfig.RATE.rate16k);
		mResultText.setText(null);
		// Clearing both the text view and the builder starts each session empty. Without this,
		// earlier sessions' text would be prefixed to the new command.
		iatResultBuilder.setLength(0);
		txtIflyErrTip.setVisibility(View.GONE);
		iatDialog.show();
	}

	@Override
	public void onEnd(SpeechError arg0) {
		
	}

	@Override
	public void onResults(ArrayList<RecognizerResult> results, boolean isLast) {
		// Batches are accumulated across calls until the last one arrives.
		for (RecognizerResult recognizerResult : results) {
			iatResultBuilder.append(recognizerResult.text);
		}
		// This runs on every batch, but execCallback acts only when isLast is true.
		execCallback(iatResultBuilder,  isLast);
	}
	
	/**
	 * 执行query返回回调
	 * @param builder
	 * @param isLast
	 */
	private void execCallback(StringBuilder builder, boolean isLast) {
		if (isLast) {
			// append adds to the text view, which showIatDialog emptied when the session began.
			mResultText.append(builder);
			String command = builder.toString();
			IatBiz.getInstance();
			IatBean retInfo =IatBiz.matchingMessage(command);
			
			// Empty recognized text gets a fixed message, whatever the matching returned.
			if(command.equals("")){
				voice_linear_result.setVisibility(View.VISIBLE);
				afterCallBackOfErr(getString(R.string.voice_err_msgs1));
			}else if(retInfo.getErrMsg().equals("")){
				voice_linear_result.setVisibility(View.VISIBLE);
				String flightNo=retInfo.getFlightNo();
				String depCity=retInfo.getDepCity();
				String desCity=retInfo.getDesCity();
				// An empty flight number selects city mode, and otherwise the flight number route
				// is taken.
				if(flightNo.equals("")){
					Boolean flagDep= true;
					Boolean flagDes= true;
					// Both flags start true and turn false when a list city's name equals the
					// spoken one. "上海" and "北京" are accepted only inside the loop, so with a null
					// or empty list they fail too.
					for(DestCity city:fromCity == null ? new DestCity[0] : fromCity){
						if(city.getName().equals(depCity)||"上海".equals(depCity)||"北京".equals(depCity)){
							flagDep= false;
						}
						if(city.getName().equals(desCity)||"上海".equals(desCity)||"北京".equals(desCity)){
							flagDes= false;
						}
					}
					if(!flagDep&&!flagDes){
						txtIflyErrTip.setVisibility(View.GONE);
						// Unlike FlightQuery's parameter array, this three-element one carries no
						// date.
						String[] params = {"city",depCity,desCity};
						Intent intent = new Intent(this, QueryResult.class);
						intent.putExtra("param", params);
						startActivity(intent);
						// Returning here keeps the city-mismatch error below from showing after a
						// successful launch.
						return;
					}
					// The error message puts the two spoken city names between message pieces from
					// resources.
					afterCallBackOfErr(this.getString(R.string.voice_err_msgs2)+depCity+this.getString(R.string.voice_err_msgs3)+desCity+this.getString(R.string.voice_err_msgs4));
				}else{
					txtIflyErrTip.setVisibility(View.GONE);
					// QueryDetail gets a one-element array holding only the flight number.
					String[] params = {flightNo};
					Intent intent = new Intent(this, QueryDetail.class);
					intent.putExtra("param", params);
					startActivity(intent);
				}
			}else{
				afterCallBackOfErr(retInfo.getErrMsg());
			}
			
		}
	}
	/**
	 * 异常触发的回调
	 * @param tip
	 */
	private void afterCallBackOfErr(String tip) {
		txtIflyErrTip.setVisibility(View.VISIBLE);
		// A null or empty tip is replaced by a random message from getErrTip.
		if (tip == null || tip.equals("")) {
			tip = this.getErrTip();
		}
		txtIflyErrTip.setText(tip);
		btnStart.setText(R.string.say_again);
	}

	/**
	 * 异常触发的回调
	 */
	private void afterCallBackOfErr() {
		this.afterCallBackOfErr("");
	}

	private String getErrTip() {
		String ret = "";
		if (callBackErrors != null) {
			// Math.random() lies in [0,1), so the product floors to an index from 0 to length-1.
			// For example, with 3 messages, 0.7×3 = 2.1 picks index 2.
			ret = callBackErrors[(int) (Math.random() * callBackErrors.length)];
		}
		return ret;
	}
}
