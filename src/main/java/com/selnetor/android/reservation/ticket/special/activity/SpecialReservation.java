/*
 * Drives the fill-in screen for a special-fare booking. It shows the flight and its prices, keeps
 * a passenger list that is added to, edited and deleted through sub-screens, and fills the booker
 * from the user profile or from a picked contact. It also offers insurance, paid baggage and
 * check-in choices, and can require an SMS code. One Reservation object, resv, carries all this
 * state: it is sent to each sub-screen as the "reservation" extra and updated from their results
 * in onActivityResult. onCreate binds views and listeners once, onResume redraws services, booker,
 * passengers and prices each time the screen shows, and the reserve button validates input, writes
 * the chosen services into resv and opens the order display.
 */
package com.selnetor.android.reservation.ticket.special.activity;

import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.ContactsContract;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import com.selnetor.android.R;
import com.selnetor.android.base.activity.MyActivityNew;
import com.selnetor.android.base.activity.WebViewActivity;
import com.selnetor.android.base.baseData.application.BaseDataFacadeImpl;
import com.selnetor.android.base.baseData.domain.model.CardType;
import com.selnetor.android.base.util.ErrorHelper;
import com.selnetor.android.base.util.Notify;
import com.selnetor.android.base.util.Setting;
import com.selnetor.android.base.util.StringUtil;
import com.selnetor.android.base.util.ValidateCode;
import com.selnetor.android.exception.InvalidArgumentException;
import com.selnetor.android.exception.RemoteAccessException;
import com.selnetor.android.push.MyApplication;
import com.selnetor.android.reservation.ticket.core.activity.AtyReservationOrderDisplay;
import com.selnetor.android.reservation.ticket.core.application.ReservationFacade;
import com.selnetor.android.reservation.ticket.core.application.ReservationFacadeImpl;
import com.selnetor.android.reservation.ticket.core.application.UserRestrictFacade;
import com.selnetor.android.reservation.ticket.core.application.UserRestrictFacadeImpl;
import com.selnetor.android.reservation.ticket.core.domain.Booker;
import com.selnetor.android.reservation.ticket.core.domain.CheckIn;
import com.selnetor.android.reservation.ticket.core.domain.NumBag;
import com.selnetor.android.reservation.ticket.core.domain.Passenger;
import com.selnetor.android.reservation.ticket.core.domain.Reservation;
import com.selnetor.android.reservation.ticket.core.domain.ReservationException;
import com.selnetor.android.reservation.ticket.core.exception.PassengerRepeatException;
import com.selnetor.android.reservation.ticket.core.infrastructure.base.AccInsNoticeOnClicklistener;
import com.selnetor.android.reservation.ticket.flight.domain.Flight;
import com.selnetor.android.reservation.ticket.special.dto.ForceBuyAccIns;
import com.selnetor.android.user.User;

import java.util.ArrayList;
import java.util.List;

public class SpecialReservation extends MyActivityNew {
    /**
     * Request code for the system contact picker; it has the same value as RC_BOOKER_FILLIN, so
     * onActivityResult uses fromStr to decide which of the two a result with code 0 belongs to.
     */
    protected static final int REQUEST_CONTACT = 0;

    private TextView jipiaoPrice, otherPrice, tInsurance, tBindInsurance;
    private EditText bookerName, bookerTel, etValidateCode;
    private Spinner numbag;
    private Button addFormTongxlrBtn;
    /**
     * The booking being edited; the add-passenger result replaces it with the copy returned by
     * that screen, while the modify result updates it in place.
     */
    private Reservation resv;
    private LinearLayout addPassengerBtn, serviceLayout, insuranceLayout,
            numbagLayout, bindinsuranceLayout, layoutValidateCode;
    /**
     * Index of the passenger row last tapped for editing; onActivityResult uses it to apply the
     * RC_PASSENGER_MODIFY result to the right passenger.
     */
    private int currentModifyPassengerIndex;
    private TextView serviceNotice;
    private CheckBox serviceConfirmCheckBox, insurance;
    private ReservationFacade resvFacade;
    /**
     * Becomes "1" once the contact picker is opened. From then on onResume leaves booker fields
     * alone, and onActivityResult treats results with request code 0 as contact picks.
     */
    private String fromStr = "0";
    /**
     * Same value as REQUEST_CONTACT; once fromStr is "1" a result with code 0 goes to the contact
     * branch and never reaches this case.
     */
    public static final int RC_BOOKER_FILLIN = 0;
    public static final int RC_PASSENGER_ADD = 1;
    public static final int RC_PASSENGER_MODIFY = 2;
    public static final int CHECK_IN_ONLINE = 1;
    public static final int CHECK_IN_COUNTER = 2;
    /**
     * Set to -1 in onCreate and to 2 after a passenger modify result comes back.
     */
    public int passengerIsModify = -1;

    private RadioButton checkInCounter, checkInOnline;
    private ImageView divider;
    private UserRestrictFacade userRestrictFacade;
    /**
     * Restriction code from the server; "1", "2" and "3" turn on the SMS code rules, and it stays
     * null when the query throws.
     */
    private String userRestrictType;
    private TextView tvBookerTel;
    private Button btnGetValidateCode;
    private Handler mHandler;
    /**
     * Seconds left before the SMS code button is enabled again; the countdown thread decrements it
     * and the handler resets it to 60 once it reaches 0.
     */
    private int timer = 60;


