/*
 * Adds an international frequent-traveller record for the logged-in user: the screen collects
 * English names, nationality, gender, birth date, phone, an international card type and number,
 * its expiry date and issuing country, then inserts them through UserCustFacade. onCreate binds
 * the views and reads the user id. onResume fills the four spinners from the map that
 * initDataOperate builds and attaches the save handler. Save checks the fields in a fixed order
 * and starts InitDataTask, whose insert runs off the UI thread. A "success" result is stored in
 * internationalBag and onResume is called again, which shows a toast and opens AtyUserCust.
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

/**
 * 国际常旅客信息新增
 */
public class AtyUserCustAddInternational extends MyActivityNew {
    /**
     * Label views are looked up in onCreate, but nothing else in this class reads or changes them.
     */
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

    /**
     * Free-text inputs whose text is read only when save is pressed, passed through
     * StringUtil.convertEmpty before validation.
     */
    private EditText familyNameET;
    private EditText personalNameET;

    /**
     * Each spinner and its adapter are rebuilt in onResume whenever getInitData() is non-null;
     * nationality and country of issue are both filled from the same country list.
     */
    private Spinner nationalitySpinner;
    private ArrayAdapter<Serializable> nationalityAdapter;
    private Spinner genderSpinner;
    private ArrayAdapter<String> genderAdapter;
    private Spinner cardTypeSpinner;
    private ArrayAdapter<Serializable> cardTypeAdapter;
    private Spinner countryOfIssueSpinner;
    private ArrayAdapter<Serializable> countryOfIssueAdapter;

    private EditText cardNoET;
    private EditText telET;

    /**
     * The date buttons double as the display of the chosen dates: the save handler takes their
     * label text as the birth date and expiry date values.
     */
    private Button birthdateBtn;
    private Button passportExpireDateBtn;
    private Button saveBtn;

    /**
     * Values gathered for the UserCust being built; nationality, gender, cardType and
     * countryOfIssue are set only by the spinner selection listeners and stay null until a spinner
     * reports a selection.
     */
    private String familyName;
    private String personalName;
    private String nationality;
    private String gender;
    private String birthdate;
    private String cardType;
    private String cardNo;
    private String passportExpireDate;
    private String countryOfIssue;
    private String tel;

    private BaseDataFacade baseDataFacade;
    private UserCustFacade userCustFacade;

    /**
     * Id of the logged-in user taken from the User singleton and copied into the record with
     * setUsersIdFk on save; a missing or blank id triggers the login alert in onCreate.
     */
    private String userId;

