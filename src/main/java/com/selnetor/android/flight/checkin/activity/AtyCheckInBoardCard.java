/*
 * Shows one row per boarding card for the orders named in the launching intent. initDataOperate
 * loads the cards and keeps the list, first booking the extra products when the screen was opened
 * to check in. onResume then rebuilds the rows from the loaded data and hides the success banner
 * when the screen only views existing check-in details.
 */
package com.selnetor.android.flight.checkin.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selnetor.android.R;
import com.selnetor.android.base.activity.MyActivityNew;
import com.selnetor.android.exception.AppLayerException;
import com.selnetor.android.flight.checkin.application.CheckInFacade;
import com.selnetor.android.flight.checkin.application.CheckInFacadeImpl;
import com.selnetor.android.flight.checkin.domain.model.BoardCardInfoBean;
import com.selnetor.android.flight.checkin.domain.model.SecondResv;

import java.util.List;

public class AtyCheckInBoardCard extends MyActivityNew {

	private String operate;
	private LinearLayout boardCardLayout;
	private LinearLayout checkInSuccessInfo;
	List<BoardCardInfoBean> list;

	@Override
	@SuppressWarnings("unchecked")
	public Object initDataOperate() throws AppLayerException {
		// The screen must be started with extras carrying orderHeadIds and operate; in
		// "checkInOnly" mode a serialized SecondResv is also expected.
		Bundle extras = getIntent().getExtras();
		String orderHeadIds = extras.getString("orderHeadIds");

		operate = extras.getString("operate");
		CheckInFacade checkInFacade = CheckInFacadeImpl.getInstance();

		// The batch booking runs before the board card query, so in this mode both remote calls
		// happen within one data load.
		if ("checkInOnly".equals(operate)) {
			SecondResv secondResv = (SecondResv) extras
					.getSerializable("secondResv");
			checkInFacade.bookSecondProdBatch(secondResv);
		}
		list = checkInFacade.queryBoardCardInfo(orderHeadIds);
		return list;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState,R.layout.aty_checkin_board_card);

		checkInSuccessInfo = (LinearLayout) this
				.findViewById(R.id.checkin_success_info);
		boardCardLayout = (LinearLayout) findViewById(R.id.layout_board_card);

	}

	@Override
	protected void onResume() {
		// Rows are drawn only once data has loaded; until then the base class's resume still runs
		// but no rows are added.
		if (getInitData() != null && list != null) {

			if (operate != null && "watchCheckInInfo".equals(operate)) {

				checkInSuccessInfo.setVisibility(View.GONE);
			}
			@SuppressWarnings("unchecked")
			List<BoardCardInfoBean> list = (List<BoardCardInfoBean>) getInitData();
			drawBoardCardLayout(list);
		}

		super.onResume();
	}

	private void drawBoardCardLayout(List<BoardCardInfoBean> list) {

		// Clearing first keeps repeated onResume calls from stacking duplicate rows.
		boardCardLayout.removeAllViews();
		for (int i = 0; i < list.size(); i++) {

			// Inflating with a null parent means the row gets default layout params when added to
			// the container.
			View passengerView = (View) LayoutInflater.from(this).inflate(
					R.layout.zmodel_singleline_checkin_board_card, null);

			BoardCardInfoBean info = list.get(i);
			TextView nameTV = (TextView) passengerView
					.findViewById(R.id.checkin_name);
			TextView flightNoTV = (TextView) passengerView
					.findViewById(R.id.checkin_flight_no);
			TextView flightDateTV = (TextView) passengerView
					.findViewById(R.id.checkin_flight_date);
			TextView flightOriTV = (TextView) passengerView
					.findViewById(R.id.checkin_flight_ori);
			TextView flightArrTV = (TextView) passengerView
					.findViewById(R.id.checkin_flight_arr);
			TextView boardTimeTV = (TextView) passengerView
					.findViewById(R.id.checkin_board_time);
			TextView seatNoTV = (TextView) passengerView
					.findViewById(R.id.checkin_seat_no);
			ImageView divideLine = (ImageView) passengerView.findViewById(R.id.divideLine);
			
			// Only the last row hides its divider; with three cards, index 2 drops the line.
			if (i == list.size()-1) {
				divideLine.setVisibility(View.GONE);
			}

			// Family and personal names are joined with no separator, and String.valueOf renders a
			// null family name as "null".
			nameTV.setText(new StringBuilder(String.valueOf(
					info.getFamilyName())).append(info.getPersonalName())
					.toString());
			flightNoTV.setText(info.getFlightNo());
			flightDateTV.setText(info.getFlyDateCHN());
			flightOriTV.setText(new StringBuilder(String.valueOf(
					info.getOriCityName())).append(info.getOriAirportName())
					.toString());
			flightArrTV.setText(new StringBuilder(String.valueOf(
					info.getDestCityName())).append(info.getDestAirportName())
					.toString());
			boardTimeTV.setText(info.getCheckinTime());
			seatNoTV.setText(info.getSeatNo());

			boardCardLayout.addView(passengerView);

		}

	}

}
