/*
 * Reads and writes a locally saved airlines file in the app's private storage, and fetches the
 * server airlines file, its version file and an LC airlines list over HTTP. On each call, the
 * value of MyApplication.MYANDROID_LANG selects between the zh-TW and default file names or URLs.
 * If the language changes between a save and a later read, a different file is read. Every file
 * name, URL and timeout comes from a Setting key. One instance is created lazily and kept in a
 * static field.
 */
package com.selnetor.android.reservation.ticket.airlines.infrastructure.persistence;

import android.content.Context;

import com.selnetor.android.base.util.HttpRequesterProxy;
import com.selnetor.android.base.util.Setting;
import com.selnetor.android.base.util.StreamOper;
import com.selnetor.android.exception.RemoteAccessException;
import com.selnetor.android.push.MyApplication;

import java.io.BufferedWriter;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;

public class AirlinesAccesserImpl implements AirlinesAccesser {

	/**
	 * Holds the single instance; the Context from the first getInstance call is kept for the whole
	 * process.
	 */
	private static AirlinesAccesser airlinesAccesser;
	
	private Context context;
	
	private AirlinesAccesserImpl(Context context){
		this.context=context;
	}
	
	/**
	 * Later calls return the existing instance and ignore the Context they pass.
	 */
	public static AirlinesAccesser getInstance(Context context){
		if(airlinesAccesser==null) airlinesAccesser=new AirlinesAccesserImpl(context);
		return airlinesAccesser;
	}
	
	@Override
	public String pickLocaleAirleinsFile() throws IOException {
		FileInputStream inputStream;
		if ("zh-TW".equalsIgnoreCase(MyApplication.MYANDROID_LANG)) {
			inputStream = context.openFileInput(Setting.getSetting("AIRLINES_LOCAL_FILE_NAME_TW"));
		} else {
			inputStream = context.openFileInput(Setting.getSetting("AIRLINES_LOCAL_FILE_NAME"));
		}

		String json = StreamOper.readInputStream(inputStream);
		return json;
	}

	@Override
	public String pickServerAirlinesVersionFile() throws RemoteAccessException {
		HttpRequesterProxy proxy;
		if ("zh-TW".equalsIgnoreCase(MyApplication.MYANDROID_LANG)) {
			proxy = new HttpRequesterProxy(Setting.getSetting("AIRPORT_VERSION_PICK_URL_TW"), null,
					Integer.parseInt(Setting.getSetting("AIRLINES_PICK_TIMEOUT_SECOND")));
		} else {
			proxy = new HttpRequesterProxy(Setting.getSetting("AIRPORT_VERSION_PICK_URL"), null,
					Integer.parseInt(Setting.getSetting("AIRLINES_PICK_TIMEOUT_SECOND")));
		}
		return proxy.doRequest();
	}

	@Override
	public String pickServerAirlinesFile() throws RemoteAccessException {
		
		HttpRequesterProxy proxy;
		if ("zh-TW".equalsIgnoreCase(MyApplication.MYANDROID_LANG)) {
			proxy = new HttpRequesterProxy(Setting.getSetting("AIRLINES_PICK_URL_TW"), null,
					Integer.parseInt(Setting.getSetting("AIRLINES_PICK_TIMEOUT_SECOND")));
		} else {
			proxy = new HttpRequesterProxy(Setting.getSetting("AIRLINES_PICK_URL"), null,
					Integer.parseInt(Setting.getSetting("AIRLINES_PICK_TIMEOUT_SECOND")));
		}
		String json = proxy.doRequest();
		return json;
	}


	@Override
	public boolean saveAirlinesFile(String strMsg) throws IOException {
		FileOutputStream fileOutputStream;
		if ("zh-TW".equalsIgnoreCase(MyApplication.MYANDROID_LANG)) {
			fileOutputStream = context.openFileOutput(Setting.getSetting("AIRLINES_LOCAL_FILE_NAME_TW"), Context.MODE_PRIVATE);

		} else {
			fileOutputStream = context.openFileOutput(Setting.getSetting("AIRLINES_LOCAL_FILE_NAME"), Context.MODE_PRIVATE);
		}
		BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(fileOutputStream));
		writer.write(strMsg);
		writer.flush();
		writer.close();
		fileOutputStream.close();

		return true;
	}

	@Override
	public String pickServerLCAirlines() throws RemoteAccessException {
		HttpRequesterProxy proxy=new HttpRequesterProxy(Setting.getSetting("LCAIRLINES_PICK_URL"), null, Integer.parseInt(Setting.getSetting("AIRLINES_PICK_TIMEOUT_SECOND")));
		return proxy.doRequest();
	}

}