    @Override
    protected Object initDataOperate() throws Exception {
        if (resv == null) {
            resv = (Reservation) getIntent().getSerializableExtra("reservation");
        }
        // The adult count is 1 only while the rule check and the service query run, and is set
        // back to 0 afterwards, so those calls see one adult while the reservation keeps a count
        // of zero.
        resv.setAdultNum(1);
        resv.checkReservationRules();

        User user = User.getInstance();
        resvFacade = ReservationFacadeImpl.getInstance();
        resvFacade.queryFlightSupportServiceAndSpecificPrice(resv,
                new Long(user.getUserId()), user.getMemberCode());
        resv.setAdultNum(0);

        return true;
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle, R.layout.special_reservation_fillin, false, "none");
        passengerIsModify = -1;

        /**
         * 得到控件
         */
        setTitle(getString(R.string.special_title7));
        addPassengerBtn = (LinearLayout) findViewById(R.id.special_rev_layout_addcust);

        serviceLayout = (LinearLayout) findViewById(R.id.special_service);
        insuranceLayout = (LinearLayout) findViewById(R.id.special_service_insurance);
        numbagLayout = (LinearLayout) findViewById(R.id.special_service_numbag);
        bindinsuranceLayout = (LinearLayout) findViewById(R.id.special_bindinsurance_layout);
        layoutValidateCode = (LinearLayout) findViewById(R.id.layout_special_booker_validate_code);

        divider = (ImageView) findViewById(R.id.special_service_divider);
        addFormTongxlrBtn = (Button) findViewById(R.id.special_rev_button1);
        btnGetValidateCode = (Button) findViewById(R.id.btn_special_booker_validate_code);
        bookerName = (EditText) findViewById(R.id.special_rev_edit1);
        bookerTel = (EditText) findViewById(R.id.special_rev_edit2);
        etValidateCode = (EditText) findViewById(R.id.et_special_booker_validate_code);
        jipiaoPrice = (TextView) findViewById(R.id.special_rev_text4);
        otherPrice = (TextView) findViewById(R.id.special_rev_text5);
        tInsurance = (TextView) findViewById(R.id.special_rev_text7);
        tBindInsurance = (TextView) findViewById(R.id.special_bindinsurance_text);
        tvBookerTel = (TextView) findViewById(R.id.tv_special_booker_tel);
        // Read again from the intent here because initFlightInfoLayout and the insurance notice
        // listener below need resv during onCreate.
        resv = (Reservation) getIntent().getSerializableExtra("reservation");
        tInsurance.setOnClickListener(new AccInsNoticeOnClicklistener(
                SpecialReservation.this, resv, false));

