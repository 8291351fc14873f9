/*
 * Shows the fee and flight details of a calculated ticket change and lets the user submit it.
 * initDataOperate turns the parcelled segment arguments from the launching intent into pair
 * arguments and a change type. It then asks FlightChangeFacade to calculate a FlightChangeScheme.
 * onResume casts getInitData to that scheme, draws one card per scheme item into the scroll view
 * and wires the submit button. The change type string orderType and the pair list flightBgPairList
 * are shared state: initDataOperate sets them, and drawing, the layout switch and the submit task
 * all read them, so those steps rely on initDataOperate having run first.
 */
package com.selnetor.android.flight.change.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.selnetor.android.R;
import com.selnetor.android.base.activity.MyActivityNew;
import com.selnetor.android.base.activity.WebViewActivity;
import com.selnetor.android.base.util.ErrorHelper;
import com.selnetor.android.base.util.Notify;
import com.selnetor.android.base.util.Setting;
import com.selnetor.android.base.util.StringUtil;
import com.selnetor.android.exception.AppLayerException;
import com.selnetor.android.flight.change.application.FlightChangeFacade;
import com.selnetor.android.flight.change.application.FlightChangeFacadeImpl;
import com.selnetor.android.flight.change.application.argument.FlightChangeSchemeCalcArg;
import com.selnetor.android.flight.change.application.argument.PairBeanOfGetFlightChangeAppArg;
import com.selnetor.android.flight.change.domain.model.FlightChangeScheme;
import com.selnetor.android.flight.change.domain.model.FlightChangeSchemeItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Each card shows one item's guest name, old and new flights, price differences, fees and
 * subtotal, and the submit button carries the scheme's total fee.
 */
public class AtyFlightChangeDisplay extends MyActivityNew {


	/**
	 * Segment tags passed as the third argument of each PairBeanOfGetFlightChangeAppArg: "1" marks
	 * a pair built from the first segment ids, "2" one built from the second.
	 */
	private static final String FIRST_FLIGHT = "1";
	private static final String SECOND_FLIGHT = "2";
	/**
	 * Change types; orderType keeps them as decimal strings, e.g. CHANGE_TYPE_BOTH is stored as
	 * "0" and read back with Integer.parseInt.
	 */
	private static final int CHANGE_TYPE_BOTH = 0;		//往返
	private static final int CHANGE_TYPE_FIRST = 1;		//单程或者往返的第一段
	private static final int CHANGE_TYPE_SECOND = 2;	//往返的第二段
	/**
	 * Change type decided in initDataOperate; it starts empty and is overwritten by every argument
	 * that has a segment id, so with several arguments the last such argument decides it.
	 */
	String orderType = "";
	/**
	 * Copied from the scheme each time onResume finds init data.
	 */
	String flightBgAppId = "";

	private FlightChangeFacade flightChangeFacade;
	private FlightChangeScheme flightChangeScheme;
	/**
	 * Pair arguments in argument order, a first segment pair before a second one; the same list
	 * goes to the scheme calculation and later to the submit task.
	 */
	private List<PairBeanOfGetFlightChangeAppArg> flightBgPairList;

	/**
	 * Parent of the scroll view and submit area; onResume rebuilds its children for a single
	 * one-segment card.
	 */
	private LinearLayout flightChangeContainer;				    //滚动区域
	private LinearLayout submitContainer;							//提交区域
	private ScrollView flightChangeScrollView;
	private TextView flightChangeServiceNotice;						//服务须知
	/**
	 * Must be checked before the submit listener will start the task.
	 */
	private CheckBox serviceConfirmCheckBox;

