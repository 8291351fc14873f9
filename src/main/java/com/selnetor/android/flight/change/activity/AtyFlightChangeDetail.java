/*
 * Shows the per-passenger details of a flight change scheme and lets the user either pay for it or
 * cancel it. initDataOperate fetches the scheme through FlightChangeFacade using the intent extras
 * queryFlag and firstOriginAirportCode. onResume reads that loaded result through getInitData,
 * rebuilds the scroll area with one inflated row per passenger, and wires the submit button. The
 * "operate" extra decides both the button text and what a click does: "pay" opens
 * AtyFlightChangePaymentGateway with the scheme's fee and ids, and "cancel" asks for confirmation
 * and then runs CancelFlightChangeTask.
 */
package com.selnetor.android.flight.change.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.selnetor.android.R;
import com.selnetor.android.base.activity.MyActivityNew;
import com.selnetor.android.base.util.Notify;
import com.selnetor.android.exception.AppLayerException;
import com.selnetor.android.flight.change.application.FlightChangeFacade;
import com.selnetor.android.flight.change.application.FlightChangeFacadeImpl;
import com.selnetor.android.flight.change.application.argument.FlightChangeSchemeQueryArg;
import com.selnetor.android.flight.change.domain.model.FlightChangeScheme;
import com.selnetor.android.flight.change.domain.model.FlightChangeSchemeItem;

import java.util.List;

public class AtyFlightChangeDetail extends MyActivityNew {
	private LinearLayout flightChangeContainer;
	private LinearLayout submitContainer;
	private ScrollView flightChangeScrollView;
	String orderType = "";
	String queryFlag;
	String firstOriginAirportCode;
	String operate;
	/**
	 * drawFlightChangeInfo matches these against each item's parsed whichFlight to choose which
	 * legs of a row stay visible.
	 */
	private static final int CHANGE_TYPE_BOTH = 0;
	private static final int CHANGE_TYPE_FIRST = 1;
	private static final int CHANGE_TYPE_SECOND = 2;

