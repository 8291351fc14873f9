/*
 * Collects the contact person, the passengers and the check-in choice for one leg of a flight
 * Reservation, then hands the Reservation to the order display screen. The Reservation arrives as
 * the "reservation" Intent extra, and "fillIn_flag" tells whether this instance fills the first or
 * the second leg. For a split round trip, the first-leg instance starts a second instance of this
 * same activity. Passenger screens return through onActivityResult, which changes resv in place.
 * onResume then redraws the passengers, the check-in options, the flight header and the prices
 * from resv. The reserve button runs a fixed chain of checks before leaving the screen.
 */
package com.selnetor.android.reservation.ticket.core.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.ContactsContract;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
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
import com.selnetor.android.base.util.UserPreference;
import com.selnetor.android.base.util.ValidateCode;
import com.selnetor.android.exception.InvalidArgumentException;
import com.selnetor.android.exception.RemoteAccessException;
import com.selnetor.android.reservation.ticket.core.application.ReservationFacade;
import com.selnetor.android.reservation.ticket.core.application.ReservationFacadeImpl;
import com.selnetor.android.reservation.ticket.core.application.UserRestrictFacadeImpl;
import com.selnetor.android.reservation.ticket.core.domain.Booker;
import com.selnetor.android.reservation.ticket.core.domain.CheckIn;
import com.selnetor.android.reservation.ticket.core.domain.Passenger;
import com.selnetor.android.reservation.ticket.core.domain.Reservation;
import com.selnetor.android.reservation.ticket.core.domain.ReservationException;
import com.selnetor.android.reservation.ticket.core.exception.PassengerRepeatException;
import com.selnetor.android.reservation.ticket.flight.domain.Flight;
import com.selnetor.android.user.User;

import java.util.List;
import java.util.Map;

public class AtyReservationInfoFillIn extends MyActivityNew {
	/**
	 * Has the same value 0 as RC_BOOKER_FILLIN, so onActivityResult cannot route on the request
	 * code alone; it first checks fromStr, which the contact button sets to "1" before starting
	 * the picker.
	 */
	protected static final int REQUEST_CONTACT = 0;

	/**
	 * Request codes for startActivityForResult. RC_PASSENGER_MODIFY is also copied into
	 * passengerIsModify once a modification result arrives, and drawPassengerLayout reads it from
	 * there.
	 */
	public static final int RC_BOOKER_FILLIN = 0;
	public static final int RC_PASSENGER_ADD = 1;
	public static final int RC_PASSENGER_MODIFY = 2;

	/**
	 * Values of the "fillIn_flag" extra. FIRST is the default when the extra is absent.
	 * btn_fillin_second starts the second-leg screen with SECOND.
	 */
	public static final int FILLIN_FLAG_FIRST_FLIGHT = 1;
	public static final int FILLIN_FLAG_SECOND_FLIGHT = 2;
	
	/**
	 * Assigned only on the first-leg path of initDataOperate; it is not read anywhere else in this
	 * class.
	 */
	private ReservationFacade resvFacade;
	/**
	 * The reservation being edited. It is put into every outgoing Intent, while passenger changes
	 * come back as separate Passenger extras that onActivityResult applies to this object.
	 */
	private Reservation resv;
	private TextView jipiaoPrice1;
	private TextView ranyouPrice1;

	private TextView jipiaoPrice2;
	private TextView ranyouPrice2;
	private Button addPassengerBtn;
	private Button addFormTongxlrBtn;
	private EditText bookerName;
	private EditText bookerTel;
	/**
	 * isHasBookerName and isHasBookerTel are true when fillInBooker took the value from the
	 * logged-in user. On reserve, only fields still flagged false are written to the
	 * "bookermessage" preferences.
	 */
	private boolean isHasBookerName;
	private boolean isHasBookerTel;
	private String bookerMessage_name;
	private String bookerMessage_telNum;
	/**
	 * "bookermessage" preferences with the keys bookerMessage_name and bookerMessage_telNum;
	 * fillInBooker reads them and the reserve button writes them.
	 */
	private SharedPreferences bookerMsgPreferences;
	private SharedPreferences.Editor bookerMsgEditor;
	
	/**
	 * Holds the SMS code input and its send button. initUserRestrict shows it only when the
	 * user-restrict flag is "1", "2" or "3".
	 */
	private LinearLayout layout_validate_code;
	/** 短信验证码 **/
	private EditText et_validate_code;
	/** 获取短信验证码按钮 **/
	private Button btn_validate_code;
	/** 用户属性 **/ 
	private String flagUserRestrict;

	/**
	 * Set to "1" just before the contacts picker starts. onActivityResult resets it to "0" and
	 * handles the pick, and onResume skips fillInBooker while it is "1".
	 */
	private String fromStr = "0";
	/**
	 * Is -1 until a passenger modification result arrives, then RC_PASSENGER_MODIFY. From then on
	 * drawPassengerLayout no longer hides the rows it would otherwise skip on a second
	 * international leg; onCreate resets it.
	 */
	public int passengerIsModify = -1;
	
	private CheckBox serviceConfirmCheckBox;
	
	private View serviceNotice;
	private View travelNotice;
	private View lcNotice;
	private boolean travelNoticeFlag = true;
	/**
	 * Lets the cabin notice dialog appear once per activity instance; onCreate sets it and
	 * onResume clears it after showing the dialog.
	 */
	private boolean isNotice;
	
	private LinearLayout checkInLayout;
	private RadioButton checkInOnline;
	private RadioButton checkInCounter;
	public static final int CHECK_IN_ONLINE =1;
	public static final int CHECK_IN_COUNTER =2;
	
	// 去程或回程的填写标志
	private int fillIn_flag = FILLIN_FLAG_FIRST_FLIGHT;

