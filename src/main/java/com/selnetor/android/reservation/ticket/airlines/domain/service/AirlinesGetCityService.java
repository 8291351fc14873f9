/*
 * Fetches the city list as JSON, caching it under a key that includes the server's current
 * version, and parses it into DestCity objects. getCityList first requests the version and appends
 * it to the city URL to form the cache key. It then either reads the cache or downloads and saves
 * fresh data, and passes the text to DestCity.parseJson.
 */
package com.selnetor.android.reservation.ticket.airlines.domain.service;

import com.selnetor.android.base.util.CacheConfig;
import com.selnetor.android.base.util.HttpRequesterProxy;
import com.selnetor.android.base.util.Setting;
import com.selnetor.android.exception.RemoteAccessException;
import com.selnetor.android.reservation.ticket.airlines.domain.model.DestCity;
import com.selnetor.android.reservation.ticket.airlines.domain.model.IllegalDestCityException;

import org.json.JSONException;

public class AirlinesGetCityService {

	/**
	 * Both URLs are read from settings once, when the class loads.
	 */
	private final static String AirlineCity_URL = Setting
			.getSetting("AIRLINES_PICK_URL_NEW");

	private final static String AirlineVersion_URL = Setting
			.getSetting("AIRLINES_PICK_URL_VERSION");

	private static AirlinesGetCityService airlinesGetCityService = null;

	public static AirlinesGetCityService getInstance() {

		if (airlinesGetCityService == null) {
			airlinesGetCityService = new AirlinesGetCityService();
		}
		return airlinesGetCityService;
	}

	public DestCity[] getCityList() throws JSONException, RemoteAccessException, IllegalDestCityException {

		DestCity[] result = null;
		// The timeout setting is parsed on every call and must be an integer string, or
		// Integer.parseInt throws NumberFormatException.
		HttpRequesterProxy httpPostVersion = new HttpRequesterProxy(
				AirlineVersion_URL, null,
				Integer.parseInt(Setting.getSetting("AIRLINES_PICK_TIMEOUT_SECOND")));
		String airlineVersion = httpPostVersion.doRequest();

		// A changed server version gives a new key, so data cached under the old version no longer
		// matches; the download itself still uses the bare URL.
		String cacheURL = AirlineCity_URL + airlineVersion;
		CacheConfig cacheConfig = new CacheConfig(cacheURL);
		String jsonStr;
		// 检测缓存是否有效
		if (cacheConfig.isValid()) {
			jsonStr = cacheConfig.readCache();

		} else {

			HttpRequesterProxy httpPostCity = new HttpRequesterProxy(
					AirlineCity_URL, null,
					Integer.parseInt(Setting.getSetting("AIRLINES_PICK_TIMEOUT_SECOND")));
			jsonStr = httpPostCity.doRequest();
			cacheConfig.saveCache(jsonStr);
		}

		result = DestCity.parseJson(jsonStr);

		return result;
	}

}
