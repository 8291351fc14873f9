/*
 * Shows and edits one domestic frequent traveler record of the logged-in user. onCreate binds the
 * views and checks that a user id exists; each onResume loads the record named by the userCustId
 * extra, fills the inputs, and fills a card type spinner from getInitData. The save button
 * validates the inputs and hands a new UserCust to InitDataTask, which calls modifyUserCust off
 * the UI thread. On success the task stores "success" in domesticBag and calls onResume again,
 * which then shows a toast, reopens AtyUserCust and closes this screen.
 */
package com.selnetor.android.user.ucenter.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.selnetor.android.R;
import com.selnetor.android.base.activity.MyActivityNew;
import com.selnetor.android.base.baseData.application.BaseDataFacade;
import com.selnetor.android.base.baseData.application.BaseDataFacadeImpl;
import com.selnetor.android.base.baseData.domain.model.CardType;
import com.selnetor.android.base.util.ErrorHelper;
import com.selnetor.android.base.util.Notify;
import com.selnetor.android.base.util.StringUtil;
import com.selnetor.android.base.util.WaitDialog;
import com.selnetor.android.exception.AppLayerException;
import com.selnetor.android.exception.RemoteAccessException;
import com.selnetor.android.user.User;
import com.selnetor.android.user.ucenter.application.UserCustFacade;
import com.selnetor.android.user.ucenter.application.UserCustFacadeImpl;
import com.selnetor.android.user.ucenter.domain.model.UserCust;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 用户中心-常旅客(国内)
 * 
 * */
public class AtyUserCustDetailDomestic extends MyActivityNew {
	
	/**
	 * Set by both initDataOperate and initDataOperate2, which load base data first, so the card
	 * type lookup in onResume finds it ready.
	 */
	private BaseDataFacade baseDataFacade;
	private UserCustFacade userCustFacade;
	
	private EditText nameET, // 常旅客中文姓名
	                 cardNoET, // 证件号码
					 telET; // 电话号码
	private Button   birthdateBtn, // 出生日期
				     saveBtn;
	
	/**
	 * userCustId starts empty, is replaced from the intent extras, and is sent with the save so
	 * the existing record is modified.
	 */
	private String custType, // 从哪个模块调到编辑页面
	               userCustId = ""; // 常旅客Id
	
	/**
	 * Read from the inputs only when save is pressed; cardType instead comes from the spinner
	 * listener, as the id at the chosen position, and stays null until that listener has run.
	 */
	private String userId, // 用户Id
				   name, // 常旅客姓名
				   cardNo, // 证件号码
				   cardType, // 证件类型
				   birthdate, // 出生日期
				   tel; // 电话号码
	
	// 界面上显示的
	TextView  nameTV,// 常旅客中文姓名
	          cardTypeTV,// 证件类型
		      cardNoTV,// 证件号
		      birthdateTV,// 出生日期
		      telTV;// 电话
	
	private Spinner cardTypeSpinner;
	private ArrayAdapter<String>  adapter;
	
