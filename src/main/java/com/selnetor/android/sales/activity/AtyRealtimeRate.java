/*
 * Lets the user pick a departure and a destination city, then opens the price detail screen for
 * that pair. initDataOperate loads the departure list through AirlinesFacade. onResume reads that
 * list back with getInitData, sets a default selection and wires the three buttons. City choices
 * come back through onActivityResult, which Android runs before onResume, so the labels are
 * redrawn with the new choice on return. Choosing a new departure clears the destination, and
 * writeCityBtnStr then sets it to the first destination that airlinesFacade.filterToCity returns
 * for that departure.
 */
package com.selnetor.android.sales.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selnetor.android.R;
import com.selnetor.android.base.activity.MyActivityNew;
import com.selnetor.android.base.util.Notify;
import com.selnetor.android.base.util.StringUtil;
import com.selnetor.android.base.util.UserPreference;
import com.selnetor.android.base.widget.CityList;
import com.selnetor.android.exception.AppLayerException;
import com.selnetor.android.reservation.ticket.airlines.application.AirlinesFacade;
import com.selnetor.android.reservation.ticket.airlines.application.AirlinesFacadeImpl;
import com.selnetor.android.reservation.ticket.airlines.domain.model.DestCity;

import java.io.Serializable;

public class AtyRealtimeRate extends MyActivityNew {

	/**
	 * Request codes that tell onActivityResult whether the CityList result is a departure or a
	 * destination.
	 */
	private static int RC_FROMCITY_QUERY = 1;
	private static int RC_TOCITY_QUERY = 2;
	private RelativeLayout fromCityBtn;
	private RelativeLayout toCityBtn;
	private TextView fromCityTV;
	private TextView toCityTV;
	private Button flightQryBtn;
	private DestCity selectedToCity;
	private DestCity selectedFromCity;
	/**
	 * Set only in initDataOperate; the destination button and writeCityBtnStr both depend on it.
	 */
	private AirlinesFacade airlinesFacade;

	@Override
	public Object initDataOperate() throws AppLayerException {
		// On either failure an alert is shown and null is returned, so onResume attaches no click
		// listeners and the buttons do nothing.
		DestCity[] citys = null;
		try {
			airlinesFacade = AirlinesFacadeImpl.getInstance(this);
			citys = airlinesFacade.queryFromCity();
		} catch (AppLayerException e) {
			Notify.showAlertDialog(this, R.string.fq_airlines_load_fail_title,
					R.string.common_res_invalid, true);
		} catch (Exception e) {
			Log.d("RealtimeRate", e.toString());
			Notify.showAlertDialog(this,
					R.string.fq_airlines_syn_fail_title,
					R.string.common_network_invalid, true);
		}

		return citys;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState, R.layout.aty_sales_realtime_rate);
		
		flightQryBtn = (Button) this.findViewById(R.id.flightQryBtn);
		
		fromCityBtn = (RelativeLayout) this.findViewById(R.id.btn_fromCity);
		toCityBtn = (RelativeLayout) this.findViewById(R.id.btn_toCity);

		fromCityTV = (TextView) this.findViewById(R.id.tv_fromCity);
		toCityTV = (TextView) this.findViewById(R.id.tv_toCity);
		
