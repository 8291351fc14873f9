/*
 * Requests flight change scheme calculations and scheme queries over HTTP through
 * HttpRequesterProxy, returning the raw reply text for FlightChangeServiceImpl to parse. It is a
 * lazily created singleton whose endpoint URLs and timeouts are read from Setting when that
 * instance is constructed. Both calls build a parameter map, send it, and turn a blank reply into
 * RemoteAccessException with the ErrorHelper text for "ERR001".
 */
package com.selnetor.android.flight.change.infrastructure.persistance;

import com.selnetor.android.base.util.ErrorHelper;
import com.selnetor.android.base.util.HttpRequesterProxy;
import com.selnetor.android.base.util.Setting;
import com.selnetor.android.exception.RemoteAccessException;
import com.selnetor.android.flight.change.application.argument.FlightChangeSchemeCalcArg;
import com.selnetor.android.flight.change.application.argument.FlightChangeSchemeQueryArg;
import com.selnetor.android.flight.change.application.argument.PairBeanOfGetFlightChangeAppArg;

import java.util.HashMap;
import java.util.List;

public class FlightChangeSchemeRepositoryImpl implements
		FlightChangeSchemeRepository {
	
	private static FlightChangeSchemeRepositoryImpl flightChangeSchemeRepositoryImpl;

	public static FlightChangeSchemeRepositoryImpl getInstance() {
		if (flightChangeSchemeRepositoryImpl == null) {
			flightChangeSchemeRepositoryImpl = new FlightChangeSchemeRepositoryImpl();
		}
		return flightChangeSchemeRepositoryImpl;
	}

	private FlightChangeSchemeRepositoryImpl(){
		
	}

	/**
	 * Read during the private constructor. A timeout setting that is not numeric makes
	 * Integer.parseInt throw NumberFormatException on the first getInstance call.
	 */
	private final String FLIGHT_CHANGE_CALU_URL = Setting
			.getSetting("FLIGHT_CHANGE_CALU_URL");
	private final int FLIGHT_CHANGE_CALU_TIMEOUT_SECOND = Integer
			.parseInt(Setting
					.getSetting("FLIGHT_CHANGE_CALU_TIMEOUT_SECOND"));

	private final String FLIGHT_CHANGE_QUERY_DETAIL_URL = Setting
			.getSetting("FLIGHT_CHANGE_QUERY_DETAIL_URL");
	private final int FLIGHT_CHANGE_QUERY_DETAIL_TIMEOUT_SECOND = Integer
			.parseInt(Setting
					.getSetting("FLIGHT_CHANGE_QUERY_DETAIL_TIMEOUT_SECOND"));
	
	
	@Override
	public String calcFlightChangeScheme(FlightChangeSchemeCalcArg flightChangeSchemeCalcArg) throws RemoteAccessException {

		// Encodes the pair list by the same rules FlightChangeOperatorImpl uses for submission.
		// Flight "1" entries come first, then flight "2" entries; other values are skipped, and a
		// missing orderHeadId is written as null.
		StringBuffer firstFlight = new StringBuffer("");
		StringBuffer secondFlight = new StringBuffer("");

		List<PairBeanOfGetFlightChangeAppArg> flightChangePairList = flightChangeSchemeCalcArg.getFlightBgPairList();

		for (PairBeanOfGetFlightChangeAppArg flightChange : flightChangePairList) {
			if ("1".equals(flightChange.getWhichFlight())) {				
				if (flightChange.getOrderHeadId() == null
						|| "".equals(flightChange.getOrderHeadId())) {
					firstFlight.append("null");
				} else {
					firstFlight.append(flightChange.getOrderHeadId() + ","
							+ flightChange.getSegHeadId() + ","
							+ flightChange.getWhichFlight());
				}

				// Integer division again: the two entries (A,B,1) and (C,D,2) give "A,B,1|C,D,2|",
				// while a single entry gives "A,B,1" with no "|".
				if (flightChangePairList.size() / 2 >= 1) {
					firstFlight.append("|");
				}

			} else if ("2".equals(flightChange.getWhichFlight())) {				
				if (flightChange.getOrderHeadId() == null
						|| "".equals(flightChange.getOrderHeadId())) {
					secondFlight.append("null");
				} else {
					secondFlight.append(flightChange.getOrderHeadId() + ","
							+ flightChange.getSegHeadId() + ","
							+ flightChange.getWhichFlight());
				}

				if (flightChangePairList.size() / 2 >= 1) {
					secondFlight.append("|");
				}
			}
		}

		String flightBgPairList = firstFlight.append(secondFlight).toString();
		
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("remoteIP", flightChangeSchemeCalcArg.getRemoteIP());
		map.put("orderType", flightChangeSchemeCalcArg.getOrderType());
		map.put("originTypeId", flightChangeSchemeCalcArg.getOriginTypeId());
		// Unlike submission, this request carries originTypeId and no flightBgAppId.
		map.put("flightBgPairList", flightBgPairList);
		map.put("lang", flightChangeSchemeCalcArg.getLang());

		HttpRequesterProxy post = new HttpRequesterProxy(
				FLIGHT_CHANGE_CALU_URL, map,
				FLIGHT_CHANGE_CALU_TIMEOUT_SECOND);

		String cfStr = post.doRequest();

		if (cfStr.trim().length() == 0) {
			throw new RemoteAccessException(
					ErrorHelper.getErrorInfo("ERR001"));
		}

		return cfStr;
	}

	@Override
	public String queryFlightChangeSchemes(
			FlightChangeSchemeQueryArg flightChangeSchemeQueryArg)
			throws RemoteAccessException {

		HashMap<String, String> map = new HashMap<String, String>();
		// The query sends only these five argument values, and no pair list is built for it.
		map.put("appFlags", flightChangeSchemeQueryArg.getAppFlags());
		map.put("lang", flightChangeSchemeQueryArg.getLang());
		map.put("queryFlag", flightChangeSchemeQueryArg.getQueryFlag());
		map.put("queryFlagId", flightChangeSchemeQueryArg.getQueryFlagId());
		map.put("firstOriginAirportCode", flightChangeSchemeQueryArg.getFirstOriginAirportCode());

		HttpRequesterProxy post = new HttpRequesterProxy(
				FLIGHT_CHANGE_QUERY_DETAIL_URL, map,
				FLIGHT_CHANGE_QUERY_DETAIL_TIMEOUT_SECOND);

		String cfStr = post.doRequest();

		// A reply that is only whitespace is treated like an empty one and becomes ERR001.
		if (cfStr.trim().length() == 0) {
			throw new RemoteAccessException(
					ErrorHelper.getErrorInfo("ERR001"));
		}

		return cfStr;
	}

}
