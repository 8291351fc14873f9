/*
 * Collects one passenger's name, contact, gender, birthday and travel-document details for a
 * reservation, together with optional add-ons, and hands the result back to the caller through
 * setResult. Card types, filtered by the reservation's route area flags, and countries are loaded
 * in initDataOperate and turned into spinners in onResume, which then prefills the form from a
 * picked contact or from the passenger being modified. The chosen passenger type drives
 * initSupportServiceLayout, which shows or hides the over-baggage, JW insurance, delay insurance,
 * repast and NumBag rows and seeds the flag fields that their checkboxes toggle. On confirm,
 * getPassenger builds and validates a Passenger. With fillIn_flag 1 it is cloned into a second-leg
 * passenger and every add-on is applied to resv before the pair is added or modified; with
 * fillIn_flag 2 only a second-leg passenger is built, and resv is updated only in modify mode.
 */
package com.selnetor.android.reservation.ticket.core.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.selnetor.android.base.view.DateViewOnClickListener;
import com.selnetor.android.exception.InvalidArgumentException;
import com.selnetor.android.exception.RemoteAccessException;
import com.selnetor.android.reservation.ticket.core.domain.NumBag;
import com.selnetor.android.reservation.ticket.core.domain.OverBaggageFee;
import com.selnetor.android.reservation.ticket.core.domain.Passenger;
import com.selnetor.android.reservation.ticket.core.domain.RepastFee;
import com.selnetor.android.reservation.ticket.core.domain.Reservation;
import com.selnetor.android.reservation.ticket.core.domain.ReservationException;
import com.selnetor.android.reservation.ticket.core.exception.PassengerRepeatException;
import com.selnetor.android.reservation.ticket.core.infrastructure.base.DelayInsNoticeOnClickListener;
import com.selnetor.android.reservation.ticket.core.infrastructure.base.JwxInsNoticeOnClickListener;
import com.selnetor.android.reservation.ticket.core.infrastructure.base.OverBaggageNoticeOnClickListener;
import com.selnetor.android.reservation.ticket.core.infrastructure.base.RepastFeeNoticeOnClickListener;
import com.selnetor.android.reservation.ticket.flight.domain.Flight;
import com.selnetor.android.user.User;
import com.selnetor.android.user.ucenter.domain.model.UserCust;

import java.io.Serializable;
import java.util.List;

public class AtyReservationPassengerFillInInternational extends MyActivityNew {
    /**
     * Values of the "action" intent extra, which onCreate reads with PASSENGER_ADD as the default.
     * They decide whether confirm calls addPassenger or modifyPassenger, and whether add-ons are
     * reserved or changed.
     */
    public static final int PASSENGER_ADD = 0;
    public static final int PASSENGER_MODIFY = 1;
    /**
     * Request code for the contact list screen started by the contact button; onActivityResult
     * only accepts results that carry this code together with RESULT_OK.
     */
    public static final int RC_USERCUST = 1;
    /**
     * Shared reservation that every init and process method reads for its offer flags, prices and
     * fee lists, and that confirm mutates by adding or modifying passengers.
     */
    private Reservation resv;
    /**
     * Set only in PASSENGER_MODIFY mode, from the "passenger" extra. It prefills the form and
     * seeds the add-on selections, so it stays null when adding.
     */
    private Passenger passenger;
    /**
     * Index of the passenger being edited, defaulting to -1. It locates the paired second-leg
     * passenger and is the slot passed to modifyPassenger.
     */
    private int passengerIndex;
    /**
     * 1, the default, edits the first-leg passenger and its clone. 2 edits only the second-leg
     * passenger, locking the personal fields and hiding the add-ons.
     */
    private int fillIn_flag;
    private EditText familyName;
    private EditText personalName;
    private EditText tel;
    private EditText cardNo;
    private Button cardExpireDate;
    private Button birthday;
    private Spinner genderSpinner;
    private Spinner countryOfCardIssueSpinner;
    private Spinner countrySpinner;
    private Spinner cardTypeSpinner;
    private Spinner passengerTypeSpinner;
    private Spinner firstBaggageSpinner;

    private Spinner secondBaggageSpinner;
    /**
     * Backing lists for the card-type and country spinners, assigned in onResume. Spinner
     * positions index straight into them, so each list must keep the order its adapter shows.
     */
    private List<Serializable> cardTypeList;
    private List<Serializable> countryList;
    private Button usercustBtn;
    /**
     * Passenger converted from a contact picked in the contact list. onActivityResult sets it, and
     * onResume applies it and then clears it.
     */
    private Passenger chooseUserCust;
    /**
     * Becomes true once the form has been prefilled while both spinner lists were present, so
     * later resumes don't overwrite what the user has typed since.
     */
    private boolean passengerFilled = false;
    private int action;// 0--ADD 1--Passenger_Modify
    private BaseDataFacade baseDataFacade;
    private CheckBox jwInsCheckBox;
    private ImageView jwInsImageView;
    /**
     * Inverted flag: true draws spring3g_check_2 and makes processInsuranceReserve cancel the JW
     * insurance, while false makes it reserve. In modify mode it starts as the negation of
     * isResvJWIns.
     */
    private boolean jwInsCheck = false;

    private ImageView delayInsImageView;
    /**
     * Same convention as jwInsCheck, applied to delay insurance: true cancels and false reserves.
     * In modify mode it starts as the negation of isResvDLYIns.
     */
    private boolean delayInsCheck = false;
    private LinearLayout jwInsLayout;
    private Spinner firstRepastSpinner;
    private Spinner secondRepastSpinner;

    /**
     * Passenger type 1, 2 or 3, used to build the Passenger in getPassenger. It stays 0 until
     * initPassengerTypeComponent or the type spinner's listener assigns it.
     */
    private int currentPassengerType;

    private ImageView numBagImageView;
    private ImageView numBagBackImageView;

    /**
     * Outbound and return NumBag selections. processNumBagReserve reserves the first fee's product
     * for a leg only while that leg's flag is true, and does nothing for that leg when it is
     * false.
     */
    private boolean numBagCheck = false;
    private boolean numBagBackCheck = false;

    /**
     * Loads the reference data the spinners need. The return value is the card-type list that
     * onResume reads back with getInitData, and the country list is stored under the "countryList"
     * key that onResume reads with getSthInDataBag.
     */
    @Override
    protected Object initDataOperate() throws Exception {

        // resv may still be unset at this point, so it is read from the intent here, because the
        // card-type query needs its getRouteAreaFlagList.
        if (resv == null) {
            resv = (Reservation) getIntent().getSerializableExtra("reservation");
        }

        baseDataFacade = BaseDataFacadeImpl.getInstance(this);
        // These locals shadow the fields of the same names; the fields themselves are assigned
        // only in onResume.
        List<Serializable> cardTypeList = baseDataFacade.getCardTypeList(resv
                .getRouteAreaFlagList());
        List<Serializable> countryList = baseDataFacade.getCountryList();

        putInitDataToBag("countryList", countryList);

        return cardTypeList;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState, R.layout.aty_reservation_fillin_international_passenger);
        setTitle(getString(R.string.resv_title2));

