/*
 * Lets a signed-in user enter a domestic customer record (name, card type, card number, birthdate,
 * phone) and submit it. onCreate binds the views and checks that the User singleton has a
 * non-blank user id. initDataOperate loads the domestic card types, which onResume turns into
 * spinner entries. The save button validates the fields, builds a UserCust and hands it to
 * InitDataTask, which inserts it off the UI thread. The task's "success" or "fail" result goes
 * into domesticBag, and onResume is called again to read it, show a toast and, on success, reopen
 * AtyUserCust.
 */
package com.selnetor.android.user.ucenter.activity;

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

public class AtyUserCustAddDomestic extends MyActivityNew {

	private ArrayAdapter<String> adapter;
	private BaseDataFacade baseDataFacade;
	/**
	 * Id of the selected card type as a string, copied from cardTypeIds on spinner selection; it
	 * stays null until the spinner reports one, so the save checks reject saving before that.
	 */
	private String cardType;
	private Spinner cardTypeSpinner;
	private Button saveBtn;
	private UserCustFacade userCustFacade;
	private String userId,name,cardNo,birthdate,tel;
	private EditText nameET, cardNoET, telET;
	private Button birthdateBtn;
	/**
	 * Hands the insert outcome from InitDataTask to onResume under the key "data".
	 */
	private Map<String,Object> domesticBag = new HashMap<String,Object>();
	TextView nameTV,cardTypeTV,cardNoTV,birthdateTV,telTV;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState, R.layout.aty_ucenter_usercust_add_domestic);
		
		setTitle(getString(R.string.ucenter_usercust_title1));
		
		nameTV = (TextView)findViewById(R.id.ucenter_usercust_add_domestic_name_tv);
		cardTypeTV = (TextView)findViewById(R.id.ucenter_usercust_add_domestic_cardtype_tv);
		cardNoTV = (TextView)findViewById(R.id.ucenter_usercust_add_domestic_cardno_tv);
		birthdateTV = (TextView)findViewById(R.id.ucenter_usercust_add_domestic_birthdate_tv);
		telTV = (TextView)findViewById(R.id.ucenter_usercust_add_domestic_tel_tv);
		nameET = (EditText)findViewById(R.id.ucenter_usercust_add_domestic_name_et);
		cardNoET = (EditText)findViewById(R.id.ucenter_usercust_add_domestic_cardno_et);
		telET = (EditText)findViewById(R.id.ucenter_usercust_add_domestic_tel_et);
		birthdateBtn = (Button)findViewById(R.id.ucenter_usercust_add_domestic_birthdate_btn);
		// At save time the birthdate is read from this button's text rather than from an edit
		// field.
		birthdateBtn.setOnClickListener(new DateOnClickListener(this));
		
		saveBtn = (Button)findViewById(R.id.ucenter_usercust_save);
		
		try{
			User user = User.getInstance();
			userId = user.getUserId();
			// A null or whitespace-only id shows the login alert, but onCreate does not return
			// early, so the rest of the screen is still set up.
			if(userId == null || userId.trim().length() <= 0){
				Notify.showAlertDialog(this, R.string.order_query_message_title, R.string.order_query_message_login, true);
			}
		}catch (RemoteAccessException e) {
			// A RemoteAccessException while reading the user leaves userId unset and shows a
			// query-failure alert instead.
			Notify.showAlertDialog(this, R.string.fqr_qry_fail_title2, R.string.fqr_qry_fail_notice, true);
		}
		
	}
	
	@Override
	public Object initDataOperate() throws AppLayerException {
		// Base data is loaded before the domestic card types are requested; onResume expects
		// getInitData to yield this list as List<CardType>.
		baseDataFacade = BaseDataFacadeImpl.getInstance(this);
		baseDataFacade.loadBaseData();
		List<Serializable> list = baseDataFacade.getDomesticCardTypeList();
		return list;
	}
	
	@Override
	public void onResume() {
		
		// "data" is only written by InitDataTask.onPostExecute, and only with a non-null,
		// non-exception result, which that task sets to "success" or "fail".
		if(this.domesticBag.get("data") != null){
			// remove rather than get, so a later onResume does not replay the same toast or
			// navigation.
			String result = (String)domesticBag.remove("data");
			if("success".equals(result)){
				Notify.showToast(this, R.string.ucenter_usercust_add_success);
				Intent intent = new Intent();						
				intent.putExtra("isInit", true);
				intent.setClass(this, AtyUserCust.class);
				this.startActivity(intent);
				this.finish();
				// Closes the first entry of AtyUserCust.activityList after a new AtyUserCust has
				// been started; get(0) needs that list to hold at least one activity.
				AtyUserCust.activityList.get(0).finish();
			}else{
				Notify.showToast(this, R.string.ucenter_usercust_add_fail);
			}
		}
		
		if (this.getInitData() != null) {
			
			final List<CardType> cardTypeList = (List<CardType>) getInitData();
			
			cardTypeSpinner = (Spinner) findViewById(R.id.ucenter_usercust_add_domestic_cardtype_spinner);
			
			// These are parallel arrays indexed by spinner position: with card types [A (id 1), B
			// (id 3)], picking position 1 shows B's name and sets cardType to "3".
			final String[] cardTypeNames = new String[cardTypeList.size()];
			final String[] cardTypeIds = new String[cardTypeList.size()];
			for (int i = 0; i < cardTypeList.size(); i++) {
				cardTypeNames[i] = cardTypeList.get(i).getCardTypeName();
				cardTypeIds[i] = String.valueOf(cardTypeList.get(i).getCardTypeId());
			}

			adapter = new ArrayAdapter<String>(this,
					android.R.layout.simple_spinner_item, cardTypeNames);
			adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			cardTypeSpinner.setAdapter(adapter);

			cardTypeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
				public void onItemSelected(AdapterView<?> parent, View view,int position, long id) {
					cardType = cardTypeIds[position];
					parent.setVisibility(View.VISIBLE);
				}

				public void onNothingSelected(AdapterView<?> parent) {}
			});
		}
		
		// Registered on every onResume; each call replaces the previous listener.
		saveBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Values are read at click time, so edits made after an earlier rejected save are
				// picked up.
				name = StringUtil.convertEmpty(nameET.getText().toString());
				cardNo = StringUtil.convertEmpty(cardNoET.getText().toString());
				birthdate = birthdateBtn.getText().toString();
				tel = StringUtil.convertEmpty(telET.getText().toString());
				
				// The first failing check returns with an alert, so one problem is reported per
				// tap: phone, then name, card number, card type and birthdate, then content checks
				// on name and card number.
				if(!StringUtil.isPhoneNumber(tel)) {
					Notify.showAlertDialog(AtyUserCustAddDomestic.this, R.string.ucenter_usercust_name_null_title,
							R.string.ucenter_usercust_tel_illegal_notice);
					return;
				}
				if(StringUtil.isEmpty(name)) {
					Notify.showAlertDialog(AtyUserCustAddDomestic.this, R.string.ucenter_usercust_name_null_title,
							R.string.ucenter_usercust_name_null_notice);
					return;
				}
				if(StringUtil.isEmpty(cardNo)) {
					Notify.showAlertDialog(AtyUserCustAddDomestic.this, R.string.ucenter_usercust_name_null_title,
							R.string.ucenter_usercust_cardno_null_notice);
					return;
				}
				if(StringUtil.isEmpty(cardType)) {
					Notify.showAlertDialog(AtyUserCustAddDomestic.this, R.string.ucenter_usercust_name_null_title,
							R.string.ucenter_usercust_birthdate_null_notice);
					return;
				}
				if(StringUtil.isEmpty(birthdate)) {
					Notify.showAlertDialog(AtyUserCustAddDomestic.this, R.string.ucenter_usercust_name_null_title,
							R.string.ucenter_usercust_birthdate_null_notice);
					return;
				}
				if(!StringUtil.checkIllegalStr(name)) {
					Notify.showAlertDialog(AtyUserCustAddDomestic.this, R.string.ucenter_usercust_name_null_title,
							R.string.ucenter_usercust_name_illegal_notice);
					return;
				}
				if(!StringUtil.isSecureString(cardNo)) {
					Notify.showAlertDialog(AtyUserCustAddDomestic.this, R.string.ucenter_usercust_name_null_title,
							R.string.ucenter_usercust_cardno_illegal_notice);
					return;
				}
				if(!StringUtil.isPhoneNumber(tel)) {
					Notify.showAlertDialog(AtyUserCustAddDomestic.this, R.string.ucenter_usercust_name_null_title,
							R.string.ucenter_usercust_tel_illegal_notice);
					return;
				}

				UserCust userCust = new UserCust();
				userCust.setUsersIdFk(userId);
				userCust.setNameCN(name);
				userCust.setCardType1(cardType);
				userCust.setCardNo1(cardNo);
				// The button text is reformatted by StringUtil.getYYYY_MM_DDDateString before it
				// is stored on the record.
				userCust.setBirthdate(StringUtil.getYYYY_MM_DDDateString(birthdate));
				userCust.setTel(tel);
				
				InitDataTask task = new InitDataTask();			
				task.execute(userCust);
				
				// The task may still be running at this point; its result is stored in domesticBag
				// and handled by onPostExecute.
			}

		});
		
		super.onResume();
	}
	
	private class InitDataTask extends AsyncTask<Object, Object, Object> {
				
		@Override
		protected void onPreExecute() {
			// The progress dialog stays up from submit until onPostExecute dismisses it, whatever
			// the outcome.
			initDialog = WaitDialog.getProgressDialog(AtyUserCustAddDomestic.this,R.string.initpage);
			initDialog.show();
		}

		@Override
		protected Object doInBackground(Object... params) {
			
			// Set to "fail" when insertUserCust returns false, so onPostExecute stores that result
			// and the failure toast is shown.
			Object o = null;
			
			try{
				UserCust userCust = (UserCust)params[0];
				// Runs on the background thread; any exception from the facade, including from
				// clearCache, is caught and returned as the result rather than thrown.
				userCustFacade = UserCustFacadeImpl.getInstance();
			
				boolean ifSuccess = userCustFacade.insertUserCust(userCust);

				if(ifSuccess){
					o = "success"; 
					
					// The cache keyed "1" is cleared only after a successful insert.
					userCustFacade.clearCache("1");
				}else{
					o = "fail";
				}
				
			}catch(Exception e){
				o = e;
			}
			
			return o;
		}
		
		@Override
		protected void onPostExecute(final Object result) {
			
			initDialog.dismiss();
			
			// Every path in doInBackground assigns "success", "fail" or the caught exception, so
			// result is never null here.
			if(result != null){				
	
				if(result instanceof Exception){
					// Exceptions are reported directly, with the message passed through
					// ErrorHelper; domesticBag is left untouched, so no toast follows.
					Notify.showAlertDialog(AtyUserCustAddDomestic.this, R.string.initpageerror, ErrorHelper.getErrorInfo(((Exception)result).getMessage()), true);
				}else{		
					domesticBag.put("data", result);
					// onResume is called by hand to process the stored result on the UI thread; it
					// also rebuilds the spinner adapter and re-registers the save listener.
					onResume();
				}
			}
		}
	}
}
