/*
 * Shows a submitted flight-change scheme for the user to review and confirm. onCreate reads the
 * submit result, the pair list and the order type from the intent, and onResume rebuilds the whole
 * card list from the submit result every time. Each scheme item becomes a card with the
 * passenger's new departure and/or return times and fees, chosen by orderType, plus one row per
 * service. A row with a head id can open AtyFlightChangeReselectSeat for a result, and
 * onActivityResult writes the chosen seat back into the scheme, so the redraw on the next onResume
 * shows it. Submitting requires the confirmation checkbox and then runs FlightChangeSubmitTask.
 */
package com.selnetor.android.flight.change.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.selnetor.android.R;
import com.selnetor.android.base.activity.MyActivityNew;
import com.selnetor.android.base.activity.WebViewActivity;
import com.selnetor.android.base.util.ErrorHelper;
import com.selnetor.android.base.util.Notify;
import com.selnetor.android.base.util.Setting;
import com.selnetor.android.exception.AppLayerException;
import com.selnetor.android.flight.change.application.argument.PairBeanOfGetFlightChangeAppArg;
import com.selnetor.android.flight.change.domain.model.FlightChangeScheme;
import com.selnetor.android.flight.change.domain.model.FlightChangeSchemeItem;
import com.selnetor.android.flight.change.domain.model.res.FlightChangeSchemeSubmitRes;

import java.util.HashMap;
import java.util.List;

public class AtyFlightChangeSubmit extends MyActivityNew {

	private ScrollView flightChangeScrollView;
	private TextView flightChangeServiceNotice;
	String flightBgAppId = "";
	private CheckBox serviceConfirmCheckBox;
	private List<PairBeanOfGetFlightChangeAppArg> flightBgPairList;
	String orderType = "";
	private FlightChangeSchemeSubmitRes submitRes = null;
	private static final int RESELECT_SEAT_REQID = 1;
	/**
	 * -1 is the value of Activity.RESULT_OK, which the reselect screen sends only when a seat was
	 * chosen.
	 */
	private static final int RESELECT_SEAT_RESID = -1;
	/**
	 * Matched against orderType parsed as an integer: 0 shows both legs, 1 only the first leg, 2
	 * only the second.
	 */
	private static final int CHANGE_TYPE_BOTH = 0;
	private static final int CHANGE_TYPE_FIRST = 1;
	private static final int CHANGE_TYPE_SECOND = 2;

	@Override
	public Object initDataOperate() throws AppLayerException {

		// Nothing is preloaded; all data comes from the intent extras in onCreate.
		return null;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState, R.layout.aty_flight_change_submit);
		flightChangeScrollView = (ScrollView) findViewById(R.id.flight_change_scrollview);
		flightChangeServiceNotice = (TextView) findViewById(R.id.flightChangeServiceNotice);
		serviceConfirmCheckBox = (CheckBox) findViewById(R.id.flightChangeServiceConfirm);
		