	/**
	 * Carries the save outcome from InitDataTask to onResume under the key "data"; the task only
	 * ever stores the string "success" here.
	 */
	private Map<String, Object> domesticBag = new HashMap<String, Object>();
	
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState, R.layout.aty_ucenter_usercust_detail_domestic);
		
		this.setTitle(getString(R.string.ucenter_usercust_title1));// 国内
		
		nameTV = (TextView) findViewById(R.id.ucenter_usercust_detail_domestic_name_tv);
		cardTypeTV = (TextView) findViewById(R.id.ucenter_usercust_detail_domestic_cardtype_tv);
		cardNoTV = (TextView) findViewById(R.id.ucenter_usercust_detail_domestic_cardno_tv);
		birthdateTV = (TextView) findViewById(R.id.ucenter_usercust_detail_domestic_birthdate_tv);
		telTV = (TextView) findViewById(R.id.ucenter_usercust_detail_domestic_tel_tv);
		
		nameET = (EditText) findViewById(R.id.ucenter_usercust_detail_domestic_name_et); // 中文姓名
		cardNoET = (EditText) findViewById(R.id.ucenter_usercust_detail_domestic_cardno_et); // 证件号码
		telET = (EditText) findViewById(R.id.ucenter_usercust_detail_domestic_tel_et); // 电话号码
		
		birthdateBtn = (Button) findViewById(R.id.ucenter_usercust_detail_domestic_birthdate_btn); // 出生日期
		birthdateBtn.setOnClickListener(new DateOnClickListener(this));
		
		saveBtn = (Button) findViewById(R.id.ucenter_usercust_save);

		// 获取当前用户
		try {
			User user = User.getInstance();
			userId = user.getUserId();
			// A null or blank user id means nobody is logged in, so an alert is shown, but the
			// views stay bound and onResume still runs.
			if (userId == null || userId.trim().length() <= 0) {
				Notify.showAlertDialog(this,
						R.string.order_query_message_title,
						R.string.order_query_message_login, true);
			}
		} catch (RemoteAccessException e) {
			// If fetching the user fails, userId stays null, and that value is later sent as the
			// record's owner on save.
			Notify.showAlertDialog(this,
					R.string.fqr_qry_fail_title2, R.string.fqr_qry_fail_notice,
					true);
		}
	}

	public void onResume() {
		Bundle bundle = getIntent().getExtras();
		userCustId = bundle.getString("userCustId");
		
		domesticBag.get("data");
		// Only true after a save, when InitDataTask has put its result here and called onResume
		// directly.
		if (domesticBag != null && domesticBag.get("data") != null) {
			String str = (String) domesticBag.get("data");
			// 成功
			if ("success".equals(str)) {
				Notify.showToast(this, R.string.ucenter_usercust_modify_success);
				
				Intent intent = new Intent();
				intent.putExtra("isInit", true);
				intent.setClass(this, AtyUserCust.class);

				AtyUserCustDetailDomestic.this.startActivity(intent);
				
				this.finish();
				// After starting a fresh list screen, the activity held at index 0 of
				// AtyUserCust's static list is also closed.
				List<Activity> activityList = AtyUserCust.activityList;
				activityList.get(0).finish();
			} else {
				Notify.showToast(this, R.string.ucenter_usercust_modify_fail);
			}
		}

		// getInitData is cast below to List<CardType>, the shape initDataOperate returns; when it
		// is null the inputs stay unfilled and only the save button is wired.
		if (getInitData() != null) {
			UserCust object = null;
			try {
				object = initDataOperate2();
			} catch (AppLayerException e1) {
				e1.printStackTrace();
				Notify.showAlertDialog(this,
						R.string.initpageerror, ErrorHelper
						.getErrorInfo(e1.getMessage()),
						true);
				// Android requires every onResume override to call through to the superclass, so
				// it is done before this early return.
				super.onResume();
				return;
			}
			
			String nameCN = object.getNameCN(); // 常旅客姓名
			String birthdate = object.getBirthdate(); // 出生日期
			String tel = object.getTel(); // 电话号码
			String cardNo1 = object.getCardNo1(); // 证件号码
			String cardNo2 = object.getCardNo2(); // 证件号码
			String cardType1 = object.getCardType1(); // 证件类型
			String cardType2 = object.getCardType2(); // 证件类型
			
			// 证件类型
			String cardTypeName = "";
			try {
				// The two parts are joined as strings, so "2" and "" give id 2, while "2" and null
				// give "2null", which fails parsing; that exception is caught and cardTypeName
				// stays empty.
				if (!StringUtil.isEmpty(cardType1 + cardType2)) {
					CardType cardTypeInfo = (CardType) baseDataFacade.getCardTypeById(Integer.parseInt(cardType1 + cardType2));
					cardTypeName = cardTypeInfo.getCardTypeName(); // 证件类型名称
				}
			} catch (final NumberFormatException e) {
				e.printStackTrace();
			} catch (AppLayerException e) {
				e.printStackTrace();
			}
			
			// 赋值
			nameET.setText(nameCN);
			// The card number is shown as cardNo1 followed by cardNo2, but save writes the whole
			// text to cardNo1 only.
			cardNoET.setText(cardNo1 + cardNo2);
			telET.setText(tel);
			birthdateBtn.setText(StringUtil.getYYYYMMDDDateString(birthdate));
			
			// 证件类型Spinner
			@SuppressWarnings("unchecked")
			List<CardType> list = (List<CardType>) getInitData();
			
			cardTypeSpinner = (Spinner) findViewById(R.id.ucenter_usercust_detail_domestic_cardtype_spinner);
			
			// Names and ids share each index, so the spinner position picked by the user maps
			// straight to an id in onItemSelected.
			final String[] cardTypeNames = new String[list.size()];
			final String[] cardTypeIds = new String[list.size()];
			for (int i = 0; i < list.size(); i++) {
				cardTypeNames[i] = list.get(i).getCardTypeName();// 证件类型名称
				cardTypeIds[i] = String.valueOf(list.get(i).getCardTypeId());// 证件类型ID
			}
			
			adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, cardTypeNames);
			adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			
			cardTypeSpinner.setAdapter(adapter);
			// The record's card type is selected by matching its display name against the
			// adapter's items.
			cardTypeSpinner.setSelection(adapter.getPosition(cardTypeName));
			
			// 证件类型Spinner选择事件
			cardTypeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
				public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
					cardType = cardTypeIds[arg2];
					arg0.setVisibility(View.VISIBLE);
				}

				@SuppressWarnings("rawtypes")
				public void onNothingSelected(AdapterView arg0) {
				}
			});
		} 
		
		/* 保存 */
		saveBtn.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View arg0) {
				
				name = StringUtil.convertEmpty(nameET.getText().toString()); // 姓名
				cardNo = StringUtil.convertEmpty(cardNoET.getText().toString()); // 证件号
				birthdate = birthdateBtn.getText().toString(); // 出生日期
				tel = StringUtil.convertEmpty(telET.getText().toString()); // 电话号码
					
				//验证电话号码格式
				if(!(StringUtil.isPhoneNumber(tel))){
					Notify.showAlertDialog(AtyUserCustDetailDomestic.this, 
							R.string.ucenter_usercust_name_null_title, 
							R.string.ucenter_usercust_tel_illegal_notice);
				}else{

					if (StringUtil.isEmpty(name)) {
						Notify.showAlertDialog(AtyUserCustDetailDomestic.this, 
								R.string.ucenter_usercust_name_null_title, 
								R.string.ucenter_usercust_name_null_notice);
					} else if (StringUtil.isEmpty(cardNo)) {
						Notify.showAlertDialog(AtyUserCustDetailDomestic.this, 
								R.string.ucenter_usercust_name_null_title, 
								R.string.ucenter_usercust_cardno_null_notice);
					} else if (StringUtil.isEmpty(cardType)) {
						Notify.showAlertDialog(AtyUserCustDetailDomestic.this, 
								R.string.ucenter_usercust_name_null_title, 
								R.string.ucenter_usercust_birthdate_null_notice);
					} else if (StringUtil.isEmpty(birthdate)) {
						Notify.showAlertDialog(AtyUserCustDetailDomestic.this, 
								R.string.ucenter_usercust_name_null_title, 
								R.string.ucenter_usercust_birthdate_null_notice);
					} else if(!(StringUtil.checkIllegalStr(name))){ //验证非法过滤字符
						Notify.showAlertDialog(AtyUserCustDetailDomestic.this, 
								R.string.ucenter_usercust_name_null_title, 
								R.string.ucenter_usercust_name_illegal_notice);
					}else { // 保存
						UserCust userCust = new UserCust();
						userCust.setUsersIdFk(userId);// 用户Id
						userCust.setNameCN(name);// 姓名
						userCust.setCardType1(cardType);// 证件类型
						userCust.setCardNo1(cardNo);// 证件号
						// The button shows the date through getYYYYMMDDDateString, so it is
						// converted with getYYYY_MM_DDDateString before being sent.
						userCust.setBirthdate(StringUtil.getYYYY_MM_DDDateString(birthdate));// 生日
						userCust.setTel(tel);// 电话号码
						// "1" marks the domestic kind; the same value is passed to clearCache
						// after a successful save.
						userCust.setUserType("1");// 国内
						userCust.setUserCustId(userCustId);// 常旅客ID
						
						// A new task is built on each click because one AsyncTask instance can be
						// executed only once.
						InitDataTask initDomesticTask = new AtyUserCustDetailDomestic.InitDataTask();
						initDomesticTask.execute(userCust);
						
					}
				}
			}
		});
		// Runs after the listeners are set, on every path except the load failure above, which
		// calls it itself.
		super.onResume();
	}

	/**
	 * Loads base data and returns the domestic card type list, which onResume reads back through
	 * getInitData and casts to List<CardType>.
	 */
	public Object initDataOperate() throws AppLayerException {
		/* 证件类型 */
		
		baseDataFacade = BaseDataFacadeImpl.getInstance(this);
		baseDataFacade.loadBaseData(); // 初始化基础数据
		List<Serializable> list = baseDataFacade.getDomesticCardTypeList();// 国内证件类型
		return list;
	}
	
	/**
	 * Reads custType and userCustId from the extras, alerting if there are none, loads base data
	 * so getCardTypeById can be used afterwards, and returns the record fetched by that id.
	 */
	public UserCust initDataOperate2() throws AppLayerException {
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			custType = bundle.getString("custType");
			userCustId = bundle.getString("userCustId");
		} else {
			Notify.showAlertDialog(this, 
					R.string.order_query_message_title, 
					R.string.order_query_chooseOrder);
		}
		
		baseDataFacade = BaseDataFacadeImpl.getInstance(this);
		baseDataFacade.loadBaseData(); // 初始化基础数据
		
		userCustFacade = UserCustFacadeImpl.getInstance();
		UserCust object = userCustFacade.queryUserCustById(userCustId);
		return object;
	}

	/**
	 * Runs modifyUserCust in the background between a progress dialog and a result handler on the
	 * UI thread.
	 */
	private class InitDataTask extends AsyncTask<Object, Object, Object> {

		protected void onPreExecute() {
			initDialog = WaitDialog.getProgressDialog(
					AtyUserCustDetailDomestic.this, R.string.initpage);
			initDialog.show();
		}

		/**
		 * Returns "success" when the save reports true, null when it reports false, and any thrown
		 * exception as the result itself, so onPostExecute can tell the three apart.
		 */
		protected Object doInBackground(Object... arg0) {
			Object result = null;
			try {
				UserCust object = (UserCust)arg0[0];
				userCustFacade = UserCustFacadeImpl.getInstance();
				boolean saveSuccess = userCustFacade.modifyUserCust(object);
				if (saveSuccess) {
					result = "success";
					userCustFacade.clearCache("1");// 清空缓存
				}
				
			} catch (Exception ex) {
				result = ex;
			}

			return result;
		}

		/**
		 * The dialog is dismissed first so every outcome, whether alert, toast or reload, appears
		 * without it.
		 */
		protected void onPostExecute(Object result) {
			initDialog.dismiss();
			if (result != null) {
				if (result instanceof Exception) {
					Notify.showAlertDialog(AtyUserCustDetailDomestic.this,
							R.string.initpageerror, ErrorHelper
							.getErrorInfo(((Exception) result).getMessage()),
							true);
				} else {
					// A null result means modifyUserCust returned false; it is never put in the
					// bag, and the failure toast is shown below instead.
					domesticBag.put("data", result);
					// onResume is called directly to reuse its success branch, which closes this
					// screen; it also reloads the record and resets the listeners before that
					// point.
					onResume();
				}
			} else {
				Notify.showToast(AtyUserCustDetailDomestic.this, R.string.ucenter_usercust_modify_fail);
			}
		}
	} // end class InitDataTask
} // end class AtyUserCustDetailDomestic