	/**
	 * Builds the calculation request from the "fcaaList" extra and returns the calculated scheme.
	 * Each argument adds one pair per segment whose head id is neither null nor empty. For
	 * example, an argument with both ids set adds a "1" pair and a "2" pair and leaves orderType
	 * at "0"; one with only the second id adds a single "2" pair and sets "2". AppLayerException
	 * is declared, so errors go to the caller.
	 */
	@Override
	public Object initDataOperate() throws AppLayerException {
		List<FlightChangeAssistArg> fcaaList = getIntent().getExtras().getParcelableArrayList("fcaaList");
		flightChangeFacade = FlightChangeFacadeImpl.getInstance();
		flightBgPairList = new ArrayList<>();
		for(int i=0;i < fcaaList.size();i++) {
			// First segment present: add its pair and mark the type as first-only for now.
			if(!(fcaaList.get(i).getFirstSegHeadId() == null || "".equals(fcaaList.get(i).getFirstSegHeadId()))) {
				PairBeanOfGetFlightChangeAppArg firstArg =new PairBeanOfGetFlightChangeAppArg(fcaaList.get(i).getFirstOrderHeadId(),fcaaList.get(i).getFirstSegHeadId(),FIRST_FLIGHT);
				flightBgPairList.add(firstArg);
				orderType = String.valueOf(CHANGE_TYPE_FIRST);
			}
			// Second segment present: add its pair; this replaces a first-only mark set just
			// above.
			if(!(fcaaList.get(i).getSecondSegHeadId() == null || "".equals(fcaaList.get(i).getSecondSegHeadId()))) {
				PairBeanOfGetFlightChangeAppArg secondArg = new PairBeanOfGetFlightChangeAppArg(fcaaList.get(i).getSecondOrderHeadId(),fcaaList.get(i).getSecondSegHeadId(),SECOND_FLIGHT);
				flightBgPairList.add(secondArg);
				orderType = String.valueOf(CHANGE_TYPE_SECOND);
			}
			// Both present means a round trip change; this check runs after the two above, so "0"
			// overrides their marks.
			if(!(fcaaList.get(i).getFirstSegHeadId() == null || "".equals(fcaaList.get(i).getFirstSegHeadId()))
					&& !(fcaaList.get(i).getSecondSegHeadId() == null || "".equals(fcaaList.get(i).getSecondSegHeadId()))) {
				orderType = String.valueOf(CHANGE_TYPE_BOTH);
			}
		}
		// Request carries the fixed values as written, the change type just derived and the full
		// pair list.
		FlightChangeSchemeCalcArg flightChangeSchemeCalcArg = new FlightChangeSchemeCalcArg("4",orderType,"1111","zh_CN",flightBgPairList);
		// Result is kept in the field as well as returned.
		flightChangeScheme = flightChangeFacade.calcFlightChangeScheme(flightChangeSchemeCalcArg);
		return flightChangeScheme;
	}