        serviceConfirmCheckBox = (CheckBox) findViewById(R.id.special_rev_checkbox_2);
        insurance = (CheckBox) findViewById(R.id.special_rev_checkbox1);// 是否购买保险
        numbag = (Spinner) findViewById(R.id.special_spinner_numbag);
        serviceNotice = (TextView) findViewById(R.id.special_rev_text8);
        serviceNotice.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(SpecialReservation.this, WebViewActivity.class);
                intent.putExtra("isInit", true);
                // The terms page URL comes from the "TERMS_URL" setting and is shown in the in-app
                // web view.
                intent.putExtra("url", Setting.getSetting("TERMS_URL"));
                SpecialReservation.this.startActivity(intent);
            }
        });

        // 查询是否显示短信验证码
        userRestrictFacade = UserRestrictFacadeImpl.getInstance();
        // On a RemoteAccessException the alert is shown and userRestrictType stays null, so the
        // SMS code row stays hidden and the reserve button skips the code checks.
        try {
            userRestrictType = userRestrictFacade.queryUserRestrict(User.getInstance().getUserId());
        } catch (RemoteAccessException e) {
            Notify.showAlertDialog(this, R.string.common_notice, e.toString());
        }
        // These steps run after resv is read from the intent, since the flight header and the
        // restriction check both depend on state set above.
        initFlightInfoLayout();
        initUserRestrict(userRestrictType);
        initBtnListener();

    }

    @Override
    protected void onResume() {
        super.onResume();
        initServiceLayout();
        if (getInitData() != null) {
            // After the contact picker has been opened, the booker fields are no longer
            // overwritten, so a picked contact's name and number stay in the fields.
            if (!"1".equals(fromStr)) {
                fillInBooker();
            }
            // A non-empty cabin notice is shown as an alert on each resume.
            if (!StringUtil.isEmpty(resv.getCabinNotice())) {// 运价条款渲染
                Notify.showAlertDialog(this, R.string.common_notice,
                        resv.getCabinNotice(), false);
            }
            List<Passenger> passengerList = resv.getFirstPassengers();
            drawPassengerLayout(passengerList);
            Flight flight1 = resv.getFirstFlight();
            // With no first flight, the price fields keep whatever text they already show.
            if (flight1 == null) {
                flight1 = new Flight();
            } else {
                // For the zh-TW language the online price is shown through convertMoneyStr; every
                // other language shows the cabin's display price as is.
                if ("zh-TW".equalsIgnoreCase(MyApplication.MYANDROID_LANG)) {
                    jipiaoPrice.setText(StringUtil.convertMoneyStr(String
                            .valueOf(flight1.getChooseCabin().getOnlinePrice())));
                } else {
                    jipiaoPrice.setText(flight1.getChooseCabin().getDisplayPrice());
                }
                // Shown as "airport fee/fuel fee", each formatted with convertMoneyStr.
                otherPrice.setText(StringUtil.convertMoneyStr(String.valueOf(flight1.getAirportFee()))
                        + "/"
                        + StringUtil.convertMoneyStr(String.valueOf(flight1.getFuelFee())));
            }
        }
    }

    /**
     * Applies the check-in product whose type id equals prodId to every non-infant first-route
     * passenger; it does something only when the first route offers check-in at all or at the
     * counter.
     */
    private void processCheckInFirst(int prodId) {
        CheckIn choosedcheckIn = null;
        if (resv.isIfFirstCheckInAll() || resv.isIfFirstCheckInCounter()) {
            // The loop does not stop at a match, so if several products share the type id the last
            // one in the list is used.
            for (CheckIn ci : resv.getFirstCheckIn()) {
                if (ci.getProdTypeId() == prodId) {
                    choosedcheckIn = ci;
                }
            }
            if (resv.getFirstPassengers() != null) {
                for (Passenger firstPassenger : resv.getFirstPassengers()) {
                    // 婴儿(类型 3)不办理值机
                    if (firstPassenger.getType() != Passenger.PASSENGER_TYPE_INFANT) {
                        // The passenger's existing check-in is cancelled before the new product is
                        // reserved, so a second tap of the reserve button replaces the choice
                        // instead of adding another.
                        resv.cancelCheckIn(firstPassenger);
                        resv.reserveCheckIn(firstPassenger, choosedcheckIn.getProdId());
                    }
                }
            }
        }
    }

    /**
     * 自动填充联系人信息
     */
    private void fillInBooker() {
        // Builds a booker only when the reservation has none yet; an existing booker is left as it
        // is and only its name is copied into the name field.
        Booker booker = resv.getBooker();
        if (resv.getBooker() == null) {
            booker = new Booker();
            try {
                booker.setName(User.getInstance().getRealName());
                // Weibo users get the resource phone text as the booker's work phone, and it is
                // shown only as a hint, so the phone field itself stays empty.
                if (User.getInstance().isWeiboUser()) {
                    booker.setWorkTel(getString(R.string.resv_p_tel));
                    bookerTel.setHint(booker.getWorkTel());
                } else {
                    // The login id is used as the booker phone only when it looks like a phone
                    // number; otherwise the phone field is cleared and the booker gets no phone.
                    if (StringUtil.isPhoneNumber(User.getInstance().getLoginId())) {
                        booker.setWorkTel(User.getInstance().getLoginId());
                        bookerTel.setText(booker.getWorkTel());
                    } else {
                        bookerTel.setText("");
                    }
                }
            } catch (RemoteAccessException e) {
                // do nothing
            }
            // The booker is stored even when the profile lookup failed, so the next resume finds
            // it and does not rebuild it.
            resv.setBooker(booker);
        }
        // A RemoteAccessException above may leave the booker without a name, and the name field
        // then shows empty.
        bookerName.setText(booker.getName());
    }

    /**
     * Restriction types "1", "2" and "3" show the SMS code row, relabel the phone field as the
     * user's mobile and wire the get-code button; any other value, null included, leaves the row
     * hidden.
     */
    private void initUserRestrict(String userRestrictType) {
        if ("1".equals(userRestrictType) || "2".equals(userRestrictType)
                || "3".equals(userRestrictType)) {
            layoutValidateCode.setVisibility(View.VISIBLE);
            tvBookerTel.setText(R.string.id_usermobile);
            btnGetValidateCode.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    String phoneNumber = bookerTel.getText().toString();
                    if (StringUtil.isPhoneNumber(phoneNumber)) {
                        // A code is requested only for a phone number that passes isPhoneNumber,
                        // and the send counts as done only when the returned map has "ifSuccess"
                        // equal to "Y".
                        if ("Y".equals(ValidateCode.getValidateCode(phoneNumber, "4").get("ifSuccess"))) {
                            Notify.showAlertDialog(SpecialReservation.this, R.string.common_notice, R.string.validateCodeSendingSuccess);
                            // The button stays unclickable until the countdown ends, so a new code
                            // cannot be requested for the next 60 seconds.
                            btnGetValidateCode.setClickable(false);
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    // The thread ticks once per second, each tick lowering timer
                                    // by one, and stops when timer reaches 0; with timer at 60
                                    // that is 60 ticks.
                                    int left = timer;
                                    while (left > 0) {
                                        try {
                                            Thread.sleep(1000);
                                            // Each decrement and the following read of timer
                                            // happen under the activity's lock, which the handler
                                            // also takes when it resets timer to 60.
                                            synchronized (SpecialReservation.this) {
                                                updateApp();
                                                left = timer;
                                            }
                                        } catch (InterruptedException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }
                            }).start();

                            // A Handler made with no arguments is bound to the current thread's
                            // looper, and this click runs on the main thread, so the UI changes
                            // below run there; the thread sleeps a second before its first
                            // updateApp call, which uses this handler.
                            mHandler = new Handler() {
                                public void handleMessage(Message msg) {
                                    super.handleMessage(msg);
                                    // At 0 the button is restored to its label and black text and
                                    // timer goes back to 60; at any other value it shows the
                                    // seconds left in gray, for example "59" after the first tick.
                                    if (timer == 0) {
                                        btnGetValidateCode.setClickable(true);
                                        btnGetValidateCode.setText(R.string.getYanzhengm);
                                        btnGetValidateCode.setTextColor(getResources().getColor(R.color.black));
                                        btnGetValidateCode.invalidate();
                                        synchronized (SpecialReservation.this) {
                                            timer = 60;
                                        }
                                    } else if (timer != 0) {
                                        btnGetValidateCode.setClickable(false);
                                        btnGetValidateCode.setText(timer + "");
                                        btnGetValidateCode.setTextColor(getResources().getColor(R.color.gray));
                                        btnGetValidateCode.invalidate();
                                    }

                                }
                            };
                        } else {
                            Notify.showAlertDialog(SpecialReservation.this, R.string.common_notice, R.string.validateCodeError02);
                        }
                    } else {
                        Notify.showAlertDialog(SpecialReservation.this, R.string.common_notice, R.string.write_right_phone_no);
                    }
                }
            });
        }
    }

    /**
     * Called from the countdown thread under the activity lock; it lowers timer by one and posts
     * an empty message so the handler redraws the button.
     */
    private void updateApp() {
        timer--;
        mHandler.sendMessage(mHandler.obtainMessage());
    }

    /**
     * Fills the header with the first flight's date and "from city → to city", plus the origin and
     * destination text.
     */
    private void initFlightInfoLayout() {
        // 航线信息
        TextView cityAndDate = (TextView) this.findViewById(R.id.special_rev_text1);
        TextView oriInfo1 = (TextView) this.findViewById(R.id.special_rev_text2);
        TextView destInfo1 = (TextView) this.findViewById(R.id.special_rev_text3);

        String flightDate = StringUtil.getYYYY_MM_DDDateString(resv.getFirstFlightDate());
        String fcyc = resv.getFromCity() + " → " + resv.getToCity();
        cityAndDate.setText(flightDate + " " + fcyc);
        oriInfo1.setText(resv.getFirstOriInfo());
        destInfo1.setText(resv.getFirstDestInfo());
    }

    /**
     * The baggage spinner gets one entry per count from 0 to adults plus children, so its selected
     * position is the number of bags; for example 2 adults and 1 child give "0份" to "3份", four
     * entries.
     */
    private void initServiceLayout() {
        int num = resv.getAdultNum() + resv.getChildNum();
        List<String> numList = new ArrayList<String>();
        for (int i = 0; i <= num; i++) {
            numList.add(i + "份");
        }
        ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(this,
                android.R.layout.simple_spinner_item, numList);
        arrayAdapter
                .setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        numbag.setAdapter(arrayAdapter);
        // Domestic bookings use the accident insurance flag and the first-route baggage flag; the
        // four checks below cover each pair of values, and the divider shows only when both rows
        // show.
        if (resv.isDomesticResv()) {

            if (resv.isIfAccins() && resv.isIfFirstNumBag()) {
                serviceLayout.setVisibility(View.VISIBLE);
                insuranceLayout.setVisibility(View.VISIBLE);
                numbagLayout.setVisibility(View.VISIBLE);
                divider.setVisibility(View.VISIBLE);

                // The insurance text is the name from getAccInsName, then the price, then the
                // AccIns_dialog4 string.
                Double accInsPrice = resv.getAccInsPrice();
                String accDescribe = getAccInsName() + accInsPrice.toString()
                        + getString(R.string.AccIns_dialog4);
                tInsurance.setText(accDescribe);
            }

            if (resv.isIfAccins() && !resv.isIfFirstNumBag()) {
                serviceLayout.setVisibility(View.VISIBLE);
                insuranceLayout.setVisibility(View.VISIBLE);
                numbagLayout.setVisibility(View.GONE);
                divider.setVisibility(View.GONE);

                Double accInsPrice = resv.getAccInsPrice();
                String accDescribe = getAccInsName() + accInsPrice.toString()
                        + getString(R.string.AccIns_dialog4);
                tInsurance.setText(accDescribe);
            }

            if (!resv.isIfAccins() && resv.isIfFirstNumBag()) {
                serviceLayout.setVisibility(View.VISIBLE);
                insuranceLayout.setVisibility(View.GONE);
                numbagLayout.setVisibility(View.VISIBLE);
                divider.setVisibility(View.GONE);
            }

            if (!resv.isIfAccins() && !resv.isIfFirstNumBag()) {
                serviceLayout.setVisibility(View.GONE);
            }
            // 约束保险
            ForceBuyAccIns forceBuyAccIns = resv.getForceBuyAccIns();
            // When insurance must be bought on the first route, the box is checked, the normal
            // insurance row is hidden and the bound-insurance row shows the prompt as HTML, so
            // checkService still reserves the insurance.
            if (forceBuyAccIns != null && forceBuyAccIns.isForceBuyAccInsByFirstRoute()) {
                insurance.setChecked(true);
                insuranceLayout.setVisibility(View.GONE);
                bindinsuranceLayout.setVisibility(View.VISIBLE);
                tBindInsurance.setOnClickListener(new AccInsNoticeOnClicklistener(
                        SpecialReservation.this, resv, false));
                tBindInsurance.setText(Html.fromHtml(forceBuyAccIns.getFirstRoutePromptMsgByForceBuyAccIns()));
            }
        } else {
            // International bookings offer insurance when any of the adult, child or infant flags
            // is set, with the same four layout cases as the domestic branch.
            if ((resv.isIfAdultJWIns() || resv.isIfChildJWIns() || resv
                    .isIfInfantJWIns())
                    && resv.isIfFirstNumBag()) {
                serviceLayout.setVisibility(View.VISIBLE);
                insuranceLayout.setVisibility(View.VISIBLE);
                numbagLayout.setVisibility(View.VISIBLE);
                divider.setVisibility(View.VISIBLE);

                // Only the adult price is shown, even when the offer comes from the child or
                // infant flag alone.
                Double jwAdultInsPrice = resv.getAdultJWInsPrice();
                String jwxDescribe = getResources().getString(
                        R.string.resv_buy_jwxins_1)
                        + jwAdultInsPrice.toString()
                        + getString(R.string.AccIns_dialog4);
                tInsurance.setText(jwxDescribe);
            }
            if ((resv.isIfAdultJWIns() || resv.isIfChildJWIns() || resv
                    .isIfInfantJWIns())
                    && !resv.isIfFirstNumBag()) {
                serviceLayout.setVisibility(View.VISIBLE);
                insuranceLayout.setVisibility(View.VISIBLE);
                numbagLayout.setVisibility(View.GONE);
                divider.setVisibility(View.GONE);


                Double jwAdultInsPrice = resv.getAdultJWInsPrice();
                String jwxDescribe = getResources().getString(
                        R.string.resv_buy_jwxins_1)
                        + jwAdultInsPrice.toString()
                        + getString(R.string.AccIns_dialog4);
                tInsurance.setText(jwxDescribe);
            }
            if (!resv.isIfAdultJWIns() && !resv.isIfChildJWIns()
                    && !resv.isIfInfantJWIns() && resv.isIfFirstNumBag()) {
                serviceLayout.setVisibility(View.VISIBLE);
                insuranceLayout.setVisibility(View.GONE);
                numbagLayout.setVisibility(View.VISIBLE);
                divider.setVisibility(View.GONE);
            }
            if (!resv.isIfAdultJWIns() && !resv.isIfChildJWIns()
                    && !resv.isIfInfantJWIns() && !resv.isIfFirstNumBag()) {
                serviceLayout.setVisibility(View.GONE);
            }
        }
    }


    /**
     * Writes the chosen insurance and baggage into resv; it reads the insurance box and the
     * spinner's position and does not validate any other field.
     */
    private void checkService() {
        List<Passenger> passengerList = resv.getFirstPassengers();
        if (insurance.isChecked()) {
            // Domestic bookings reserve accident insurance for every first-route passenger;
            // international ones reserve it per passenger only when the flag for that passenger's
            // type is set.
            if (resv.isDomesticResv()) {
                for (Passenger p : passengerList) {
                    resv.reserveAccIns(p);
                }
            } else {
                // 乘客类型: 1 成人, 2 儿童, 3 婴儿
                for (Passenger p : passengerList) {
                    switch (p.getType()) {
                        case 1:
                            if (resv.isIfAdultJWIns()) {
                                resv.reserveJWIns(p);
                            }
                            break;
                        case 2:
                            if (resv.isIfChildJWIns()) {
                                resv.reserveJWIns(p);
                            }
                            break;
                        case 3:
                            if (resv.isIfInfantJWIns()) {
                                resv.reserveJWIns(p);
                            }
                            break;
                    }
                }
            }
        }

        // The spinner position is the number of bags; for example position 2 with passengers
        // adult, infant, child gives bags to the adult and the child, and the loop ends when the
        // list runs out even if the count is not reached.
        if (resv.isIfFirstNumBag()) {
            int num = numbag.getSelectedItemPosition();
            // The count covers bag holders. Infants are skipped and use up no count.
            int given = 0;
            for (int i = 0; i < passengerList.size() && given < num; i++) {
                Passenger p = passengerList.get(i);
                if (p.getType() != Passenger.PASSENGER_TYPE_INFANT) {
                    // Every bag uses the first product in the first-route baggage fee list.
                    NumBag nb = (NumBag) resv.getFirstNumBagFee().get(0);
                    int prodId = nb.getProdId();
                    resv.reserveNumBagFee(p, prodId);
                    given++;
                }
            }
        }

    }

    /**
     * Wires the add-passenger row, the contacts button and the reserve button; the first two open
     * sub-screens whose results come back in onActivityResult.
     */
    private void initBtnListener() {

        addPassengerBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(SpecialReservation.this,
                        SpecialAddPassenger.class);

                // The whole reservation is sent so the add screen can check new passengers against
                // it; the copy it returns replaces resv.
                intent.putExtra("reservation", resv);

                // If the user id lookup fails, the screen opens without the "userId" extra.
                try {
                    intent.putExtra("userId", User.getInstance().getUserId());
                } catch (RemoteAccessException e) {
                }
                SpecialReservation.this.startActivityForResult(intent, RC_PASSENGER_ADD);

            }
        });

        addFormTongxlrBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                try {
                    // Set before the picker starts so the following onResume keeps the booker
                    // fields and onActivityResult reads the result as a contact.
                    fromStr = "1";
                    Intent i = new Intent();
                    i.setAction(Intent.ACTION_PICK);
                    i.setData(ContactsContract.Contacts.CONTENT_URI);
                    startActivityForResult(i, REQUEST_CONTACT);

                } catch (Exception e) {
                    Notify.showAlertDialog(SpecialReservation.this,
                            R.string.common_notice, e.getMessage());
                }

            }
        });

        Button btnReserve = (Button) findViewById(R.id.special_rev_button5);
        btnReserve.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Type "2" blocks booking outright; types "1" and "3" need a non-empty code that
                // ValidateCode accepts for the phone in the booker field.
                if ("2".equals(userRestrictType)) {
                    //yanzhengma
                    Notify.showAlertDialog(SpecialReservation.this, R.string.common_notice, R.string.validateCodeError01);
                    return;
                } else if ("1".equals(userRestrictType) || "3".equals(userRestrictType)) {
                    if(StringUtil.isEmpty(etValidateCode.getText().toString())){
                        Notify.showAlertDialog(SpecialReservation.this, R.string.common_notice,ErrorHelper.getErrorInfo("MCLIENT_ERR400_011"));
                        return;
                    }else if (!ValidateCode.checkValidateCode(bookerTel.getText().toString(), etValidateCode.getText().toString())) {
                        Notify.showAlertDialog(SpecialReservation.this, R.string.common_notice, ErrorHelper.getErrorInfo("MCLIENT_ERR400_012"));
                        return;
                    }
                }


                // Services are written into resv before the booker checks below, so a later return
                // leaves these reservations in place.
                checkService();

                if (StringUtil.isEmpty(bookerName.getText().toString())
                        || StringUtil.isEmpty(bookerTel.getText().toString())) {
                    Notify.showAlertDialog(SpecialReservation.this,
                            R.string.common_notice, ErrorHelper.getErrorInfo("MCLIENT_ERR200_035"));
                    return;
                }
                if (!StringUtil.checkIllegalStr(bookerName.getText().toString())) {
                    Notify.showAlertDialog(SpecialReservation.this,
                            R.string.common_notice, ErrorHelper.getErrorInfo("MCLIENT_ERR200_037"));
                    return;
                }
                if (!StringUtil.isPhoneNumber(bookerTel.getText().toString())) {
                    Notify.showAlertDialog(SpecialReservation.this,
                            R.string.common_notice, ErrorHelper.getErrorInfo("MCLIENT_ERR200_042"));
                    return;
                }


                // The field values are copied only into an existing booker; when resv has no
                // booker none is created here.
                if (resv.getBooker() != null) {
                    Booker booker = resv.getBooker();
                    booker.setName(bookerName.getText().toString());
                    booker.setWorkTel(bookerTel.getText().toString());
                    resv.setBooker(booker);
                }

                // The terms box must be checked before any check-in choice is applied.
                if (!serviceConfirmCheckBox.isChecked()) {


                    Notify.showAlertDialog(SpecialReservation.this, R.string.common_notice, ErrorHelper.getErrorInfo("MCLIENT_ERR200_033"));
                    return;
                }

                // 值机产品类型: 12 网上值机, 13 柜台值机
                if (resv.isIfFirstCheckInCounter()) {
                    Log.e("isIfFirstCheckInCounter  CHECK_IN_COUNTER", "");
                    processCheckInFirst(CheckIn.CHECK_IN_COUNTER);
                }
                // When either route offers both check-in kinds, one of the two radio buttons must
                // be chosen, but the choice is applied to the first route only, and only when the
                // first route offers both.
                if (resv.isIfFirstCheckInAll() || resv.isIfSecondCheckInAll()) {
                    if (!checkInOnline.isChecked() && !checkInCounter.isChecked()) {
                        Notify.showAlertDialog(SpecialReservation.this,
                                R.string.common_notice, R.string.checkin_notice);
                        return;

                    } else {

                        if (checkInOnline.isChecked()) {
                            Log.e("isIfFirstCheckInAll  CHECK_IN_ONLINE", "");
                            if (resv.isIfFirstCheckInAll()) {
                                processCheckInFirst(CheckIn.CHECK_IN_ONLINE);
                            }
                        } else if (checkInCounter.isChecked()) {
                            Log.e("isIfFirstCheckInAll  CHECK_IN_COUNTER", "");
                            if (resv.isIfFirstCheckInAll()) {
                                processCheckInFirst(CheckIn.CHECK_IN_COUNTER);
                            }
                        }
                    }
                }

                try {
                    // The order screen opens only when checkReservationInfoInfact returns true;
                    // its exceptions are shown as alerts and the screen stays as it is.
                    if (resv.checkReservationInfoInfact()) {

                        Intent intent = new Intent();
                        intent.setClass(SpecialReservation.this,
                                AtyReservationOrderDisplay.class);
                        resv.setBookerMemberCode(User.getInstance()
                                .getMemberCode());
                        resv.setBookerLoginMobile(User.getInstance().getLoginId());
                        intent.putExtra("reservation", resv);
                        intent.putExtra("isInit", true);
                        startActivity(intent);

                        // The first-route passenger list is emptied after the reservation has been
                        // put into the intent, so the next resume here draws no passengers.
                        List<Passenger> emptyList = new ArrayList<Passenger>();
                        resv.setFirstPassengers(emptyList);
                    }
                } catch (InvalidArgumentException e) {
                    Notify.showAlertDialog(SpecialReservation.this,
                            R.string.common_notice, e.getMessage());
                } catch (ReservationException e) {
                    Notify.showAlertDialog(SpecialReservation.this,
                            R.string.common_notice, e.getMessage());
                } catch (RemoteAccessException e) {
                    Notify.showAlertDialog(SpecialReservation.this,
                            R.string.common_notice, e.getMessage());
                }


            }
        });
    }

    /**
     * 重新绘制乘客版面
     *
     * @param passengers
     */
    private void drawPassengerLayout(List<Passenger> passengers) {

        // Rebuilds the passenger rows from scratch: each passenger gets a row with its type, name
        // and card number, a delete button, a tap-to-edit handler and a divider below it.
        LinearLayout passengerLayout = (LinearLayout) findViewById(R.id.special_rev_layout_cust);

        // Old rows are removed first, so a redraw never duplicates rows; an empty or null list
        // leaves the area blank.
        passengerLayout.removeAllViewsInLayout();
        passengerLayout.requestLayout();

        // 乘机人列表为空

        if (passengers == null || passengers.isEmpty()) {

            return;

        }

        LinearLayout.LayoutParams fillParentWidthLayoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        LinearLayout.LayoutParams fillParentWidth45heightLayoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // 绘制乘机人
        for (int i = 0; i < passengers.size(); i++) {
            final Passenger p = passengers.get(i);
            final int passengerIndex = i; // current passenger index
            View passengerView = LayoutInflater.from(this).inflate(
                    R.layout.special_layout_resv_infofillin_passenger_single, null);
            TextView name = ((TextView) passengerView.findViewById(R.id.tv_name));
            TextView cardNo = ((TextView) passengerView.findViewById(R.id.tv_cardNo));
            final Button delBtn = (Button) passengerView
                    .findViewById(R.id.btn_delPassenger);
            String cardTypeStr = "";
            try {
                // The card type name is looked up only for a positive type id; a failed lookup is
                // logged and the row shows the card number alone.
                if (p.getCardType() > 0) {
                    cardTypeStr = ((CardType) BaseDataFacadeImpl.getInstance(SpecialReservation.this).getCardTypeById(p.getCardType())).getCardTypeName();
                }
            } catch (Exception e) {
                Log.e("drawPassengerLayout", "cardTypeId[" + p.getCardType() + "]" + e.getMessage());
            }
            name.setText(p.getPassengerTypeLabel(this) + p.getNameLabel());
            cardNo.setText(StringUtil.isEmpty(cardTypeStr) ? p.getCardNoLabel() : (cardTypeStr + " " + p.getCardNoLabel()));
            delBtn.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    try {
                        // Removes the passenger at this row's index with its type; on a
                        // ReservationException the alert is shown and the list is not redrawn.
                        resv.deletePassenger(passengerIndex, p.getType());
                    } catch (ReservationException e) {
                        Notify.showAlertDialog(SpecialReservation.this,
                                R.string.common_notice, e.getMessage());
                        return;
                    }
                    // onResume is called directly to redraw services and passengers after the
                    // delete.
                    SpecialReservation.this.onResume();
                }
            });
            passengerView.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    currentModifyPassengerIndex = passengerIndex;
                    Intent intent = new Intent();
                    // Domestic bookings edit through SpecialPassenger and international ones
                    // through SpecialPassengerInternational; both get the reservation, the
                    // passenger, its index and action 1.
                    if (resv.isDomesticResv()) {
                        intent.setClass(SpecialReservation.this, SpecialPassenger.class);
                    } else {
                        intent.setClass(SpecialReservation.this,
                                SpecialPassengerInternational.class);
                    }
                    intent.putExtra("reservation", resv);
                    intent.putExtra("isInit", true);
                    intent.putExtra("passenger", p);
                    intent.putExtra("passengerIndex", passengerIndex);
                    intent.putExtra("action", 1);
                    SpecialReservation.this.startActivityForResult(intent, RC_PASSENGER_MODIFY);
                }
            });

            passengerLayout.addView(passengerView,
                    fillParentWidth45heightLayoutParams);
            // A divider image follows each row, including the last.
            ImageView xian2 = new ImageView(this);
            xian2.setBackgroundResource(R.drawable.new_xian1);
            passengerLayout.addView(xian2, fillParentWidthLayoutParams);

        }

    }

    /*
     * 返回结果回调
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Handles three results: a picked contact, which fills the booker name and phone, and an
        // added or modified passenger, which update resv; the next onResume redraws from the
        // result.
        String name = "";
        String uname = name;
        String phoneNumberstr = "";
        // 获取手机通讯录数据
        if ("1".equals(fromStr) && requestCode == REQUEST_CONTACT) {
            switch (requestCode) {
                case REQUEST_CONTACT:
                    if (data != null) {
                        ContentResolver re = getContentResolver();
                        Cursor cur = re.query(data.getData(), null,
                                null, null, null);
                        // Only the first contact row is read; the name comes from the display name
                        // column and the id is used to query that contact's phone rows.
                        if (cur.moveToFirst()) {
                            int colum_id = cur.getColumnIndex(ContactsContract.PhoneLookup._ID);
                            int colum_display_name = cur.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME);
                            String id = cur.getString(colum_id);
                            String contactName = cur.getString(colum_display_name);
                            uname = uname + contactName;
                            int hasPhone = cur.getInt(cur.getColumnIndex(ContactsContract.Contacts.HAS_PHONE_NUMBER));
                            int num = 0;
                            // Only the first phone number of the contact is taken; with no phone
                            // number the phone field is set to the empty string.
                            if (hasPhone > 0) {
                                Cursor phones = re.query(
                                        ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null,
                                        ContactsContract.CommonDataKinds.Phone.CONTACT_ID + "=?", new String[]{id}, null);
                                if (phones.moveToFirst()) {
                                    num++;
                                    String strPhoneNumber = phones.getString(phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                                    if (num == 1) {
                                        phoneNumberstr = strPhoneNumber;
                                    }
                                    // These empty loops only move the cursors to their end before
                                    // they are closed.
                                    while (phones.moveToNext()) {
                                    }
                                }
                                phones.close();
                            }
                            while (cur.moveToNext()) {
                            }
                            bookerTel.setText(phoneNumberstr);
                            bookerName.setText(uname);
                        }
                        cur.close();
                    }
                    break;
                default:
                    break;
            }
        } else {
            // Non-contact results count only when resultCode is RESULT_OK; anything else returns
            // without calling the superclass.
            if (resultCode != RESULT_OK) {
                return;
            }
            switch (requestCode) {
                case RC_BOOKER_FILLIN:
                    Booker booker = (Booker) data.getSerializableExtra("booker");
                    if (booker != null) {
                        resv.setBooker(booker);
                    }
                    break;
                case RC_PASSENGER_ADD:
                case RC_PASSENGER_MODIFY:
                    Passenger p = null;
                    Passenger secondP = null;
                    // Both extras are optional; either passenger may come back null.
                    if (data.getSerializableExtra("passenger") != null) {
                        p = (Passenger) data.getSerializableExtra("passenger");
                    }
                    if (data.getSerializableExtra("secondPassenger") != null) {
                        secondP = (Passenger) data
                                .getSerializableExtra("secondPassenger");
                    }
                    try {
                        switch (requestCode) {
                            case RC_PASSENGER_ADD:
                                // The add screen returns a whole reservation that replaces resv,
                                // so passengers added there show on the next onResume.
                                resv = (Reservation) data.getSerializableExtra("reservation");
                                // 添加成功提示语
                                Notify.showToast(SpecialReservation.this, getResources().getString(R.string.resv_fillin_passengerInfo_success));
                                break;
                            case RC_PASSENGER_MODIFY:
                                passengerIsModify = 2;
                                // With no first passenger returned, only the second-route
                                // passenger at the saved index is modified, with a repeat check;
                                // otherwise both are passed to modifyPassenger.
                                if (p == null) {
                                    resv.modifySecondPassengerWithRepeatCheckup(
                                            currentModifyPassengerIndex, secondP);
                                } else {
                                    resv.modifyPassenger(
                                            currentModifyPassengerIndex, p,
                                            secondP);
                                }
                                break;
                            default:
                                break;
                        }

                    } catch (PassengerRepeatException e) {
                        Notify.showAlertDialog(SpecialReservation.this,
                                R.string.common_notice, e.getMessage());
                        // 重号异常信息弹出框
                    } catch (InvalidArgumentException e) {
                        Notify.showAlertDialog(SpecialReservation.this,
                                R.string.common_notice, e.getMessage());
                    } catch (CloneNotSupportedException e) {
                        Notify.showAlertDialog(SpecialReservation.this,
                                R.string.common_notice, e.getMessage());
                    }
                    break;
            }
            // The superclass sees only non-contact results that came back with RESULT_OK.
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Maps the accident insurance price to a display name: 20.0 gives AccIns_dialog2_1, 30.0 gives
     * AccIns_dialog2_2, and any other price gives an empty name, so the insurance text then starts
     * with the price.
     */
    private String getAccInsName() {
        String accInsName = "";
        if (resv.getAccInsPrice().doubleValue() == 20.0) {
            accInsName = getResources().getString(R.string.AccIns_dialog2_1);
        } else if (resv.getAccInsPrice().doubleValue() == 30.0) {
            accInsName = getResources().getString(R.string.AccIns_dialog2_2);
        }
        return accInsName;
    }

}
