/*
 * Lists air company names parsed from an XML file in private app storage. When a name is tapped,
 * it gets that company's detail XML from a saved local file, a raw resource, or an HTTP POST, and
 * opens AirCompanyDetail with the parsed result. Init runs once in onCreate and fills
 * airCompanyList, which onListItemClick indexes by row position. The two background tasks share
 * initDialog and acdf: checkInitDate sets acdf on the worker thread, and onPostExecute reads it on
 * the UI thread to build the Intent. Each task returns the company id on success, or a numeric
 * code as text that chooses which alert is shown.
 */
package com.selnetor.android.airCompany.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ListView;

import com.selnetor.android.R;
import com.selnetor.android.airCompany.util.AirCompany;
import com.selnetor.android.airCompany.util.AirCompanyDetailInfo;
import com.selnetor.android.airCompany.util.AirCompanyDetailInfoHandler;
import com.selnetor.android.airCompany.util.AirCompanyHandler;
import com.selnetor.android.base.activity.MyListActivity;
import com.selnetor.android.base.dialog.NavigateDialog;
import com.selnetor.android.base.util.Notify;
import com.selnetor.android.base.util.Setting;
import com.selnetor.android.base.util.Tools;
import com.selnetor.android.base.util.WaitDialog;
import com.selnetor.android.exception.RemoteAccessException;
import com.selnetor.android.exception.XMLParseException;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.HashMap;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

