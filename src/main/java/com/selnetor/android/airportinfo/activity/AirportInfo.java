/*
 * Tab container that shows one airport's traffic, hotel, map and other information. Each tab is a
 * child activity that receives the airport in the chooseAirport extra. Tab tags are the localized
 * tab labels, so a caller extra equal to one of them makes that tab current at start; otherwise
 * traffic, added first, stays current. Without an airport it shows a dialog whose confirm button
 * returns to AirportChoose and closes this screen.
 */
package com.selnetor.android.airportinfo.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TabHost;

import com.selnetor.android.R;
import com.selnetor.android.base.activity.MyTabActivityNew;

/**
 * 机场信息
 */
public class AirportInfo extends MyTabActivityNew {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.aty_airportinfo_tabhost);
		
        customTitle();
        
		String caller = "";
		String airport = "";

		// getExtras returns null when the intent has no extras, and getString returns null for a
		// missing key, hence the null checks on caller and airport.
		Bundle extras = getIntent().getExtras();

		if (extras != null) {
			caller = extras.getString("caller");
			airport = extras.getString("chooseAirport");
		}
		
		// A null or empty airport means nothing was chosen, so no tabs are built.
		if (airport != null && !airport.equals("")) {
			Intent intentTraffic = new Intent(this, AirportInfoTrafic.class);

			Intent intenthotel = new Intent(this, AirportInfoHotel.class);

			Intent intentMap = new Intent(this, AirportInfoMap.class);
		
			Intent intentOthers = new Intent(this, AirportInfoOthers.class);

			intentTraffic.putExtra("chooseAirport", airport);

			intenthotel.putExtra("chooseAirport", airport);
			intentMap.putExtra("chooseAirport", airport);
			intentOthers.putExtra("chooseAirport", airport);
			// The same airport extra goes to all four tab intents, so every tab shows the same
			// airport.
			TabHost tabHost = getTabHost();
			// 为TabHost添加标签
			// 新建一个newTabSpec（newTabSpec）
			// 设置其标签（setIndicator）
			// 设置内容（setContent）
			tabHost.addTab(tabHost
					.newTabSpec(
											getResources()
											.getText(
													R.string.aiprotInfo_trafic)
											.toString())
											.setIndicator(
													getResources().getText(
															R.string.aiprotInfo_trafic))
											.setContent(intentTraffic));

			tabHost.addTab(tabHost
					.newTabSpec(
							getResources()
									.getText(R.string.aiprotInfo_hotel)
									.toString())
									.setIndicator(
											getResources().getText(
													R.string.aiprotInfo_hotel))
											.setContent(intenthotel));

			tabHost.addTab(tabHost
					.newTabSpec(
							getResources()
									.getText(R.string.aiprotInfo_map)
									.toString())
									.setIndicator(
											getResources().getText(
													R.string.aiprotInfo_map))
											.setContent(intentMap));

			tabHost.addTab(tabHost
					.newTabSpec(
							getResources()
									.getText(R.string.aiprotInfo_others)
									.toString())
									.setIndicator(
											getResources().getText(
													R.string.aiprotInfo_others))
											.setContent(intentOthers));

			// Example: a caller equal to the hotel label text selects the hotel tab. No check is
			// needed for traffic because the first tab added is already current.
			if (caller != null
					&& caller.equals(
							getResources().getText(
									R.string.aiprotInfo_hotel).toString())) {
				tabHost.setCurrentTabByTag(getResources().getText(
						R.string.aiprotInfo_hotel).toString());
			}
			if (caller != null
					&& caller.equals(
							getResources().getText(
									R.string.aiprotInfo_map).toString())) {
				tabHost.setCurrentTabByTag(getResources()
						.getText(R.string.aiprotInfo_map).toString());
			}
			if (caller != null
					&& caller.equals(
							getResources().getText(
									R.string.aiprotInfo_others).toString())) {
				tabHost.setCurrentTabByTag(getResources()
						.getText(R.string.aiprotInfo_others).toString());
			}
		} else {
			AlertDialog.Builder builder=new AlertDialog.Builder(this);
			builder.setTitle(R.string.aiportInfo_airport_choose_empty);
			builder.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener(){

				@Override
				public void onClick(DialogInterface dialog, int which) {
					Intent intent = new Intent(AirportInfo.this,AirportChoose.class);
					startActivity(intent);	
					// finish removes this screen so that Back does not return to the empty tab
					// view.
					finish();
					
				}
				
			}).show();
		}

	}

}