		if(UserPreference.getUserPreference("showWidgetNotice", true)){
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle(R.string.common_notice);
			builder.setMessage(R.string.widgetNotice);
			builder.setPositiveButton(R.string.notice_known,
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
			builder.setNegativeButton(R.string.n_notice_this_info,
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							UserPreference.setUserPreference("showWidgetNotice", false);
							dialog.dismiss();
						}
					});
			builder.show();
		}
	}

	@Override
	protected void onResume() {
		final DestCity[] fromCitys = (DestCity[]) getInitData();
		if (fromCitys != null) {
			// The selection is kept across resumes so a choice made in CityList is not
			// overwritten; only the first load falls back to the first departure in the list.
			if (selectedFromCity == null) {
				selectedFromCity = fromCitys[0];
			}
			writeCityBtnStr(selectedFromCity);
			
			fromCityBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(AtyRealtimeRate.this,
							CityList.class);
					intent.putExtra("destCitys", fromCitys);
					startActivityForResult(intent, RC_FROMCITY_QUERY);
				}
			});
			
			toCityBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Destinations are filtered for the departure selected at click time; on
					// failure a toast shows the message and CityList is not opened.
					DestCity[] toCitys = null;
					try {
						toCitys = airlinesFacade
								.filterToCity(selectedFromCity);
					} catch (AppLayerException e) {
						Notify.showToast(AtyRealtimeRate.this, e.getMessage());
						return;
					}
					Intent intent = new Intent(AtyRealtimeRate.this,
							CityList.class);
					intent.putExtra("destCitys", toCitys);
					startActivityForResult(intent, RC_TOCITY_QUERY);
				}
			});
			
			flightQryBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					fillData();
				}
			});
			
		}
		super.onResume();
	}

	/**
	 * 交换出发到达
	 */
	protected void exchage_City() {
		// Each label is rebuilt with the other side's city before the two fields swap, so the text
		// and the selection stay in step.
		fromCityTV.setText(StringUtil.getStringBeforeMark(fromCityTV
				.getText().toString(), ":")
				+ "                   " + selectedToCity.getName());
		toCityTV.setText(StringUtil.getStringBeforeMark(toCityTV.getText()
				.toString(), ":")
				+ "                   " + selectedFromCity.getName());

		DestCity temp = selectedFromCity;
		selectedFromCity = selectedToCity;
		selectedToCity = temp;
	}

	/**
	 * 保存所选城市并打开价格详情
	 */
	protected void fillData(){
		// Stores both three-letter codes as the user's last route, then passes the full DestCity
		// objects under "fc" and "tc", the keys AtyRealtimeRateDetail reads; both selections must
		// be set.
		UserPreference.setUserPreference("USER_FROM_CITY", selectedFromCity.getThreeCode());
		UserPreference.setUserPreference("USER_TO_CITY", selectedToCity.getThreeCode());
		Intent intent=new Intent();
		intent.putExtra("isInit", true);
		intent.putExtra("fc", (Serializable) selectedFromCity);
		intent.putExtra("tc", (Serializable) selectedToCity);
		intent.setClass(this, AtyRealtimeRateDetail.class);
		startActivity(intent);
	}

	private void writeCityBtnStr(DestCity fromCity) {
		// Keeps the part of the label that StringUtil.getStringBeforeMark returns for ":", then
		// appends a run of spaces and the city name.
		fromCityTV.setText(StringUtil.getStringBeforeMark(fromCityTV
				.getText().toString(), ":")
				+ "                   " + fromCity.getName());
		try {
			if (selectedToCity == null) {
				// Only an empty destination gets the default, so a destination picked in CityList
				// survives; a departure change clears it in onActivityResult first.
				selectedToCity = airlinesFacade.filterToCity(fromCity)[0];
			}
			toCityTV.setText(StringUtil.getStringBeforeMark(
					toCityTV.getText().toString(), ":")
					+ "                   "
					+ selectedToCity.getName());
		} catch (AppLayerException e) {
			Notify.showToast(this, e.getMessage());
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		if (requestCode == RC_FROMCITY_QUERY && resultCode == RESULT_OK) {
			selectedFromCity = (DestCity) intent.getExtras().getSerializable(
					"selectDestCity");
			// Clearing the destination makes writeCityBtnStr pick the first destination filtered
			// for the new departure on the next onResume.
			selectedToCity = null;
		} else if (requestCode == RC_TOCITY_QUERY
				&& resultCode == RESULT_OK) {
			selectedToCity = (DestCity) intent.getExtras().getSerializable(
					"selectDestCity");
		}
	}

}