public class AirCompanyList extends MyListActivity {
	/**
	 * Added to a company id to form its detail file name, for example id CA with suffix .xml gives
	 * CA.xml.
	 */
	private String suffix = Setting.getSetting("aircompanyXmlSuffix");
	/**
	 * Each task replaces this dialog in onPreExecute and dismisses it in onPostExecute, so only
	 * the most recently started task's dialog is referenced.
	 */
	private ProgressDialog initDialog = null;
	private File airCompanyXml = null;
    /**
     * Set by checkInitDate only when parsing succeeds and passed to AirCompanyDetail on success.
     */
    private AirCompanyDetailInfo acdf = null;
    /**
     * Its order matches the adapter rows because Init builds the name list from it in the same
     * order.
     */
    private ArrayList<AirCompany> airCompanyList;
    
    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//自定义标题栏。
        requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		// requestWindowFeature must come before setContentView, and setFeatureInt must come after
		// it.
		setContentView(R.layout.listview_model1);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.title);
        
        // Home按钮事件。
        ImageButton homeBtn = (ImageButton)findViewById(R.id.titleButton);
        homeBtn.setOnClickListener(new View.OnClickListener() { 
    		public void onClick(View v) {
    			NavigateDialog ndialog = new NavigateDialog(AirCompanyList.this, R.style.NewBorderDialogTheme);
    			ndialog.show(); 
    		}
    	}
        );
        
        // Parsing runs on the UI thread, so the list is filled before the screen is shown.
        Init();
	}
	
	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		String acId = airCompanyList.get(position).getId();
		// getFileStreamPath points into the same private files directory that openFileOutput
		// writes to, so this file exists once an earlier download has been saved.
		airCompanyXml = getFileStreamPath(acId + suffix);
		//判断相应航空公司的信息数据是否已经下载到本地。
		if (!airCompanyXml.exists()) {
			//如未下载，初始化此航空公司数据。
			InitCompanyInfoTask icit = new InitCompanyInfoTask();
			// No saved copy yet, so download, save, then parse.
			icit.execute(acId);
		} else {
			//如已经下载，直接解析本地数据并显示。
			InitPicTask ipt = new InitPicTask();
			// A saved copy exists, so parse it without downloading.
			ipt.execute(acId);
		} 
	}
	
	/**
	 * On a parse failure it deletes the file so the next launch does not read the same data again,
	 * then shows an alert and never sets an adapter. Other failures are only logged, and the list
	 * stays empty.
	 */
	private void Init() {
		InputStreamReader isr = null;
	    ArrayList<String> strList = null;
		String fileName = Setting.getSetting("aircompanyXml");
	    
		try {
			isr = new InputStreamReader(openFileInput(fileName));
			
			InputSource is = new InputSource(isr);
			
			SAXParserFactory spf = SAXParserFactory.newInstance();
			SAXParser sp = spf.newSAXParser();
			XMLReader xr = sp.getXMLReader();
			
			AirCompanyHandler ach = new AirCompanyHandler();
			xr.setContentHandler(ach);
			
			try {
				xr.parse(is);
			} catch (Exception ex) {
				// Any exception from parsing is wrapped so that one catch handles all malformed
				// data.
				throw new XMLParseException(ex.getMessage());
			}
			
			airCompanyList = ach.getAirCompanyList();

			strList = new ArrayList<String>();
			if(airCompanyList != null && airCompanyList.size() > 0) {
				for(AirCompany ac : airCompanyList) {
					strList.add(ac.getName());
				}
			}
			//初始化ListView。
			ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
					R.layout.listview_singleline_model4, strList);

			setListAdapter(adapter);
		} catch (XMLParseException e) {
			File file = new File(getBaseContext().getFilesDir().toString(),
					fileName);
			if (file.exists()) {
				file.delete();
			}
			
			Notify.showAlertDialog(this, R.string.warning,
					R.string.data_format_error, true); 
		} catch (ParserConfigurationException e) {
			e.printStackTrace();
		} catch (SAXException e) {
			e.printStackTrace();
		} catch (FileNotFoundException e) {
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
	 * Returns 1000 after setting acdf, 1004 after deleting an unparseable file, and -1 for a null
	 * id or any other failure such as a missing file.
	 */
	private int checkInitDate(String airCompany) {
		int resCode = 1000;
		InputStreamReader isr = null;
		InputSource is = null;

		if (airCompany == null) {
			return -1;
		}

		String fileName = airCompany + suffix;

		try {
			isr = new InputStreamReader(openFileInput(fileName));

			is = new InputSource(isr);

			SAXParserFactory spf = SAXParserFactory.newInstance();
			SAXParser sp = spf.newSAXParser();
			XMLReader xr = sp.getXMLReader();

			AirCompanyDetailInfoHandler ach = new AirCompanyDetailInfoHandler();
			xr.setContentHandler(ach);
			
			try {
				xr.parse(is);
			} catch (Exception ex) {
				throw new XMLParseException(ex.getMessage());
			}

			//初始化航空公司业务信息。
			acdf = ach.getAcdi();
		} catch (XMLParseException e) {
			File file = new File(getBaseContext().getFilesDir().toString(),
					fileName);
			if (file.exists()) {
				file.delete();
			}
			// The bad file is gone, so the next click takes the download path again.
			resCode = 1004;
		} catch (Exception e) {
			resCode = -1;
		} finally {
			try {
				if (isr != null) {
					isr.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		return resCode;
	}
	 
	/**
	 * Used when the detail file is already saved: it parses the file off the UI thread and returns
	 * the id on success or the error code.
	 */
	class InitPicTask extends AsyncTask<String, Object, String> {
		@Override
		protected void onPreExecute() {
			initDialog = new ProgressDialog(AirCompanyList.this, ProgressDialog.STYLE_SPINNER);
			CharSequence strDialogBody = AirCompanyList.this.getString(R.string.initdata_body);
			CharSequence strDialogTitle = AirCompanyList.this.getString(R.string.wait);
			initDialog.setTitle(strDialogTitle);
			initDialog.setMessage(strDialogBody);
			initDialog
					.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			initDialog.show();
		}

		@Override
		protected String doInBackground(String... params) {
			int resCode = checkInitDate(params[0]);
			String res;
			// For example, id CA with result 1000 returns "CA", and result 1004 returns "1004".
			if (resCode == 1000) {
				res = params[0];
			} else {
				res = String.valueOf(resCode);
			}
			
			return res;
		}
		
		@Override
		protected void onPostExecute(String result) {
			initDialog.dismiss();

			if (result.equals("-1")) {
				Notify.showAlertDialog(AirCompanyList.this,
						R.string.init_download_fail,
						R.string.download_fail_errorData);
			} else if (result.equals("1001")) {
				Notify.showAlertDialog(AirCompanyList.this,
						R.string.init_download_fail,
						R.string.download_fail_internet);
			} else if (result.equals("1002")) {
				Notify.showAlertDialog(AirCompanyList.this,
						R.string.init_download_fail,
						R.string.download_fail_lowmemory);
			} else if (result.equals("1004")) {
				Notify.showAlertDialog(AirCompanyList.this, R.string.warning,
						R.string.data_format_error, true);
			} else {
				//跳转到相应航空公司业务信息的详细页面。
				Intent intent = new Intent();
				intent.setClass(AirCompanyList.this, AirCompanyDetail.class);
				intent.putExtra("AirCompanyDetailInfo", acdf);
				AirCompanyList.this.startActivity(intent);
			}
		}
	}
	
	/**
	 * Used when no detail file is saved: it fetches the XML, writes it to private storage, then
	 * parses it with checkInitDate.
	 */
	class InitCompanyInfoTask extends AsyncTask<String, Object, String> {

		@Override
		protected void onPreExecute() {
			initDialog = WaitDialog.getProgressDialog(AirCompanyList.this);
			initDialog.show();
		}

		@Override
		protected String doInBackground(String... params) {
			String res, temp;
			InputStream is = null;
			BufferedWriter bw = null;

			try {
				try {
					//从raw资源或服务器获取航空公司业务的xml文件。
					String fileName = params[0] + suffix;
					int i = fileName.lastIndexOf(".");
					// Removes the extension to form a resource name, so CA.xml gives CA. A name
					// with no dot makes lastIndexOf return -1, substring throws, and the generic
					// catch returns "1001".
					String vName = fileName.substring(0, i);
					int resID = getResources().getIdentifier(vName, "raw",
							getPackageName());
					
					// getIdentifier returns 0 when no raw resource has that name, so only then is
					// the file requested from the server.
					if (resID <= 0) {
						HashMap<String, Object> paramMap = new HashMap<String, Object>();
						paramMap.put("fileName", fileName);
						is = Tools.executeHttpPost(
								Setting.getSetting("getAirCompanyDetailInfo"), paramMap);
					} else {
						is = getResources().openRawResource(resID);
					}
					
					if (is == null) {
						throw new RemoteAccessException("download file fail!");
					}
					
					temp = Tools.readInputStream(is);
					// A body ending in "fail" is treated as a server-side error and maps to
					// "1003".
					if (temp.endsWith("fail")) {
						throw new RemoteAccessException("server error!");
					} 
					// MODE_PRIVATE replaces any earlier file of the same name, and later clicks
					// then find it and take the cached path.
					FileOutputStream fos = openFileOutput(fileName, MODE_PRIVATE);
					bw = new BufferedWriter(new OutputStreamWriter(fos));
					bw.write(temp);
					// Flushing before checkInitDate makes sure the parser reads the full saved
					// content.
					bw.flush();
					
					int resCode = checkInitDate(params[0]);
					if (resCode == 1000) {
						res = params[0];
					} else {
						res = String.valueOf(resCode);
					}
						
					fos.close();
				} catch (RemoteAccessException ex) {
					// Missing or failed downloads give "1003", and any other exception, such as a
					// write error, gives "1001".
					res = "1003";
				} catch (Exception e) {
					res = "1001";
				}
			} finally {
				// The writer and input stream are closed whether the download succeeded or not.
				try {
					if (bw != null)
						bw.close();
					if (is != null) {
						is.close();
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
			}

			return res;
		}
		
		@Override
		protected void onPostExecute(String result) {
			initDialog.dismiss();

			if (result.equals("-1")) {
				Notify.showAlertDialog(AirCompanyList.this,
						R.string.init_download_fail,
						R.string.download_fail_errorData);
			} else if (result.equals("1001")) {
				Notify.showAlertDialog(AirCompanyList.this,
						R.string.init_download_fail,
						R.string.download_fail_internet);
			} else if (result.equals("1002")) {
				Notify.showAlertDialog(AirCompanyList.this,
						R.string.init_download_fail,
						R.string.download_fail_lowmemory);
			} else if (result.equals("1003")) {
				Notify.showAlertDialog(AirCompanyList.this,
						R.string.init_download_fail,
						R.string.download_fail_service_error);
			} else if (result.equals("1004")) {
				Notify.showAlertDialog(AirCompanyList.this, R.string.warning,
						R.string.data_format_error, true);
			} else {
				//跳转到相应航空公司业务信息的详细页面。
				Intent intent = new Intent();
				intent.setClass(AirCompanyList.this, AirCompanyDetail.class);
				intent.putExtra("AirCompanyDetailInfo", acdf);
				AirCompanyList.this.startActivity(intent);
			}
		}
	}
}
