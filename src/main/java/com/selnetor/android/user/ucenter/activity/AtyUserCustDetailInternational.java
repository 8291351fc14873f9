/*
 * Shows an editable form for one saved international traveller record, fills it from the record
 * named by the "userCustId" extra, and writes edits back through UserCustFacade. onCreate binds
 * the views and checks for a logged-in user. onResume loads the record and base data, fills the
 * text fields and spinners, and binds the save button. The spinner listeners and the save handler
 * share the value fields, which the handler validates and copies into a new UserCust. InitDataTask
 * sends that record off the UI thread, stores the outcome in internationalBag and calls onResume
 * again, which turns a "success" result into a toast and navigation back to AtyUserCust.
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
import com.selnetor.android.base.baseData.domain.model.Country;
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

public class AtyUserCustDetailInternational extends MyActivityNew {

	TextView familyNameTV;
	TextView personalNameTV;
	TextView nationalityTV;
	TextView genderTV;
	TextView birthdateTV;
	TextView telTV;
	TextView cardTypeTV;
	TextView cardNoTV;
	TextView passportExpireDateTV;
	TextView countryOfIssueTV;

	private EditText familyNameET;
	private EditText personalNameET;
	private EditText cardNoET;
	private EditText telET;

	private Button birthdateBtn;
	private Button passportExpireDateBtn;
	private Button saveBtn;
	private Spinner nationalitySpinner;
	private Spinner genderSpinner;
	private Spinner cardTypeSpinner;
	private Spinner countryOfIssueSpinner;

	/**
	 * Current form values. The text ones are read from the views on save, while nationality,
	 * gender, cardType and countryOfIssue are set while loading and by the spinner listeners.
	 */
	private String familyName;
	private String personalName;
	private String nationality;
	private String gender;
	private String birthdate;
	private String tel;	
	private String cardType;
	private String cardNo;
	private String passportExpireDate;
	private String countryOfIssue;
	private String custType;

	private UserCustFacade userCustFacade;
	private BaseDataFacade baseDataFacade;

	/**
	 * Id of the logged-in user, read in onCreate and written to usersIdFk on save.
	 */
	private String userId;

	private ArrayAdapter<Serializable> nationalityAdapter;
	private ArrayAdapter<String> genderAdapter;
	private ArrayAdapter<Serializable> cardTypeAdapter;
	private ArrayAdapter<Serializable> countryOfIssueAdapter;
	// 保存修改操作的结果
	private Map<String, Object> internationalBag = new HashMap<String, Object>();

	/**
	 * Id of the record being edited, read from the intent extras in onResume and initDataOperate2,
	 * and copied into the saved UserCust so that the modify call targets that record.
	 */
	private String userCustId = "";

	@SuppressWarnings("unchecked")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Passes the edit layout to the base class before any findViewById call, which needs the
		// layout in place.
		super.onCreate(savedInstanceState, R.layout.aty_ucenter_usercust_add_international);
		setTitle(getString(R.string.ucenter_usercust_title2));

		familyNameTV = (TextView) findViewById(R.id.ucenter_usercust_add_international_family_name_tv);
		personalNameTV = (TextView) findViewById(R.id.ucenter_usercust_add_international_personal_name_tv);
		nationalityTV = (TextView) findViewById(R.id.ucenter_usercust_add_international_nationality_tv);
		genderTV = (TextView) findViewById(R.id.ucenter_usercust_add_international_gender_tv);
		birthdateTV = (TextView) findViewById(R.id.ucenter_usercust_add_international_birthdate_tv);
		telTV = (TextView) findViewById(R.id.ucenter_usercust_add_international_tel_tv);
		cardTypeTV = (TextView) findViewById(R.id.ucenter_usercust_add_international_cardtype_tv);
		cardNoTV = (TextView) findViewById(R.id.ucenter_usercust_add_international_cardno_tv);
		passportExpireDateTV = (TextView) findViewById(R.id.ucenter_usercust_add_international_passport_expire_date_tv);
		countryOfIssueTV = (TextView) findViewById(R.id.ucenter_usercust_add_international_country_of_issue_tv);

		familyNameET = (EditText) findViewById(R.id.ucenter_usercust_add_international_family_name_et);
		personalNameET = (EditText) findViewById(R.id.ucenter_usercust_add_international_personal_name_et);
		cardNoET = (EditText) findViewById(R.id.ucenter_usercust_add_international_cardno_et);
		telET = (EditText) findViewById(R.id.ucenter_usercust_add_international_tel_et);
		birthdateBtn = (Button) findViewById(R.id.ucenter_usercust_add_international_birthdate_btn);
		passportExpireDateBtn = (Button) findViewById(R.id.ucenter_usercust_add_international_passport_expire_date_btn);

		// Each button gets its own listener, which writes the picked date as digits into the
		// button that was clicked, so the button text doubles as the date value read on save.
		birthdateBtn.setOnClickListener(new DateOnClickListener(this));
		passportExpireDateBtn.setOnClickListener(new DateOnClickListener(this));

		saveBtn = (Button) findViewById(R.id.ucenter_usercust_international_save);

		try {
			User user = User.getInstance();
			userId = user.getUserId();
			// A null or blank id means no one is logged in; the alert is shown, but onCreate still
			// finishes normally.
			if (userId == null || userId.trim().length() <= 0) {
				Notify.showAlertDialog(this, R.string.order_query_message_title, R.string.order_query_message_login, true);
			}
		} catch (RemoteAccessException e) {
			Notify.showAlertDialog(this, R.string.fqr_qry_fail_title2, R.string.fqr_qry_fail_notice, true);
		}
	}

	/**
	 * Runs on normal resumes and is also called from InitDataTask.onPostExecute after a save. It
	 * handles a stored save result first, then refills the form and rebinds the save button.
	 */
	@Override
	public void onResume() {
		Intent modify = getIntent();
		Bundle bundle = modify.getExtras();
		userCustId = bundle.getString("userCustId");

		// Filled only by InitDataTask.onPostExecute, so a normal resume skips this block and goes
		// straight to filling the form.
		if (internationalBag != null && internationalBag.get("data") != null) {
			String result = (String) internationalBag.get("data");

			if ("success".equals(result)) {
				Notify.showToast(this, R.string.ucenter_usercust_modify_success);

				// A fresh AtyUserCust opens with isInit true, while this screen and the first
				// activity kept in AtyUserCust.activityList are both finished.
				Intent i = new Intent();
				i.putExtra("isInit", true);
				i.setClass(AtyUserCustDetailInternational.this, AtyUserCust.class);
				startActivity(i);
				finish();
				// 结束存储在集合中的第一个Activity
				List<Activity> atyList = AtyUserCust.activityList;
				atyList.get(0).finish();
			} else {
				Notify.showToast(this, R.string.ucenter_usercust_modify_fail);
			}
		}

		// getInitData comes from the base class; the cast and the two keys read below match the
		// map that initDataOperate builds.
		if (getInitData()!=null )
		{
			// 如果非第一次加载Activity页面，页面数据不为空
			String[] cardTypeNames;
			String[] countries;
			// Data不为空的情况
			@SuppressWarnings({ "unchecked" })
			Map<String, Object> dataMap = (Map<String, Object>) getInitData();
			@SuppressWarnings({ "unchecked" })
			final List<CardType> cardTypeList = (List<CardType>) dataMap.get("cardTypeList");
			@SuppressWarnings({ "unchecked" })
			final List<Country> countryList = (List<Country>) dataMap.get("countryList");

			UserCust userCust = null;
			// A failed query shows an alert and returns before the form is filled and before the
			// save button is bound, but still calls super.onResume.
			try {
				userCust = initDataOperate2();
			} catch (AppLayerException e) {
				e.printStackTrace();
				Notify.showAlertDialog(this, R.string.initpageerror,
						ErrorHelper.getErrorInfo(e.getMessage()), true);
				super.onResume();
				return;
			}

			String familyNameEN = userCust.getFamilyNameEN();
			String personalNameEN = userCust.getPersonalNameEN();
			String birthdate = userCust.getBirthdate();
			String tel = userCust.getTel();
			String cardNo1 = userCust.getCardNo1();
			String cardNo2 = userCust.getCardNo2();
			String cardType1 = userCust.getCardType1();
			String cardType2 = userCust.getCardType2();
			String passportExpireDate1 = userCust.getPassportExpireDate1();
			String passportExpireDate2 = userCust.getPassportExpireDate2();
			String countryOfIssue1 = userCust.getCountryOfIssue1();
			String countryOfIssue2 = userCust.getCountryOfIssue2();
			nationality = userCust.getNationality();

			String cardTypeName = "";
			String countryName = "";
			String countryOfIssueName = "";
			try {
				// Card type, card number, expiry date and country of issue are each stored in two
				// halves, which are joined for display and lookup. For example, cardType1 "" and
				// cardType2 "3" give "3", which is parsed to the id 3.
				if(!StringUtil.isEmpty(cardType1+cardType2)){
				CardType cardType = (CardType) baseDataFacade.getCardTypeById(Integer.parseInt(cardType1+cardType2));
					cardTypeName = cardType.getCardTypeName();
				}
				if(!StringUtil.isEmpty(nationality)){
					Country countryInfo = (Country) baseDataFacade.getCountryByCode(nationality);
					countryName = countryInfo.getCountryNameEN();
				}
				if(!StringUtil.isEmpty(countryOfIssue1+countryOfIssue2)){
					Country countryInfo = (Country) baseDataFacade.getCountryByCode(countryOfIssue1+countryOfIssue2);
					countryOfIssueName = countryInfo.getCountryNameEN();
				}
			} catch (NumberFormatException e2) {
				e2.printStackTrace();
			} catch (AppLayerException e1) {
				e1.printStackTrace();
			}

			// The display arrays are filled in list order, so spinner position i always refers to
			// element i of cardTypeList or countryList in the listeners below.
			cardTypeNames = new String[cardTypeList.size()];

			for (int i = 0; i < cardTypeList.size(); i++) {
				cardTypeNames[i] = cardTypeList.get(i).getCardTypeName();
			}

			countries = new String[countryList.size()];
			for (int i = 0; i < countryList.size(); i++) {
				countries[i] = countryList.get(i).getCountryNameEN();
			}

			familyNameET.setText(familyNameEN);
			personalNameET.setText(personalNameEN);
			// The number shown is both halves joined, but save writes the edited number only into
			// cardNo2.
			cardNoET.setText(cardNo1+cardNo2);
			telET.setText(tel);
			birthdateBtn.setText(StringUtil.getYYYYMMDDDateString(birthdate));
			passportExpireDateBtn.setText(StringUtil.getYYYYMMDDDateString(passportExpireDate1+passportExpireDate2));

			nationalitySpinner = (Spinner) findViewById(R.id.ucenter_usercust_add_international_nationality_spinner);
			nationalityAdapter = new ArrayAdapter<Serializable>(this, android.R.layout.simple_spinner_item, countries);
			nationalityAdapter
					.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			nationalitySpinner.setAdapter(nationalityAdapter);
			// The starting selection is found by matching the display name, so it relies on the
			// looked-up name being exactly the text stored in countries.
			nationalitySpinner.setSelection(nationalityAdapter.getPosition(countryName));
			nationalitySpinner
					.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
						@Override
						public void onItemSelected(AdapterView<?> arg0, View arg1,
								int arg2, long arg3) {
							// Turns the position back into a country code, so the value sent on
							// save is the code, not the displayed name.
							nationality = String.valueOf(countryList.get(arg2).getCountryCode());
							arg0.setVisibility(View.VISIBLE);
						}

						@Override
						public void onNothingSelected(AdapterView<?> arg0) {
						}
					});

			String malePinyin = getString(R.string.ucenter_usercust_gender_male);
			String femalePinyin = getString(R.string.ucenter_usercust_gender_female);

			String[] genders = new String[] {malePinyin, femalePinyin};
			genderSpinner = (Spinner) findViewById(R.id.ucenter_usercust_add_international_gender_spinner);
			genderAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, genders);
			genderAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			genderSpinner.setAdapter(genderAdapter);
			gender = userCust.getGender();
			// Gender codes "1" and "2" map to positions 0 and 1, and any other code leaves the
			// spinner at its default position. The listener reverses this with position plus one,
			// so picking position 1 writes "2".
			if("1".equals(gender)){
				genderSpinner.setSelection(0);
			}else if("2".equals(gender)){
				genderSpinner.setSelection(1);
			}
			
			genderSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
				@Override
				public void onItemSelected(AdapterView<?> arg0, View arg1,
						int arg2, long arg3) {
					gender = String.valueOf(arg2 + 1);
					arg0.setVisibility(View.VISIBLE);
				}

				@Override
				public void onNothingSelected(AdapterView<?> arg0) {
				}
			});

			
			cardTypeSpinner = (Spinner) findViewById(R.id.ucenter_usercust_add_international_cardtype_spinner);
			cardTypeAdapter = new ArrayAdapter<Serializable>(this, android.R.layout.simple_spinner_item, cardTypeNames);
			cardTypeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			cardTypeSpinner.setAdapter(cardTypeAdapter);
			cardTypeSpinner.setSelection(cardTypeAdapter.getPosition(cardTypeName));
			cardTypeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
				@Override
				public void onItemSelected(AdapterView<?> arg0, View arg1,
						int arg2, long arg3) {
					// cardType is assigned only here, not from the loaded record, so the save
					// check on it depends on this listener having run. The value stored is the
					// card type id as text.
					cardType = String.valueOf(cardTypeList.get(arg2).getCardTypeId());
					arg0.setVisibility(View.VISIBLE);
				}

				@Override
				public void onNothingSelected(AdapterView<?> arg0) {
				}
			});
			
			countryOfIssueSpinner = (Spinner) findViewById(R.id.ucenter_usercust_add_international_country_of_issue_spinner);
			countryOfIssueAdapter = new ArrayAdapter<Serializable>(this, android.R.layout.simple_spinner_item, countries);
			countryOfIssueAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			countryOfIssueSpinner.setAdapter(countryOfIssueAdapter);
			// Uses the same country names as the nationality spinner but a separate adapter, so
			// the two selections stay independent.
			countryOfIssueSpinner.setSelection(countryOfIssueAdapter.getPosition(countryOfIssueName));
			countryOfIssueSpinner
					.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
						@Override
						public void onItemSelected(AdapterView<?> arg0, View arg1,
								int arg2, long arg3) {
							countryOfIssue = String.valueOf(countryList.get(arg2).getCountryCode());
							arg0.setVisibility(View.VISIBLE);
						}

						@Override
						public void onNothingSelected(AdapterView<?> arg0) {
						}
					});
		}

		// Bound on each resume that gets this far. The handler reads the shared fields at click
		// time, not when it is bound.
		saveBtn.setOnClickListener(new View.OnClickListener() {

			@SuppressWarnings("static-access")
			@Override
			public void onClick(View arg0) {
				familyName = StringUtil.convertEmpty(familyNameET.getText().toString());
				personalName = StringUtil.convertEmpty(personalNameET.getText().toString());
				tel = StringUtil.convertEmpty(telET.getText().toString());
				cardNo = StringUtil.convertEmpty(cardNoET.getText().toString());
				// Dates are taken from the button text, so a button that never got text fails the
				// empty check. A picked date arrives as the year, a two-digit month and a
				// two-digit day.
				birthdate = birthdateBtn.getText().toString();
				passportExpireDate = passportExpireDateBtn.getText().toString();
				tel = StringUtil.convertEmpty(telET.getText().toString());

				// The checks run in order and only the first failing one shows its alert. Nothing
				// is sent until every check passes, and the letters-only name checks come last.
				if (!StringUtil.isPhoneNumber(tel)) {
					Notify.showAlertDialog(AtyUserCustDetailInternational.this,
							R.string.ucenter_usercust_name_null_title, R.string.ucenter_usercust_tel_illegal_notice);
				} else if (StringUtil.isEmpty(familyName)) {
					Notify.showAlertDialog(AtyUserCustDetailInternational.this,
							R.string.ucenter_usercust_name_null_title, R.string.ucenter_usercust_family_name_null_notice);
				} else if (StringUtil.isEmpty(personalName)) {
					Notify.showAlertDialog(AtyUserCustDetailInternational.this,
							R.string.ucenter_usercust_name_null_title, R.string.ucenter_usercust_personal_name_null_notice);
				} else if (StringUtil.isEmpty(nationality)) {
					Notify.showAlertDialog(AtyUserCustDetailInternational.this,
							R.string.ucenter_usercust_name_null_title, R.string.ucenter_usercust_nationality_null_notice);
				} else if (StringUtil.isEmpty(gender)) {
					Notify.showAlertDialog(AtyUserCustDetailInternational.this,
							R.string.ucenter_usercust_name_null_title, R.string.ucenter_usercust_gender_null_notice);
				} else if (StringUtil.isEmpty(birthdate)) {
					Notify.showAlertDialog(AtyUserCustDetailInternational.this,
							R.string.ucenter_usercust_name_null_title, R.string.ucenter_usercust_birthdate_null_notice);
				} else if (StringUtil.isEmpty(cardType)) {
					Notify.showAlertDialog(AtyUserCustDetailInternational.this,
							R.string.ucenter_usercust_name_null_title, R.string.ucenter_usercust_cardtype_null_notice);
				} else if (StringUtil.isEmpty(cardNo)) {
					Notify.showAlertDialog(AtyUserCustDetailInternational.this,
							R.string.ucenter_usercust_name_null_title, R.string.ucenter_usercust_cardno_null_notice);
				} else if (StringUtil.isEmpty(passportExpireDate)) {
					Notify.showAlertDialog(AtyUserCustDetailInternational.this,
							R.string.ucenter_usercust_name_null_title, R.string.ucenter_usercust_passport_expire_date_null_notice);
				} else if (StringUtil.isEmpty(countryOfIssue)) {
					Notify.showAlertDialog(AtyUserCustDetailInternational.this,
							R.string.ucenter_usercust_name_null_title, R.string.ucenter_usercust_country_of_issue_null_notice);
				} else if(!StringUtil.CharIsLetter(familyName)){
					Notify.showAlertDialog(AtyUserCustDetailInternational.this,
							R.string.ucenter_usercust_name_null_title, R.string.ucenter_usercust_family_name_english_notice);
				} else if(!StringUtil.CharIsLetter(personalName)){
					Notify.showAlertDialog(AtyUserCustDetailInternational.this,
							R.string.ucenter_usercust_name_null_title, R.string.ucenter_usercust_personal_name_english_notice);
				} else {
					// Edited values go into the second slots of the split fields (cardType2,
					// cardNo2, passportExpireDate2, countryOfIssue2), and userType is "2". Both
					// dates are reformatted from the button text before saving.
					UserCust userCust = new UserCust();

					userCust.setUsersIdFk(userId);
					userCust.setFamilyNameEN(familyName);
					userCust.setPersonalNameEN(personalName);
					userCust.setNationality(nationality);
					userCust.setGender(gender);
					userCust.setBirthdate(StringUtil.getYYYY_MM_DDDateString(birthdate));
					userCust.setTel(tel);
					userCust.setCardType2(cardType);
					userCust.setCardNo2(cardNo);
					userCust.setPassportExpireDate2(StringUtil.getYYYY_MM_DDDateString(passportExpireDate));
					userCust.setCountryOfIssue2(countryOfIssue);
					userCust.setUserType("2");
					userCust.setUserCustId(userCustId);

					// A new task is created for each click, since an AsyncTask instance can
					// execute only once.
					InitDataTask task = new InitDataTask();
					task.execute(userCust);
				}
			}
		});
		super.onResume();
	}

	/**
	 * Loads base data and returns the international card types and the country list under the keys
	 * that onResume reads. The baseDataFacade set here is also used by the name lookups in
	 * onResume.
	 */
	@Override
	public Object initDataOperate() throws AppLayerException{
		baseDataFacade = BaseDataFacadeImpl.getInstance(this);
		baseDataFacade.loadBaseData();
		List<Serializable> cardTypeList = baseDataFacade.getInternationalCardTypeList();
		List<Serializable> countryList = baseDataFacade.getCountryList();

		Map<String, Object> map = new HashMap<String, Object>();
		map.put("cardTypeList", cardTypeList);
		map.put("countryList", countryList);
		return map;
	}

	/**
	 * Takes custType and userCustId from the extras, showing an alert when there are none. It then
	 * reloads base data and fetches the record by userCustId, returning whatever queryUserCustById
	 * gives.
	 */
	public UserCust initDataOperate2() throws AppLayerException{
		Intent i = getIntent();
		Bundle bundle = i.getExtras();
		if (bundle != null) {
			custType = bundle.getString("custType");
			userCustId = bundle.getString("userCustId");
		} else {
			Notify.showAlertDialog(AtyUserCustDetailInternational.this,
					R.string.order_query_message_title,
					R.string.order_query_chooseOrder);
		}
		baseDataFacade = BaseDataFacadeImpl.getInstance(this);
		baseDataFacade.loadBaseData();
		userCustFacade = UserCustFacadeImpl.getInstance();
		UserCust userCust = userCustFacade.queryUserCustById(userCustId);
		return userCust;
	}
	
	/**
	 * Sends the edited record through modifyUserCust behind a progress dialog. doInBackground
	 * yields "success", the thrown exception, or null when the facade reports false, and
	 * onPostExecute handles each case on the UI thread.
	 */
	private class InitDataTask extends AsyncTask<Object, Object, Object> {

		@Override
		protected void onPreExecute() {// 数据操作未进行时.显示进度窗
			initDialog = WaitDialog.getProgressDialog(
					AtyUserCustDetailInternational.this, R.string.initpage);
			initDialog.show();

		}

		@Override
		protected Object doInBackground(Object... params) {
			Object result = null;
			try {
				UserCust userCust = (UserCust) params[0];
				userCustFacade = UserCustFacadeImpl.getInstance();

				boolean ifSuccess = userCustFacade.modifyUserCust(userCust);
				if (ifSuccess) {
					result = "success";
					// The cache is cleared only after a successful modify, using the same code "2"
					// that save sets as userType.
					userCustFacade.clearCache("2");
				}
			} catch (Exception e) {
				// Any exception is returned rather than thrown, so its message can be shown from
				// onPostExecute.
				result = e;
			}
			return result;
		}

		@Override
		protected void onPostExecute(Object result) {
			initDialog.dismiss();
			// A null result, from modifyUserCust returning false, shows the failure toast and
			// leaves the result map unchanged.
			if (result != null) {
				if (result instanceof Exception) {
					Notify.showAlertDialog(AtyUserCustDetailInternational.this,
							R.string.initpageerror, ErrorHelper.getErrorInfo(((Exception) result).getMessage()), true);
				} else {
					// Storing the result and then calling onResume directly makes the success
					// branch at the start of onResume show the toast and navigate. The rest of
					// onResume still runs after those navigation calls.
					internationalBag.put("data", result);

					AtyUserCustDetailInternational.this.onResume();
				}

			} else {
				Notify.showToast(AtyUserCustDetailInternational.this, R.string.ucenter_usercust_modify_fail);
			}
		}
	}
}
