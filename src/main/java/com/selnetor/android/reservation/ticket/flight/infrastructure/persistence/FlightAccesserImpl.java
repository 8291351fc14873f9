/*
 * Implements the flight-search contract over HTTP through one shared, lazily created instance.
 * Each method copies fields from its argument into a flat parameter map and adds fixed request
 * values. It then builds an HttpRequesterProxy from a URL and timeout read through Setting, and
 * calls doRequest. The two flight searches check the JSON statusCode and hand back the unparsed
 * body on success. The two price queries instead parse a JSON array into one map per date. A parse
 * failure or missing key becomes a RemoteAccessException carrying the ERR002 error text.
 */
package com.selnetor.android.reservation.ticket.flight.infrastructure.persistence;

import com.selnetor.android.base.util.ErrorHelper;
import com.selnetor.android.base.util.HttpRequesterProxy;
import com.selnetor.android.base.util.Setting;
import com.selnetor.android.base.util.StringUtil;
import com.selnetor.android.exception.RemoteAccessException;
import com.selnetor.android.reservation.ticket.flight.infrastructure.base.FlightFilterArg;
import com.selnetor.android.reservation.ticket.flight.infrastructure.base.MinPriceOfSpecSegArg;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FlightAccesserImpl implements FlightAccesser{
	
	/**
	 * Holds the instance created on the first getInstance call; the private constructor leaves
	 * getInstance as the only way to obtain one.
	 */
	private static FlightAccesserImpl flightAccesser;
	
	private FlightAccesserImpl(){
		
	}
	
	/**
	 * Creates the instance on first use and returns that same object on every later call.
	 */
	public static FlightAccesserImpl getInstance(){
		if (flightAccesser == null)
			flightAccesser = new FlightAccesserImpl();
		return flightAccesser;
	}

	/**
	 * Searches flights for the route and dates in flightFilterArg and returns the response text
	 * only when its statusCode is "Y", so callers can parse it knowing the search succeeded.
	 */
	@Override
	public String queryFlight(FlightFilterArg flightFilterArg) throws RemoteAccessException{
		Map<String, String> p = new HashMap<String, String>();
		p.put("fctc", flightFilterArg.getFromCityThreeCode());
		p.put("tctc", flightFilterArg.getToCityThreeCode());
		p.put("fac", flightFilterArg.getFromAirportThreeCode());
		p.put("tac", flightFilterArg.getToAirportThreeCode());
		// fd takes the take-off date and fdg the go date, both formatted through
		// StringUtil.getYYYY_MM_DDDateString.
		p.put("fd", StringUtil.getYYYY_MM_DDDateString(flightFilterArg
				.getTakeOffDate()));
		p.put("fdg", StringUtil.getYYYY_MM_DDDateString(flightFilterArg
				.getGoDate()));
		// The bookSpeak key is added only for appointment searches; otherwise it is absent from
		// the request rather than sent empty.
		if (flightFilterArg.isAppointment()) {
			p.put("bookSpeak", "bookSpeak");
		}
		p.put("ct", "1");
		p.put("cid", "0");
		p.put("cabin", flightFilterArg.getCabin());
		p.put("saleTypeDetail", "4");
		p.put("ft", String.valueOf(flightFilterArg.getResvType()));
		
		// The timeout setting goes through Integer.parseInt, so a non-numeric value throws
		// NumberFormatException before any request is made.
		HttpRequesterProxy post = new HttpRequesterProxy(
				Setting.getSetting("FLIGHTS_SEARCH_URL"),
				p,
				Integer.parseInt(Setting.getSetting("FLIGHTS_SEARCH_TIMEOUT_SECOND")));
		String flightsStr = post.doRequest();
		try {
			JSONObject resObj = new JSONObject(flightsStr);
			String resVal = resObj.getString("statusCode");
			if (!"Y".equals(resVal)) {
				// This status code is thrown as the bare code rather than a description, so
				// callers can recognise it by message; every other non-"Y" code uses the trimmed
				// statusDescription.
				if ("3G_ERR100_005".equals(resVal)) {
					throw new RemoteAccessException(resVal);
				} else {
					throw new RemoteAccessException(resObj
							.getString("statusDescription").trim());
				}
			} else {
				return flightsStr;
			}
		} catch (JSONException e) {
			// Reached when the body is not a JSON object or lacks statusCode, or when a failing
			// response lacks statusDescription.
			throw new RemoteAccessException(ErrorHelper.getErrorInfo("ERR002"));
		}
	}

	/**
	 * Searches the low-cost route. Unlike queryFlight it sends airport codes as fatc/tatc, adds
	 * the selected first- and second-leg codes and times plus a zh_cn language, and special-cases
	 * no status code.
	 */
	@Override
	public String queryLCFlight(FlightFilterArg flightFilterArg)
			throws RemoteAccessException {
		Map<String, String> params = new HashMap<String, String>();
		params.put("lcNum", "2");
		params.put("fctc", flightFilterArg.getFromCityThreeCode());
		params.put("tctc", flightFilterArg.getToCityThreeCode());
		params.put("fatc", flightFilterArg.getFromAirportThreeCode());
		params.put("tatc", flightFilterArg.getToAirportThreeCode());
		params.put("fd", StringUtil.getYYYY_MM_DDDateString(flightFilterArg.getTakeOffDate()));
		params.put("selFirstOACode", flightFilterArg.getSelFirstOACode());
		params.put("selFirstDACode", flightFilterArg.getSelFirstDACode());
		params.put("selFirstDestTime", flightFilterArg.getSelFirstDestTime());
		params.put("selSecondOACode", flightFilterArg.getSelSecondOACode());
		params.put("selSecondDACode", flightFilterArg.getSelSecondDACode());
		params.put("selSecondDestTime", flightFilterArg.getSelSecondDestTime());
		params.put("ct", "1");
		params.put("lang", "zh_cn");
		params.put("cid", "0");
		params.put("cabin", flightFilterArg.getCabin());
		HttpRequesterProxy post = new HttpRequesterProxy(
				Setting.getSetting("LCFLIGHTS_SEARCH_URL"), params,
				Integer.parseInt(Setting
						.getSetting("FLIGHTS_SEARCH_TIMEOUT_SECOND")));
		String flightsStr = post.doRequest();
		try {
			JSONObject resObj = new JSONObject(flightsStr);
			String resVal = resObj.getString("statusCode");
			if (!"Y".equals(resVal)) {
				throw new RemoteAccessException(resObj.getString("statusDescription").trim());
			} else {
				return flightsStr;
			}
		} catch (JSONException e) {
			throw new RemoteAccessException(ErrorHelper.getErrorInfo("ERR002"));
		}
	}

	/**
	 * Fetches the lowest price for each date between the earliest and latest dates. There is no
	 * statusCode check here, because the body is expected to be a bare JSON array.
	 */
	@Override
	public List<Map<String, String>> queryMinPriceOfSpecSegment(
			MinPriceOfSpecSegArg minPriceOfSpecSegArg)
			throws RemoteAccessException {
		Map<String, String> params = new HashMap<String, String>();
		params.put("lcNum", "2");
		params.put("fctc", minPriceOfSpecSegArg.getOriCityCode());
		params.put("tctc", minPriceOfSpecSegArg.getDestCityCode());
		params.put("fatc", minPriceOfSpecSegArg.getOriAirportCode());
		params.put("tatc", minPriceOfSpecSegArg.getDestAirportCode());
		params.put("fd", minPriceOfSpecSegArg.getFlightDate());
		params.put("fds", minPriceOfSpecSegArg.getEarliestDate());
		params.put("fde", minPriceOfSpecSegArg.getLatestDate());
		params.put("ct", "-99");
		params.put("lang", "zh_cn");
		params.put("cid", "0");
		// Requires a non-null WfFlag, since toString is called on it directly.
		params.put("ft", minPriceOfSpecSegArg.getWfFlag().toString());
		// Uses the sale_connect_time_out_second setting, not the flight-search timeout.
		HttpRequesterProxy post = new HttpRequesterProxy(
				Setting.getSetting("QUERY_LOWESTPRICES_OF_SPECSEG"), params,
				Integer.parseInt(Setting
						.getSetting("sale_connect_time_out_second")));
		
		String result = post.doRequest();
		List<Map<String, String>> resultList = new ArrayList<Map<String, String>>();
		try {
			JSONArray ja = new JSONArray(result);
			for (int i = 0; i < ja.length(); i++) {
				Map<String, String> map = new HashMap<String, String>();
				JSONObject jo = ja.getJSONObject(i);
				String flightDate = jo.getString("date");
				// Marks only the entry whose date, reformatted by getYYYYMMDDDateString, equals
				// the requested flight date. For a window of three dates that includes it, one map
				// gets currentFD "true" and the other two have no such key.
				if (StringUtil.getYYYYMMDDDateString(flightDate).equals(
						minPriceOfSpecSegArg.getFlightDate()))
					map.put("currentFD", "true");
				// getString throws JSONException when price is missing, so one entry without a
				// price fails the whole call rather than yielding an empty price.
				map.put("price",
						StringUtil.isEmpty(jo.getString("price")) ? "" : jo
								.getString("price"));
				map.put("date", flightDate);
				resultList.add(map);
			}
		} catch (JSONException e) {
			throw new RemoteAccessException(ErrorHelper.getErrorInfo("ERR002"));
		}
		// An empty JSON array yields an empty list, not an exception.
		return resultList;
	}

	/**
	 * Sends the same request as the one-argument overload, then parses the response only when
	 * bookType is "bookSpeak". For any other value, including null, the request is still made but
	 * an empty list is returned.
	 */
	@Override
	public List<Map<String, String>> queryMinPriceOfSpecSegment(
			MinPriceOfSpecSegArg minPriceOfSpecSegArg, String bookType)
			throws RemoteAccessException {
		Map<String, String> params = new HashMap<String, String>();
		params.put("lcNum", "2");
		params.put("fctc", minPriceOfSpecSegArg.getOriCityCode());
		params.put("tctc", minPriceOfSpecSegArg.getDestCityCode());
		params.put("fatc", minPriceOfSpecSegArg.getOriAirportCode());
		params.put("tatc", minPriceOfSpecSegArg.getDestAirportCode());
		params.put("fd", minPriceOfSpecSegArg.getFlightDate());
		params.put("fds", minPriceOfSpecSegArg.getEarliestDate());
		params.put("fde", minPriceOfSpecSegArg.getLatestDate());
		params.put("ct", "-99");
		params.put("lang", "zh_cn");
		params.put("cid", "0");
		params.put("ft", minPriceOfSpecSegArg.getWfFlag().toString());
		HttpRequesterProxy post = new HttpRequesterProxy(
				Setting.getSetting("QUERY_LOWESTPRICES_OF_SPECSEG"), params,
				Integer.parseInt(Setting
						.getSetting("sale_connect_time_out_second")));
		
		String result = post.doRequest();
		List<Map<String, String>> resultList = new ArrayList<Map<String, String>>();
		if ("bookSpeak".equals(bookType)) {
			try {
				JSONArray ja = new JSONArray(result);
				for (int i = 0; i < ja.length(); i++) {
					Map<String, String> map = new HashMap<String, String>();
					JSONObject jo = ja.getJSONObject(i);
					String flightDate = jo.getString("date");
					map.put("price",
							StringUtil.isEmpty(jo.getString("price")) ? "" : jo
									.getString("price"));
					// Unlike the one-argument overload, no currentFD marker is set on these maps.
					map.put("date", flightDate);
					resultList.add(map);
				}
			} catch (JSONException e) {
				throw new RemoteAccessException(ErrorHelper.getErrorInfo("ERR002"));
			}
		}
		return resultList;
	}
}
