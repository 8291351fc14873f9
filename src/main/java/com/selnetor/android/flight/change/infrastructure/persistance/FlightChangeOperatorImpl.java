/*
 * Sends flight-change submit and cancel requests over HTTP through HttpRequesterProxy and returns
 * the raw reply text. Endpoint URLs and timeouts come from Setting when the single instance is
 * constructed. Each call builds a parameter map, performs the request, and rejects a blank reply
 * with the ErrorHelper text for "ERR001". Parsing and status checks are left to
 * FlightChangeServiceImpl.
 */
package com.selnetor.android.flight.change.infrastructure.persistance;

import com.selnetor.android.base.util.ErrorHelper;
import com.selnetor.android.base.util.HttpRequesterProxy;
import com.selnetor.android.base.util.Setting;
import com.selnetor.android.exception.RemoteAccessException;
import com.selnetor.android.flight.change.application.argument.FlightChangeCancelArg;
import com.selnetor.android.flight.change.application.argument.FlightChangeSchemeSubmitArg;
import com.selnetor.android.flight.change.application.argument.PairBeanOfGetFlightChangeAppArg;

import java.util.HashMap;
import java.util.List;

public class FlightChangeOperatorImpl implements FlightChangeOperator {

	private static FlightChangeOperatorImpl flightChangeOperatorImpl;

	public static FlightChangeOperatorImpl getInstance() {
		if (flightChangeOperatorImpl == null) {
			flightChangeOperatorImpl = new FlightChangeOperatorImpl();
		}
		return flightChangeOperatorImpl;
	}

	private FlightChangeOperatorImpl() {

	}

	/**
	 * Instance field initializers run inside the private constructor, so these settings are read
	 * once, on the first getInstance call. A timeout setting that is not a decimal integer makes
	 * Integer.parseInt throw NumberFormatException at that point.
	 */
	private final String FLIGHT_CHANGE_SUBMIT_URL = Setting
			.getSetting("FLIGHT_CHANGE_SUBMIT_URL");
	private final int FLIGHT_CHANGE_SUBMIT_TIMEOUT_SECOND = Integer
			.parseInt(Setting
					.getSetting("FLIGHT_CHANGE_SUBMIT_TIMEOUT_SECOND"));

	private final String FLIGHT_CHANGE_CANCEL_URL = Setting
			.getSetting("FLIGHT_CHANGE_CANCEL_URL");
	private final int FLIGHT_CHANGE_CANCEL_TIMEOUT_SECOND = Integer
			.parseInt(Setting
					.getSetting("FLIGHT_CHANGE_CANCEL_TIMEOUT_SECOND"));

	@Override
	public String cancelFlightChange(
			FlightChangeCancelArg flightChangeCancelArg)
			throws RemoteAccessException {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("flightBgAppId", flightChangeCancelArg.getFlightBgAppId());
		map.put("lang", flightChangeCancelArg.getLang());

		HttpRequesterProxy post = new HttpRequesterProxy(
				FLIGHT_CHANGE_CANCEL_URL, map,
				FLIGHT_CHANGE_CANCEL_TIMEOUT_SECOND);

		String flightStr = post.doRequest();

		// A reply that is empty or only whitespace counts as no answer and becomes ERR001 instead
		// of being passed on for JSON parsing.
		if (flightStr.trim().length() == 0) {
			throw new RemoteAccessException(
					ErrorHelper.getErrorInfo("ERR001"));
		}

		return flightStr;
	}

	@Override
	public String submitFlightChange(
			FlightChangeSchemeSubmitArg flightChangeSubmitArg)
			throws RemoteAccessException {

		// Builds the flightBgPairList parameter. Entries for flight "1" collect in firstFlight and
		// entries for flight "2" in secondFlight, and the two are joined at the end. All
		// first-flight entries therefore precede second-flight ones whatever the list order, and
		// entries with any other whichFlight value are dropped.
		StringBuffer firstFlight = new StringBuffer("");
		StringBuffer secondFlight = new StringBuffer("");
		List<PairBeanOfGetFlightChangeAppArg> flightChangePairList = flightChangeSubmitArg
				.getFlightBgPairList();

		for (PairBeanOfGetFlightChangeAppArg flightChange : flightChangePairList) {
			if ("1".equals(flightChange.getWhichFlight())) {
				// An entry without an orderHeadId is sent as the literal text null. Otherwise it
				// is sent as orderHeadId,segHeadId,whichFlight, where a null segHeadId becomes
				// "null" through string concatenation.
				if (flightChange.getOrderHeadId() == null
						|| "".equals(flightChange.getOrderHeadId())) {
					firstFlight.append("null");
				} else {
					firstFlight.append(flightChange.getOrderHeadId() + ","
							+ flightChange.getSegHeadId() + ","
							+ flightChange.getWhichFlight());
				}

				// With integer division this is true only for lists of two or more entries, and
				// then every entry gets a trailing "|". For example, (A,B,1) and (C,D,2) give
				// "A,B,1|C,D,2|", while a single (A,B,1) gives "A,B,1".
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
		map.put("flightBgPairList", flightBgPairList);
		map.put("flightBgAppId", flightChangeSubmitArg.getFlightBgAppId());
		map.put("orderType", flightChangeSubmitArg.getOrderType());
		map.put("lang", flightChangeSubmitArg.getLang());
		map.put("remoteIP", flightChangeSubmitArg.getRemoteIP());

		HttpRequesterProxy post = new HttpRequesterProxy(
				FLIGHT_CHANGE_SUBMIT_URL, map,
				FLIGHT_CHANGE_SUBMIT_TIMEOUT_SECOND);

		String flightStr = post.doRequest();

		if (flightStr.trim().length() == 0) {
			throw new RemoteAccessException(
					ErrorHelper.getErrorInfo("ERR001"));
		}

		return flightStr;
	}

}
