/*
 * Lists the hotels near one airport and shows details for a tapped row. onCreate calls
 * showHotelInfo only when the local file exists. showHotelInfo SAX-parses the file with
 * HotelHandler into hotelList and binds four text fields per hotel to the list. If the data is
 * malformed, the file is deleted and a warning is shown. onListItemClick reads hotelList by row
 * position and builds a dialog with the synopsis and, when the picture file is on local storage,
 * the decoded image.
 */
package com.selnetor.android.airportinfo.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.selnetor.android.R;
import com.selnetor.android.airportinfo.util.Hotel;
import com.selnetor.android.airportinfo.util.HotelHandler;
import com.selnetor.android.base.activity.MyListActivity;
import com.selnetor.android.base.util.FileTools;
import com.selnetor.android.base.util.Notify;
import com.selnetor.android.base.util.Setting;
import com.selnetor.android.exception.XMLParseException;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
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
 * 机场周边酒店
 * Lists the hotels of the airport passed in as "chooseAirport", read from the local file named
 * airport + suffix. Tapping a row shows the synopsis and the hotel picture that AirportChoose saved
 * under PathAirportImgCellphoneSave.
 */
public class AirportInfoHotel extends MyListActivity {
	/**
	 * Assigned only after a successful parse, before the adapter is set, so any row a user can tap
	 * has a matching entry here.
	 */
	private List<Hotel> hotelList = null;//酒店集合
	/**
	 * Read when the instance is constructed, before onCreate runs.
	 */
	private String suffix = Setting.getSetting("airportInfoFileSuffix");
	private String airport = "";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.airportinfo_detail);
		// getExtras() is null when the intent carries no extras, which makes this line throw.
		airport = getIntent().getExtras().getString("chooseAirport");
		String filePath = airport + suffix;
		// getFileStreamPath resolves the name in the app's private files directory, the same place
		// openFileInput reads from.
		File file = getFileStreamPath(filePath);
		// With no file nothing is parsed and the list stays empty.
		if(file.exists()) showHotelInfo(airport);
	}
	/**
	 *解析并显示酒店列表
	 */
	public void showHotelInfo(String airport){
		// Declared outside the try so the finally block can close it on every path.
		InputStreamReader in = null;
		try {
			in = new InputStreamReader(openFileInput(airport + suffix));
			InputSource is = new InputSource(in);
			SAXParserFactory spf= SAXParserFactory.newInstance();
			SAXParser sp;
			sp = spf.newSAXParser(); 
			XMLReader xr = sp.getXMLReader();
			try {
				// Turning off external entities stops the parser from loading outside content
				// named in the file; the inner catch lets parsing go on with parsers that reject
				// these feature names.
				xr.setFeature("http://xml.org/sax/features/external-general-entities", false);
				xr.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			} catch (Exception e) {
				// 解析器不支持这些特性时忽略
			}
			HotelHandler hh = new HotelHandler();
			// Set before parse so the handler has the airport name during its callbacks.
			hh.setAirportName(airport);
			xr.setContentHandler(hh);
			try{
				xr.parse(is);
			} catch (Exception e){
				// Any parse error is rewrapped as XMLParseException so the outer catch treats it
				// as bad data and removes the file.
				throw new XMLParseException(e.getMessage());
			}
			// Read only after parse returns, because the handler fills its list during the
			// callbacks.
			hotelList = hh.getHotelList();
			// One row per hotel in list order, so a row position is its index in hotelList.
			List<Map<String, String>> mapList = new ArrayList<Map<String, String>>();
			for (int i = 0; i < hotelList.size(); i++) {
				Hotel hotel = hotelList.get(i);
				Map<String, String> map = new HashMap<String, String>();
				map.put("name", hotel.getName());
				// Each detail is its label resource joined directly to the value.
				map.put("level", getResources().getString(R.string.aiportInfo_hotel_level)+hotel.getLevel());
				map.put("address", getResources().getString(R.string.aiportInfo_hotel_address)+hotel.getAddress());
				map.put("telephone", getResources().getString(R.string.aiportInfo_hotel_telephone)+hotel.getTelephone());
				mapList.add(map);
			}
			ListView lv = (ListView) findViewById(android.R.id.list);
			SimpleAdapter adapter = new SimpleAdapter(
					this, 
					mapList, 
					R.layout.listview_singleline_model1, 
					new String[] {"name","level","address","telephone"},
					new int[] {R.id.text1,R.id.text2,R.id.text3,R.id.text4});
			lv.setAdapter(adapter);	
		} catch (XMLParseException e) {
			// 规定数据格式错误，删除文件
			File file = new File(getBaseContext().getFilesDir().toString(),
					airport + suffix);
			// Built from getFilesDir, the directory openFileInput used, so the bad file is removed
			// and onCreate skips parsing on the next visit.
			if(file.exists()) file.delete(); 
			Notify.showAlertDialog(
					this, 
					R.string.warning,
					R.string.data_format_error,
					true);
		} catch (Exception e) {
			// Other failures, such as the file vanishing or parser setup failing, are only logged
			// and leave the list without an adapter.
			e.printStackTrace();
		} finally {
			try {
				// Closing here covers success and both catch paths; a failure to close is only
				// logged.
				if(in != null) in.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
	
	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		// Position maps straight to the list index because rows were built in hotelList order with
		// no header rows.
		Hotel hotel = hotelList.get(position);
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(hotel.getName());
		builder.setMessage(hotel.getSynopsis());
		// 酒店图片：取地址最后一段为本地文件名，与 AirportChoose 保存时一致
		String picUrl = hotel.getFileName();
		if (picUrl != null) {
			// Keeps only what follows the last slash; e.g. "img/a/h1.jpg" gives "h1.jpg", and a
			// value without a slash is used whole because lastIndexOf returns -1.
			String picName = picUrl.substring(picUrl.lastIndexOf("/") + 1);
			String picPath = Setting.getSetting("PathAirportImgCellphoneSave") + "/" + picName;
			// When the file is absent the dialog shows text only.
			if (FileTools.isExistsAP(picPath)) {
				try {
					InputStream input = FileTools.openFileAP(picPath);
					Bitmap bitmap = BitmapFactory.decodeStream(input);
					// Closed right after decoding, since the bitmap already holds the pixels.
					input.close();
					// decodeStream returns null for data it cannot decode, and then the dialog has
					// no picture.
					if (bitmap != null) {
						ImageView image = new ImageView(this);
						image.setImageBitmap(bitmap);
						builder.setView(image);
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		// The single button only dismisses the dialog.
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
