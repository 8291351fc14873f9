/*
 * Shows one airport bus line as a single-column list. onCreate takes the serialized Bus from the
 * intent and passes it to showBusDetail. showBusDetail builds rows in a fixed order through
 * addRow, then binds them to the list view with a one-text SimpleAdapter.
 */
package com.selnetor.android.airportinfo.activity;

import android.os.Bundle;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.selnetor.android.R;
import com.selnetor.android.airportinfo.util.Bus;
import com.selnetor.android.base.activity.MyListActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 机场巴士线路详细
 * Shows one bus line passed in as "busInfo" by AirportInfoTrafic, one field per row. Fields the
 * airport file leaves out (null) get no row.
 */
public class AirportInfoBus extends MyListActivity{
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.airportinfo_detail);
		
		// If the extra is missing, bus is null and showBusDetail throws on its first getter.
		Bus bus = (Bus)getIntent().getSerializableExtra("busInfo");
		
		showBusDetail(bus);
	}
	
	/**
	 * 显示巴士线路详细信息
	 * @param bus
	 */
	public void showBusDetail(Bus bus)
	{
		List<Map<String, String>> mapList = new ArrayList<Map<String,String>>();
		// The line number and the station pair get an empty label, so they show as bare text.
		addRow(mapList, "", bus.getBusNo());
		// The pair is shown only when both stations are present; e.g. "A" and "B" give "A->B", and
		// a null on either side drops the row instead of printing "null".
		addRow(mapList, "", (bus.getStation1() == null || bus.getStation2() == null) ? null : bus.getStation1()+"->"+bus.getStation2());
		addRow(mapList, getResources().getString(R.string.aiportInfo_trafic_bus_route), bus.getRoute());
		addRow(mapList, getResources().getString(R.string.aiportInfo_trafic_bus_routeBack), bus.getRouteBack());
		addRow(mapList, getResources().getString(R.string.aiportInfo_trafic_bus_timeRange2), bus.getTimeRange());
		addRow(mapList, getResources().getString(R.string.aiportInfo_trafic_bus_timeRangeBack), bus.getTimeRangeBack());
		addRow(mapList, getResources().getString(R.string.aiportInfo_trafic_bus_prices), bus.getPrices());
		addRow(mapList, getResources().getString(R.string.aiportInfo_trafic_bus_interval), bus.getInterval());
		addRow(mapList, getResources().getString(R.string.aiportInfo_trafic_bus_telephone), bus.getTelephone());
		
		ListView lv = (ListView)findViewById(android.R.id.list);
		SimpleAdapter adapter = new SimpleAdapter(this, 
				mapList,
				R.layout.listview_singleline_model3,
				new String[]{"title"},
				new int[]{R.id.text1});
		lv.setAdapter(adapter);
	}
	
	/**
	 * Appends one row under the key "title", which the adapter maps to text1. The label is joined
	 * to the value with no separator, so any spacing has to come from the string resource.
	 */
	private void addRow(List<Map<String, String>> mapList, String label, String value)
	{
		if(value != null)
		{
			Map<String, String> m = new HashMap<String, String>();
			// E.g. label "Price: " and value "20" give the row text "Price: 20".
			m.put("title", label+value);
			mapList.add(m);
		}
	}

}
