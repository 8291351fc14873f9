/*
 * Supplies the airline-file hooks for VersionBasedLocalCacheable. The local version comes from the
 * stored airline file and the server version from a separate version file. An update copies the
 * server file into local storage through AirlinesAccesser. getFileVersion cuts versions out of raw
 * file text, and clearCache empties the local file.
 */
package com.selnetor.android.reservation.ticket.airlines.domain.service;

import android.content.Context;
import android.util.Log;

import com.selnetor.android.base.cache.CacheException;
import com.selnetor.android.base.cache.VersionBasedLocalCacheable;
import com.selnetor.android.base.util.ErrorHelper;
import com.selnetor.android.exception.RemoteAccessException;
import com.selnetor.android.reservation.ticket.airlines.domain.model.AirlinesPicker;
import com.selnetor.android.reservation.ticket.airlines.domain.model.AirlinesPickerFactory;
import com.selnetor.android.reservation.ticket.airlines.infrastructure.persistence.AirlinesAccesser;
import com.selnetor.android.reservation.ticket.airlines.infrastructure.persistence.AirlinesAccesserImpl;

import java.io.IOException;

public class VersionBasedAirlinesCache extends VersionBasedLocalCacheable {
	
	private AirlinesAccesser airlinesAccesser;
	private AirlinesPicker localJsonFileAirlinesPicker;

	private static VersionBasedAirlinesCache instance = null;
	
	private VersionBasedAirlinesCache(Context context) {
		
		localJsonFileAirlinesPicker = AirlinesPickerFactory.
				getLocalJsonFileAirlinesPickerInstance(context);
		airlinesAccesser = AirlinesAccesserImpl.getInstance(context);
	}

	public static VersionBasedAirlinesCache getInstance(Context context) {
		
		if (instance == null) {
			
			instance = new VersionBasedAirlinesCache(context);
		}
		return instance;
	}
	
	@Override
	public String getLocalResourceVersion() {
		
		String version = null;
		// An unreadable local file yields a null version instead of an exception.
		try {
			version = getFileVersion(airlinesAccesser.pickLocaleAirleinsFile());
		} catch (IOException e) {
		}

		return version;
	}

	@Override
	public String getServerResourceVersion() throws RemoteAccessException {

		return getFileVersion(airlinesAccesser.pickServerAirlinesVersionFile());
	}

	@Override
	public boolean updateLocalResourceOperate() throws RemoteAccessException,
			CacheException {

		try {
			// Returns saveAirlinesFile's own success flag, and a write IOException becomes
			// CacheException.
			return airlinesAccesser.saveAirlinesFile(airlinesAccesser
					.pickServerAirlinesFile());
		} catch (IOException e) {
			throw new CacheException(
					ErrorHelper.getErrorInfo("MCLIENT_ERR000_005"));
		}
	}

	/**
	 * Takes the text from the eleventh character after the start of "version": up to the first "}.
	 * For {"version":"3"} the start is 1+11=12 and the end is 13, giving 3; null or blank content
	 * gives 0.
	 */
	String getFileVersion(String fileContent) {

		String version;
		if (fileContent != null && fileContent.trim().length() != 0) {

			version = fileContent
					.substring(fileContent.indexOf("\"version\":") + 11,
							fileContent.indexOf("\"}")).trim();
		} else {
			// 若文件内容为null或者空格，则重置版本
			version = "0";
		}

		return version;
	}
	
	@Override
	public boolean clearCache() {
		
		boolean result;
		try {

			// Stores empty content, which getFileVersion versions as 0 when it is read back.
			result = airlinesAccesser.saveAirlinesFile("");
			
		} catch (IOException ex) {
			Log.e("resetLocalResourceVersion", ex.toString());
			result = false;
		}
		
		return result;
	}
	
	@Override
	public boolean backDoorForSyn() {
		
		return !localJsonFileAirlinesPicker.isUnloadingAirlines();
	}
	
}
