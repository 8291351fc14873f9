/*
 * Activity that lists airports read from a locally stored XML file. When one is picked, it makes
 * sure that airport's detail file and pictures are on the device before opening AirportInfo. Init
 * parses the list with AirportHandler into a SimpleAdapter. If the picked airport's detail file is
 * missing, InitAirportInfoTask fetches it in the background from a bundled raw resource or over
 * HTTP, saves it to private storage, then calls initAiportInfoImage for its pictures. The task
 * returns the airport on success or a numeric code that onPostExecute turns into an alert.
 */
package com.selnetor.android.airportinfo.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.selnetor.android.R;
import com.selnetor.android.airportinfo.util.AirportChooseHandler;
import com.selnetor.android.airportinfo.util.AirportHandler;
import com.selnetor.android.base.activity.MyActivityNew;
import com.selnetor.android.base.util.FileTools;
import com.selnetor.android.base.util.Notify;
import com.selnetor.android.base.util.Setting;
import com.selnetor.android.base.util.Tools;
import com.selnetor.android.base.util.WaitDialog;
import com.selnetor.android.exception.RemoteAccessException;
import com.selnetor.android.exception.XMLParseException;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

/**
 * 机场列表
 * 
 */
public class AirportChoose extends MyActivityNew {

	private List<String> airportList = null;
	private ListView listView;
	private SimpleAdapter adapter;
	private TextView textView;

	/**
	 * Appended to an airport name to form its detail file name, both for the existence check and
	 * for the saved file.
	 */
	private String suffix = Setting.getSetting("airportInfoFileSuffix");