	/**
	 * Binds the views of aty_flight_change_display; the cards and the submit button are filled
	 * later, in onResume.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState, R.layout.aty_flight_change_display);

		flightChangeContainer = (LinearLayout) findViewById(R.id.flight_change_container);
		submitContainer = (LinearLayout) findViewById(R.id.flight_change_submit);
		flightChangeScrollView = (ScrollView) findViewById(R.id.flight_change_scrollview);
		flightChangeServiceNotice = (TextView) findViewById(R.id.flightChangeServiceNotice);
		serviceConfirmCheckBox = (CheckBox) findViewById(R.id.flightChangeServiceConfirm);
		// Tapping the service notice opens the change rules page in WebViewActivity, its address
		// read from the FLIGHT_CHANGE_RULES_URL setting.
		flightChangeServiceNotice.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(AtyFlightChangeDisplay.this, WebViewActivity.class);
				intent.putExtra("isInit", true);
				intent.putExtra("url", Setting.getSetting("FLIGHT_CHANGE_RULES_URL"));
				startActivity(intent);
			}
		});
	}

	/**
	 * Redraws the cards and rewires the submit button on every resume while init data exists; with
	 * none, only the base onResume runs.
	 */
	@Override
	protected void onResume() {
		if(getInitData() != null) {
			FlightChangeScheme flightChangeScheme = (FlightChangeScheme)getInitData();
			flightBgAppId = flightChangeScheme.getFlightBgAppId();
			List<FlightChangeSchemeItem> items = flightChangeScheme.getFlightChangeSchemeItems();
			// Cleared before drawing; drawFlightChangeInfo clears it again before adding its one
			// child.
			flightChangeScrollView.removeAllViews();
			drawFlightChangeInfo(flightChangeScrollView,items);
			// Local copy of the change type, parsed from the field string, used for the layout
			// switch below.
			int orderType = Integer.parseInt(this.orderType);
			// Single card that is not a round trip: the container is emptied and refilled with the
			// scroll view at a fixed height of 225 pixels, then the submit area at its natural
			// height. This puts the short card directly above the button instead of the
			// arrangement from the XML layout.
			if(items != null && items.size() == 1 && orderType != CHANGE_TYPE_BOTH) {
				flightChangeContainer.removeAllViews();
				flightChangeContainer.addView(flightChangeScrollView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 225));
				flightChangeContainer.addView(submitContainer, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			}
			Button submitBtn = (Button)findViewById(R.id.changeFlightSubmit);
			// Label is the submit text, a separator and the total fee, e.g. a fee of 350 gives
			// "<submit text> | 350".
			submitBtn.setText(getString(R.string.flight_change_submit_change)+" | "+flightChangeScheme.getTotalFee());
			// Listener keeps the scheme read in this call, so the values it submits match what is
			// shown.
			submitBtn.setOnClickListener(new SubmitListener(flightChangeScheme));
		}
		super.onResume();
	}

	/**
	 * Builds a vertical column with one inflated card per item and sets it as the only child of
	 * scrollView. The card layout and the fields filled depend on orderType: a round trip uses
	 * zmodel_single_flight_change_display, and one segment uses
	 * zmodel_single_flight_change_display2 with the other segment's sections hidden. A type
	 * outside the three constants adds no card, leaving the column empty.
	 */
	private void drawFlightChangeInfo(ScrollView scrollView,List<FlightChangeSchemeItem> items){
		LinearLayout layout=new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);