        familyName = (EditText) this.findViewById(R.id.familyname);
        personalName = (EditText) this.findViewById(R.id.personalname);
        tel = (EditText) this.findViewById(R.id.tel);
        cardNo = (EditText) this.findViewById(R.id.cardno);
        cardExpireDate = (Button) this.findViewById(R.id.cardexpiredate);
        birthday = (Button) this.findViewById(R.id.birthday);
        genderSpinner = (Spinner) this.findViewById(R.id.gender);
        countryOfCardIssueSpinner = (Spinner) this.findViewById(R.id.countryofcardIssue);
        countrySpinner = (Spinner) this.findViewById(R.id.country);
        cardTypeSpinner = (Spinner) this.findViewById(R.id.cardtype);
        passengerTypeSpinner = (Spinner) this.findViewById(R.id.passengertype);
        usercustBtn = (Button) this.findViewById(R.id.usercust);

        jwInsLayout = (LinearLayout) this.findViewById(R.id.jwinslayout);
        // Both date buttons are handled by DateViewOnClickListener, which is given the same
        // button. getPassenger later reads each button's text as the date.
        birthday.setOnClickListener(new DateViewOnClickListener(this, birthday));
        cardExpireDate.setOnClickListener(new DateViewOnClickListener(this, cardExpireDate));

        // When extras are missing, the screen falls back to first-leg mode, passenger index -1 and
        // add mode.
        fillIn_flag = getIntent().getIntExtra("fillIn_flag", 1);

        passengerIndex = getIntent().getIntExtra("passengerIndex", -1);
        // Reads resv again, replacing whatever initDataOperate may have assigned.
        resv = (Reservation) getIntent().getSerializableExtra("reservation");

        action = getIntent().getIntExtra("action", PASSENGER_ADD);

        // Modify mode needs the passenger extra. Without it an alert is shown, and the method
        // returns before any spinner or button is initialised.
        if (action == PASSENGER_MODIFY) {
            passenger = (Passenger) getIntent().getSerializableExtra("passenger");
            if (passenger == null) {
                Notify.showAlertDialog(this, R.string.common_notice, ErrorHelper.getErrorInfo("MCLIENT_ERR200_034"),
                        true);
                return;
            }
        }

