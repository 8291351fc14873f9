/*
 * Reads and writes country and card-type data as plain strings, either from the app's private
 * files through the stored Context or from the server through HttpRequesterProxy. File names, URLs
 * and timeouts come from Setting, except that card types use the caller's flag as the file name,
 * so a load with a given flag only finds data after a save with that same flag. A missing local
 * file makes openFileInput fail with an IOException. One shared instance is handed out by
 * getInstance.
 */
package com.selnetor.android.base.baseData.infrastructure.persistence;

import android.content.Context;

import com.selnetor.android.base.util.HttpRequesterProxy;
import com.selnetor.android.base.util.Setting;
import com.selnetor.android.base.util.StreamOper;
import com.selnetor.android.exception.RemoteAccessException;

import java.io.BufferedWriter;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BaseDataAccesserImpl implements BaseDataAccesser {
	
	private Context context;
	
	private static BaseDataAccesser baseDataAccesser;
	
	private BaseDataAccesserImpl(Context context){
		this.context = context;
	}
	
	/**
	 * Creates the shared instance lazily; the Context from the first call is kept and any Context
	 * passed later is ignored.
	 */
	public static BaseDataAccesser getInstance(Context context){
		if(baseDataAccesser==null){
			baseDataAccesser = new BaseDataAccesserImpl(context);
		}
		return baseDataAccesser;
	}
	
	//本地获取服务器数据
	@Override
	public String loadLocaleCardTypes(String flag) throws IOException {
		// The flag is taken directly as a file name in the app's private storage.
		FileInputStream fis = context.openFileInput(flag);
		
		return StreamOper.readInputStream(fis);
	}
	@Override
	public String loadLocaleCountrys() throws IOException {
		FileInputStream fis = context.openFileInput(Setting.getSetting("COUNTRYS_LOCAL_FILE_NAME"));
		
		return StreamOper.readInputStream(fis);
	}
	
	//服务器获取远程数据
	@Override
	public String loadServerCardTypes(List<String> routeAreaFlag) throws RemoteAccessException {
		Map<String,String> params = new HashMap<String, String>();
		// Builds numbered keys: a list of three flags A, B, C is sent as routeAreaFlag=A,
		// routeAreaFlag2=B, routeAreaFlag3=C. A null entry is sent as an empty string, and an
		// empty list sends no parameters.
		for (int i = 0; i < routeAreaFlag.size(); i++) {
			if(i==0){
				params.put("routeAreaFlag",routeAreaFlag.get(i) == null?"":routeAreaFlag.get(i));
			}else{
				params.put("routeAreaFlag"+(i+1),routeAreaFlag.get(i) == null?"":routeAreaFlag.get(i));
			}
			
		}
		// The timeout setting is parsed with Integer.parseInt, so a non-numeric value throws
		// NumberFormatException before any request is made.
		HttpRequesterProxy httpPost = new HttpRequesterProxy(
				Setting.getSetting("LOAD_CARDTYPES_URL"),params,Integer.parseInt(Setting.getSetting("LOAD_CARDTYPES_TIMEOUT_SECOND")));
		return httpPost.doRequest();
	}
	@Override
	public String loadServerCountrys() throws RemoteAccessException {
		// The country request passes null instead of a parameter map.
		HttpRequesterProxy httpPost = new HttpRequesterProxy(
				Setting.getSetting("LOAD_COUNTRYS_URL"),null,Integer.parseInt(Setting.getSetting("LOAD_COUNTRYS_TIMEOUT_SECOND")));
		return httpPost.doRequest();
	}
	
	//保存远程数据至本地
	@Override
	public boolean saveCardTypes(String record,String flag) throws IOException {
		// MODE_PRIVATE replaces any earlier content of the file rather than appending to it.
		FileOutputStream fos = context.openFileOutput(flag,Context.MODE_PRIVATE);
		BufferedWriter bw = new BufferedWriter(new OutputStreamWriter(fos));
		try {
			bw.write(record);
			bw.flush();
		} finally {
			// Closing in finally releases the file even when write or flush throws.
			bw.close();
			fos.close();
		}
		
		// Returns true whenever it returns at all; any failure reaches the caller as an
		// IOException instead.
		return true;
	}

	@Override
	public boolean saveCountrys(String record) throws IOException {
		FileOutputStream fos = context.openFileOutput(Setting.getSetting("COUNTRYS_LOCAL_FILE_NAME"),Context.MODE_PRIVATE);
		BufferedWriter bw = new BufferedWriter(new OutputStreamWriter(fos));
		try {
			bw.write(record);
			bw.flush();
		} finally {
			bw.close();
			fos.close();
		}
		
		return true;
	}

	
}