		int orderType = Integer.parseInt(this.orderType);
		for(FlightChangeSchemeItem f:items){
			// Round trip: an item may still lack one segment, judged by whether its old flight
			// number is null or empty.
			if(orderType == CHANGE_TYPE_BOTH) {
				// Inflated without a parent, so the root's XML layout params are not applied;
				// explicit params are given when the card is added below.
				LinearLayout ll = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.zmodel_single_flight_change_display, null);
				LinearLayout oldGoFlightLayout = (LinearLayout) ll.findViewById(R.id.flight_change_old_go_flight_layout);
				LinearLayout oldBackFlightLayout = (LinearLayout) ll.findViewById(R.id.flight_change_old_back_flight_layout);
				LinearLayout newGoFlightLayout = (LinearLayout) ll.findViewById(R.id.flight_change_new_go_flight_layout);
				LinearLayout newBackFlightLayout = (LinearLayout) ll.findViewById(R.id.flight_change_new_back_flight_layout);
				LinearLayout goMoneyLayout = (LinearLayout) ll.findViewById(R.id.flight_change_go_money_layout);
				LinearLayout backMoneyLayout = (LinearLayout) ll.findViewById(R.id.flight_change_back_money_layout);
				TextView nameInfo = (TextView) ll.findViewById(R.id.flight_change_name);
				TextView oldFlightNoInfo = (TextView) ll.findViewById(R.id.flight_change_old_flight_no);
				TextView oldGoMonthInfo = (TextView) ll.findViewById(R.id.flight_change_old_go_month);
				TextView oldGoDayInfo = (TextView) ll.findViewById(R.id.flight_change_old_go_day);
				TextView oldGoWeekInfo = (TextView) ll.findViewById(R.id.flight_change_old_go_week);
				TextView oldGoTimeInfo = (TextView) ll.findViewById(R.id.flight_change_old_go_time);
				TextView oldBackMonthInfo = (TextView) ll.findViewById(R.id.flight_change_old_back_month);
				TextView oldBackDayInfo = (TextView) ll.findViewById(R.id.flight_change_old_back_day);
				TextView oldBackWeekInfo = (TextView) ll.findViewById(R.id.flight_change_old_back_week);
				TextView oldBackTimeInfo = (TextView) ll.findViewById(R.id.flight_change_old_back_time);

				TextView newFlightNoInfo = (TextView) ll.findViewById(R.id.flight_change_new_flight_no);
				TextView newGoMonthInfo = (TextView) ll.findViewById(R.id.flight_change_new_go_month);
				TextView newGoDayInfo = (TextView) ll.findViewById(R.id.flight_change_new_go_day);
				TextView newGoWeekInfo = (TextView) ll.findViewById(R.id.flight_change_new_go_week);
				TextView newGoTimeInfo = (TextView) ll.findViewById(R.id.flight_change_new_go_time);
				TextView newBackMonthInfo = (TextView) ll.findViewById(R.id.flight_change_new_back_month);
				TextView newBackDayInfo = (TextView) ll.findViewById(R.id.flight_change_new_back_day);
				TextView newBackWeekInfo = (TextView) ll.findViewById(R.id.flight_change_new_back_week);
				TextView newBackTimeInfo = (TextView) ll.findViewById(R.id.flight_change_new_back_time);

				TextView goFlightDiffInfo = (TextView) ll.findViewById(R.id.flight_change_go_flight_diff);
				TextView goFlightHandlingFeeInfo = (TextView) ll.findViewById(R.id.flight_change_go_flight_handling_fee);
				TextView backFlightDiffInfo = (TextView) ll.findViewById(R.id.flight_change_back_flight_diff);
				TextView backFlightHandlingFeeInfo = (TextView) ll.findViewById(R.id.flight_change_back_flight_handling_fee);
				TextView subTotalPriceInfo = (TextView) ll.findViewById(R.id.flight_change_sub_total_price);

				nameInfo.setText(f.getGuestName());
				// No first old flight number: hide the go flight and go fee sections and show only
				// the second segment's numbers in the flight number fields.
				if(f.getFirstOldFlightNo() == null || "".equals(f.getFirstOldFlightNo())) {
					oldGoFlightLayout.setVisibility(View.GONE);
					newGoFlightLayout.setVisibility(View.GONE);
					goMoneyLayout.setVisibility(View.GONE);
					oldFlightNoInfo.setText(StringUtil.convertEmpty(f.getSecondOldFlightNo()));
					newFlightNoInfo.setText(StringUtil.convertEmpty(f.getSecondNewFlightNo()));

				}else if(f.getSecondOldFlightNo() == null || "".equals(f.getSecondOldFlightNo())){
					// No second old flight number: hide the back flight and back fee sections and
					// show only the first segment's numbers.
					oldBackFlightLayout.setVisibility(View.GONE);
					newBackFlightLayout.setVisibility(View.GONE);
					backMoneyLayout.setVisibility(View.GONE);
					oldFlightNoInfo.setText(StringUtil.convertEmpty(f.getFirstOldFlightNo()));
					newFlightNoInfo.setText(StringUtil.convertEmpty(f.getFirstNewFlightNo()));
				}else {
					// Both segments: numbers are joined with a slash, e.g. old numbers A1 and B2
					// show as "A1/B2".
					oldFlightNoInfo.setText(StringUtil.convertEmpty(f.getFirstOldFlightNo()) + "/" + StringUtil.convertEmpty(f.getSecondOldFlightNo()));
					newFlightNoInfo.setText(StringUtil.convertEmpty(f.getFirstNewFlightNo()) + "/" + StringUtil.convertEmpty(f.getSecondNewFlightNo()));
				}

				// Date and time fields of both segments are filled whatever was hidden above;
				// hidden sections simply do not display them. Every value passes through
				// StringUtil.convertEmpty first.
				oldGoMonthInfo.setText(StringUtil.convertEmpty(f.getFirstOldOriMonthBJ()));
				oldGoDayInfo.setText(StringUtil.convertEmpty(f.getFirstOldOriDayBJ()));
				oldGoWeekInfo.setText(StringUtil.convertEmpty(f.getFirstOldOriWeekBJ()));
				oldGoTimeInfo.setText(StringUtil.convertEmpty(f.getFirstOldOriHHMMBJ()));

				oldBackMonthInfo.setText(StringUtil.convertEmpty(f.getSecondOldOriMonthBJ()));
				oldBackDayInfo.setText(StringUtil.convertEmpty(f.getSecondOldOriDayBJ()));
				oldBackWeekInfo.setText(StringUtil.convertEmpty(f.getSecondOldOriWeekBJ()));
				oldBackTimeInfo.setText(StringUtil.convertEmpty(f.getSecondOldOriHHMMBJ()));

				newGoMonthInfo.setText(StringUtil.convertEmpty(f.getFirstNewOriMonthBJ()));
				newGoDayInfo.setText(StringUtil.convertEmpty(f.getFirstNewOriDayBJ()));
				newGoWeekInfo.setText(StringUtil.convertEmpty(f.getFirstNewOriWeekBJ()));
				newGoTimeInfo.setText(StringUtil.convertEmpty(f.getFirstNewOriHHMMBJ()));

				newBackMonthInfo.setText(StringUtil.convertEmpty(f.getSecondNewOriMonthBJ()));
				newBackDayInfo.setText(StringUtil.convertEmpty(f.getSecondNewOriDayBJ()));
				newBackWeekInfo.setText(StringUtil.convertEmpty(f.getSecondNewOriWeekBJ()));
				newBackTimeInfo.setText(StringUtil.convertEmpty(f.getSecondNewOriHHMMBJ()));

				// Price difference and fee per segment, then the item's subtotal.
				goFlightDiffInfo.setText(StringUtil.convertEmpty(f.getFirstDiffPrice()));
				goFlightHandlingFeeInfo.setText(StringUtil.convertEmpty(f.getFirstGateFee()));
				backFlightDiffInfo.setText(StringUtil.convertEmpty(f.getSecondDiffPrice()));
				backFlightHandlingFeeInfo.setText(StringUtil.convertEmpty(f.getSecondGateFee()));
				subTotalPriceInfo.setText(StringUtil.convertEmpty(f.getSubtotalFee()));

				layout.addView(ll,new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
						ViewGroup.LayoutParams.WRAP_CONTENT));
			}else if(orderType == CHANGE_TYPE_FIRST){
				// First segment only: uses the second card layout and hides the back flight and
				// back fee sections.
				LinearLayout ll=(LinearLayout) LayoutInflater.from(this).inflate(R.layout.zmodel_single_flight_change_display2, null);
				LinearLayout oldGoFlightLayout = (LinearLayout) ll.findViewById(R.id.flight_change_old_go_flight_layout);
				LinearLayout oldBackFlightLayout = (LinearLayout) ll.findViewById(R.id.flight_change_old_back_flight_layout);
				LinearLayout newGoFlightLayout = (LinearLayout) ll.findViewById(R.id.flight_change_new_go_flight_layout);
				LinearLayout newBackFlightLayout = (LinearLayout) ll.findViewById(R.id.flight_change_new_back_flight_layout);
				LinearLayout goMoneyLayout = (LinearLayout) ll.findViewById(R.id.flight_change_go_money_layout);
				LinearLayout backMoneyLayout = (LinearLayout) ll.findViewById(R.id.flight_change_back_money_layout);
				TextView nameInfo = (TextView) ll.findViewById(R.id.flight_change_name);
				TextView oldFlightNoInfo = (TextView) ll.findViewById(R.id.flight_change_old_flight_no);
				TextView oldGoMonthInfo = (TextView) ll.findViewById(R.id.flight_change_old_go_month);
				TextView oldGoDayInfo = (TextView) ll.findViewById(R.id.flight_change_old_go_day);
				TextView oldGoWeekInfo = (TextView) ll.findViewById(R.id.flight_change_old_go_week);
				TextView oldGoTimeInfo = (TextView) ll.findViewById(R.id.flight_change_old_go_time);
				TextView oldBackMonthInfo = (TextView) ll.findViewById(R.id.flight_change_old_back_month);
				TextView oldBackDayInfo = (TextView) ll.findViewById(R.id.flight_change_old_back_day);
				TextView oldBackWeekInfo = (TextView) ll.findViewById(R.id.flight_change_old_back_week);
				TextView oldBackTimeInfo = (TextView) ll.findViewById(R.id.flight_change_old_back_time);

				TextView newFlightNoInfo = (TextView) ll.findViewById(R.id.flight_change_new_flight_no);
				TextView newGoMonthInfo = (TextView) ll.findViewById(R.id.flight_change_new_go_month);
				TextView newGoDayInfo = (TextView) ll.findViewById(R.id.flight_change_new_go_day);
				TextView newGoWeekInfo = (TextView) ll.findViewById(R.id.flight_change_new_go_week);
				TextView newGoTimeInfo = (TextView) ll.findViewById(R.id.flight_change_new_go_time);
				TextView newBackMonthInfo = (TextView) ll.findViewById(R.id.flight_change_new_back_month);
				TextView newBackDayInfo = (TextView) ll.findViewById(R.id.flight_change_new_back_day);
				TextView newBackWeekInfo = (TextView) ll.findViewById(R.id.flight_change_new_back_week);
				TextView newBackTimeInfo = (TextView) ll.findViewById(R.id.flight_change_new_back_time);

				TextView goFlightDiffInfo = (TextView) ll.findViewById(R.id.flight_change_go_flight_diff);
				TextView goFlightHandlingFeeInfo = (TextView) ll.findViewById(R.id.flight_change_go_flight_handling_fee);
				TextView backFlightDiffInfo = (TextView) ll.findViewById(R.id.flight_change_back_flight_diff);
				TextView backFlightHandlingFeeInfo = (TextView) ll.findViewById(R.id.flight_change_back_flight_handling_fee);
				TextView subTotalPriceInfo = (TextView) ll.findViewById(R.id.flight_change_sub_total_price);

				oldBackFlightLayout.setVisibility(View.GONE);
				newBackFlightLayout.setVisibility(View.GONE);
				backMoneyLayout.setVisibility(View.GONE);

				nameInfo.setText(f.getGuestName());
				// The shared flight number fields take the first segment values.
				oldFlightNoInfo.setText(StringUtil.convertEmpty(f.getFirstOldFlightNo()));

				oldGoMonthInfo.setText(StringUtil.convertEmpty(f.getFirstOldOriMonthBJ()));
				oldGoDayInfo.setText(StringUtil.convertEmpty(f.getFirstOldOriDayBJ()));
				oldGoWeekInfo.setText(StringUtil.convertEmpty(f.getFirstOldOriWeekBJ()));
				oldGoTimeInfo.setText(StringUtil.convertEmpty(f.getFirstOldOriHHMMBJ()));

				newFlightNoInfo.setText(StringUtil.convertEmpty(f.getFirstNewFlightNo()));

				newGoMonthInfo.setText(StringUtil.convertEmpty(f.getFirstNewOriMonthBJ()));
				newGoDayInfo.setText(StringUtil.convertEmpty(f.getFirstNewOriDayBJ()));
				newGoWeekInfo.setText(StringUtil.convertEmpty(f.getFirstNewOriWeekBJ()));
				newGoTimeInfo.setText(StringUtil.convertEmpty(f.getFirstNewOriHHMMBJ()));
				goFlightDiffInfo.setText(StringUtil.convertEmpty(f.getFirstDiffPrice()));
				goFlightHandlingFeeInfo.setText(StringUtil.convertEmpty(f.getFirstGateFee()));
				subTotalPriceInfo.setText(StringUtil.convertEmpty(f.getSubtotalFee()));

				layout.addView(ll,new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
						ViewGroup.LayoutParams.WRAP_CONTENT));
			}else if(orderType == CHANGE_TYPE_SECOND) {
				// Second segment only: same card layout as the first-only case, but with the go
				// sections hidden instead.
				LinearLayout ll=(LinearLayout) LayoutInflater.from(this).inflate(R.layout.zmodel_single_flight_change_display2, null);
				LinearLayout oldGoFlightLayout = (LinearLayout) ll.findViewById(R.id.flight_change_old_go_flight_layout);
				LinearLayout oldBackFlightLayout = (LinearLayout) ll.findViewById(R.id.flight_change_old_back_flight_layout);
				LinearLayout newGoFlightLayout = (LinearLayout) ll.findViewById(R.id.flight_change_new_go_flight_layout);
				LinearLayout newBackFlightLayout = (LinearLayout) ll.findViewById(R.id.flight_change_new_back_flight_layout);
				LinearLayout goMoneyLayout = (LinearLayout) ll.findViewById(R.id.flight_change_go_money_layout);
				LinearLayout backMoneyLayout = (LinearLayout) ll.findViewById(R.id.flight_change_back_money_layout);
				TextView nameInfo = (TextView) ll.findViewById(R.id.flight_change_name);
				TextView oldFlightNoInfo = (TextView) ll.findViewById(R.id.flight_change_old_flight_no);
				TextView oldGoMonthInfo = (TextView) ll.findViewById(R.id.flight_change_old_go_month);
				TextView oldGoDayInfo = (TextView) ll.findViewById(R.id.flight_change_old_go_day);
				TextView oldGoWeekInfo = (TextView) ll.findViewById(R.id.flight_change_old_go_week);
				TextView oldGoTimeInfo = (TextView) ll.findViewById(R.id.flight_change_old_go_time);
				TextView oldBackMonthInfo = (TextView) ll.findViewById(R.id.flight_change_old_back_month);
				TextView oldBackDayInfo = (TextView) ll.findViewById(R.id.flight_change_old_back_day);
				TextView oldBackWeekInfo = (TextView) ll.findViewById(R.id.flight_change_old_back_week);
				TextView oldBackTimeInfo = (TextView) ll.findViewById(R.id.flight_change_old_back_time);

				TextView newFlightNoInfo = (TextView) ll.findViewById(R.id.flight_change_new_flight_no);
				TextView newGoMonthInfo = (TextView) ll.findViewById(R.id.flight_change_new_go_month);
				TextView newGoDayInfo = (TextView) ll.findViewById(R.id.flight_change_new_go_day);
				TextView newGoWeekInfo = (TextView) ll.findViewById(R.id.flight_change_new_go_week);
				TextView newGoTimeInfo = (TextView) ll.findViewById(R.id.flight_change_new_go_time);
				TextView newBackMonthInfo = (TextView) ll.findViewById(R.id.flight_change_new_back_month);
				TextView newBackDayInfo = (TextView) ll.findViewById(R.id.flight_change_new_back_day);
				TextView newBackWeekInfo = (TextView) ll.findViewById(R.id.flight_change_new_back_week);
				TextView newBackTimeInfo = (TextView) ll.findViewById(R.id.flight_change_new_back_time);

				TextView goFlightDiffInfo = (TextView) ll.findViewById(R.id.flight_change_go_flight_diff);
				TextView goFlightHandlingFeeInfo = (TextView) ll.findViewById(R.id.flight_change_go_flight_handling_fee);
				TextView backFlightDiffInfo = (TextView) ll.findViewById(R.id.flight_change_back_flight_diff);
				TextView backFlightHandlingFeeInfo = (TextView) ll.findViewById(R.id.flight_change_back_flight_handling_fee);
				TextView subTotalPriceInfo = (TextView) ll.findViewById(R.id.flight_change_sub_total_price);

				oldGoFlightLayout.setVisibility(View.GONE);
				newGoFlightLayout.setVisibility(View.GONE);
				goMoneyLayout.setVisibility(View.GONE);

				nameInfo.setText(f.getGuestName());
				// Second segment values go into the shared flight number fields and into the back
				// date and fee fields.
				oldFlightNoInfo.setText(StringUtil.convertEmpty(f.getSecondOldFlightNo()));

				oldBackMonthInfo.setText(StringUtil.convertEmpty(f.getSecondOldOriMonthBJ()));
				oldBackDayInfo.setText(StringUtil.convertEmpty(f.getSecondOldOriDayBJ()));
				oldBackWeekInfo.setText(StringUtil.convertEmpty(f.getSecondOldOriWeekBJ()));
				oldBackTimeInfo.setText(StringUtil.convertEmpty(f.getSecondOldOriHHMMBJ()));

				newFlightNoInfo.setText(StringUtil.convertEmpty(f.getSecondNewFlightNo()));

				newBackMonthInfo.setText(StringUtil.convertEmpty(f.getSecondNewOriMonthBJ()));
				newBackDayInfo.setText(StringUtil.convertEmpty(f.getSecondNewOriDayBJ()));
				newBackWeekInfo.setText(StringUtil.convertEmpty(f.getSecondNewOriWeekBJ()));
				newBackTimeInfo.setText(StringUtil.convertEmpty(f.getSecondNewOriHHMMBJ()));
				backFlightDiffInfo.setText(StringUtil.convertEmpty(f.getSecondDiffPrice()));
				backFlightHandlingFeeInfo.setText(StringUtil.convertEmpty(f.getSecondGateFee()));
				subTotalPriceInfo.setText(StringUtil.convertEmpty(f.getSubtotalFee()));

				layout.addView(ll,new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
						ViewGroup.LayoutParams.WRAP_CONTENT));
			}
		}
		// ScrollView accepts only one direct child, so any earlier column is removed before adding
		// the new one; this lets repeated resumes redraw without failing.
		scrollView.removeAllViews();
		// ScrollView extends FrameLayout, hence FrameLayout params for its child.
		scrollView.addView(layout,new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));

	}

	/**
	 * Submit handler bound to the scheme that onResume read when it set the listener.
	 */
	private class SubmitListener implements View.OnClickListener{
		FlightChangeScheme flightChangeScheme = null;

		public SubmitListener(FlightChangeScheme flightChangeScheme) {
			this.flightChangeScheme = flightChangeScheme;
		}

		@Override
		public void onClick(View v) {
			// An unchecked confirmation box blocks submission and shows an alert with the
			// MCLIENT_ERR200_033 message.
			if(!serviceConfirmCheckBox.isChecked()){
				Notify.showAlertDialog(AtyFlightChangeDisplay.this, R.string.common_notice, ErrorHelper.getErrorInfo("MCLIENT_ERR200_033"));
			}else {
				// Task gets the activity, the pair list from initDataOperate, the change type
				// string, and the scheme's app id, total fee and money class id.
				FlightChangeSubmitTask flightChangeSubmitTask = new FlightChangeSubmitTask(AtyFlightChangeDisplay.this
						,flightBgPairList
						,flightChangeScheme.getFlightBgAppId()
						,orderType
						,flightChangeScheme.getTotalFee()
						,flightChangeScheme.getMoneyClassId());
				// Starts the submit task.
				flightChangeSubmitTask.execute("");
			}
		}
	}
}