	private ProgressDialog initDialog = null;
	private InitAirportInfoTask iait = null;
	private File airportFile = null;
	/**
	 * Set by the click listener and read again in onPostExecute when it opens AirportInfo.
	 */
	private String airport = "";
	private String airportLower = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState, R.layout.airportinfo);
		Init();

		textView = (TextView) findViewById(R.id.textview);

	}

	private void Init() {
		listView = (ListView) findViewById(R.id.listview);// 获取在布局文件中定义的ListView
		listView.setDividerHeight(1);
		// Text filtering lets typed keys narrow the list.
		listView.setTextFilterEnabled(true);
		listView.setOnItemClickListener(airportListener);

		InputStreamReader isr = null;
		String fileName = Setting.getSetting("airportXML");

		try {
			// openFileInput reads from the app's private files directory, the same place the task
			// writes detail files.
			isr = new InputStreamReader(openFileInput(fileName));
			InputSource is = new InputSource(isr);

			SAXParserFactory spf = SAXParserFactory.newInstance();
			SAXParser sp = spf.newSAXParser();
			XMLReader xr = sp.getXMLReader();
			AirportHandler ah = new AirportHandler();
			xr.setContentHandler(ah);

			try {
				xr.parse(is);
			} catch (Exception e) {
				// Wrapped so that the catch below can tell a malformed file apart from other
				// failures.
				throw new XMLParseException(e.getMessage());
			}

			airportList = ah.getAirportList();// 获取机场列表
			List<Map<String, String>> mapList = new ArrayList<Map<String, String>>();
			for (int i = 0; i < airportList.size(); i++) {
				// 获取机场名称
				String airportName = airportList.get(i);
				// 保存到map中
				Map<String, String> map = new HashMap<String, String>();
				// This key matches the from array of the SimpleAdapter below, and the click
				// listener reads the same key back.
				map.put("airport", airportName);
				// 保存到list中
				mapList.add(map);
			}

			adapter = new SimpleAdapter(this, mapList,
					R.layout.zmodel_singleline_listview_airport,
					new String[] { "airport" }, new int[] { R.id.airport });
			listView.setAdapter(adapter);
			listView.setVisibility(View.VISIBLE);
		} catch (XMLParseException e) {
			// A malformed list file is deleted so the bad copy is not parsed again; any other
			// exception is only logged and leaves the list without an adapter.
			File f = new File(this.getBaseContext().getFilesDir().toString(),
					fileName);
			if (f.exists()) {
				f.delete();
			}

			Notify.showAlertDialog(AirportChoose.this, R.string.warning,
					R.string.data_format_error, true);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if (isr != null) {
					isr.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

	}

	/**
	 * 初始化机场信息图片
	 * 
	 * @param airport
	 *            机场
	 * @return resultCode 结果码
	 */
	private int initAiportInfoImage(String airport) {
		// 1000 means every picture is present. -1 means no airport or an unexpected error, 1004 a
		// malformed detail file and 1002 a failed copy from a raw resource. A network download
		// stores whatever code FileTools.saveNetPic returns.
		int resultCode = 1000;
		if (airport == null) {
			return -1;
		} else {
			String fileName = airport + suffix;
			InputStreamReader isr = null;
			try {
				isr = new InputStreamReader(
						openFileInput(fileName));
				InputSource is = new InputSource(isr);

				SAXParserFactory spf = SAXParserFactory.newInstance();
				SAXParser sp = spf.newSAXParser();
				XMLReader xr = sp.getXMLReader();
				AirportChooseHandler ach = new AirportChooseHandler();
				xr.setContentHandler(ach);

				try {
					xr.parse(is);
				} catch (Exception e) {
					throw new XMLParseException(e.getMessage());
				}

				List<String> picList = ach.getPicList();
				for (String picUrl : picList) {
					// Example: a URL ending in img/Gate1.PNG gives picName Gate1.PNG, which is
					// skipped if already saved; otherwise the raw resource gate1 is looked up.
					int bNode = picUrl.lastIndexOf("/");
					String picName = picUrl.substring(bNode + 1);
					String pathPicSave = Setting
							.getSetting("PathAirportImgCellphoneSave");
					boolean isExists = FileTools.isExistsAP(pathPicSave + "/"
							+ picName);
					if (!isExists) {

						// A picName with no dot makes substring throw, which the generic catch
						// turns into -1.
						bNode = picName.lastIndexOf(".");
						String rawName = picName.substring(0, bNode)
								.toLowerCase();
						int id = getResources().getIdentifier(rawName, "raw",
								getPackageName());
						// getIdentifier returns 0 when no such raw resource is bundled, and only
						// then is the picture downloaded.
						if (id <= 0) {
							resultCode = FileTools.saveNetPic(pathPicSave,
									picName, picUrl, FileTools.AUTO_PATH);
						} else {
							boolean saveFlag = FileTools.outputDataToFileAP(
									pathPicSave, picName, getResources()
											.openRawResource(id));
							if (!saveFlag) {
								// Each later download assigns resultCode afresh, so its code can
								// replace this one.
								resultCode = 1002;
							}
						}
					}
				}
			} catch (XMLParseException e) {
				File f = new File(this.getBaseContext().getFilesDir()
						.toString(), fileName);
				if (f.exists()) {
					f.delete();
				}
				resultCode = 1004;
			} catch (Exception e) {
				e.printStackTrace();
				resultCode = -1;
			} finally {
				try {
					if (isr != null) {
						isr.close();
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			return resultCode;
		}
	}

	/**
	 * 机场详细信息
	 */
	AdapterView.OnItemClickListener airportListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> arg0, View v, int position,
				long id) {
			@SuppressWarnings("unchecked")
			Map<String, String> item = (Map<String, String>) arg0
					.getItemAtPosition(position);
			airport = item.get("airport");
			// Example: the entry X-ABC gives airport ABC and airportLower abc; with no dash,
			// indexOf returns -1 and the whole entry is kept.
			int bNode = airport.indexOf("-");
			airport = airport.substring(bNode + 1);
			airportLower = airport.toLowerCase();
			airportFile = getFileStreamPath(airport + suffix);
			// An existing detail file opens AirportInfo directly, without checking its pictures
			// again.
			if (airportFile.exists() == false) {
				iait = new InitAirportInfoTask();
				// params[0] keeps the original case for the saved file name and the HTTP request,
				// and params[1] holds the lowercase form for the raw resource lookup.
				iait.execute(new String[] { airport, airportLower });
			} else {
				Intent intent = new Intent();
				intent.setClass(AirportChoose.this, AirportInfo.class);

				intent.putExtra("chooseAirport", airport);
				startActivity(intent);
			}

		}
	};

	/**
	 * 下载机场信息
	 */
	private class InitAirportInfoTask extends AsyncTask<String, Object, String> {

		@Override
		protected String doInBackground(String... params) {
			String res;
			BufferedWriter bw = null;
			InputStream in = null;
			try {
				String fileNameLower = params[1] + suffix;
				// Cuts at the last dot to get the raw resource name; with no dot, substring throws
				// and the task returns 1001.
				int bNode = fileNameLower.lastIndexOf(".");
				String rawNameLower = fileNameLower.substring(0, bNode);
				String fileName = params[0] + suffix;
				int id = getResources().getIdentifier(rawNameLower, "raw",
						getPackageName());
				if (id <= 0) {
					HashMap<String, Object> paramMap = new HashMap<String, Object>();
					paramMap.put("fileName", fileName);
					in = Tools.executeHttpPost(
							Setting.getSetting("getAirportInfoList"), paramMap);
				} else {
					in = getResources().openRawResource(id);
				}
				
				if (in == null) {
					throw new RemoteAccessException("download file fail!");
				} else {
					String resStr = Tools.readInputStream(in);
					// A body ending in fail counts as a server error and maps to 1003, the same as
					// a null stream.
					if (resStr.endsWith("fail")) {
						throw new RemoteAccessException("server error!");
					}
					FileOutputStream fos = openFileOutput(fileName,
							Context.MODE_PRIVATE);
					bw = new BufferedWriter(new OutputStreamWriter(fos));
					bw.write(resStr);
					// Flushed before initAiportInfoImage reopens the same file, so the parser sees
					// the whole document.
					bw.flush();
					int resCode = initAiportInfoImage(params[0]);
					if (resCode == 1000) {
						res = params[0];
					} else {
						res = String.valueOf(resCode);
					}
				}

			} catch (RemoteAccessException e) {
				res = "1003";
			} catch (Exception e) {
				// Any other exception, such as a network or write error, maps to 1001.
				res = "1001";
			} finally {
				try {
					if (bw != null) {
						bw.flush();
						bw.close();
					}
					if (in != null) {
						in.close();
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			return res;
		}

		@Override
		protected void onPostExecute(String result) {
			// Runs on the UI thread after doInBackground, closing the dialog that onPreExecute
			// showed.
			initDialog.dismiss();

			if (result.equals("-1")) {
				Notify.showAlertDialog(AirportChoose.this,
						R.string.init_download_fail,
						R.string.download_fail_errorData);
			} else if (result.equals("1001")) {
				Notify.showAlertDialog(AirportChoose.this,
						R.string.init_download_fail,
						R.string.download_fail_internet);
			} else if (result.equals("1002")) {
				Notify.showAlertDialog(AirportChoose.this,
						R.string.init_download_fail,
						R.string.download_fail_lowmemory);
			} else if (result.equals("1003")) {
				Notify.showAlertDialog(AirportChoose.this,
						R.string.init_download_fail,
						R.string.download_fail_service_error);
			} else if (result.equals("1004")) {
				Notify.showAlertDialog(AirportChoose.this,
						R.string.warning, R.string.data_format_error, true);
			} else {
				Intent intent = new Intent();
				intent.setClass(AirportChoose.this, AirportInfo.class);

				intent.putExtra("chooseAirport", airport);
				startActivity(intent);
			}
		}

		@Override
		protected void onPreExecute() {
			initDialog = WaitDialog.getProgressDialog(AirportChoose.this);
			initDialog.show();
		}

	}

}