	/**
	 * Loads the change scheme for queryFlag. A failed query passes its AppLayerException on to
	 * the caller.
	 */
	@Override
	public Object initDataOperate() throws AppLayerException {
		// The extras are read again here and used without a null check, so this path needs the
		// intent to carry a bundle.
		Bundle bundle = getIntent().getExtras();
		queryFlag = bundle.getString("queryFlag");
		firstOriginAirportCode = bundle.getString("firstOriginAirportCode");
		operate = bundle.getString("operate");
		FlightChangeScheme flightChangeScheme = null;
		try {
			FlightChangeFacade flightChangeFacade = FlightChangeFacadeImpl.getInstance();
			FlightChangeSchemeQueryArg flightChangeSchemeQueryArg = new FlightChangeSchemeQueryArg(queryFlag, "1", "1000", firstOriginAirportCode, "zh_CN");
			flightChangeScheme = flightChangeFacade.queryFlightChangeSchemes(flightChangeSchemeQueryArg);
		} catch (AppLayerException e) {
			throw e;
		}
		return flightChangeScheme;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState, R.layout.aty_flight_change_detail);
		flightChangeContainer = (LinearLayout) findViewById(R.id.flight_change_container);
		submitContainer = (LinearLayout) findViewById(R.id.flight_change_submit);
		flightChangeScrollView = (ScrollView) findViewById(R.id.flight_change_scrollview);
		// Emptying the container lets onResume add the scroll view and submit bar back with its
		// own sizes, because Android's addView throws for a view that still has a parent.
		flightChangeContainer.removeAllViews();
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			queryFlag = bundle.getString("queryFlag");
			operate = bundle.getString("operate");
			firstOriginAirportCode = bundle.getString("firstOriginAirportCode");
		} else {
			// Without extras there is nothing to query, so the user is only told to choose an
			// order and the fields stay null.
			Notify.showAlertDialog(this, R.string.order_query_message_title, R.string.order_query_chooseOrder);
		}
	}

	@Override
	protected void onResume() {
		// getInitData holds the FlightChangeScheme that initDataOperate returned. When it is null,
		// nothing is drawn and the button gets no listener.
		if (getInitData() != null) {
			FlightChangeScheme flightChangeScheme = (FlightChangeScheme) getInitData();
			// onResume can run many times, so both views are cleared first. Otherwise rows would
			// be added twice, and a ScrollView accepts only one direct child.
			flightChangeContainer.removeAllViews();
			flightChangeScrollView.removeAllViews();
			drawFlightChangeInfo(flightChangeScrollView, flightChangeScheme);
			// The scroll area gets a fixed height of 340 pixels, and the submit bar sits below it
			// at its natural height.
			flightChangeContainer.addView(flightChangeScrollView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, 340));
			flightChangeContainer.addView(submitContainer, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

			Button submitBtn = (Button) findViewById(R.id.changeFlightSubmit);
			// For "pay" the fee follows a bar: a total fee of "350" gives "<pay text> | 350". Any
			// operate other than "pay" or "cancel" keeps the layout's text.
			if ("pay".equals(operate)) {
				submitBtn.setText(getString(R.string.order_query_pay) + " | " + flightChangeScheme.getTotalFee());
			}
			if ("cancel".equals(operate)) {
				submitBtn.setText(getString(R.string.order_query_cancelChangeFlight));
			}
			// The listener keeps the scheme loaded for this resume, so a click acts on the rows
			// currently shown.
			submitBtn.setOnClickListener(new SubmitListener(flightChangeScheme));
		}
		super.onResume();
	}

	/**
	 * Acts on the submit button according to the activity's operate extra. For any other value a
	 * click does nothing.
	 */
	private class SubmitListener implements View.OnClickListener {
		FlightChangeScheme flightChangeScheme;

		public SubmitListener(FlightChangeScheme flightChangeScheme) {
			this.flightChangeScheme = flightChangeScheme;
		}

		@Override
		public void onClick(View v) {
			if ("pay".equals(operate)) {
				Intent intent = new Intent();
				intent.putExtra("totalFee", flightChangeScheme.getTotalFee());
				intent.putExtra("flightBgAppId", flightChangeScheme.getFlightBgAppId());
				intent.putExtra("moneyClassId", flightChangeScheme.getMoneyClassId());
				// AtyFlightChangePaymentGateway reads flightBgAppId from these extras to look up
				// its payment gateways.
				intent.putExtra("isInit", true);
				intent.setClass(AtyFlightChangeDetail.this, AtyFlightChangePaymentGateway.class);
				startActivity(intent);
			}
			if ("cancel".equals(operate)) {
				AtyFlightChangeDetail.this.showDialogToConfirm(flightChangeScheme.getFlightBgAppId());
			}
		}
	}

	/**
	 * Builds one vertical LinearLayout holding a row per remaining item and adds it as the scroll
	 * view's single child.
	 */
	private void drawFlightChangeInfo(ScrollView scrollView, FlightChangeScheme flightChangeScheme) {
		List<FlightChangeSchemeItem> items = flightChangeScheme.getFlightChangeSchemeItems();
		// 删除值为-1的项目
		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		// Items are removed from the list the scheme returns, and i-- re-checks the slot that the
		// next item shifts into. Example: whichFlight values ["-1", "-1", "0"] remove index 0,
		// step back, remove the new index 0, then keep "0".
		for (int i = 0; i < items.size(); i++) {
			if ("-1".equals(items.get(i).getWhichFlight())) {
				items.remove(i);
				i--;
			}
		}

		for (FlightChangeSchemeItem f : items) {
			LinearLayout ll = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.zmodel_single_flight_change_detail, null);
			LinearLayout newGoFlightLayout = (LinearLayout) ll.findViewById(R.id.flight_change_new_go_flight_layout);
			LinearLayout newBackFlightLayout = (LinearLayout) ll.findViewById(R.id.flight_change_new_back_flight_layout);
			LinearLayout goMoneyLayout = (LinearLayout) ll.findViewById(R.id.flight_change_go_money_layout);
			LinearLayout backMoneyLayout = (LinearLayout) ll.findViewById(R.id.flight_change_back_money_layout);

			TextView nameInfo = (TextView) ll.findViewById(R.id.flight_change_name);
			TextView newGoMonthInfo = (TextView) ll.findViewById(R.id.flight_change_new_go_month);
			TextView newGoDayInfo = (TextView) ll.findViewById(R.id.flight_change_new_go_day);
			TextView newGoCityInfo = (TextView) ll.findViewById(R.id.flight_change_go_city);
			TextView newGoWeekTimeInfo = (TextView) ll.findViewById(R.id.flight_change_go_week_time);
			TextView newGoFlightNoInfo = (TextView) ll.findViewById(R.id.flight_change_go_flight_no);

			TextView newBackMonthInfo = (TextView) ll.findViewById(R.id.flight_change_new_back_month);
			TextView newBackDayInfo = (TextView) ll.findViewById(R.id.flight_change_new_back_day);
			TextView newBackCityInfo = (TextView) ll.findViewById(R.id.flight_change_back_city);
			TextView newBackWeekTimeInfo = (TextView) ll.findViewById(R.id.flight_change_back_week_time);
			TextView newBackFlightNoInfo = (TextView) ll.findViewById(R.id.flight_change_back_flight_no);

			TextView goFlightDiffInfo = (TextView) ll.findViewById(R.id.flight_change_go_flight_diff);
			TextView goFlightHandlingFeeInfo = (TextView) ll.findViewById(R.id.flight_change_go_flight_handling_fee);

			TextView backFlightDiffInfo = (TextView) ll.findViewById(R.id.flight_change_back_flight_diff);
			TextView backFlightHandlingFeeInfo = (TextView) ll.findViewById(R.id.flight_change_back_flight_handling_fee);
			TextView subTotalPriceInfo = (TextView) ll.findViewById(R.id.flight_change_sub_total_price);

			nameInfo.setText(f.getGuestName());
			// whichFlight must be numeric here, or parseInt throws NumberFormatException. A number
			// other than 0, 1 or 2 leaves the row with the template's default texts and both legs
			// visible.
			switch (Integer.parseInt(f.getWhichFlight())) {
			// 往返都有改签
			case CHANGE_TYPE_BOTH:
				newGoMonthInfo.setText(f.getFirstNewOriMonthBJ());
				newGoDayInfo.setText(f.getFirstNewOriDayBJ());
				newGoCityInfo.setText(getString(R.string.resv_flighttype_go) + "(" + f.getFirstOriCityName() + "-" + f.getFirstDestCityName() + ")");
				newGoWeekTimeInfo.setText(f.getFirstNewOriWeekBJ() + " " + f.getFirstNewOriHHMMBJ());
				newGoFlightNoInfo.setText(getString(R.string.order_query_flightNo2) + " " + f.getFirstNewFlightNo());

				newBackMonthInfo.setText(f.getSecondNewOriMonthBJ());
				newBackDayInfo.setText(f.getSecondNewOriDayBJ());
				newBackCityInfo.setText(getString(R.string.resv_flighttype_back) + "(" + f.getSecondOriCityName() + "-" + f.getSecondDestCityName() + ")");
				newBackWeekTimeInfo.setText(f.getSecondNewOriWeekBJ() + " " + f.getSecondNewOriHHMMBJ());
				newBackFlightNoInfo.setText(getString(R.string.order_query_flightNo2) + " " + f.getSecondNewFlightNo());

				goFlightDiffInfo.setText(f.getFirstDiffPrice());
				goFlightHandlingFeeInfo.setText(f.getFirstGateFee());
				backFlightDiffInfo.setText(f.getSecondDiffPrice());
				backFlightHandlingFeeInfo.setText(f.getSecondGateFee());
				subTotalPriceInfo.setText(f.getSubtotalFee());
				break;
			// 只改签去程
			case CHANGE_TYPE_FIRST:
				// Hiding the return-leg flight and money blocks keeps their unfilled template
				// fields off screen.
				newBackFlightLayout.setVisibility(View.GONE);
				backMoneyLayout.setVisibility(View.GONE);

				newGoMonthInfo.setText(f.getFirstNewOriMonthBJ());
				newGoDayInfo.setText(f.getFirstNewOriDayBJ());
				newGoCityInfo.setText(getString(R.string.resv_flighttype_go) + "(" + f.getFirstOriCityName() + "-" + f.getFirstDestCityName() + ")");
				newGoWeekTimeInfo.setText(f.getFirstNewOriWeekBJ() + " " + f.getFirstNewOriHHMMBJ());
				newGoFlightNoInfo.setText(getString(R.string.order_query_flightNo2) + " " + f.getFirstNewFlightNo());
				goFlightDiffInfo.setText(f.getFirstDiffPrice());
				goFlightHandlingFeeInfo.setText(f.getFirstGateFee());
				subTotalPriceInfo.setText(f.getSubtotalFee());
				break;
			// 只改签返程
			case CHANGE_TYPE_SECOND:
				// Hiding the outbound flight and money blocks keeps their unfilled template fields
				// off screen.
				newGoFlightLayout.setVisibility(View.GONE);
				goMoneyLayout.setVisibility(View.GONE);

				newBackMonthInfo.setText(f.getSecondNewOriMonthBJ());
				newBackDayInfo.setText(f.getSecondNewOriDayBJ());
				newBackCityInfo.setText(getString(R.string.resv_flighttype_back) + "(" + f.getSecondOriCityName() + "-" + f.getSecondDestCityName() + ")");
				newBackWeekTimeInfo.setText(f.getSecondNewOriWeekBJ() + " " + f.getSecondNewOriHHMMBJ());
				newBackFlightNoInfo.setText(getString(R.string.order_query_flightNo2) + " " + f.getSecondNewFlightNo());

				backFlightDiffInfo.setText(f.getSecondDiffPrice());
				backFlightHandlingFeeInfo.setText(f.getSecondGateFee());
				subTotalPriceInfo.setText(f.getSubtotalFee());
				break;
			}
			layout.addView(ll, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		}
		scrollView.addView(layout, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));

	}

	/**
	 * Only the confirm button starts CancelFlightChangeTask, with this activity and the change
	 * application id. The other button just closes the dialog.
	 */
	private void showDialogToConfirm(final String flightBgAppId) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(R.string.flight_change_cancel_title);
		builder.setMessage(R.string.flight_change_cancel_confirm);
		builder.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				CancelFlightChangeTask cancelFlightChangeTask = new CancelFlightChangeTask(AtyFlightChangeDetail.this, flightBgAppId);
				cancelFlightChangeTask.execute("");
			}
		});
		builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.show();
	}
}
