/*
 * Shows the bus connections for one airport as a clickable list. onCreate reads the airport name
 * from the "chooseAirport" intent extra and passes it to showTraficDetail. That method SAX-parses
 * the app-private file named by the airport plus the configured suffix through TraficHandler,
 * keeps the buses in busList and binds one five-field row per bus. A file that fails to parse is
 * deleted and a format warning is shown. onListItemClick hands the tapped Bus to AirportInfoBus.
 */
package com.selnetor.android.airportinfo.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.selnetor.android.R;
import com.selnetor.android.airportinfo.util.Bus;
import com.selnetor.android.airportinfo.util.Trafic;
import com.selnetor.android.airportinfo.util.TraficHandler;
import com.selnetor.android.base.activity.MyListActivity;
import com.selnetor.android.base.util.Notify;
import com.selnetor.android.base.util.Setting;
import com.selnetor.android.exception.XMLParseException;

import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

public class AirportInfoTrafic extends MyListActivity{
	
	/**
	 * Read once when the activity object is constructed; appended to the airport name to form the
	 * data file name, both for reading and for deletion after a parse failure.
	 */
	private String suffix = Setting.getSetting("airportInfoFileSuffix");
	private String airport = "";
	/**
	 * Set by showTraficDetail and read by onListItemClick; stays null if an exception is thrown
	 * before it is assigned.
	 */
	List<Bus> busList = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.airportinfo_detail);
		
		Intent intent = getIntent();
		Bundle extras = intent.getExtras();
		airport = extras.getString("chooseAirport");
		
		showTraficDetail(airport);
	}
	
	/**
	 * 显示交通信息列表
	 * @param airport
	 */
	public void showTraficDetail(String airport)
	{
		//解析XML
		InputStreamReader fileInputStream = null;
		try{			
			try {							
				fileInputStream = new InputStreamReader(
									openFileInput(airport+suffix) );						
				InputSource is = new InputSource(fileInputStream);
				SAXParserFactory spf = SAXParserFactory.newInstance();
				SAXParser sp = spf.newSAXParser();
				XMLReader xr = sp.getXMLReader();
				//不解析外部实体
				xr.setEntityResolver(new EntityResolver() {
					@Override
					public InputSource resolveEntity(String publicId, String systemId) {
						return new InputSource(new StringReader(""));
					}
				});
				TraficHandler th = new TraficHandler();
				// The handler only collects buses from the airport_traffic element whose name
				// attribute equals this value.
				th.setAirportName(airport);
				xr.setContentHandler(th);
				try {
					xr.parse(is);
				} catch (Exception e) {
					// Any parse failure is rewrapped so that the catch below treats it as a
					// data-format error rather than a generic one.
					throw new XMLParseException(e.getMessage());
				}
				
				Trafic tf = th.getTrafic();
				busList = tf.getBusList();
				
				List<Map<String, String>> mapList = new ArrayList<Map<String,String>>();
				
				for(Bus bus : busList)
				{
					Map<String, String> m = new HashMap<String, String>();
					m.put("BusNo", bus.getBusNo());
					// For example, station1 "A" and station2 "B" give "A->B".
					m.put("Route", bus.getStation1()+"->"+bus.getStation2());
					m.put("prices", getResources().getString(R.string.aiportInfo_trafic_bus_prices)+bus.getPrices());
					m.put("timeRange", getResources().getString(R.string.aiportInfo_trafic_bus_timeRange2)+bus.getTimeRange());
					m.put("interval", getResources().getString(R.string.aiportInfo_trafic_bus_interval)+bus.getInterval());
					mapList.add(m);
				}
							
				ListView lv = (ListView)findViewById(android.R.id.list);
				// The keys bind to the views by position: BusNo to text1, Route to text2, prices
				// to text3, timeRange to text4 and interval to text5.
				SimpleAdapter adapter = new SimpleAdapter(this, 
						mapList,
						R.layout.listview_singleline_model1,
						new String[]{"BusNo","Route","prices","timeRange","interval"},
						new int[]{R.id.text1,R.id.text2,
							      R.id.text3,R.id.text4,R.id.text5});
				lv.setAdapter(adapter);
				
			}catch (XMLParseException e) {
				//规定数据表式错误
				File file = new File(getBaseContext().getFilesDir().toString(),airport+suffix);
	        	if(file.exists())
	        	{
	        		file.delete();
	        	}
			
				Notify.showAlertDialog(this, R.string.warning, R.string.data_format_error,true);				
			}catch (Exception e) {
				e.printStackTrace();
	    	}
		}finally
		{
			// Runs on success and on failure, so the reader is closed even when parsing throws; a
			// failed close is only printed.
			if(fileInputStream!=null)
			{				
				try {
					fileInputStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
				
	}
	
	/**
	 * 监听项目点击事件
	 */
	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		// position indexes busList directly because the rows were built from it in the same order.
		Bus bus = busList.get(position);
		Intent intent = new Intent();
		intent.putExtra("busInfo", bus);
		intent.setClass(AirportInfoTrafic.this, AirportInfoBus.class);
		startActivity(intent);
	}
	

}
