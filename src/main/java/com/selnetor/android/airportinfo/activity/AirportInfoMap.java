/*
 * Shows the first map image listed in a stored per-airport XML file and lets the user zoom it in
 * fixed steps. onCreate checks that the airport file exists, then showMapDetail parses it and
 * either decodes the image from the local save folder or starts MapDownLoadTask. That task's
 * onPostExecute decodes the saved file once it has been written. Both paths end in
 * getImageDisplaySize, which picks a starting zoom level that fits the screen, and the zoom
 * buttons then call changeBig and changeSmall. The zoom level n, its bounds, the screen and map
 * sizes and the original bitmap are fields shared by these methods.
 */
package com.selnetor.android.airportinfo.activity;

import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.selnetor.android.R;
import com.selnetor.android.airportinfo.util.AirportMap;
import com.selnetor.android.airportinfo.util.AirportMapHandler;
import com.selnetor.android.base.activity.MyActivity;
import com.selnetor.android.base.util.FileTools;
import com.selnetor.android.base.util.Notify;
import com.selnetor.android.base.util.Setting;
import com.selnetor.android.base.util.WaitDialog;
import com.selnetor.android.exception.XMLParseException;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.List;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

/**
 * 机场地图活动 
 *
 */
public class AirportInfoMap extends MyActivity{
	String airport="";
	private String pathSave;//保存的路径
	private ProgressDialog initDialog = null;
	/**
	 * File-name suffix added to the airport code to find its data file in the app's private
	 * storage; it is read from Setting when the activity is constructed.
	 */
	private String suffix = Setting.getSetting("airportInfoFileSuffix");
	private List<AirportMap> mapList;//机场地图集合
	private ImageView mapImage;//显示地图
	/**
	 * n is the current zoom step and the shown size is 1+n*scale times the original, so with scale
	 * 0.2 the bound max=4 gives 1.8x and a min of -4 gives 0.2x.
	 */
	private int n=0,min=0,max=4;//放大缩小系数控制
	private float scale=0.2f,mapWidth,mapHeight,screenX,
				screenY;//比例控制/地图宽度/地图高度/屏幕宽度/屏幕高度
	private Bitmap bitmapOrg=null;//原始图片
	private String mapUrl;//地图的URL
	private String mapName;//地图名称
	int id;
	private MapDownLoadTask mdlt;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.airportinfo_detail_map);
		airport = getIntent().getExtras().getString("chooseAirport");
		String filePath = airport + suffix;
		File file = getFileStreamPath(filePath);
		if(file.exists()){
			showMapDetail(airport);
		}else{
			Notify.showAlertDialog(
					this, 
					R.string.aiportInfo_trafic_empty,
					R.string.aiportInfo_trafic_detail_empty);		
		}
	}
	/**
	 *解析并显示地图详细
	 */
	@SuppressWarnings({ "resource", "unused" })
	public void showMapDetail(String airport){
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
			AirportMapHandler amh = new AirportMapHandler();
			amh.setAirportName(airport);
			xr.setContentHandler(amh);
			try{
				// Any parse failure is rethrown as XMLParseException so that the outer catch
				// deletes the file and warns, instead of the generic catch that only logs.
				xr.parse(is);
			} catch (Exception e){
				throw new XMLParseException(e.getMessage());
			}
			
			mapList = amh.getMapList();
			if (mapList.size() > 0) {				
				DisplayMetrics dm = new DisplayMetrics(); 
				getWindowManager().getDefaultDisplay().getMetrics(dm); 
				screenX = dm.widthPixels;
				screenY = dm.heightPixels;
				mapImage = (ImageView)this.findViewById(R.id.mapImageView);
				// Only the first map entry is used; the last path segment of its URL becomes the
				// local file name, so a URL ending in /maps/abc.png is looked up as abc.png.
				AirportMap map = mapList.get(0);
				mapUrl = map.getMapName();
				mapName=mapUrl.substring(mapUrl.lastIndexOf("/")+1);
				pathSave = Setting.getSetting("PathAirportImgCellphoneSave");
				boolean isExists = FileTools.isExistsAP(pathSave + "/" + mapName);
				// When the image is not stored yet, the task loads it later, so bitmapOrg stays
				// null until then and the zoom buttons wired below do nothing.
				if(!isExists){		
					mdlt=new MapDownLoadTask();
					mdlt.execute(mapUrl);	
				}else{
					InputStream input = FileTools.openFileAP(pathSave+ "/" + mapName);
					bitmapOrg = BitmapFactory.decodeStream(input);
					if(input != null) input.close();
					mapWidth=bitmapOrg.getWidth();
					mapHeight=bitmapOrg.getHeight();
					getImageDisplaySize(scale);
				}	
				Button btnZoomIn=(Button)findViewById(R.id.zoomIn);
				Button btmZoomOut=(Button)findViewById(R.id.zoomOut);
				btnZoomIn.setFocusable(true);
				btmZoomOut.setFocusable(true);
				btmZoomOut.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						changeSmall(scale);
						}
				});			
				btnZoomIn.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						changeBig(scale);
					}
				});
			} else { 
				Notify.showAlertDialog(
						this, 
						R.string.aiportInfo_trafic_empty,
						R.string.aiportInfo_trafic_detail_empty);
			} 
		} catch (XMLParseException e) {
			// Deletes the data file that failed to parse, so a later visit reaches the empty-data
			// alert in onCreate instead of parsing it again.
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
	/**
	 * 根据屏幕尺寸设置地图的初始显示大小
	 */
	private void getImageDisplaySize(float scale){
		// A reduced start level is chosen only when the map is larger than the screen in some
		// dimension; otherwise the map is shown at original size with n=0.
		if(mapHeight>screenY||mapWidth>screenX){
			if(mapHeight>=mapWidth){				
				// Example: screenY 800 and mapHeight 1400 give f=0.5, and (1-0.5)/0.2 truncates to
				// 2, so n=-1 and min=-3; changeSmall then steps to n=-2 and draws at 0.6x, 840
				// pixels high.
				float f = (screenY-100)/mapHeight;//根据比例适当调整
				n=(int)((1-f)/scale)*-1+1;
				min=n-2;
				// Keeping min at or above -4 stops the factor 1+n*0.2 from reaching zero or going
				// negative.
				if(min<-4)
				min=-4;
				changeSmall(scale);
			}else{
				float f = screenX/mapWidth;
				n=(int)((1-f)/scale)*-1+1;
				min=n-2;
				if(min<-4)
				min=-4;
				changeSmall(scale);
			}
		}else{			
			n=0;
			min=-4;
			mapImage.setImageBitmap(bitmapOrg);
		}
	
	}
	/**
	 * 放大比例图片
	 */
	private void changeBig(float scale){
		if(n<max&&bitmapOrg!=null){
			n=n+1;
			float scaleWidth  = 1+n*scale;
			float scaleHeight = 1+n*scale;
			// A step that would reach 1280 pixels wide or 1024 high is undone, so n only advances
			// when the result stays under those limits.
			if(mapWidth*scaleWidth>=1280||mapHeight*scaleHeight>=1024){
				n=n-1;
				return;
			}
			Matrix matrix = new Matrix();  
			matrix.postScale(scaleWidth, scaleHeight);
			// Each step scales the original bitmap, not the last resized one, so loss from
			// repeated zooming does not build up.
			Bitmap resizedBitmap = Bitmap.createBitmap(bitmapOrg,0, 0, (int)mapWidth, (int)mapHeight, matrix, true);  
			BitmapDrawable bmd = new  BitmapDrawable(resizedBitmap); 
			mapImage.setImageDrawable(bmd);  
		}
	}
	/**
	 * 缩小比例图片
	 */
	private void changeSmall(float scale){
		// Works like changeBig but has no size limit; getImageDisplaySize also calls it to draw
		// the first reduced view.
		if(n>min&&bitmapOrg!=null){
			n=n-1;
			float scaleWidth  = 1+n*scale;
			float scaleHeight = 1+n*scale;
			Matrix matrix = new Matrix();  
			matrix.postScale(scaleWidth, scaleHeight);
			Bitmap resizedBitmap = Bitmap.createBitmap(bitmapOrg,0, 0, (int)mapWidth, (int)mapHeight, matrix, true);  
			BitmapDrawable bmd = new  BitmapDrawable(resizedBitmap); 
			mapImage.setImageDrawable(bmd);  
		}
	}
	/**
	 * 下载地图的任务类
	 */
	class MapDownLoadTask extends AsyncTask<String, Object, String>{
		@Override
		protected void onPreExecute() {
			initDialog = WaitDialog.getProgressDialog(AirportInfoMap.this, R.string.aiportInfo_trafic_map_downBody, false, false);
			initDialog.show();
		}
		@Override
		protected String doInBackground(String... params) {
			FileOutputStream out = null;
			InputStream in = null;
			String strResult;
			try {
				int resCode = 1000;
				String filePath=params[0];
				String fileName=params[0].substring(params[0].lastIndexOf("/")+1);
				String downPath=Setting.getSetting("PathAirportImgCellphoneSave");
				// The file name without its extension, in lower case, is looked up as a raw
				// resource, and a bundled image is copied to the save folder instead of being
				// downloaded. A name with no dot makes substring throw, which the catch turns into
				// 1001.
				String fileNameTemp = fileName.substring(0,fileName.lastIndexOf(".")).toLowerCase();
		    	int id = getResources().getIdentifier(fileNameTemp, "raw", getPackageName());
		    	if(id <= 0){
		    		// The code from saveNetPic becomes the result; onPostExecute treats -1, 1001
		    		// and 1002 as failures and any other value as success.
		    		resCode = FileTools.saveNetPic(downPath,fileName,filePath,FileTools.AUTO_PATH);
		    	}else{
		    		boolean isOK = FileTools.outputDataToFileAP(downPath, fileName,
							 getResources().openRawResource(id));
		    		if(!isOK)resCode = 1002;
		    	}
		    	strResult = String.valueOf(resCode);
			} catch (Exception e) {
				strResult = "1001";
				e.printStackTrace();
			}finally{
				try {
					if(out != null){
						out.flush();
						out.close();
					}
					if(in != null) in.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			return strResult;
		}

		@Override
		protected void onPostExecute(String result){
			try {
				if(result.equals("-1")){
					Notify.showAlertDialog(AirportInfoMap.this,
							R.string.init_download_fail,
							R.string.download_fail_errorData);
		    	}else if(result.equals("1001")){
		    		Notify.showAlertDialog(AirportInfoMap.this,
							R.string.init_download_fail,
							R.string.download_fail_internet);
		    	}else if(result.equals("1002")){
		    		Notify.showAlertDialog(AirportInfoMap.this,
							R.string.init_download_fail,
							R.string.download_fail_lowmemory);
		    	}else{
		    		// On success the image is read back from the same pathSave/mapName that
		    		// showMapDetail checked, and a file that does not decode leaves bitmapOrg null
		    		// and is reported as bad data.
		    		InputStream input = FileTools.openFileAP(pathSave+ "/" + mapName);
		    		bitmapOrg = BitmapFactory.decodeStream(input);
		    		if(input != null) input.close();
		    		if(bitmapOrg == null){
		    			Notify.showAlertDialog(AirportInfoMap.this,
								R.string.init_download_fail,
								R.string.download_fail_errorData);
		    		}else{
					mapWidth=bitmapOrg.getWidth();
					mapHeight=bitmapOrg.getHeight();
					getImageDisplaySize(scale);
		    		}
		    	}
			} catch (IOException e) {
				e.printStackTrace();
			}
			// This runs after every branch, including the IOException catch, so the wait dialog
			// opened in onPreExecute is closed.
			initDialog.dismiss();
		}
	}
}