    /**
     * Carries the background task's result back into onResume under the key "data"; only
     * InitDataTask.onPostExecute writes it, so on the first onResume the key is absent and the
     * result block is skipped.
     */
    private Map<String, Object> internationalBag = new HashMap<String, Object>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState, R.layout.aty_ucenter_usercust_add_international);
        setTitle(getString(R.string.ucenter_usercust_title2));

        // 获取控件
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

        // Both date buttons get the same listener type, built with this activity; the chosen dates
        // are later read back from each button's text in the save handler.
        birthdateBtn.setOnClickListener(new DateOnClickListener(this));
        passportExpireDateBtn.setOnClickListener(new DateOnClickListener(this));

        saveBtn = (Button)findViewById(R.id.ucenter_usercust_international_save);

        // 获取user单例对象
        try {
            // User.getInstance can throw RemoteAccessException, which is caught below and shown as
            // a query-failure alert instead of the login alert.
            User user = User.getInstance();
            userId = user.getUserId();
            // A null, empty or whitespace-only id, e.g. "  ", shows the login-required alert;
            // execution in onCreate continues either way.
            if (userId == null || userId.trim().length() <= 0) {
                Notify.showAlertDialog(this, R.string.order_query_message_title, R.string.order_query_message_login, true);
            }
        } catch (RemoteAccessException e) {
            Notify.showAlertDialog(this, R.string.fqr_qry_fail_title2, R.string.fqr_qry_fail_notice, true);
        }
    }

    /**
     * Runs on every resume and also when InitDataTask.onPostExecute calls it directly after a
     * save; the first block handles a saved result, the second rebuilds the spinners, and the save
     * listener is attached again on each call.
     */
    @Override
    public void onResume() {

        // When written by onPostExecute the value can only be the String "success", because null
        // results and exceptions are handled there before the bag is written.
        if (internationalBag != null && internationalBag.get("data") != null) {
            String data = (String) internationalBag.get("data");

            if ("success".equals(data)) {
                Notify.showToast(this, R.string.ucenter_usercust_add_success);

                Intent intent = new Intent();
                intent.putExtra("isInit", true);
                // The new AtyUserCust receives isInit=true in its extras.
                intent.setClass(AtyUserCustAddInternational.this, AtyUserCust.class);
                startActivity(intent);

                this.finish();
                // Also finishes the activity at index 0 of AtyUserCust's static activityList;
                // get(0) throws IndexOutOfBoundsException if that list is empty.
                AtyUserCust.activityList.get(0).finish();
            } else {
                Notify.showToast(this, R.string.ucenter_usercust_add_fail);

            }
        }

        // Reads the two keys initDataOperate puts in its map, "cardTypeList" and "countryList";
        // the lists are held in final locals so the selection listeners below can index them.
        if (getInitData() != null) {
            Map<String, Object> map = (Map<String, Object>) getInitData();

            final List<Serializable> cardTypeList = (List<Serializable>) map.get("cardTypeList");
            final List<Serializable> countryList = (List<Serializable>) map.get("countryList");

            nationalitySpinner = (Spinner) findViewById(R.id.ucenter_usercust_add_international_nationality_spinner);

            nationalityAdapter = new ArrayAdapter<Serializable>(this, android.R.layout.simple_spinner_item,
                    countryList);
            nationalityAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            nationalitySpinner.setAdapter(nationalityAdapter);

            nationalitySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                    // The spinner position indexes countryList directly because the adapter was
                    // built from that same list, e.g. position 3 gives the code of the fourth
                    // country, stored as a string.
                    nationality = String.valueOf(((Country) countryList.get(arg2)).getCountryCode());
                    arg0.setVisibility(View.VISIBLE);
                }
                public void onNothingSelected(AdapterView<?> arg0) {
                }
            });

            // Gender labels come from string resources; only their positions matter for the stored
            // value.
            String male = getString(R.string.ucenter_usercust_gender_male);
            String female = getString(R.string.ucenter_usercust_gender_female);
            String[] genders = {male, female};

            genderSpinner = (Spinner) findViewById(R.id.ucenter_usercust_add_international_gender_spinner);

            genderAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, genders);
            genderAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            genderSpinner.setAdapter(genderAdapter);

            genderSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                    // Gender is the position plus one: the first entry (male) gives "1", the
                    // second (female) gives "2".
                    gender = String.valueOf(arg2 + 1);
                    arg0.setVisibility(View.VISIBLE);
                }
                public void onNothingSelected(AdapterView<?> arg0) {
                }
            });

            cardTypeSpinner = (Spinner) findViewById(R.id.ucenter_usercust_add_international_cardtype_spinner);

            cardTypeAdapter = new ArrayAdapter<Serializable>(this, android.R.layout.simple_spinner_item, cardTypeList);
            cardTypeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            cardTypeSpinner.setAdapter(cardTypeAdapter);

            cardTypeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                    // Card type is stored as the string form of the chosen CardType's id, looked
                    // up by position in the list the adapter was built from.
                    cardType = String.valueOf(((CardType) cardTypeList.get(arg2)).getCardTypeId());
                    arg0.setVisibility(View.VISIBLE);
                }
                public void onNothingSelected(AdapterView<?> arg0) {
                }
            });

            countryOfIssueSpinner = (Spinner) findViewById(R.id.ucenter_usercust_add_international_country_of_issue_spinner);

            // Uses the same countryList as nationality but its own adapter, so the two selections
            // are made independently.
            countryOfIssueAdapter = new ArrayAdapter<Serializable>(this, android.R.layout.simple_spinner_item,
                    countryList);
            countryOfIssueAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            countryOfIssueSpinner.setAdapter(countryOfIssueAdapter);

            countryOfIssueSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                    countryOfIssue = String.valueOf(((Country) countryList.get(arg2)).getCountryCode());
                    arg0.setVisibility(View.VISIBLE);
                }
                public void onNothingSelected(AdapterView<?> arg0) {
                }
            });

        }

        // 保存按钮添加监听
        saveBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Inputs are re-read on each press; convertEmpty is applied to the free text,
                // while the two date values come straight from the button labels.
                familyName = StringUtil.convertEmpty(familyNameET.getText().toString());
                personalName = StringUtil.convertEmpty(personalNameET.getText().toString());
                tel = StringUtil.convertEmpty(telET.getText().toString());
                cardNo = StringUtil.convertEmpty(cardNoET.getText().toString());
                birthdate = birthdateBtn.getText().toString();
                passportExpireDate = passportExpireDateBtn.getText().toString();
                tel = StringUtil.convertEmpty(telET.getText().toString());

                // Checks run in this order and only the first failure shows an alert, all under
                // the same title: phone format, then each empty field, then English-letter names,
                // card number characters and phone once more; if every check passes the record is
                // built and sent.
                if (!StringUtil.isPhoneNumber(tel)) {
                    Notify.showAlertDialog(AtyUserCustAddInternational.this,
                            R.string.ucenter_usercust_name_null_title,
                            R.string.ucenter_usercust_tel_illegal_notice);
                } else if (StringUtil.isEmpty(familyName)) {
                    Notify.showAlertDialog(AtyUserCustAddInternational.this,
                            R.string.ucenter_usercust_name_null_title,
                            R.string.ucenter_usercust_family_name_null_notice);
                } else if (StringUtil.isEmpty(personalName)) {
                    Notify.showAlertDialog(AtyUserCustAddInternational.this,
                            R.string.ucenter_usercust_name_null_title,
                            R.string.ucenter_usercust_personal_name_null_notice);
                } else if (StringUtil.isEmpty(nationality)) {
                    // Reached when the nationality spinner has not yet reported a selection, since
                    // the spinner-backed fields are set only in their selection callbacks.
                    Notify.showAlertDialog(AtyUserCustAddInternational.this,
                            R.string.ucenter_usercust_name_null_title,
                            R.string.ucenter_usercust_nationality_null_notice);
                } else if (StringUtil.isEmpty(gender)) {
                    Notify.showAlertDialog(AtyUserCustAddInternational.this,
                            R.string.ucenter_usercust_name_null_title,
                            R.string.ucenter_usercust_gender_null_notice);
                } else if (StringUtil.isEmpty(birthdate)) {
                    Notify.showAlertDialog(AtyUserCustAddInternational.this,
                            R.string.ucenter_usercust_name_null_title,
                            R.string.ucenter_usercust_birthdate_null_notice);
                } else if (StringUtil.isEmpty(cardType)) {
                    Notify.showAlertDialog(AtyUserCustAddInternational.this,
                            R.string.ucenter_usercust_name_null_title,
                            R.string.ucenter_usercust_cardtype_null_notice);
                } else if (StringUtil.isEmpty(cardNo)) {
                    Notify.showAlertDialog(AtyUserCustAddInternational.this,
                            R.string.ucenter_usercust_name_null_title,
                            R.string.ucenter_usercust_cardno_null_notice);
                } else if (StringUtil.isEmpty(passportExpireDate)) {
                    Notify.showAlertDialog(AtyUserCustAddInternational.this,
                            R.string.ucenter_usercust_name_null_title,
                            R.string.ucenter_usercust_passport_expire_date_null_notice);
                } else if (StringUtil.isEmpty(countryOfIssue)) {
                    Notify.showAlertDialog(AtyUserCustAddInternational.this,
                            R.string.ucenter_usercust_name_null_title,
                            R.string.ucenter_usercust_country_of_issue_null_notice);
                } else if (!StringUtil.CharIsLetter(familyName)) {
                    Notify.showAlertDialog(AtyUserCustAddInternational.this,
                            R.string.ucenter_usercust_name_null_title,
                            R.string.ucenter_usercust_family_name_english_notice);
                } else if (!StringUtil.CharIsLetter(personalName)) {
                    Notify.showAlertDialog(AtyUserCustAddInternational.this,
                            R.string.ucenter_usercust_name_null_title,
                            R.string.ucenter_usercust_personal_name_english_notice);
                } else if (!StringUtil.isSecureString(cardNo)) {
                    Notify.showAlertDialog(AtyUserCustAddInternational.this,
                            R.string.ucenter_usercust_name_null_title,
                            R.string.ucenter_usercust_cardno_illegal_notice);
                } else if (!StringUtil.isPhoneNumber(tel)) {
                    Notify.showAlertDialog(AtyUserCustAddInternational.this,
                            R.string.ucenter_usercust_name_null_title,
                            R.string.ucenter_usercust_tel_illegal_notice);
                } else {

                    // Names go into the English-name fields and the card data into the setters
                    // ending in 2; both dates are reformatted with getYYYY_MM_DDDateString before
                    // they are stored.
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

                    // A new task is created for each press because an AsyncTask instance can be
                    // executed only once.
                    InitDataTask task = new InitDataTask();
                    task.execute(userCust);
                }
            }
        });

        super.onResume();
    }

    /**
     * Builds the map that onResume reads through getInitData(): base data is loaded first, then
     * the international card types and the country list are stored under "cardTypeList" and
     * "countryList".
     */
    @Override
    public Object initDataOperate() throws AppLayerException {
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
     * 创建对象AsyncTask子类
     */
    private class InitDataTask extends AsyncTask<Object, Object, Object> {
        /**
         * initDialog is not declared in this class; it is shown here and dismissed first thing in
         * onPostExecute, so it stays up for the whole insert.
         */
        @Override
        protected void onPreExecute() {
            initDialog = WaitDialog.getProgressDialog(AtyUserCustAddInternational.this, R.string.initpage);
            initDialog.show();
        }

        @Override
        protected Object doInBackground(Object... params) {
            // The result takes one of three forms: null when the insert returns false, the String
            // "success" when it returns true, or the caught Exception.
            Object data = null;
            try {
                UserCust userCust = (UserCust) params[0];
                userCustFacade = UserCustFacadeImpl.getInstance();
                boolean ok = userCustFacade.insertUserCust(userCust);
                if (ok) {
                    data = "success";
                    // clearCache("2") runs only after a successful insert; if it throws, the catch
                    // replaces "success" with that exception as the result.
                    userCustFacade.clearCache("2");
                }
            } catch (Exception e) {
                data = e;
            }
            return data;
        }

        @Override
        protected void onPostExecute(Object result) {
            initDialog.dismiss();
            // A null result means insertUserCust returned false. In that case the dialog is
            // dismissed and a failure toast is shown.
            if (result == null) {
                Notify.showToast(AtyUserCustAddInternational.this, R.string.ucenter_usercust_add_fail);
            } else {
                // An exception is reported in a dialog whose text ErrorHelper derives from the
                // exception's message; internationalBag is left unchanged.
                if (result instanceof Exception) {
                    Notify.showAlertDialog(AtyUserCustAddInternational.this, R.string.initpageerror,
                            ErrorHelper.getErrorInfo(((Exception) result).getMessage()), true);
                } else {
                    // The "success" string is stored and onResume is called directly, so the
                    // result block at the top of onResume shows the success toast and switches to
                    // the list screen.
                    internationalBag.put("data", result);
                    onResume();
                }
            }
        }
    }
}
