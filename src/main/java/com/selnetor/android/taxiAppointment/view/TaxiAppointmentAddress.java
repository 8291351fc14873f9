/*
 * Shows the saved taxi address history from TaxiAppointmentService as departure/arrival rows, in
 * the reverse of the order the service returns them. Tapping a row opens TaxiAppointmentAdd with
 * that entry's addresses, coordinates and airport flag prefilled. The title-bar clear button wipes
 * the stored list and goes to TaxiAppointmentHome. tmp_list is both the adapter's data and the
 * lookup used on click, so its order decides which entry a row position means.
 */
package com.selnetor.android.taxiAppointment.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.Toast;

import com.selnetor.android.R;
import com.selnetor.android.base.activity.MyActivityNew;
import com.selnetor.android.taxiAppointment.service.TaxiAppointmentService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class TaxiAppointmentAddress extends MyActivityNew{
	
	private ListView taxiListView;
	private ArrayList<Map<String, String>> tmp_list;//显示列表
	private ArrayList<HashMap<String, String>> taxiList;//获取列表
	private TaxiAppointmentService taxiAppointmentService;
	private Button clearBtn;
	private ImageView divider_line;
	@SuppressWarnings("unchecked")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState, R.layout.aty_taxi_appointment_address,false,"clear");
		setTitle(getString(R.string.taxi_appointment_title2));
		
		taxiAppointmentService = TaxiAppointmentService.getInstance();
		tmp_list = new ArrayList<Map<String, String>>();
		taxiList = taxiAppointmentService.getTaxiAppointmentAddressList();
		taxiListView = (ListView) findViewById(R.id.taxiappointmentaddress_listview);
		divider_line = (ImageView) findViewById(R.id.divider_line);
		clearBtn = (Button) findViewById(R.id.title_clear_btn);
		clearBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Clears the stored addresses before navigating, so a later visit here finds an
				// empty list; this activity itself is not finished.
				taxiAppointmentService.clearTaxiAppointmentAddress();
				Intent intent = new Intent();
				intent.setClass(TaxiAppointmentAddress.this, TaxiAppointmentHome.class);
				startActivity(intent);
				Toast.makeText(TaxiAppointmentAddress.this, R.string.taxi_appointment_clear, Toast.LENGTH_SHORT).show();
				
			}
		});
		// Copies entries from last to first, so the service's final entry becomes row 0; for
		// example, a stored list [A, B, C] is displayed as C, B, A. Only depa and arri are bound
		// to row views, and the other five keys are carried along for the click handler.
		if(taxiList!=null&&taxiList.size()>0){
			for (int i = taxiList.size()-1; i >= 0; i--) {
				Map<String, String> map = new HashMap<String, String>();
				map.put("depa", taxiList.get(i).get("depa"));
				map.put("arri", taxiList.get(i).get("arri"));
				map.put("fromLongitude", taxiList.get(i).get("fromLongitude"));
				map.put("fromLatitude", taxiList.get(i).get("fromLatitude"));
				map.put("toLongitude", taxiList.get(i).get("toLongitude"));
				map.put("toLatitude", taxiList.get(i).get("toLatitude"));
				map.put("isAirPort", taxiList.get(i).get("isAirPort"));
				tmp_list.add(map);
			}
			SimpleAdapter taxi_listViewAdapter = new SimpleAdapter(getApplicationContext(), tmp_list,
					R.layout.taxilist_item, new String[] { "depa", "arri"},
					new int[] { R.id.taxi_item_depa, R.id.taxi_item_arri });
			taxiListView.setAdapter(taxi_listViewAdapter);
			divider_line.setVisibility(View.VISIBLE);
		}else{
			// With nothing stored, the divider is hidden, a toast reports the empty history, and
			// no adapter is set, so the list stays blank.
			divider_line.setVisibility(View.GONE);
			Toast.makeText(TaxiAppointmentAddress.this, R.string.taxi_appointment_history, Toast.LENGTH_SHORT).show();
		}
		
		taxiListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				Intent intent = new Intent();
				intent.setClass(TaxiAppointmentAddress.this, TaxiAppointmentAdd.class);
				
				// arg2 is the row position and indexes tmp_list directly, which matches the
				// reversed display order; in the example above, tapping row 0 sends C's fields.
				// Values are passed as the strings stored, including any nulls.
				intent.putExtra("depa", (tmp_list.get(arg2)).get("depa"));
				intent.putExtra("arri", (tmp_list.get(arg2)).get("arri"));
				intent.putExtra("fromLongitude", (tmp_list.get(arg2)).get("fromLongitude"));
				intent.putExtra("fromLatitude", (tmp_list.get(arg2)).get("fromLatitude"));
				intent.putExtra("toLongitude", (tmp_list.get(arg2)).get("toLongitude"));
				intent.putExtra("toLatitude", (tmp_list.get(arg2)).get("toLatitude"));
				intent.putExtra("isAirPort", (tmp_list.get(arg2)).get("isAirPort"));
				
				startActivity(intent);
			}
		});
	}
}