		flightChangeServiceNotice.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(AtyFlightChangeSubmit.this, WebViewActivity.class);
				intent.putExtra("isInit", true);
				intent.putExtra("url", Setting.getSetting("FLIGHT_CHANGE_RULES_URL"));
				AtyFlightChangeSubmit.this.startActivity(intent);
			}
		});
		Bundle extras = this.getIntent().getExtras();
		if (extras != null) {
			submitRes = (FlightChangeSchemeSubmitRes) extras.getSerializable("submitRes");
			// Unchecked cast: the extra must hold a serializable list of
			// PairBeanOfGetFlightChangeAppArg.
			flightBgPairList = (List<PairBeanOfGetFlightChangeAppArg>) extras.getSerializable("flightBgPairList");
			orderType = extras.getString("orderType");

		} else {
			// Without extras submitRes stays null, so onResume skips drawing and the submit button
			// is never wired.
			Notify.showAlertDialog(this, R.string.order_query_message_title, R.string.order_query_chooseOrder);
		}
	}

	@Override
	protected void onResume() {

		if (submitRes == null) {
			super.onResume();
			return;
		}
		// A ScrollView may host only one direct child, so the old content is cleared before
		// redrawing, or a second addView would throw.
		flightChangeScrollView.removeAllViews();
		drawFlightChangeInfo(flightChangeScrollView, submitRes);

		Button submitBtn = (Button) findViewById(R.id.changeFlightSubmit);
		// The label joins the submit text and the scheme's total fee with " | ".
		submitBtn.setText(getString(R.string.flight_change_submit_change) + " | " + submitRes.getFlightChangeScheme().getTotalFee());
		submitBtn.setOnClickListener(new SubmitListener());
		super.onResume();
	}

	private void drawFlightChangeInfo(ScrollView scrollView, FlightChangeSchemeSubmitRes submitRes) {
		List<FlightChangeSchemeItem> items = submitRes.getFlightChangeScheme().getFlightChangeSchemeItems();
		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		for (FlightChangeSchemeItem f : items) {
			LinearLayout ll = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.zmodel_single_flight_change_submit, null);
			LinearLayout newGoFlightLayout = (LinearLayout) ll.findViewById(R.id.flight_change_new_go_flight_layout);
			LinearLayout newBackFlightLayout = (LinearLayout) ll.findViewById(R.id.flight_change_new_back_flight_layout);
			LinearLayout goMoneyLayout = (LinearLayout) ll.findViewById(R.id.flight_change_go_money_layout);
			LinearLayout backMoneyLayout = (LinearLayout) ll.findViewById(R.id.flight_change_back_money_layout);
			LinearLayout serviceModelLayout = (LinearLayout) ll.findViewById(R.id.flight_change_service);
			TextView nameInfo = (TextView) ll.findViewById(R.id.flight_change_name);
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
			// orderType must parse as an integer; values other than 0, 1 or 2 match no case, and
			// the card keeps the inflated text with both legs visible.
			switch (Integer.parseInt(orderType)) {
			case CHANGE_TYPE_BOTH:
				newGoMonthInfo.setText(f.getFirstNewOriMonthBJ());
				newGoDayInfo.setText(f.getFirstNewOriDayBJ());
				newGoWeekInfo.setText(f.getFirstNewOriWeekBJ());
				newGoTimeInfo.setText(f.getFirstNewOriHHMMBJ());
				newBackMonthInfo.setText(f.getSecondNewOriMonthBJ());
				newBackDayInfo.setText(f.getSecondNewOriDayBJ());
				newBackWeekInfo.setText(f.getSecondNewOriWeekBJ());
				newBackTimeInfo.setText(f.getSecondNewOriHHMMBJ());
				goFlightDiffInfo.setText(f.getFirstDiffPrice());
				goFlightHandlingFeeInfo.setText(f.getFirstGateFee());
				backFlightDiffInfo.setText(f.getSecondDiffPrice());
				backFlightHandlingFeeInfo.setText(f.getSecondGateFee());
				subTotalPriceInfo.setText(f.getSubtotalFee());
				break;
			case CHANGE_TYPE_FIRST:
				// First-leg-only changes hide the return flight and its fee rows.
				newBackFlightLayout.setVisibility(View.GONE);
				backMoneyLayout.setVisibility(View.GONE);
				newGoMonthInfo.setText(f.getFirstNewOriMonthBJ());
				newGoDayInfo.setText(f.getFirstNewOriDayBJ());
				newGoWeekInfo.setText(f.getFirstNewOriWeekBJ());
				newGoTimeInfo.setText(f.getFirstNewOriHHMMBJ());
				goFlightDiffInfo.setText(f.getFirstDiffPrice());
				goFlightHandlingFeeInfo.setText(f.getFirstGateFee());
				subTotalPriceInfo.setText(f.getSubtotalFee());
				break;
			case CHANGE_TYPE_SECOND:
				// Second-leg-only changes hide the departure flight and its fee rows.
				newGoFlightLayout.setVisibility(View.GONE);
				goMoneyLayout.setVisibility(View.GONE);
				newBackMonthInfo.setText(f.getSecondNewOriMonthBJ());
				newBackDayInfo.setText(f.getSecondNewOriDayBJ());
				newBackWeekInfo.setText(f.getSecondNewOriWeekBJ());
				newBackTimeInfo.setText(f.getSecondNewOriHHMMBJ());
				backFlightDiffInfo.setText(f.getSecondDiffPrice());
				backFlightHandlingFeeInfo.setText(f.getSecondGateFee());
				subTotalPriceInfo.setText(f.getSubtotalFee());
				break;
			}
			List<HashMap<String, String>> serviceList = f.getServicesList();
			for (HashMap<String, String> map : serviceList) {
				drawServiceListInfo(serviceModelLayout, map);
			}
			// Cards are stacked in one vertical LinearLayout, which becomes the scroll view's
			// single child.
			layout.addView(ll, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		}
		scrollView.addView(layout, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

	}

	/**
	 * Builds one service row. showFlag "Y" shows the right icon, "N" the wrong icon, and any other
	 * value, including a missing key, hides the icon and gives the text a fixed width of 150
	 * pixels.
	 */
	private void drawServiceListInfo(LinearLayout serviceModelLayout, HashMap<String, String> map) {
		LinearLayout serviceLayout = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.zmodel_single_flight_change_seat, null);
		ImageView flagInfo = (ImageView) serviceLayout.findViewById(R.id.flight_change_flag);
		TextView serviceInfo = (TextView) serviceLayout.findViewById(R.id.flight_change_service_info);
		Button helpBtn = (Button) serviceLayout.findViewById(R.id.flight_change_help);
		Button reselectSeatBtn = (Button) serviceLayout.findViewById(R.id.flight_change_reselect_seat);
		String showFlag = map.get("showFlag");
		if ("Y".equals(showFlag)) {
			flagInfo.setBackgroundResource(R.drawable.new_flight_change_right);
		} else if ("N".equals(showFlag)) {
			flagInfo.setBackgroundResource(R.drawable.new_flight_change_wrong);
		} else {
			flagInfo.setVisibility(View.GONE);
			serviceInfo.setLayoutParams(new LinearLayout.LayoutParams(150, LayoutParams.WRAP_CONTENT));
		}
		String flightBgAppHeadId = map.get("flightBgAppHeadId");
		String addInfo = map.get("addInfo");
		String seatNo = map.get("seatNo");
		serviceInfo.setText(map.get("description"));
		final String helpStr = map.get("helpDescription");
		// The reselect button is hidden when the row has no head id; its listener is still
		// attached below.
		if (flightBgAppHeadId == null || "".equals(flightBgAppHeadId)) {
			reselectSeatBtn.setVisibility(View.GONE);
		}
		// Help is hidden only when the key is absent; an empty help text still shows a button with
		// an empty dialog.
		if (helpStr == null) {
			helpBtn.setVisibility(View.GONE);
		} else {
			helpBtn.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					Notify.showAlertDialog(AtyFlightChangeSubmit.this, R.string.common_notice, helpStr);
				}
			});
		}
		// Each row's listener keeps its own head id, extra info and current seat, so the reselect
		// screen opens for that row.
		reselectSeatBtn.setOnClickListener(new ReselectSeatListener(flightBgAppHeadId, addInfo, seatNo));
		serviceModelLayout.addView(serviceLayout, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
	}

	/**
	 * Changes the scheme held by submitRes in place; the card list reflects the change on the next
	 * onResume redraw.
	 */
	private void reselectSeat(String flightBgAppHeadIdTarget, String seatNo) {
		FlightChangeScheme flightChangeScheme = submitRes.getFlightChangeScheme();
		flightChangeScheme.reselectSeat(flightBgAppHeadIdTarget, seatNo);
	}

	private class ReselectSeatListener implements OnClickListener {

		String flightBgAppHeadId = "";
		String addInfo = "";
		String oldSeatNo = "";

		public ReselectSeatListener(String flightBgAppHeadId, String addInfo, String oldSeatNo) {
			this.flightBgAppHeadId = flightBgAppHeadId;
			this.addInfo = addInfo;
			this.oldSeatNo = oldSeatNo;
		}

		/**
		 * The app id comes from the scheme and not from the row, so every row sends the same app
		 * id.
		 */
		public void onClick(View v) {
			Intent intent = new Intent();
			intent.putExtra("flightBgAppHeadId", flightBgAppHeadId);
			intent.putExtra("flightBgAppId", submitRes.getFlightChangeScheme().getFlightBgAppId());
			intent.putExtra("addInfo", addInfo);
			intent.putExtra("isInit", true);
			intent.putExtra("oldSeatNo", oldSeatNo);
			intent.setClass(AtyFlightChangeSubmit.this, AtyFlightChangeReselectSeat.class);
			startActivityForResult(intent, RESELECT_SEAT_REQID);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		// Only a RESULT_OK reply with data changes the scheme, so backing out of the reselect
		// screen without a seat leaves it unchanged. Android calls this before onResume, so the
		// redraw already shows the new seat.
		if ((requestCode == RESELECT_SEAT_REQID) && (resultCode == RESELECT_SEAT_RESID) && (intent != null)) {
			Bundle bundle = intent.getExtras();
			String seatNo = bundle.getString("seatNo");
			String flightBgAppHeadIdTarget = bundle.getString("flightBgAppHeadIdTarget");
			// Stored in the field, which the submit path does not read; submission takes the app
			// id from the scheme.
			flightBgAppId = bundle.getString("flightBgAppId");
			reselectSeat(flightBgAppHeadIdTarget, seatNo);
		}
	}

	private class SubmitListener implements OnClickListener {
		public void onClick(View v) {
			// Unchecked confirmation shows the error text for code MCLIENT_ERR200_033 and submits
			// nothing.
			if (!serviceConfirmCheckBox.isChecked()) {
				Notify.showAlertDialog(AtyFlightChangeSubmit.this, R.string.common_notice, ErrorHelper.getErrorInfo("MCLIENT_ERR200_033"));
			} else {
				FlightChangeSubmitTask flightChangeSubmitTask = new FlightChangeSubmitTask(AtyFlightChangeSubmit.this, flightBgPairList, submitRes
						.getFlightChangeScheme().getFlightBgAppId(), orderType, submitRes.getFlightChangeScheme().getTotalFee(),
						submitRes.getFlightChangeScheme().getMoneyClassId());
				// The task takes all its data through the constructor; the empty string is only a
				// placeholder execute argument.
				flightChangeSubmitTask.execute("");
			}
		}
	}
}