	/**
	 * Checks and server queries run only for the first leg. The adult count is forced to 1 while
	 * checkReservationRules and the service/special-price query run, then set to 0, so passengers
	 * added later are counted from zero. The second-leg screen gets a resv that the first leg has
	 * already checked.
	 */
	@Override
	protected Object initDataOperate() throws Exception {
		// Keeps a resv that is already set instead of reading it from the Intent again.
		if( resv == null ) {
			// 预定信息初始化
			resv = (Reservation)getIntent().getSerializableExtra("reservation");
		}
		
		fillIn_flag = getIntent().getIntExtra("fillIn_flag", FILLIN_FLAG_FIRST_FLIGHT);
		if( fillIn_flag == FILLIN_FLAG_FIRST_FLIGHT ) {
			// 检查前临时将成人数量设为1
			resv.setAdultNum(1);
			// 进行预定信息的检查
			resv.checkReservationRules();
			// 进行特价及机票服务信息的查询
			User user = User.getInstance();
			
			resvFacade = ReservationFacadeImpl.getInstance();
			// The user id is boxed into a Long for the facade call, together with the member code
			// of the same User singleton.
			resvFacade.queryFlightSupportServiceAndSpecificPrice(resv,new Long(user.getUserId()),user.getMemberCode());
			// 将成人数量设为0
			resv.setAdultNum(0);
		} 
		
		return true;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The layout passed here must contain every view id looked up below and in the helper
		// methods; findViewById returns null for any id it lacks.
		super.onCreate(savedInstanceState, R.layout.aty_reservation_fillin_main);
		
		passengerIsModify = -1;
		isNotice = true;
		// 设置界面标题
		setTitle(getString(R.string.special_title7));
		
		addPassengerBtn = (Button) findViewById(R.id.btn_addPassenger);
		addFormTongxlrBtn = (Button) findViewById(R.id.btn_addFormTongxlr);
		addFormTongxlrBtn.setText(getResources().getString(R.string.resv_fillin_selectTongxulv));
		
		bookerTel = (EditText) findViewById(R.id.bookerTelValue);
		bookerName = (EditText) findViewById(R.id.bookerNameValue);

		// 短信验证
		layout_validate_code = (LinearLayout) findViewById(R.id.layout_validate_code);
		et_validate_code = (EditText) findViewById(R.id.et_validate_code);
		btn_validate_code = (Button) findViewById(R.id.btn_validate_code);
		
		UserRestrictFacadeImpl userRestrictFacade = UserRestrictFacadeImpl.getInstance();
		// The restriction query runs synchronously in onCreate. If it throws
		// RemoteAccessException, a dialog shows the error and flagUserRestrict stays null. A null
		// flag matches none of "1", "2" or "3", so the SMS area is hidden and the reserve button
		// skips the SMS check.
		try {
			// 用户属性控制
			flagUserRestrict = userRestrictFacade.queryUserRestrict(User.getInstance().getUserId());
		} catch (RemoteAccessException e2) {
			Notify.showAlertDialog(AtyReservationInfoFillIn.this, R.string.common_notice, e2.toString());
		}
		// 初始化短信验证码功能
		initUserRestrict(flagUserRestrict);
		
		jipiaoPrice1 = (TextView) findViewById(R.id.tv_jipiaoPrice1);
		ranyouPrice1 = (TextView) findViewById(R.id.tv_ranyouPrice1);
		
		jipiaoPrice2 = (TextView) findViewById(R.id.tv_jipiaoPrice2);
		ranyouPrice2 = (TextView) findViewById(R.id.tv_ranyouPrice2);
		
		serviceConfirmCheckBox = (CheckBox)findViewById(R.id.serviceConfirm);
		
		checkInLayout = (LinearLayout)findViewById(R.id.checkInLayout);
		
		serviceNotice = findViewById(R.id.serviceNotice);
		travelNotice = findViewById(R.id.travelNotice);
		lcNotice = findViewById(R.id.specServiceNotice);
		
		// Each of the three notice views opens WebViewActivity with isInit set and a URL from
		// Setting under its own key: LC_RULES_URL here, TERMS_URL and TRAVEL_URL below.
		lcNotice.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(AtyReservationInfoFillIn.this, WebViewActivity.class);
				intent.putExtra("isInit", true);
				intent.putExtra("url", Setting.getSetting("LC_RULES_URL"));
				// 启动条款画面
				startActivity(intent);
			}
		});
		
		serviceNotice.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(AtyReservationInfoFillIn.this, WebViewActivity.class);
				intent.putExtra("isInit", true);
				intent.putExtra("url", Setting.getSetting("TERMS_URL"));
				
				// 启动机票服务条款画面
				startActivity(intent);
			}
		});
		
		travelNotice.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(AtyReservationInfoFillIn.this, WebViewActivity.class);
				intent.putExtra("isInit", true);
				intent.putExtra("url", Setting.getSetting("TRAVEL_URL"));
				
				// 启动条款画面
				startActivity(intent);
			}
		});
		
		// 预定信息初始化
		resv = (Reservation) getIntent().getSerializableExtra("reservation");
		// Both fields are read again here and overwrite any values initDataOperate set.
		fillIn_flag = getIntent().getIntExtra("fillIn_flag",FILLIN_FLAG_FIRST_FLIGHT);
		// On the first leg of a different-area trip, reserveLayout is shown and
		// firstFlightFillInLayout is hidden, so this page continues to the second leg instead of
		// finishing. For an LC trip, the LC notice appears for a same-area trip or on the second
		// leg of a different-area trip. On that second leg the add button is hidden, because
		// addPassenger fills both legs from the first-leg screen.
		if( !resv.isSameAreaResv() && fillIn_flag == FILLIN_FLAG_FIRST_FLIGHT ) {
			// 异地往返，去程机票的输入页面，去程之后存在回程机票
			LinearLayout reserveLayout = (LinearLayout)findViewById(R.id.reserveLayout);
			reserveLayout.setVisibility(View.VISIBLE);
			
			LinearLayout firstFlightFillInLayout = (LinearLayout)findViewById(R.id.firstFlightFillInLayout);
			firstFlightFillInLayout.setVisibility(View.GONE);
			
		} else if( resv.getReservationType() == Reservation.RESERVATION_TYPE_LC ) {
			
			if (resv.isSameAreaResv()) {
				 this.lcNotice.setVisibility(View.VISIBLE);
			} else if (!resv.isSameAreaResv() && fillIn_flag == FILLIN_FLAG_SECOND_FLIGHT) {

				lcNotice.setVisibility(View.VISIBLE);
				// 异地往返机票，回程机票的输入页面，添加乘客按钮隐藏
				this.addPassengerBtn.setVisibility(View.GONE);
			} 
		}
		// 是回程信息时，联系人信息不能点击并修改
		if( fillIn_flag ==  FILLIN_FLAG_SECOND_FLIGHT ) {
			// On the second leg the contact block is hidden and cannot be edited.
			LinearLayout bookerLayout = (LinearLayout)findViewById(R.id.bookerLayout);
			bookerLayout.setVisibility(View.GONE);
		}
		
		// 画面抬头航班的信息
		initFlightInfoLayout();
	
		// 设置按钮的事件监听器
		initBtnListener();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The screen is drawn only when getInitData() returns non-null.
		if (getInitData() != null) {

			if( !"1".equals(this.fromStr)) {
				fillInBooker();
			}

			if (UserPreference.getUserPreference("isTravelItineraryOn") == null) {
				// 不添加
			} else {
				// Boolean(String) yields true only for "true", ignoring case; any other stored
				// value counts as false. A true value only clears travelNoticeFlag.
				Boolean isTravelItineraryOn = new Boolean(UserPreference.getUserPreference("isTravelItineraryOn"));
				if (isTravelItineraryOn && resv.isPrintSet() && this.travelNoticeFlag) {
					
					this.travelNoticeFlag  = false;
				}
			}
			
			// 乘机须知展示
			if(isNotice && !StringUtil.isEmpty(resv.getCabinNotice())) {
				// Shown at most once per instance because isNotice is cleared right after; an
				// empty cabin notice shows nothing.
				Notify.showAlertDialog(this, R.string.common_notice,
						resv.getCabinNotice(),false);
				isNotice = false;
			}
			// 绘制乘客输入区域
			if( fillIn_flag == FILLIN_FLAG_SECOND_FLIGHT ) {
				// Each leg lists its own passengers: the second-leg screen draws
				// resv.getSecondPassengers(), every other case draws the first-leg list.
				List<Passenger> secondPassengerList = resv.getSecondPassengers();
				drawPassengerLayout(secondPassengerList);
			} else {
				List<Passenger> firstPassengerList = resv.getFirstPassengers();
				drawPassengerLayout(firstPassengerList);
			}
			
			drawCheckInLayout();

			changeNextButtonStatus();

			String jipiaoPriceText = getResources().getString(R.string.jipiaoPriceText);
			String ranyouPriceText = getResources().getString(R.string.ranyouPriceText);

			// A missing flight is replaced by an empty Flight, and that leg's price views keep
			// their previous text. Otherwise the second line shows the airport fee and the fuel
			// fee, each formatted by convertMoneyStr2 and joined by a slash.
			Flight flight1 = resv.getFirstFlight();
			if (flight1 == null) {
				flight1 = new Flight();
			} else {
				jipiaoPrice1.setText(jipiaoPriceText + "     " + StringUtil.convertMoneyStr2(flight1.getChooseCabin().getDisplayPrice()) + "   ");
				ranyouPrice1.setText(ranyouPriceText + "   " + StringUtil.convertMoneyStr2(flight1.getAirportFee() + "") + "/"
						+ StringUtil.convertMoneyStr2(flight1.getFuelFee() + ""));
			}

			Flight flight2 = resv.getSecondFlight();
			if (flight2 == null) {
				flight2 = new Flight();
			} else {
				jipiaoPrice2.setText(jipiaoPriceText + "     " + StringUtil.convertMoneyStr2(flight2.getChooseCabin().getDisplayPrice()) + "  ");
				ranyouPrice2.setText(ranyouPriceText + "   " + StringUtil.convertMoneyStr2(flight2.getAirportFee() + "") + "/"
						+ StringUtil.convertMoneyStr2(flight2.getFuelFee() + ""));
			}
		}
	}
	
	/**
	 * The check-in options appear when either leg offers all check-in types. The counter price
	 * comes from the first leg if it offers them, otherwise from the second leg. When several
	 * entries have the counter type, the last one wins; with no such entry the price stays 0. The
	 * reserve button reads checkInOnline and checkInCounter under the same condition, so it
	 * depends on this method having run in onResume.
	 */
	private void drawCheckInLayout(){
		if( ( resv.isIfFirstCheckInAll() || resv.isIfSecondCheckInAll() )){
			checkInLayout.setVisibility(View.VISIBLE);
			checkInOnline = (RadioButton)findViewById(R.id.checkInOnline);
			checkInCounter = (RadioButton)findViewById(R.id.checkInCounter);
			double counterCheckInPrice = 0;
			if( resv.isIfFirstCheckInAll() ){
				for( CheckIn ci :resv.getFirstCheckIn()){
					if( ci.getProdTypeId() == CheckIn.CHECK_IN_COUNTER){
						counterCheckInPrice = ci.getPrice();
					}
				}
			} else if( resv.isIfSecondCheckInAll() ){
				for( CheckIn ci :resv.getSecondCheckIn()){
					if( ci.getProdTypeId() == CheckIn.CHECK_IN_COUNTER){
						counterCheckInPrice = ci.getPrice();
					}
				}
			}
			checkInOnline.setText(getString(R.string.checkin_online_notice_1)+counterCheckInPrice+ getString(R.string.checkin_online_notice_2));
			checkInCounter.setText(getString(R.string.checkin_counter_notice_1)+counterCheckInPrice+ getString(R.string.checkin_online_notice_2));
		}
	}
	
	/**
	 * Picks the last first-leg CheckIn whose type equals checkInType, then applies its product id
	 * to each non-infant first-leg passenger. Cancelling before reserving makes a repeated tap
	 * replace the earlier choice instead of adding a second one. A matching CheckIn has to exist
	 * whenever a non-infant passenger is listed, because its product id is read without a null
	 * check.
	 */
	private void processCheckInFirst(int checkInType){
		CheckIn choosedcheckIn = null;
		if( resv.isIfFirstCheckInAll() || resv.isIfFirstCheckInCounter() ){
			for( CheckIn ci:resv.getFirstCheckIn()){
				if( ci.getProdTypeId() == checkInType ){
					choosedcheckIn = ci;
				}
			}
			List<Passenger> firstPassengerList = resv.getFirstPassengers();
			if( firstPassengerList != null ){
				for( Passenger p: firstPassengerList ){
					// 类型为3的乘客不预定值机
					if(p.getType() != Passenger.PASSENGER_TYPE_INFANT) {
						// 取消之前的选择
						resv.cancelCheckIn(p);
						// 预定值机
						resv.reserveCheckIn(p,choosedcheckIn.getProdId());
					}
				}
			}
		}
	}
	
	/**
	 * Same steps as processCheckInFirst, applied to the second leg's check-in products and
	 * passengers.
	 */
	private void processCheckInSecond(int checkInType){
		CheckIn choosedcheckIn = null;
		if( resv.isIfSecondCheckInAll() || resv.isIfSecondCheckInCounter() ){
			for( CheckIn ci:resv.getSecondCheckIn()){
				if( ci.getProdTypeId() == checkInType ){
					choosedcheckIn = ci;
				}
			}
			List<Passenger> secondPassengerList = resv.getSecondPassengers();
			if( secondPassengerList != null ){
				for( Passenger p: secondPassengerList ){
					// 类型为3的乘客不预定值机
					if(p.getType() != Passenger.PASSENGER_TYPE_INFANT) {
						// 取消之前的选择
						resv.cancelCheckIn(p);
						// 预定值机
						resv.reserveCheckIn(p,choosedcheckIn.getProdId());
					}
				}
			}
		}
	}
	
	// 填充联系人信息
	private void fillInBooker(){
		// Does anything only while resv has no Booker. It creates the Booker from the logged-in
		// user and stores it in resv, so later resumes leave whatever the user typed in the fields
		// alone. Any RemoteAccessException from User is caught, and the rest of the step is
		// skipped.
		bookerMsgPreferences = getSharedPreferences("bookermessage", Context.MODE_PRIVATE);

		// 取得已经填入的联系人信息
		Booker booker = resv.getBooker();
		if( booker == null ) {
			
			booker = new Booker();
			try {
				// 填入登录用户名
				booker.setName(User.getInstance().getRealName());
				
				// A Weibo user gets the resv_p_tel string as the work phone, shown only as a hint.
				// Other users get their login id, and it is placed in the field only when it is a
				// valid phone number.
				if(User.getInstance().isWeiboUser()){
					booker.setWorkTel(getString(R.string.resv_p_tel));
					bookerTel.setHint(booker.getWorkTel());
				}else{
					// 填入登录电话（登录手机）
					booker.setWorkTel(User.getInstance().getLoginId());
					if (StringUtil.isPhoneNumber(User.getInstance().getLoginId())) {
						bookerTel.setText(booker.getWorkTel());
					} 
				}
				
				// The Booker is stored in resv before the fields are filled, so the checks below
				// read the values just set.
				resv.setBooker(booker);
				// 获取保存在客户端的联系人信息，并给输入框赋值
				if (StringUtil.isEmpty(resv.getBooker().getName())) {
					isHasBookerName = false;
					// An empty account name falls back to the name saved after an earlier
					// reservation, if one exists.
					if( getSharedPreferences("bookermessage", Context.MODE_PRIVATE) != null && !StringUtil.isEmpty(bookerMsgPreferences.getString("bookerMessage_name", null))) {
						bookerName.setText(bookerMsgPreferences.getString("bookerMessage_name", null));
					}
				} else {
					isHasBookerName = true;
					bookerName.setText(booker.getName());
				}
				// An empty phone falls back to the saved phone. A non-empty value that is not a
				// phone number, such as a login id that is a user name, is replaced by the saved
				// phone and keeps isHasBookerTel false, so the number the user types is saved on
				// reserve.
				if (StringUtil.isEmpty(resv.getBooker().getWorkTel())) {
					isHasBookerTel = false;
					if(getSharedPreferences("bookermessage", Context.MODE_PRIVATE) != null && !StringUtil.isEmpty(bookerMsgPreferences.getString("bookerMessage_telNum", null))) {
						bookerTel.setText(bookerMsgPreferences.getString("bookerMessage_telNum", null));
					}
				} else {
					if(StringUtil.isPhoneNumber(booker.getWorkTel())) {
						bookerTel.setText(booker.getWorkTel());
						isHasBookerTel = true;
					}else {
						isHasBookerTel = false;
						bookerTel.setText(bookerMsgPreferences.getString("bookerMessage_telNum", null));
					}
				}
			} catch (RemoteAccessException e) {
			}
		}
	}

	private void changeNextButtonStatus() {
		// 异地或是国际联运并且往返机票
		if( resv.isAreaAndInternationalResv() ) {

			// For area or international round trips on the first leg, a true hasCountryChina()
			// lets this page finish the reservation directly. Otherwise the button that continues
			// to the second leg is shown.
			if( fillIn_flag == FILLIN_FLAG_FIRST_FLIGHT ) {
				LinearLayout firstFlightFillInLayout = (LinearLayout)findViewById(R.id.firstFlightFillInLayout);
				LinearLayout reserveLayout = (LinearLayout)findViewById(R.id.reserveLayout);
				if(resv.hasCountryChina()){
					reserveLayout.setVisibility(View.GONE);
					firstFlightFillInLayout.setVisibility(View.VISIBLE);
				} else {
					reserveLayout.setVisibility(View.VISIBLE);
					firstFlightFillInLayout.setVisibility(View.GONE);
				}
			}
			
			changeFlightTypeInfo();
		}
	}
	
	// 变更抬头航班信息的类型
	private void changeFlightTypeInfo() {
		// 当是异地或是国际联运并且是往返机票的场合
		if( resv.isAreaAndInternationalResv() )
		{

			
			// On an area or international round trip, the second header row is filled from the
			// second leg and made visible first; the branches below then hide it where needed. On
			// the second leg the first row is overwritten with second-leg data, so the header
			// always shows the leg being filled in.
			LinearLayout secondFlightLayout = (LinearLayout)findViewById(R.id.secondFlightLayout);
			// 显示去程或是回程字样
			TextView flightType = (TextView)findViewById(R.id.tv_flightType);
			
			TextView flightDate1 = (TextView)findViewById(R.id.tv_flightDate1);
			TextView oriInfo1 = (TextView)findViewById(R.id.tv_oriInfo1);
			TextView destInfo1 = (TextView)findViewById(R.id.tv_destInfo1);
			
			TextView flightDate2 = (TextView)findViewById(R.id.tv_flightDate2);
			TextView oriInfo2 = (TextView)findViewById(R.id.tv_oriInfo2);
			TextView destInfo2 = (TextView)findViewById(R.id.tv_destInfo2);
			
			secondFlightLayout.setVisibility(View.VISIBLE);
			// 回程的航班信息的显示与是否存在国内机票无关
			flightDate2.setText(StringUtil.getYYYY_MM_DDDateString(resv.getSecondFlightDate()));
			oriInfo2.setText(resv.getSecondOriInfo());
			destInfo2.setText(resv.getSecondDestInfo());					
			
			if( fillIn_flag == FILLIN_FLAG_FIRST_FLIGHT ) {
				if(resv.hasCountryChina()){
					// 隐藏回程信息
					secondFlightLayout.setVisibility(View.GONE);
					// 去程回程的信息
					flightType.setText("("+getResources().getString(R.string.resv_flighttype_first) + ")");
				} else {
					flightType.setText("");
				}

			} else if( fillIn_flag == FILLIN_FLAG_SECOND_FLIGHT ) {
				// 隐藏回程信息
				secondFlightLayout.setVisibility(View.GONE);
				this.addPassengerBtn.setVisibility(View.GONE);
				// 去程回程的信息
				flightType.setText("("+getResources().getString(R.string.resv_flighttype_second) + ")");
				
				// 将抬头的航班信息从去程一侧变换为第二侧
				flightDate1.setText(StringUtil.getYYYY_MM_DDDateString(resv.getSecondFlightDate()));
				oriInfo1.setText(resv.getSecondOriInfo());
				destInfo1.setText(resv.getSecondDestInfo());	
			}
			
		}
	}
	// 显示抬头航班信息
	private void initFlightInfoLayout() {
		
		// The route shows "↔" for a DOUBLE reservation and "→" otherwise. The second header row is
		// shown here for DOUBLE trips, and for LC trips that are not area or international. For
		// area or international trips, changeFlightTypeInfo decides later in onResume.
		TextView fctc = (TextView)findViewById(R.id.tv_fctc);
		
		TextView flightDate1 = (TextView)findViewById(R.id.tv_flightDate1);
		TextView oriInfo1 = (TextView)findViewById(R.id.tv_oriInfo1);
		TextView destInfo1 = (TextView)findViewById(R.id.tv_destInfo1);
		
		LinearLayout secondFlightLayout = (LinearLayout)findViewById(R.id.secondFlightLayout);

		flightDate1.setText(StringUtil.getYYYY_MM_DDDateString(resv.getFirstFlightDate()));
		oriInfo1.setText(resv.getFirstOriInfo());
		destInfo1.setText(resv.getFirstDestInfo());
		
		if (resv.getReservationType() == Reservation.RESERVATION_TYPE_DOUBLE) {
			
			fctc.setText("  "+resv.getFromCity() + " ↔ " + resv.getToCity());
		} else {
			
			fctc.setText("  "+resv.getFromCity() + " → " + resv.getToCity());
		}
		
		// 根据预定类型显示第二个航段的信息
		if( resv.getReservationType() == Reservation.RESERVATION_TYPE_DOUBLE
								||
			(resv.getReservationType() == Reservation.RESERVATION_TYPE_LC && 
				(!resv.isAreaAndInternationalResv()))) {
			secondFlightLayout.setVisibility(View.VISIBLE);
			
			TextView flightDate2 = (TextView)findViewById(R.id.tv_flightDate2);
			TextView oriInfo2 = (TextView)findViewById(R.id.tv_oriInfo2);
			TextView destInfo2 = (TextView)findViewById(R.id.tv_destInfo2);
			
			flightDate2.setText(StringUtil.getYYYY_MM_DDDateString(resv.getSecondFlightDate()));
			oriInfo2.setText(resv.getSecondOriInfo());
			destInfo2.setText(resv.getSecondDestInfo());
		}
	}

	
	/**
	 * Wires the add-passenger, contact-picker, reserve and continue-to-second-leg buttons. The
	 * contact and passenger results come back through onActivityResult, matched by the request
	 * codes used here.
	 */
	private void initBtnListener(){
		
		// 添加乘客信息画面事件监听器的设定
		addPassengerBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// 预定信息检查：乘机人数量的检查
				try {
					// The passenger count is checked before the add screen opens; a failing check
					// shows its message and nothing starts.
					resv.checkPassengerNum();
				} catch (InvalidArgumentException e) {
					Notify.showAlertDialog(AtyReservationInfoFillIn.this, R.string.common_notice, e.getMessage());
					return;
				}

				Intent intent = new Intent();
				// Domestic reservations use the domestic passenger form; all others use the
				// international form.
				if (resv.isDomesticResv()) {
					intent.setClass(AtyReservationInfoFillIn.this, AtyReservationPassengerFillIn.class);
				} else {
					intent.setClass(AtyReservationInfoFillIn.this, AtyReservationPassengerFillInInternational.class);
				}
				intent.putExtra("reservation", resv);
				
				// The leg flag is passed on so the passenger form knows which leg's list it is
				// editing.
				intent.putExtra("fillIn_flag", fillIn_flag);
				intent.putExtra("isInit", true);

				startActivityForResult(intent, RC_PASSENGER_ADD);
			}
		});
		
		// 表单通讯录
		addFormTongxlrBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					// Set before starting the picker so that onActivityResult routes the result to
					// the contact branch.
					fromStr = "1";
					Intent intent = new Intent();
					intent.setAction(Intent.ACTION_PICK);
					intent.setData(ContactsContract.Contacts.CONTENT_URI);
					startActivityForResult(intent, REQUEST_CONTACT);
				} catch (Exception e) {
					Notify.showAlertDialog(AtyReservationInfoFillIn.this, R.string.common_notice, e.getMessage());
				}
			}
		});
		
		// 添加预定信息画面事件监听器的设定
		Button btnReserve = (Button) findViewById(R.id.btn_reserve);
		btnReserve.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						
						// Checks run in this order, and each failure shows a dialog and stops:
						// empty name or phone; illegal name characters; phone format; SMS
						// restriction; terms checkbox; check-in choice; and finally
						// checkReservationInfoInfact. The fields are copied into the Booker only
						// after the first three checks pass.
						if (StringUtil.isEmpty(bookerName.getText().toString())
								|| StringUtil.isEmpty(bookerTel.getText().toString())) {
							
							// 预定人信息未填写错误
							Notify.showAlertDialog(AtyReservationInfoFillIn.this, R.string.common_notice, ErrorHelper.getErrorInfo("MCLIENT_ERR200_035"));
						} else {
							if (!StringUtil.checkIllegalStr(bookerName.getText().toString())) {
								// 预定人姓名非法
								Notify.showAlertDialog(AtyReservationInfoFillIn.this, R.string.common_notice, ErrorHelper.getErrorInfo("MCLIENT_ERR200_037"));
							} else if (!StringUtil.isPhoneNumber(bookerTel.getText().toString())) {
								
								Notify.showAlertDialog(AtyReservationInfoFillIn.this, R.string.common_notice, ErrorHelper.getErrorInfo("MCLIENT_ERR200_042"));
							} else {
								// 取得在预定信息中已经输入的联系人信息，进行修改
								if( resv.getBooker() != null ){
									// Updated only when resv already holds a Booker, which
									// fillInBooker creates on the first resume of the first leg.
									Booker booker = resv.getBooker();
									booker.setName(bookerName.getText().toString());
									booker.setWorkTel(bookerTel.getText().toString());
									resv.setBooker(booker); 
								}
								
								/************************** 短信验证 ***************************/
								if("2".equals(flagUserRestrict)) {
									// Flag "2" blocks reservation altogether; flags "1" and "3"
									// require a correct SMS code for the contact phone.
									Notify.showAlertDialog(AtyReservationInfoFillIn.this, R.string.common_notice, R.string.validateCodeError01);
								} else {
									if("1".equals(flagUserRestrict) || "3".equals(flagUserRestrict)) { // 需要验证手机号码
										// 取得输入的验证码
										String code = et_validate_code.getText().toString().trim();
										// 联系电话
										String phoneNo = bookerTel.getText().toString().trim();
										// 判断是否为空
										if (StringUtil.isEmpty(code)) {
											// The trimmed code is checked against the trimmed
											// phone, so a code requested for one number fails
											// after the phone field changes.
											Notify.showAlertDialog(AtyReservationInfoFillIn.this, 
													R.string.common_notice, 
													ErrorHelper.getErrorInfo("MCLIENT_ERR400_011"));
											return;
										}
										if(!ValidateCode.checkValidateCode(phoneNo, code)) {
											Notify.showAlertDialog(AtyReservationInfoFillIn.this, 
													R.string.common_notice, 
													ErrorHelper.getErrorInfo("MCLIENT_ERR400_012"));
											return;
										}
									}
								/***************************************************************/
									if (!serviceConfirmCheckBox.isChecked()) {
										// 没有机票服务条款确认
										Notify.showAlertDialog(AtyReservationInfoFillIn.this, R.string.common_notice,ErrorHelper.getErrorInfo("MCLIENT_ERR200_033"));
									}else
									{
										// 保存联系人信息
										bookerMessage_name=bookerName.getText().toString();
										bookerMessage_telNum=bookerTel.getText().toString();
										bookerMsgPreferences=getSharedPreferences("bookermessage",Context.MODE_PRIVATE);
										bookerMsgEditor=bookerMsgPreferences.edit();
										// Only values the user supplied themselves are remembered.
										// For example, a logged-in user with a real name but a
										// non-phone login id keeps isHasBookerName true, so only
										// the phone is stored.
										if(!isHasBookerName){
											// 将联系人姓名保存在客户端
											bookerMsgEditor.putString("bookerMessage_name", bookerMessage_name);
										}
										if(!isHasBookerTel){
											// 将联系人电话保存在客户端
											bookerMsgEditor.putString("bookerMessage_telNum", bookerMessage_telNum);
										}
										// commit() writes the preferences synchronously before the
										// check-in and submission steps.
										bookerMsgEditor.commit();
										
										// A leg that offers only counter check-in gets it assigned
										// without any radio choice.
										if( resv.isIfFirstCheckInCounter()){
											Log.e("isIfFirstCheckInCounter  CHECK_IN_COUNTER","");
											processCheckInFirst(CheckIn.CHECK_IN_COUNTER);
										}
										if( resv.isIfSecondCheckInCounter()){
											Log.e("isIfSecondCheckInCounter  CHECK_IN_COUNTER","");
											processCheckInSecond(CheckIn.CHECK_IN_COUNTER);

										}
										
										// 处理值机选项的设置
										if( resv.isIfFirstCheckInAll() || resv.isIfSecondCheckInAll() ){
											// When either leg offers all check-in types, the user
											// must pick a radio option. That choice is then
											// applied to every leg that offers all types.
											if( !checkInOnline.isChecked() && !checkInCounter.isChecked()){
												// 没有选中值机的场合
												Notify.showAlertDialog(AtyReservationInfoFillIn.this, R.string.common_notice,R.string.checkin_notice);
												return;
											}else if( checkInOnline.isChecked() ){
												Log.e("isIfFirstCheckInAll  CHECK_IN_ONLINE","");
												// 选中值机-联网值机的场合
												if( resv.isIfFirstCheckInAll() ){
													processCheckInFirst(CheckIn.CHECK_IN_ONLINE);
												}
												if( resv.isIfSecondCheckInAll() ){
													processCheckInSecond(CheckIn.CHECK_IN_ONLINE);
												}
											}else if(checkInCounter.isChecked() ){
												Log.e("isIfFirstCheckInAll  CHECK_IN_COUNTER","");
												// 选中值机-柜台值机的场合
												if( resv.isIfFirstCheckInAll() ){
													processCheckInFirst(CheckIn.CHECK_IN_COUNTER);
												}
												if( resv.isIfSecondCheckInAll() ){
													processCheckInSecond(CheckIn.CHECK_IN_COUNTER);
												}
											} 
										}
										 
										// 预定内容提交前数据检查
										try {
											// The final check runs before the booker's member code
											// and login mobile are attached; any of the three
											// exception types shows its message and leaves the
											// user on this screen.
											resv.checkReservationInfoInfact();
										
											// 跳转到预定信息内容确认画面
											Intent intent = new Intent();
											intent.setClass(AtyReservationInfoFillIn.this, AtyReservationOrderDisplay.class);
											resv.setBookerMemberCode(User.getInstance().getMemberCode());
											resv.setBookerLoginMobile(User.getInstance().getLoginId());
											
											intent.putExtra("reservation", resv);
											intent.putExtra("isInit", true);
											startActivity(intent);
										} catch (InvalidArgumentException e) {
											Notify.showAlertDialog(AtyReservationInfoFillIn.this, R.string.common_notice, e.getMessage());
										} catch (ReservationException e) {
											Notify.showAlertDialog(AtyReservationInfoFillIn.this, R.string.common_notice, e.getMessage());
										} catch (RemoteAccessException e) {
											Notify.showAlertDialog(AtyReservationInfoFillIn.this, R.string.common_notice, e.getMessage());
										}
									}
								}
							}
						}
					}
				});	
		// 去程信息填写完毕后进入回程信息填写的按钮
		Button btn_fillin_second = (Button) findViewById(R.id.btn_fillin_second);
		btn_fillin_second.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				
				try {
					// Only the first leg is checked here. A new instance of this activity then
					// opens for the second leg with the same resv, and this instance stays
					// underneath.
					resv.checkFirstReservationInfoInfact();
				} catch (InvalidArgumentException e) {
					Notify.showAlertDialog(AtyReservationInfoFillIn.this, R.string.common_notice, e.getMessage());
					return;
				} catch (ReservationException e) {
					Notify.showAlertDialog(AtyReservationInfoFillIn.this, R.string.common_notice, e.getMessage());
					return;
				}
				
				// 跳转到回程信息填写画面
				Intent intent = new Intent();
				intent.setClass(AtyReservationInfoFillIn.this, AtyReservationInfoFillIn.class);
				intent.putExtra("reservation", resv);
				intent.putExtra("fillIn_flag", FILLIN_FLAG_SECOND_FLIGHT);
				intent.putExtra("isInit", true);
				startActivity(intent);
			}
		});
	}
	
	// 绘制乘客列表
	private void drawPassengerLayout(List<Passenger> passengers) {
		
		// Clears the passenger container and rebuilds it from the given list; an empty or null
		// list leaves it empty.
		LinearLayout passengerLayout = (LinearLayout)findViewById(R.id.passengerlayout);
		
		// passengerlayout上面已经添加过，先清除一下，再添加展示
		passengerLayout.removeAllViewsInLayout();
		passengerLayout.requestLayout();
		
		// With no passengers the container stays empty, and no separators are added.
		if( passengers == null ||passengers.isEmpty()) {
			// 没有乘客时不绘制
			return;
		}
		// 动态添加控件的Layout，
		LinearLayout.LayoutParams fillParentWidthLayoutParams 
					= new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		// 乘机人
		LinearLayout.LayoutParams fillParentWidth45heightLayoutParams 
					= new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, 80);
		// A passenger row is skipped only when all four hold: the trip is area or international,
		// this is the second leg, hasCountryChina(p) is false, and no modification has returned
		// yet. Each row is 80 pixels high, because LayoutParams sizes are in pixels.
		for(int i =0; i < passengers.size(); i++) {

			final Passenger p = passengers.get(i);
			final int passengerIndex = i;

			// 航班是同地区国际机票，是回程机票的填写界面，并且乘机人对象不是当前用户新规操作，跳过处理
			if(!resv.isAreaAndInternationalResv() 
						|| fillIn_flag != FILLIN_FLAG_SECOND_FLIGHT
						|| resv.hasCountryChina(p)
						|| passengerIsModify == AtyReservationInfoFillIn.RC_PASSENGER_MODIFY ) {					

				View passengerView = LayoutInflater.from(this).inflate(R.layout.layout_resv_infofillin_passenger_single,null);
				
				TextView name = (TextView)passengerView.findViewById(R.id.tv_name);
				TextView cardNo = (TextView)passengerView.findViewById(R.id.tv_cardNo);
				Button delBtn = (Button)passengerView.findViewById(R.id.btn_delPassenger);
				// Passengers cannot be deleted on the second leg of a different-area trip,
				// matching the hidden add button there.
				if( !resv.isSameAreaResv()) {
					if( fillIn_flag == FILLIN_FLAG_SECOND_FLIGHT ) {
						delBtn.setVisibility(View.GONE);
					}
				}

				
				// 补充证件类型名称
				String cardTypeStr = "";
					try {
						// The card type name is looked up only for a positive id. A failed lookup
						// is logged, and the card number is then shown without a type prefix.
						if( p.getCardType() > 0 ){
							cardTypeStr = ((CardType)BaseDataFacadeImpl.getInstance(this).getCardTypeById(p.getCardType())).getCardTypeName();
						}
						
					} catch(Exception e) {
						Log.e("drawPassengerLayout","cardTypeId[" + p.getCardType() + "]" + e.getMessage());
					}
					name.setText(p.getPassengerTypeLabel(this) + p.getNameLabel());
					// 证件号
					cardNo.setText(StringUtil.isEmpty(cardTypeStr)? p.getCardNoLabel(): cardTypeStr+" "+p.getCardNoLabel());
					
					delBtn.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							
							try {
								// The list position and the passenger type identify the entry to
								// delete. onResume() is then called directly to rebuild the list
								// and the prices.
								resv.deletePassenger(passengerIndex,p.getType());
							} catch (ReservationException e) {
								Notify.showAlertDialog(AtyReservationInfoFillIn.this, R.string.common_notice, e.getMessage());
								return;
							} 
							// 重新绘制画面
							onResume();
						}
					});
					
					passengerView.setOnClickListener(new OnClickListener(){
						@SuppressWarnings("unchecked")
						@Override
						public void onClick(View v) {
							// The index is stored in a field because onActivityResult receives
							// only the Intent and must know which entry the returned passenger
							// replaces.
							currentModifyPassengerIndex = passengerIndex;
							Intent intent = new Intent();
							if (resv.isDomesticResv()) {
								intent.setClass(AtyReservationInfoFillIn.this, AtyReservationPassengerFillIn.class);
							} else {
								intent.setClass(AtyReservationInfoFillIn.this, AtyReservationPassengerFillInInternational.class);
							}
							intent.putExtra("reservation", resv);
							intent.putExtra("isInit", true);
							intent.putExtra("passenger", p);
							intent.putExtra("passengerIndex", passengerIndex);
							
							intent.putExtra("fillIn_flag", fillIn_flag);
							
							// Action 1 starts the passenger form for an existing passenger;
							// passengerIndex and the passenger itself are passed along with it.
							intent.putExtra("action", 1);
							startActivityForResult(intent, RC_PASSENGER_MODIFY);
						}
					});
					
					passengerLayout.addView(passengerView,fillParentWidth45heightLayoutParams );
					
					// Separators go between rows and not after the last list element.
					if( i != passengers.size()-1) {
						// 最后一个乘客信息流水的不需要添加下划线；
						ImageView xian2 = new ImageView(this);
						xian2.setBackgroundResource(R.drawable.new_xian1);
						passengerLayout.addView(xian2,fillParentWidthLayoutParams);
					}
				}
		}
	}
	
	
	/**
	 * Index of the passenger opened for editing; modifyPassenger and
	 * modifySecondPassengerWithRepeatCheckup read it.
	 */
	private int currentModifyPassengerIndex;

	/**
	 * When fromStr is "1", the result is treated as a contact pick whatever the result code, and
	 * data is null when nothing was picked. Otherwise results other than RESULT_OK are ignored;
	 * booker and passenger results are applied to resv, and onResume redraws them afterwards.
	 */
	@SuppressWarnings("unchecked")
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		String uname="";
		String phoneNumberstr="";					
		if ("1".equals(fromStr)) {
			// The pick is over: later results (passengers) take the branch below.
			fromStr = "0";
			switch (requestCode) {
			case REQUEST_CONTACT:
				if (data != null) {
					// 得到数据
					Cursor cur = this.getContentResolver().query(data.getData(), null,null, null, null);
					// Reads the contact id, display name and HAS_PHONE_NUMBER from the first row
					// of the picked contact.
					if (cur.moveToFirst()) {
						// 取得联系人ID的列
						int idColum = cur.getColumnIndex(ContactsContract.Contacts._ID);
						// 取得联系人姓名的列
						int dipalynameColumn = cur.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME);
						String contactId = cur.getString(idColum);
						// 通过联系人信息ColumnName得到联系人的名字
						String displayName = cur.getString(dipalynameColumn);
						uname += displayName;
						// 通过cur.getInt()得到,默认为0；
						int phoneCount = cur.getInt(cur .getColumnIndex(ContactsContract.Contacts.HAS_PHONE_NUMBER));
						// 如果有
						if (phoneCount > 0) {
							// 根据联系人Id在电话表中取得联系人的电话信息
							Cursor phones = this.getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null,ContactsContract.CommonDataKinds.Phone.CONTACT_ID + "=" + contactId, null, null);
							// Only the first phone number of the contact is kept; with no number,
							// phoneNumberstr stays empty and clears the phone field.
							int count = 0;
							if (phones.moveToFirst()) {
								count++;
								String phoneNumber = phones
										.getString(phones
												.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
								if (count == 1) {
									// 只取第一条电话，多条的场合
									phoneNumberstr = phoneNumber;
								}
								while (phones.moveToNext()) {
									// 当有多条号码时
								}
							}
							phones.close();
						}
						while (cur.moveToNext()) {
							// 取下个联系人
						}
						// Only the input fields change here; the Booker in resv takes these values
						// when the reserve button passes its checks.
						bookerTel.setText(phoneNumberstr);
						bookerName.setText(uname);
					}
					cur.close();
				}
			default:
				break;
			}
		} else {
		
			// Returning here also skips super.onActivityResult.
			if( resultCode != RESULT_OK ) {
				// 返回非OK时不处理
				return;
			}
			switch(requestCode) { 
				case RC_BOOKER_FILLIN: {
					// 从预定信息保存指定联系人
					
					Booker booker = (Booker)data.getSerializableExtra("booker");
					// A missing "booker" extra leaves the current Booker unchanged.
					if( booker != null ){
						resv.setBooker(booker);
					}
				}  break;
				default: {
					// Either extra may be absent, and the matching variable then stays null. On a
					// RC_PASSENGER_ADD result both are passed as they are to addPassenger.
					Passenger passenger = null;
					Passenger secondPassenger = null;
					if (data.getSerializableExtra("passenger") != null) {
						passenger = (Passenger) data.getSerializableExtra("passenger");
					}
					if (data.getSerializableExtra("secondPassenger") != null) {
						secondPassenger = (Passenger) data.getSerializableExtra("secondPassenger");
					}
					
					try {
						// 从添加乘客画面得到 添加\修改的预定信息的数据，并设定在预定信息上
						if( requestCode == RC_PASSENGER_ADD ) {
							
							// 添加新乘机人信息时， 预定数据的设定交给预定对象来完成
							resv.addPassenger(passenger,secondPassenger);
							// 预定成功信息的提示
							Notify.showToast(AtyReservationInfoFillIn.this, this.getResources().getString(R.string.resv_fillin_passengerInfo_success));
						} else if( requestCode == RC_PASSENGER_MODIFY ) {

							// Marks the modification before it is applied, so the next draw shows
							// every second-leg row.
							passengerIsModify = AtyReservationInfoFillIn.RC_PASSENGER_MODIFY;
							
							// 修改乘机人信息时， 预定数据的设定交给预定对象来完成
							if( passenger == null ) {
								// 针对回程单独修改的场合
								resv.modifySecondPassengerWithRepeatCheckup(currentModifyPassengerIndex, secondPassenger);
							}  else {
							
								resv.modifyPassenger(currentModifyPassengerIndex,passenger,secondPassenger);
							}
						}
						
					} catch (PassengerRepeatException e) {
						// Any of these errors shows its message in a dialog, and the passenger
						// list keeps whatever state resv has afterwards.
						Notify.showAlertDialog(AtyReservationInfoFillIn.this, R.string.common_notice, e.getMessage());
					} catch (InvalidArgumentException e) {
						Notify.showAlertDialog(AtyReservationInfoFillIn.this, R.string.common_notice, e.getMessage());
					} catch (CloneNotSupportedException e) {
						Notify.showAlertDialog(AtyReservationInfoFillIn.this, R.string.common_notice, e.getMessage());
					}
				} break;
			}
		// Reached only for OK booker and passenger results, after the switch; the contact branch
		// does not call it.
		super.onActivityResult(requestCode, resultCode, data);
		}
	}	
	
	/** 根据用户属性决定是否显示短信验证码 **/
	private void initUserRestrict(String type) {
		// The SMS area is shown for flags "1", "2" and "3"; any other value, including null, hides
		// it.
		if("1".equals(type) || "2".equals(type) || "3".equals(type)) {
			layout_validate_code.setVisibility(View.VISIBLE);
			btn_validate_code.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					// 联系电话
					String tel = bookerTel.getText().toString();
					boolean isPhoneNumber = StringUtil.isPhoneNumber(tel);
					if(isPhoneNumber) {
						// Requests a code for the typed phone with type "4". The request counts as
						// sent only when the result map has "ifSuccess" equal to "Y", and a null
						// map counts as a failure.
						Map<String, String> result = ValidateCode.getValidateCode(tel, "4");
						if(result != null && "Y".equals(result.get("ifSuccess"))) {
							// 若发送短信验证码成功 弹出获取成功提示框
							Notify.showAlertDialog(AtyReservationInfoFillIn.this, R.string.common_notice, R.string.validateCodeSendingSuccess);
							// The button stays unclickable until the countdown reaches zero.
							btn_validate_code.setClickable(false);
							// The background thread sleeps one second per step and calls
							// updateApp, which lowers timer and posts to mHandler. The thread ends
							// once timer is no longer above 0. For example, 60 becomes 59 after
							// the first second, and the label reads "59秒".
							new Thread(new Runnable() {
								@Override
								public void run() {
									while(timer > 0) {
										try {
											Thread.sleep(1000);
											updateApp();
										} catch (InterruptedException e) {
											e.printStackTrace();
										}
									}
								}
							}).start();
							// The handler is created on the main thread, so its messages update
							// the button there. At 0 it restores the label, the black color and
							// clickability, and sets timer back to 60 for the next request.
							mHandler = new Handler() {
								@Override
								public void handleMessage(Message msg) {
									super.handleMessage(msg);
									if(timer != 0){
										btn_validate_code.setClickable(false);
										btn_validate_code.setText(String.valueOf(timer) + "秒");
										btn_validate_code.setTextColor(getResources().getColor(R.color.gray));
										btn_validate_code.invalidate();
									}else if(timer == 0){
										btn_validate_code.setClickable(true);
										btn_validate_code.setText(R.string.getYanzhengm);
										btn_validate_code.setTextColor(getResources().getColor(R.color.black));
										btn_validate_code.invalidate();
										timer = 60;
									}
								}
							};
						} else {
							Notify.showAlertDialog(AtyReservationInfoFillIn.this, R.string.common_notice, R.string.validateCodeError02);
						}
					} else {
						Notify.showAlertDialog(AtyReservationInfoFillIn.this, R.string.common_notice, R.string.write_right_phone_no);
					}
				}
			});
		} else {
			layout_validate_code.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Set in the send button's click handler; updateApp posts the countdown ticks to it.
	 */
	private Handler mHandler; 
	/**
	 * Seconds left before another code can be requested; it starts at 60.
	 */
	private int timer = 60;
	/**
	 * Lowers the countdown by one and sends an empty message; the handler reads timer itself
	 * rather than anything in the message.
	 */
	private void updateApp() {
		timer--;
		mHandler.sendMessage(mHandler.obtainMessage());
	}

}