        // Locking the fields happens before initPassengerTypeComponent. That method reads
        // passenger.getType() in modify mode, so it relies on the passenger assigned above.
        if (fillIn_flag == 2) {
            initSecondFlightFillInComponent();
        }
        initPassengerTypeComponent();
        initGenderComponent();
        // The confirm and contact-picker listeners are attached last, after resv and the mode
        // fields they read have been set.
        initButtonOnClickLisntener();
    }

    @Override
    protected void onResume() {
        // Reads back what initDataOperate produced. Either value may be null; the matching spinner
        // is then not built, and prefilling is retried on a later resume.
        cardTypeList = (List<Serializable>) getInitData();
        countryList = (List<Serializable>) getSthInDataBag("countryList");

        if (cardTypeList != null) {
            initCardTypeComponent(cardTypeList);
        }
        if (countryList != null) {
            initCountryListComponent(countryList);
        }

        if (chooseUserCust != null) {
            fillInPassengerInfo(chooseUserCust);
            // The contact is kept, and reapplied on the next resume, when either list was missing,
            // because fillInPassengerInfo can only select spinner items once both lists are
            // loaded.
            if (cardTypeList != null && countryList != null) {
                chooseUserCust = null;
                passengerFilled = true;
            }
        }
        else if (passenger != null && !passengerFilled) {
            // The modify passenger is applied once. For example, a first resume with both lists
            // loaded sets passengerFilled to true, so a later resume leaves the user's edits
            // alone.
            fillInPassengerInfo(passenger);
            passengerFilled = cardTypeList != null && countryList != null;
        }

        // The card-type listener is attached after prefilling and is replaced on every resume.
        cardTypeSpinnerSelected();

        super.onResume();
    }

    /**
     * Warns, without changing the selection, when the chosen card type has id 2 and the relevant
     * flight's route area flag is "2". Single and double reservations always check the first
     * flight. LC reservations check the second flight when fillIn_flag is 2 and the first flight
     * when it is 1. Example: an LC reservation edited with fillIn_flag 2, a second-flight flag of
     * "2" and card id 2 shows card_type_common_notice.
     */
    private void cardTypeSpinnerSelected() {
        cardTypeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                // arg2 is the spinner position, which indexes the cardTypeList field the adapter
                // was built from.
                CardType cardType = (CardType) cardTypeList.get(arg2);
                Flight flight1 = resv.getFirstFlight();
                Flight flight2 = resv.getSecondFlight();
                if (resv.getReservationType() == Reservation.RESERVATION_TYPE_SINGLE
                        || resv.getReservationType() == Reservation.RESERVATION_TYPE_DOUBLE) {
                    if (flight1.getRouteAreaFlag().equals("2")
                            && cardType.getCardTypeId() == 2) {
                        Notify.showAlertDialog(
                                AtyReservationPassengerFillInInternational.this,
                                R.string.common_notice, R.string.card_type_common_notice);
                    }
                }
                else if (resv.getReservationType() == Reservation.RESERVATION_TYPE_LC) {
                    if (fillIn_flag == 2) {
                        if (flight2.getRouteAreaFlag().equals("2")
                                && cardType.getCardTypeId() == 2) {
                            Notify.showAlertDialog(
                                    AtyReservationPassengerFillInInternational.this,
                                    R.string.common_notice, R.string.card_type_common_notice);
                        }
                    }
                    else if (fillIn_flag == 1) {
                        if (flight1.getRouteAreaFlag().equals("2")
                                && cardType.getCardTypeId() == 2) {
                            Notify.showAlertDialog(
                                    AtyReservationPassengerFillInInternational.this,
                                    R.string.common_notice, R.string.card_type_common_notice);
                        }
                    }
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }

        });
    }

    /**
     * Copies the passenger's text fields into the form and selects matching spinner items. Country
     * and card-type selection only happen when their lists are loaded; otherwise the current
     * selection stays.
     */
    private void fillInPassengerInfo(Passenger passenger) {
        cardNo.setText(passenger.getCardNO());
        tel.setText(passenger.getTelephone());

        birthday.setText(passenger.getBirthday());
        familyName.setText(passenger.getFamilyName());
        personalName.setText(passenger.getPersonalName());
        cardExpireDate.setText(passenger.getCardExpireDate());

        tel.setText(passenger.getTelephone());
        if (countryList != null && countrySpinner != null) {
            // Countries are matched on country code, and the first match wins. With no match the
            // spinner keeps its current selection, which is the "CHN" default on a first load.
            for (int i = 0; i < countryList.size(); i++) {
                Country country = (Country) countryList.get(i);
                if (country.getCountryCode().equals(passenger.getCountry())) {
                    countrySpinner.setSelection(i);
                    break;
                }
            }
        }

        // Stays false when the card type isn't in the list or the list isn't loaded yet. In that
        // case the card number that was just set is blanked again.
        boolean isHasTheCardType = false;

        if (cardTypeList != null && cardTypeSpinner != null) {
            for (int i = 0; i < cardTypeList.size(); i++) {
                CardType cardType = (CardType) cardTypeList.get(i);
                if (cardType.getCardTypeId() == passenger.getCardType()) {
                    cardTypeSpinner.setSelection(i);
                    isHasTheCardType = true;
                    break;
                }
            }
        }

        if (!isHasTheCardType) {
            cardNo.setText("");
        }

        if (countryList != null && countryOfCardIssueSpinner != null) {
            for (int i = 0; i < countryList.size(); i++) {
                Country country = (Country) countryList.get(i);
                if (country.getCountryCode().equals(passenger.getCountryOfCardIssue())) {
                    countryOfCardIssueSpinner.setSelection(i);
                    break;
                }
            }
        }

        // Gender is stored as a 1-based string, the reverse of getPassenger's conversion. "2"
        // selects position 1, and an empty value selects position 0.
        genderSpinner.setSelection(StringUtil.isEmpty(passenger.getGender()) ? 0 : Integer
                .parseInt(passenger.getGender()) - 1);

    }

    /**
     * In second-leg mode, name, telephone, birthday and gender are made read-only. Card number,
     * expiry date, card type, both country spinners and passenger type stay editable. The contact
     * picker and the supportService section are hidden, which matches secondFlightConfirmOnClick
     * applying no add-ons.
     */
    private void initSecondFlightFillInComponent() {
        familyName.setEnabled(false);
        familyName.setFocusable(false);
        familyName.setFocusableInTouchMode(false);
        familyName.setClickable(false);

        personalName.setEnabled(false);
        personalName.setFocusable(false);
        personalName.setFocusableInTouchMode(false);
        personalName.setClickable(false);

        tel.setEnabled(false);
        tel.setFocusable(false);
        tel.setFocusableInTouchMode(false);
        tel.setClickable(false);

        birthday.setEnabled(false);
        birthday.setFocusable(false);
        birthday.setFocusableInTouchMode(false);
        birthday.setClickable(false);

        genderSpinner.setEnabled(false);
        genderSpinner.setFocusable(false);
        genderSpinner.setFocusableInTouchMode(false);
        genderSpinner.setClickable(false);

        usercustBtn.setVisibility(View.GONE);
        
    		LinearLayout supportServiceLayout = (LinearLayout) this.findViewById(R.id.supportService);
    		supportServiceLayout.setVisibility(View.GONE);


    }

    /**
     * Chooses the passenger-type options and the initial type. Adding the first passenger allows
     * only adults, adding to a reservation that already has passengers offers all types, and
     * modifying fixes the list to the passenger's own type. Only the all-types array gets a
     * selection listener, and only the adult array is made non-clickable.
     */
    private void initPassengerTypeComponent() {

        int pTypeArrayResId = R.array.passengertype_all;
        // Adding into an empty reservation fixes the type to 1 and builds the add-on rows straight
        // away, since no listener is attached to the adult array to do it later.
        if (action == PASSENGER_ADD && resv.isPassengerEmpty()) {
            pTypeArrayResId = R.array.passengertype_adult;
            currentPassengerType = 1;
            initSupportServiceLayout(1);
        }
        else if (action == PASSENGER_ADD) {
            pTypeArrayResId = R.array.passengertype_all;
        }
        else if (action == PASSENGER_MODIFY) {

            // A type outside 1 to 3 leaves the all-types array and currentPassengerType unchanged,
            // so the all-types listener below is attached in that case too.
            switch (passenger.getType()) {

                case 1:
                    currentPassengerType = 1;
                    pTypeArrayResId = R.array.passengertype_adult;
                    break;
                case 2:
                    currentPassengerType = 2;
                    pTypeArrayResId = R.array.passengertype_child;
                    break;
                case 3:
                    currentPassengerType = 3;
                    pTypeArrayResId = R.array.passengertype_infant;
                    break;
            }
            // In modify mode the add-on rows are built once here, for the fixed type, since no
            // listener will rebuild them.
            initSupportServiceLayout(currentPassengerType);
        }

        ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(this,
                android.R.layout.simple_spinner_item, getResources().getStringArray(
                pTypeArrayResId));
        arrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        passengerTypeSpinner.setAdapter(arrayAdapter);

        // Positions 0, 1 and 2 of the all-types array map to types 1, 2 and 3.
        if (pTypeArrayResId == R.array.passengertype_all) {

            passengerTypeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                    switch (arg2) {
                        case 0:
                            currentPassengerType = 1;
                            break;
                        case 1:
                            // Children and infants are refused when the reservation has a super
                            // seat ordered. The alert is shown and the spinner goes back to
                            // position 0, which this listener maps to type 1. The return skips
                            // rebuilding the add-on rows for the refused type.
                            if (resv.hasOrderSuperSeat()) {
                                Notify.showAlertDialog(
                                        AtyReservationPassengerFillInInternational.this,
                                        getResources().getString(R.string.common_notice),
                                        getResources().getString(R.string.super_seat_notice));
                                passengerTypeSpinner.setSelection(0);
                                return;
                            }
                            currentPassengerType = 2;
                            break;
                        case 2:
                            if (resv.hasOrderSuperSeat()) {
                                Notify.showAlertDialog(
                                        AtyReservationPassengerFillInInternational.this,
                                        getResources().getString(R.string.common_notice),
                                        getResources().getString(R.string.super_seat_notice));
                                passengerTypeSpinner.setSelection(0);
                                return;
                            }

                            currentPassengerType = 3;
                            break;
                        default:
                            break;
                    }
                    // Every type change rebuilds all the add-on rows. Infants lose the
                    // over-baggage, repast and NumBag rows, and JW insurance follows the offer
                    // flag for the new type.
                    initSupportServiceLayout(currentPassengerType);
                }

                @Override
                public void onNothingSelected(AdapterView<?> arg0) {
                }

            });
        }
        else if (pTypeArrayResId == R.array.passengertype_adult) {
            // With only the adult entry available, the spinner is made non-clickable and stays on
            // it.
            passengerTypeSpinner.setClickable(false);
        }
    }

    /**
     * The gender array's order must follow the 1-based gender codes, because fillInPassengerInfo
     * and getPassenger convert between code and position by an offset of one.
     */
    private void initGenderComponent() {
        ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(this,
                android.R.layout.simple_spinner_item, getResources().getStringArray(
                R.array.gender));
        arrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        genderSpinner.setAdapter(arrayAdapter);
    }

    /**
     * The adapter is set only once, so later resumes keep the user's selection. Passing 0 as the
     * text view id makes ArrayAdapter treat the whole item layout as the TextView and show each
     * item's toString().
     */
    private void initCardTypeComponent(List<Serializable> cardTypeList) {
        if (cardTypeSpinner.getAdapter() == null) {
            ArrayAdapter<Serializable> arrayAdapter = new ArrayAdapter<Serializable>(this,
                    android.R.layout.simple_spinner_item, 0, cardTypeList);
            arrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            cardTypeSpinner.setAdapter(arrayAdapter);
        }
    }

    /**
     * Both country spinners share one adapter over the same list, so their positions index the
     * same countryList entries that getPassenger reads. Adapters are only installed when missing,
     * which keeps selections across resumes.
     */
    private void initCountryListComponent(List<Serializable> countryList) {
        ArrayAdapter<Serializable> arrayAdapter = new ArrayAdapter<Serializable>(this,
                android.R.layout.simple_spinner_item, 0, countryList);
        arrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        // Taken before either adapter is set; the "CHN" default below runs only on this first
        // call.
        boolean isFirstCall = countrySpinner.getAdapter() == null;
        if (countrySpinner.getAdapter() == null) {
            countrySpinner.setAdapter(arrayAdapter);
        }
        if (countryOfCardIssueSpinner.getAdapter() == null) {
            countryOfCardIssueSpinner.setAdapter(arrayAdapter);
        }

        // The country selection is set to "CHN" on the first call only, and onResume then applies
        // the passenger's or contact's countries over it. The loop doesn't break, so the last match
        // wins.
        for (int i = 0; isFirstCall && i < countryList.size(); i++) {
            if ("CHN".equalsIgnoreCase(((Country) countryList.get(i)).getCountryCode())) {
                countrySpinner.setSelection(i);
                countryOfCardIssueSpinner.setSelection(i);
            }
        }
    }

    /**
     * Only delay insurance ignores the passenger type. The over-baggage, repast and NumBag rows
     * are hidden for infants (type 3), and JW insurance follows the per-type offer flags.
     */
    private void initSupportServiceLayout(int passengerType) {
        // 初始化超大行李支持服务
        initOverBaggageLayout(passengerType);
        // 初始化金网保险支持服务
        initJWInsLayout(passengerType);

        // 初始化延误保险
        initDelayInsLayout(passengerType);
        // 初始化正餐支持服务
        initRepastLayout(passengerType);

        // 初始化行李额显示
        initNumBagLayout(passengerType);
    }

    /**
     * Shows the delay-insurance row when resv offers it and wires its toggle. In add mode
     * delayInsCheck keeps its previous value, which starts false and so reserves by default. The
     * drawable is set only when the row is shown.
     */
    private void initDelayInsLayout(int passengetType) {
        LinearLayout delayIns = (LinearLayout) this.findViewById(R.id.delayinslayout);
        delayInsImageView = (ImageView) this.findViewById(R.id.delayins);

        delayInsImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                delayInsCheck = !delayInsCheck;
                if (delayInsCheck) {
                    delayInsImageView.setBackgroundResource(R.drawable.spring3g_check_2);
                }
                else {
                    delayInsImageView.setBackgroundResource(R.drawable.spring3g_check_1);
                }
            }
        });
        if (resv.isIfDelayIns()) {
            delayIns.setVisibility(View.VISIBLE);
            Double delayInsPrice = resv.getDelayInsPrice();
            TextView delayPriceTV = (TextView) this.findViewById(R.id.delayInsLabel);
            delayPriceTV.setOnClickListener(new DelayInsNoticeOnClickListener(this));
            // The label is resv_buy_dlyins_1, then the price from Double.toString, then
            // resv_buy_ins_2, underlined. For example, a price of 20 appears as "20.0".
            String delayDescribe = new StringBuilder(
                    this.getResources().getString(R.string.resv_buy_dlyins_1))
                    .append(delayInsPrice.toString()).append(
                            this.getResources().getString(R.string.resv_buy_ins_2)).toString();
            delayPriceTV.setText(Html.fromHtml("<u>" + delayDescribe + "</u>"));

            // 只是在修改乘机人的时候，如果是购买了保险，需要在界面上显示
            if (action == PASSENGER_MODIFY) {
                // Inverted seeding: a passenger who already holds delay insurance gets false,
                // which processInsuranceReserve treats as reserve.
                delayInsCheck = !passenger.isResvDLYIns();
            }

            if (delayInsCheck) {
                delayInsImageView.setBackgroundResource(R.drawable.spring3g_check_2);
            }
            else {
                delayInsImageView.setBackgroundResource(R.drawable.spring3g_check_1);
            }
        }
        else {
            delayIns.setVisibility(View.GONE);
        }
    }

    /**
     * Wires the JW toggle and notice, then shows the row with the adult, child or infant price,
     * depending on the type and its offer flag. Outside modify mode neither the flag nor the
     * drawable is reset, so a value toggled for an earlier type carries over. Types other than 1
     * to 3 leave the row's visibility as it was.
     */
    private void initJWInsLayout(int passengerType) {
        jwInsImageView = (ImageView) this.findViewById(R.id.jwins);

        jwInsImageView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                jwInsCheck = !jwInsCheck;
                if (jwInsCheck) {
                    jwInsImageView.setBackgroundResource(R.drawable.spring3g_check_2);
                }
                else {
                    jwInsImageView.setBackgroundResource(R.drawable.spring3g_check_1);
                }
            }
        });

        TextView jwPriceTV = (TextView) this.findViewById(R.id.jwInsLabel);
        jwPriceTV.setOnClickListener(new JwxInsNoticeOnClickListener(this));
        switch (passengerType) {
            case 1:
                if (resv.isIfAdultJWIns()) {
                    jwInsLayout.setVisibility(View.VISIBLE);
                    Double jwAdultInsPrice = resv.getAdultJWInsPrice();
                    // Same label format as delay insurance: resv_buy_jwxins_1, then the adult
                    // price, then resv_buy_ins_2, underlined.
                    String jwxDescribe = new StringBuilder(
                            this.getResources().getString(R.string.resv_buy_jwxins_1)).append(
                            jwAdultInsPrice.toString()).append(
                            this.getResources().getString(R.string.resv_buy_ins_2)).toString();
                    jwPriceTV.setText(Html.fromHtml("<u>" + jwxDescribe + "</u>"));

                    // 只是在修改乘机人的时候，如果是购买了保险，需要在界面上显示
                    if (action == PASSENGER_MODIFY) {
                        changeJwinsBackground();
                    }
                }
                else {
                    jwInsLayout.setVisibility(View.GONE);
                }
                break;

            case 2:
                if (resv.isIfChildJWIns()) {
                    jwInsLayout.setVisibility(View.VISIBLE);
                    Double jwChildInsPrice = resv.getChildJWInsPrice();
                    String jwxDescribe = new StringBuilder(
                            this.getResources().getString(R.string.resv_buy_jwxins_1)).append(
                            jwChildInsPrice.toString()).append(
                            this.getResources().getString(R.string.resv_buy_ins_2)).toString();
                    jwPriceTV.setText(Html.fromHtml("<u>" + jwxDescribe + "</u>"));

                    // 只是在修改乘机人的时候，如果是购买了保险，需要在界面上显示
                    if (action == PASSENGER_MODIFY) {
                        changeJwinsBackground();
                    }
                }
                else {
                    jwInsLayout.setVisibility(View.GONE);
                }
                break;

            case 3:
                if (resv.isIfInfantJWIns()) {
                    jwInsLayout.setVisibility(View.VISIBLE);
                    Double jwInfantInsPrice = resv.getInfantJWInsPrice();
                    String jwxDescribe = new StringBuilder(
                            this.getResources().getString(R.string.resv_buy_jwxins_1)).append(
                            jwInfantInsPrice.toString()).append(
                            this.getResources().getString(R.string.resv_buy_ins_2)).toString();
                    jwPriceTV.setText(Html.fromHtml("<u>" + jwxDescribe + "</u>"));

                    if (action == PASSENGER_MODIFY) {
                        changeJwinsBackground();
                    }
                }
                else {
                    jwInsLayout.setVisibility(View.GONE);
                }
                break;

        }
    }

    /**
     * Modify-mode seeding for JW insurance, which needs passenger to be non-null. isResvJWIns true
     * gives jwInsCheck false, drawn with spring3g_check_1, and processInsuranceReserve then
     * reserves it again.
     */
    private void changeJwinsBackground() {
        jwInsCheck = !passenger.isResvJWIns();
        if (jwInsCheck) {
            jwInsImageView.setBackgroundResource(R.drawable.spring3g_check_2);
        }
        else {
            jwInsImageView.setBackgroundResource(R.drawable.spring3g_check_1);
        }
    }

    /**
     * Hidden for infants. For each leg, the offer flag shows the row, LC reservations get
     * leg-specific labels, and the fee list feeds the spinner. In modify mode the row whose weight
     * equals the reserved weight is selected. When a flag is off, the row's visibility is not
     * changed.
     */
    private void initOverBaggageLayout(int passengerType) {
        LinearLayout firstBaggageIns = (LinearLayout) this.findViewById(R.id.firstbaggagelayout);
        LinearLayout secondBaggageIns = (LinearLayout) this.findViewById(R.id.secondbaggagelayout);

        firstBaggageSpinner = (Spinner) this.findViewById(R.id.firstbaggagespinner);
        secondBaggageSpinner = (Spinner) this.findViewById(R.id.secondbaggagespinner);
        // 如果新增是婴儿, 则没有超大行李支持服务
        if (passengerType == 3) {
            firstBaggageIns.setVisibility(View.GONE);
            secondBaggageIns.setVisibility(View.GONE);
        }
        else {
            TextView firstBaggageTV = (TextView) this.findViewById(R.id.tv_overbaggageFirst);
            TextView secondBaggageTV = (TextView) this.findViewById(R.id.tv_overbaggageSecond);
            firstBaggageTV.setOnClickListener(new OverBaggageNoticeOnClickListener(this));
            secondBaggageTV.setOnClickListener(new OverBaggageNoticeOnClickListener(this));
            if (resv.isIfFirstOverBaggage()) {
                if (resv.getReservationType() == Reservation.RESERVATION_TYPE_LC) {
                    firstBaggageTV.setText(R.string.resv_buy_overbaggage_first);
                }
                firstBaggageIns.setVisibility(View.VISIBLE);
                List<OverBaggageFee> firstOverBaggageFee = resv.getFirstOverBaggageFee();
                // A new OverBaggageFee is inserted at position 0 of the returned list when its
                // first entry is non-empty. The isEmpty check on the first element keeps repeated
                // calls, one per type change, from inserting again. Example: weights [10, 20]
                // become [new, 10, 20].
                if (firstOverBaggageFee != null &&
                        firstOverBaggageFee.size() > 0
                        && firstOverBaggageFee.get(0) != null
                        && !firstOverBaggageFee.get(0).isEmpty()) {
                    firstOverBaggageFee.add(0, new OverBaggageFee());
                }
                ArrayAdapter<OverBaggageFee> firstBaggageFeeAdapter = new ArrayAdapter<OverBaggageFee>(
                        this,
                        android.R.layout.simple_spinner_item,
                        firstOverBaggageFee);
                firstBaggageFeeAdapter
                        .setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                firstBaggageSpinner.setAdapter(firstBaggageFeeAdapter);
                if (passenger != null) {
                    for (int i = 0; i < firstOverBaggageFee.size(); i++) {
                        OverBaggageFee overBaggageFee = firstOverBaggageFee.get(i);
                        // Matches on weight. For example, a reserved weight of 20 selects position
                        // 2 in [new, 10, 20].
                        if (overBaggageFee.getWeight() == passenger.getReserveOverBaggageWeight()) {
                            firstBaggageSpinner.setSelection(i);
                            break;
                        }
                    }
                }
            }
            if (resv.isIfSecondOverBaggage()) {
                if (resv.getReservationType() == Reservation.RESERVATION_TYPE_LC) {
                    secondBaggageTV.setText(R.string.resv_buy_overbaggage_second);
                }
                secondBaggageIns.setVisibility(View.VISIBLE);
                List<OverBaggageFee> secondOverBaggageFee = resv.getSecondOverBaggageFee();
                if (secondOverBaggageFee != null &&
                        secondOverBaggageFee.size() > 0
                        && secondOverBaggageFee.get(0) != null
                        && !secondOverBaggageFee.get(0).isEmpty()) {
                    secondOverBaggageFee.add(0, new OverBaggageFee());
                }
                ArrayAdapter<OverBaggageFee> secondBaggageFeeAdapter = new ArrayAdapter<OverBaggageFee>(
                        this,
                        android.R.layout.simple_spinner_item,
                        secondOverBaggageFee);
                secondBaggageFeeAdapter
                        .setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                secondBaggageSpinner.setAdapter(secondBaggageFeeAdapter);
                if (passenger != null) {

                    // The return-leg selection comes from the paired second passenger at
                    // passengerIndex. Without one, the method returns and the spinner keeps its
                    // default position.
                    Passenger secondPassenger = resv.getSecondPassengerFromList(passengerIndex);
                    if (secondPassenger == null) {
                        return;
                    }
                    for (int i = 0; i < secondOverBaggageFee.size(); i++) {
                        OverBaggageFee overBaggageFee = secondOverBaggageFee.get(i);
                        if (overBaggageFee.getWeight() == secondPassenger
                                .getReserveOverBaggageWeight()) {
                            secondBaggageSpinner.setSelection(i);
                            break;
                        }
                    }
                }
            }
        }
    }

    /**
     * Same pattern as initOverBaggageLayout, but matched on product id, and a leg whose offer flag
     * is off has its row hidden.
     */
    private void initRepastLayout(int passengerType) {
        LinearLayout firstLinearLayout = (LinearLayout) this.findViewById(R.id.firstrepastlayout);
        LinearLayout secondLinearLayout = (LinearLayout) this.findViewById(R.id.secondrepastlayout);

        firstRepastSpinner = (Spinner) this.findViewById(R.id.firstRepastSpinner);
        secondRepastSpinner = (Spinner) this.findViewById(R.id.secondRepastSpinner);

        TextView firstRepast = (TextView) this.findViewById(R.id.tv_repastfirst);
        TextView secondRepast = (TextView) this.findViewById(R.id.tv_repastsecond);

        firstRepast.setOnClickListener(new RepastFeeNoticeOnClickListener(this));
        secondRepast.setOnClickListener(new RepastFeeNoticeOnClickListener(this));

        if (passengerType == 3) {
            firstLinearLayout.setVisibility(View.GONE);
            secondLinearLayout.setVisibility(View.GONE);
        }
        else {

            if (resv.isIfFirstRepast()) {
                List<RepastFee> firstList = resv.getFirstRepastFee();
                if (resv.getReservationType() == Reservation.RESERVATION_TYPE_LC) {
                    firstRepast.setText(R.string.resv_buy_repast_first);
                }
                firstLinearLayout.setVisibility(View.VISIBLE);
                if (firstList != null &&
                        firstList.size() > 0
                        && firstList.get(0) != null
                        && !firstList.get(0).isEmpty()) {
                    // A new RepastFee is inserted the same way, so spinner positions are shifted
                    // by one against the list as it was before.
                    firstList.add(0, new RepastFee());
                }
                ArrayAdapter<RepastFee> firstRepastAdapter = new ArrayAdapter<RepastFee>(
                        this,
                        android.R.layout.simple_spinner_item,
                        firstList);
                firstRepastAdapter
                        .setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                firstRepastSpinner.setAdapter(firstRepastAdapter);
                if (passenger != null) {

                    for (int i = 0; i < firstList.size(); i++) {
                        RepastFee repast = firstList.get(i);
                        if (repast.getProdId() == passenger.getReserveRepastProdId()) {
                            firstRepastSpinner.setSelection(i);
                            break;
                        }
                    }
                }
            }
            else {
                firstLinearLayout.setVisibility(View.GONE);
            }

            if (resv.isIfSecondRepast()) {
                List<RepastFee> secondList = resv.getSecondRepastFee();
                if (resv.getReservationType() == Reservation.RESERVATION_TYPE_LC) {
                    secondRepast.setText(R.string.resv_buy_repast_second);
                }
                secondLinearLayout.setVisibility(View.VISIBLE);
                if (secondList != null && secondList.size() > 0 && secondList.get(0) != null
                        && !secondList.get(0).isEmpty()) {
                    secondList.add(0, new RepastFee());
                }
                ArrayAdapter<RepastFee> secondRepastAdapter = new ArrayAdapter<RepastFee>(
                        this,
                        android.R.layout.simple_spinner_item,
                        secondList);
                secondRepastAdapter
                        .setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                secondRepastSpinner.setAdapter(secondRepastAdapter);
                if (passenger != null) {
                    // Return-leg repast selection comes from the paired second passenger. Without
                    // one the method returns and the spinner keeps its default position.
                    Passenger secondPassenger = resv.getSecondPassengerFromList(passengerIndex);
                    if (secondPassenger == null) {
                        return;
                    }
                    for (int i = 0; i < secondList.size(); i++) {
                        RepastFee repast = secondList.get(i);
                        if (repast.getProdId() == secondPassenger.getReserveRepastProdId()) {
                            secondRepastSpinner.setSelection(i);
                            break;
                        }
                    }
                }
            }
        }
    }

    /**
     * The outbound label is num_bag_display, overridden by num_bag_wf_go for double reservations
     * and num_bag_lc_first for LC reservations. The return label is num_bag_wf_back, or
     * num_bag_lc_second for LC. In add mode the flags keep their values, starting false, and the
     * drawables are not set here.
     */
    private void initNumBagLayout(int passengerType) {
        LinearLayout firstLinearLayout = (LinearLayout) this.findViewById(R.id.numbaglayout);
        LinearLayout secondLinearLayout = (LinearLayout) this.findViewById(R.id.numbagBacklayout);

        if (passengerType == 3) {
            firstLinearLayout.setVisibility(View.GONE);
            secondLinearLayout.setVisibility(View.GONE);
        }
        else {
            TextView firstLabel = (TextView) firstLinearLayout.findViewById(R.id.numbagLabel);
            TextView secondLabel = (TextView) secondLinearLayout
                    .findViewById(R.id.numbagBackLabel);
            if (resv.isIfFirstNumBag()) {
                firstLabel.setText(R.string.num_bag_display);
                if (resv.getReservationType() == Reservation.RESERVATION_TYPE_DOUBLE) {
                    firstLabel.setText(R.string.num_bag_wf_go);
                }
                if (resv.getReservationType() == Reservation.RESERVATION_TYPE_LC) {
                    firstLabel.setText(R.string.num_bag_lc_first);
                }
                firstLinearLayout.setVisibility(View.VISIBLE);
                numBagImageView = (ImageView) firstLinearLayout.findViewById(R.id.numbag);
                numBagImageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        numBagCheck = !numBagCheck;
                        if (numBagCheck) {
                            numBagImageView.setBackgroundResource(R.drawable.spring3g_check_2);
                        }
                        else {
                            numBagImageView.setBackgroundResource(R.drawable.spring3g_check_1);
                        }
                    }
                });

                if (action == PASSENGER_MODIFY) {
                    // Unlike the insurance flags, numBagCheck is not inverted: true means reserve.
                    // The outbound checkbox is seeded from this passenger's isResvNumBag().
                    numBagCheck = passenger.isResvNumBag();
                    if (numBagCheck) {
                        numBagImageView.setBackgroundResource(R.drawable.spring3g_check_2);
                    }
                    else {
                        numBagImageView.setBackgroundResource(R.drawable.spring3g_check_1);
                    }
                }
            }

            if (resv.isIfSecondNumBag()) {
                secondLabel.setText(R.string.num_bag_wf_back);
                if (resv.getReservationType() == Reservation.RESERVATION_TYPE_LC) {
                    secondLabel.setText(R.string.num_bag_lc_second);
                }
                secondLinearLayout.setVisibility(View.VISIBLE);
                numBagBackImageView = (ImageView) secondLinearLayout.findViewById(R.id.numbagback);
                numBagBackImageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        numBagBackCheck = !numBagBackCheck;
                        if (numBagBackCheck) {
                            numBagBackImageView.setBackgroundResource(R.drawable.spring3g_check_2);
                        }
                        else {
                            numBagBackImageView.setBackgroundResource(R.drawable.spring3g_check_1);
                        }
                    }
                });

                if (action == PASSENGER_MODIFY) {
                    // This is seeded from the paired second-leg passenger when there is one.
                    Passenger secondPassenger = resv.getSecondPassengerFromList(passengerIndex);
                    numBagBackCheck = (secondPassenger != null ? secondPassenger : passenger)
                            .isResvNumBag();
                    if (numBagBackCheck) {
                        numBagBackImageView.setBackgroundResource(R.drawable.spring3g_check_2);
                    }
                    else {
                        numBagBackImageView.setBackgroundResource(R.drawable.spring3g_check_1);
                    }
                }

            }

        }

    }

    /**
     * Wires the contact picker and the confirm button. The picker's result arrives in
     * onActivityResult and is applied by onResume.
     */
    private void initButtonOnClickLisntener() {
        Button confirmBtn = (Button) this.findViewById(R.id.confirm);

        usercustBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(AtyReservationPassengerFillInInternational.this,
                        AtyUserCustListActivity.class);
                intent.putExtra("custType", "2");
                // If the user id can't be fetched, the exception is ignored and the intent is sent
                // without "userId".
                try {
                    intent.putExtra("userId", User.getInstance().getUserId());
                } catch (RemoteAccessException e) {

                }
                intent.putExtra("isInit", true);
                startActivityForResult(intent, RC_USERCUST);

            }
        });

        confirmBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                try {

                    // Any fillIn_flag other than 1 or 2 makes confirm do nothing.
                    if (fillIn_flag == 1) {
                        firstFlightConfirmOnClick();
                    }
                    else if (fillIn_flag == 2) {
                        secondFlightConfirmOnClick();
                    }

                } catch (CloneNotSupportedException e) {
                    // Validation and duplicate errors are shown as an alert, and the screen stays
                    // open for correction.
                    Notify.showAlertDialog(
                            AtyReservationPassengerFillInInternational.this,
                            R.string.common_notice, e.getMessage());
                } catch (InvalidArgumentException e) {
                    Notify.showAlertDialog(
                            AtyReservationPassengerFillInInternational.this,
                            R.string.common_notice, e.getMessage());
                } catch (PassengerRepeatException e) {
                    Notify.showAlertDialog(
                            AtyReservationPassengerFillInInternational.this,
                            R.string.common_notice, e.getMessage());
                    return;
                }
            }
        });
    }

    /**
     * First-leg confirm. It builds and validates the passenger, clones it as the second-leg
     * passenger, and applies the insurance, over-baggage, repast, super-seat package and NumBag
     * choices through resv. It then adds or modifies the pair and returns both passengers in the
     * result.
     */
    private void firstFlightConfirmOnClick() throws InvalidArgumentException,
            CloneNotSupportedException, PassengerRepeatException {
        Passenger passenger = getPassenger();
        Passenger secondPassenger = resv.clonePassenger(passenger);
        // Only double and LC reservations insure the clone as well; every other reservation type
        // passes just the first passenger.
        if (resv.getReservationType() != Reservation.RESERVATION_TYPE_DOUBLE
                && resv.getReservationType() != Reservation.RESERVATION_TYPE_LC) {
            processInsuranceReserve(passenger, resv);
        }
        else {
            processInsuranceReserve(passenger, secondPassenger, resv);
        }

        processOverBaggageReserve(passenger, secondPassenger, resv);
        processRepastReserve(passenger, secondPassenger, resv);
        processSuperSeatPackageReserve(passenger, secondPassenger, resv);
        processNumBagReserve(passenger, secondPassenger, resv);

        if (action == PASSENGER_ADD) {
            // The passenger and its clone are added first, then the reservation rules are checked.
            // On a rule failure, the last passenger slot, getPassengerNum() - 1, is deleted with
            // this passenger's type, which relies on addPassenger having appended it. An alert is
            // then shown instead of finishing.
            resv.addPassenger(passenger, secondPassenger);
            try {
                resv.checkReservationRules();
            } catch (InvalidArgumentException e) {
                try {
                    resv.deletePassenger(resv.getPassengerNum() - 1, passenger.getType());
                } catch (ReservationException e1) {
                    Log.e("AtyReservationPassengerFillInInternational initButtonOnClickLisntener",
                            e.getMessage());
                }
                Notify.showAlertDialog(
                        AtyReservationPassengerFillInInternational.this,
                        R.string.common_notice, e.getMessage());
                return;
            } catch (ReservationException e) {
                try {
                    resv.deletePassenger(resv.getPassengerNum() - 1, passenger.getType());
                } catch (ReservationException e1) {
                    Log.e("AtyReservationPassengerFillInInternational initButtonOnClickLisntener",
                            e.getMessage());
                }
                Notify.showAlertDialog(
                        AtyReservationPassengerFillInInternational.this,
                        R.string.common_notice, e.getMessage());
                return;
            }
        } else if (action == PASSENGER_MODIFY) {
            // Modify replaces the pair at passengerIndex without calling checkReservationRules.
            resv.modifyPassenger(passengerIndex, passenger, secondPassenger);
        }

        // The "passenger" and "secondPassenger" extras carry both legs back to the caller.
        Intent intent = new Intent();
        intent.putExtra("passenger", passenger);
        intent.putExtra("secondPassenger", secondPassenger);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    /**
     * Second-leg confirm. The telephone, read-only in this mode, must pass isPhoneNumber before
     * anything else is done. Modify mode replaces the second passenger with a duplicate check,
     * which may throw PassengerRepeatException. Add mode only returns the passenger in
     * "secondPassenger".
     */
    private void secondFlightConfirmOnClick() throws InvalidArgumentException,
            CloneNotSupportedException, PassengerRepeatException {
        String telStr = tel.getText().toString();
        if (!StringUtil.isPhoneNumber(telStr)) {
            Notify.showAlertDialog(AtyReservationPassengerFillInInternational.this,
                    R.string.common_notice, R.string.ucenter_usercust_tel_illegal_notice);
        }
        else {
            Passenger passenger = getPassenger();
            if (action == PASSENGER_MODIFY) {
                resv.modifySecondPassengerWithRepeatCheckup(passengerIndex, passenger);
            }

            Intent intent = new Intent();
            intent.putExtra("secondPassenger", passenger);
            setResult(Activity.RESULT_OK, intent);
            finish();
        }

    }

    /**
     * Reads the form into a new Passenger and validates it against both flight dates; the
     * InvalidArgumentException from validation reaches the confirm handler's alert. Gender is the
     * spinner position plus one, so position 1 becomes "2". Country, issuing country and card type
     * come from the lists at the spinners' positions.
     */
    private Passenger getPassenger() throws InvalidArgumentException {
        String familyNameStr = familyName.getText().toString();
        String personalNameStr = personalName.getText().toString();
        String gender = String.valueOf(genderSpinner.getSelectedItemPosition() + 1);
        String country = ((Country) countryList.get(countrySpinner.getSelectedItemPosition()))
                .getCountryCode();
        String countryOfCardIssue = ((Country) countryList.get(countryOfCardIssueSpinner
                .getSelectedItemPosition())).getCountryCode();
        String cardExpireDateStr = cardExpireDate.getText().toString();
        String cardNoStr = cardNo.getText().toString();
        String telStr = tel.getText().toString();
        String birthdayStr = birthday.getText().toString();

        int cardTypeId = ((CardType) cardTypeList.get(cardTypeSpinner.getSelectedItemPosition()))
                .getCardTypeId();

        // 创建一个新乘机人
        Passenger passenger = new Passenger(currentPassengerType, familyNameStr, personalNameStr,
                gender, countryOfCardIssue, cardExpireDateStr, country, cardTypeId, cardNoStr,
                telStr, birthdayStr);

        // 检验乘机人
        passenger.checkFulfilInternationReservation(resv.getFirstFlightDate(),
                resv.getSecondFlightDate());
        return passenger;
    }

    /**
     * Single-leg insurance. JW insurance is reserved when it is offered for the passenger's type
     * and jwInsCheck is false; otherwise it is cancelled, including when it isn't offered. Delay
     * insurance is only touched when offered: false reserves and true cancels. Types outside 1 to
     * 3 leave JW insurance unchanged.
     */
    private void processInsuranceReserve(Passenger passenger, Reservation resv) {
        switch (passenger.getType()) {
            case 1:
                if (resv.isIfAdultJWIns()) {
                    if (!jwInsCheck) {
                        resv.reserveJWIns(passenger);
                    }
                    else {
                        resv.cancelReserveJWIns(passenger);
                    }
                }
                else {
                    resv.cancelReserveJWIns(passenger);
                }
                break;
            case 2:
                if (resv.isIfChildJWIns()) {
                    if (!jwInsCheck) {
                        resv.reserveJWIns(passenger);
                    }
                    else {
                        resv.cancelReserveJWIns(passenger);
                    }
                }
                else {
                    resv.cancelReserveJWIns(passenger);
                }
                break;
            case 3:
                if (resv.isIfInfantJWIns()) {
                    if (!jwInsCheck) {
                        resv.reserveJWIns(passenger);
                    }
                    else {
                        resv.cancelReserveJWIns(passenger);
                    }
                }
                else {
                    resv.cancelReserveJWIns(passenger);
                }
                break;
        }

        if (resv.isIfDelayIns()) {
            if (!delayInsCheck) {
                resv.reserveDelayIns(passenger);
            }
            else {
                resv.cancelReserveDelayIns(passenger);
            }
        }
    }

    /**
     * Two-leg version of the overload above. Each decision is applied to both the passenger and
     * its clone, so both legs end with the same insurance.
     */
    private void processInsuranceReserve(Passenger passenger, Passenger secondPassenger,
                                         Reservation resv) {
        switch (passenger.getType()) {
            case 1:
                if (resv.isIfAdultJWIns()) {
                    if (!jwInsCheck) {
                        resv.reserveJWIns(passenger);
                        resv.reserveJWIns(secondPassenger);
                    }
                    else {
                        resv.cancelReserveJWIns(passenger);
                        resv.cancelReserveJWIns(secondPassenger);
                    }
                }
                else {
                    resv.cancelReserveJWIns(passenger);
                    resv.cancelReserveJWIns(secondPassenger);
                }
                break;
            case 2:
                if (resv.isIfChildJWIns()) {
                    if (!jwInsCheck) {
                        resv.reserveJWIns(passenger);
                        resv.reserveJWIns(secondPassenger);
                    }
                    else {
                        resv.cancelReserveJWIns(passenger);
                        resv.cancelReserveJWIns(secondPassenger);
                    }
                }
                else {
                    resv.cancelReserveJWIns(passenger);
                    resv.cancelReserveJWIns(secondPassenger);
                }
                break;
            case 3:
                if (resv.isIfInfantJWIns()) {
                    if (!jwInsCheck) {
                        resv.reserveJWIns(passenger);
                        resv.reserveJWIns(secondPassenger);
                    }
                    else {
                        resv.cancelReserveJWIns(passenger);
                        resv.cancelReserveJWIns(secondPassenger);
                    }
                }
                else {
                    resv.cancelReserveJWIns(passenger);
                    resv.cancelReserveJWIns(secondPassenger);
                }
                break;
        }

        if (resv.isIfDelayIns()) {
            if (!delayInsCheck) {
                resv.reserveDelayIns(passenger);
                resv.reserveDelayIns(secondPassenger);
            }
            else {
                resv.cancelReserveDelayIns(passenger);
                resv.cancelReserveDelayIns(secondPassenger);
            }
        }

    }

    /**
     * Infants get no over-baggage. For each leg with an offer and a selected row, the selected
     * fee's weight is reserved in add mode or changed in modify mode; the first leg applies to
     * passenger and the second to secondPassenger.
     */
    private void processOverBaggageReserve(Passenger passenger, Passenger secondPassenger,
                                           Reservation resv) {
        // 婴儿不能预定超大行李支持服务
        if (passenger.getType() != Passenger.PASSENGER_TYPE_INFANT) {
            int weight = 0;
            // getSelectedItemPosition is -1 when nothing is selected, and that leg is then
            // skipped. The position indexes getFirstOverBaggageFee(), so that list must hold the
            // fees in the order the spinner shows, including the entry at position 0.
            if (resv.isIfFirstOverBaggage() && firstBaggageSpinner.getSelectedItemPosition() >= 0) {
                int position = firstBaggageSpinner.getSelectedItemPosition();

                OverBaggageFee obf = resv.getFirstOverBaggageFee().get(position);
                weight = obf.getWeight();
                if (action == PASSENGER_ADD) {
                    resv.reserveOverBaggage(passenger, weight);
                }
                else {
                    resv.changeOverBaggage(passenger, weight);
                }
            }
            if (resv.isIfSecondOverBaggage()
                    && secondBaggageSpinner.getSelectedItemPosition() >= 0) {
                int position = secondBaggageSpinner.getSelectedItemPosition();
                OverBaggageFee obf = resv.getSecondOverBaggageFee().get(position);
                weight = obf.getWeight();
                if (action == PASSENGER_ADD) {
                    resv.reserveOverBaggage(secondPassenger, weight);
                }
                else {
                    resv.changeOverBaggage(secondPassenger, weight);
                }
            }
        }

    }

    /**
     * Same pattern as processOverBaggageReserve, keyed on the selected RepastFee's product id.
     */
    public void processRepastReserve(Passenger passenger, Passenger secondPassenger,
                                     Reservation resv) {

        if (passenger.getType() != Passenger.PASSENGER_TYPE_INFANT) {
            int prodId = 0;
            if (resv.isIfFirstRepast() && firstRepastSpinner.getSelectedItemPosition() >= 0) {
                int postition = firstRepastSpinner.getSelectedItemPosition();
                RepastFee repast = resv.getFirstRepastFee().get(postition);
                prodId = repast.getProdId();

                if (action == PASSENGER_ADD) {
                    resv.reserveRepastFee(passenger, prodId);
                }
                else {
                    resv.changeRepastFee(passenger, prodId);
                }
            }

            if (resv.isIfSecondRepast() && secondRepastSpinner.getSelectedItemPosition() >= 0) {
                int position = secondRepastSpinner.getSelectedItemPosition();
                RepastFee repast = resv.getSecondRepastFee().get(position);

                prodId = repast.getProdId();
                if (action == PASSENGER_ADD) {
                    resv.reserveRepastFee(secondPassenger, prodId);
                }
                else {
                    resv.changeRepastFee(secondPassenger, prodId);
                }
            }
        }
    }

    /**
     * Only adults get the super-seat package call, which covers both legs at once. This matches
     * the type spinner refusing children and infants when a super seat is ordered.
     */
    private void processSuperSeatPackageReserve(Passenger passenger, Passenger secondPassenger,
                                                Reservation resv) {
        if (passenger.getType() != Passenger.PASSENGER_TYPE_INFANT
                && passenger.getType() != Passenger.PASSENGER_TYPE_CHILD) {

            resv.reserveSuperSeatPackage(passenger, secondPassenger);

        }
    }

    /**
     * Android calls this before onResume when the contact list returns, so storing the converted
     * contact here lets onResume prefill the form with it.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK && requestCode == RC_USERCUST) {

            if (data.getSerializableExtra("userCust") != null) {
                UserCust userCust = (UserCust) data.getSerializableExtra("userCust");
                Passenger p = Passenger.convertInternationalPassenger(userCust);
                chooseUserCust = p;
            }

        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Infants are skipped. Each offered leg uses the product id of its first NumBag fee and
     * reserves it only when its flag is true. Example: numBagCheck true and a first fee with
     * product id 7 gives reserveNumBagFee(passenger, 7). An unchecked box reserves nothing and
     * cancels nothing.
     */
    private void processNumBagReserve(Passenger passenger, Passenger secondPassenger,
                                      Reservation resv) {

        if (passenger.getType() != Passenger.PASSENGER_TYPE_INFANT) {
            if (resv.isIfFirstNumBag()) {
                // get(0) needs a non-empty fee list whenever the first-leg NumBag offer flag is
                // on.
                NumBag nb = resv.getFirstNumBagFee().get(0);
                int prodId = nb.getProdId();
                if (numBagCheck) {
                    resv.reserveNumBagFee(passenger, prodId);
                }
            }

            if (resv.isIfSecondNumBag()) {
                NumBag nb = resv.getSecondNumBagFee().get(0);
                int prodId = nb.getProdId();
                if (numBagBackCheck) {
                    resv.reserveNumBagFee(secondPassenger, prodId);
                }
            }
        }

    }

}
