/*
 * Queries the flights a booked order may change to: the order id, target date and language go as
 * named parameters to a configured URL through HttpRequesterProxy, and the reply text is returned
 * unchanged. A blank reply becomes a RemoteAccessException carrying the ERR001 error text. Callers
 * share one instance obtained through getInstance.
 */
package com.selnetor.android.flight.change.infrastructure.persistance;

import com.selnetor.android.base.util.ErrorHelper;
import com.selnetor.android.base.util.HttpRequesterProxy;
import com.selnetor.android.base.util.Setting;
import com.selnetor.android.exception.RemoteAccessException;
import com.selnetor.android.flight.change.application.argument.FulfillChangeRulesFlightQueryArg;

import java.util.HashMap;
import java.util.Map;

public class FulfillChangeRulesFlightRepositoryImpl implements FulfillChangeRulesFlightRepository {

	/**
	 * Both settings are read when the instance is built, so the first getInstance call fixes them;
	 * a timeout setting that is not an integer makes Integer.parseInt throw at that point.
	 */
	private final String change_flight_query_url = Setting.getSetting("FLIGHT_CHANGE_QUERY_CHANGE_FLIGHT_URL");
	private final int change_flight_query_timeout_second = Integer.parseInt(Setting
			.getSetting("FLIGHT_CHANGE_QUERY_CHANGE_FLIGHT_TIMEOUT_SECOND"));
	private static FulfillChangeRulesFlightRepositoryImpl fulfillChangeRulesFlightRepositoryImpl = null;

	private FulfillChangeRulesFlightRepositoryImpl() {
		// do nothing
	}

	public static FulfillChangeRulesFlightRepositoryImpl getInstance() {
		if (fulfillChangeRulesFlightRepositoryImpl == null) {
			fulfillChangeRulesFlightRepositoryImpl = new FulfillChangeRulesFlightRepositoryImpl();
		}
		return fulfillChangeRulesFlightRepositoryImpl;
	}

	@Override
	public String queryChangeFlight(FulfillChangeRulesFlightQueryArg changeFlightQueryArg) throws RemoteAccessException {
		Map<String, String> map = new HashMap<String, String>();
		map.put("orderHeadId", changeFlightQueryArg.getOrderHeadId());
		map.put("dateOfFlightChangeTo", changeFlightQueryArg.getDateOfFlightChangeTo());
		map.put("lang", changeFlightQueryArg.getLang());
		HttpRequesterProxy post = new HttpRequesterProxy(change_flight_query_url, map, change_flight_query_timeout_second);
		String flightStr = post.doRequest();
		// A reply of only whitespace, such as "  ", trims to length 0 and is treated as a failed
		// call.
		if (flightStr.trim().length() == 0) {
			throw new RemoteAccessException(ErrorHelper.getErrorInfo("ERR001"));
		} else {
			return flightStr;
		}
	}

}
