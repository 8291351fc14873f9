/*
 * Lists the titles of the extra-information entries in a stored per-airport XML file and shows an
 * entry's full text in a dialog when it is tapped. onCreate calls showOtherInfo only if the file
 * exists. showOtherInfo fills otherInfoList and a parallel list of title maps for the adapter.
 * onListItemClick relies on both lists having the same order to map a row position back to its
 * entry.
 */
package com.selnetor.android.airportinfo.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.selnetor.android.R;
import com.selnetor.android.airportinfo.util.OtherInfo;
import com.selnetor.android.airportinfo.util.OtherInfoHandler;
import com.selnetor.android.base.activity.MyListActivity;
import com.selnetor.android.base.util.Notify;
import com.selnetor.android.base.util.Setting;
import com.selnetor.android.exception.XMLParseException;

import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

/**
 * 机场其他信息 
 * 
 * 
 */
public class AirportInfoOthers extends MyListActivity {
	private List<OtherInfo> otherInfoList = null;//其它信息集合
	private String suffix = Setting.getSetting("airportInfoFileSuffix");
	private String airport = "";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.airportinfo_detail);
		airport = getIntent().getExtras().getString("chooseAirport");
		String filePath = airport + suffix;
		File file = getFileStreamPath(filePath);
		// Unlike the map screen, a missing file shows no alert, only an empty list.
		if(file.exists()) showOtherInfo(airport);
	}
	/**
	 *解析并显示其他信息
	 */
	@SuppressWarnings("resource")
	public void showOtherInfo(String airport){
		InputStreamReader in = null;
		try {
			in = new InputStreamReader(openFileInput(airport + suffix));
			InputSource is = new InputSource(in);
			SAXParserFactory spf= SAXParserFactory.newInstance();
			SAXParser sp;
			sp = spf.newSAXParser(); 
			XMLReader xr = sp.getXMLReader();
			try {
				xr.setFeature("http://xml.org/sax/features/external-general-entities", false);
				xr.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			} catch (Exception e) {
				// 解析器不支持这些特性时忽略
			}
			OtherInfoHandler oih = new OtherInfoHandler();
			oih.setAirportName(airport);
			xr.setContentHandler(oih);
			try{
				xr.parse(is);
			} catch (Exception e){
				// Parse failures become XMLParseException so that the catch below deletes the
				// unreadable file and warns the user.
				throw new XMLParseException(e.getMessage());
			}
			otherInfoList = oih.getOtherInfoList();
			List<Map<String, String>> mapList = new ArrayList<Map<String, String>>();
			// Rows are built in list order, so adapter row i is otherInfoList entry i, and
			// onListItemClick depends on that.
			for (int i = 0; i < otherInfoList.size(); i++) {
				OtherInfo otherInfo = otherInfoList.get(i);
				Map<String, String> map = new HashMap<String, String>();
				map.put("title", otherInfo.getTitle());
				mapList.add(map);
			}
			ListView lv = (ListView) findViewById(android.R.id.list);
			SimpleAdapter adapter = new SimpleAdapter(
					this, 
					mapList, 
					R.layout.listview_singleline_model3, 
					new String[] {"title"},
					new int[] {R.id.text1});
			lv.setAdapter(adapter);	
		} catch (XMLParseException e) {
			File file = new File(getBaseContext().getFilesDir().toString(),
					airport + suffix);
			if(file.exists()) file.delete(); 
			Notify.showAlertDialog(
					this, 
					R.string.warning,
					R.string.data_format_error,
					true);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if(in != null) in.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
	
	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		// Rows exist only after a successful parse has set otherInfoList, so position indexes into
		// that list.
		OtherInfo otherInfo = otherInfoList.get(position);
		String content = otherInfo.getContent();
		String title = otherInfo.getTitle();
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		// Each literal &n in the stored text becomes a line break, so A&nB is shown as A and B on
		// two lines; the pattern has no regex metacharacters, so replaceAll matches it literally.
		content = content.replaceAll("&n", "\n");
		builder.setMessage(content);
		builder.setTitle(title);
		builder.setNegativeButton(
		        R.string.confirm, 
		        new DialogInterface.OnClickListener() {
		            public void onClick(DialogInterface dialog, int whichButton) {
		                dialog.dismiss();
		            }
		        });
		builder.show();
	}
}
