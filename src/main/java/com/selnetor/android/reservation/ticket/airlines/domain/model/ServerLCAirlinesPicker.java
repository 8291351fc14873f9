/*
 * Builds an Airlines table of LC routes from the server's JSON response, kept in a lazily created
 * singleton. While isUnloadingAirlines() reports true, pickAirlines fetches the response and
 * checks its result flag. It then reads each origin three code under "LCFlights" together with its
 * list of pipe-separated route strings, and stores the table with setAirlines. Otherwise it
 * returns the stored table. Cities built here carry only three codes, not names.
 */
package com.selnetor.android.reservation.ticket.airlines.domain.model;

import android.content.Context;

import com.selnetor.android.base.cache.ResourceIntegrityException;
import com.selnetor.android.base.util.ErrorHelper;
import com.selnetor.android.exception.RemoteAccessException;
import com.selnetor.android.reservation.ticket.airlines.infrastructure.persistence.AirlinesAccesser;
import com.selnetor.android.reservation.ticket.airlines.infrastructure.persistence.AirlinesAccesserImpl;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ServerLCAirlinesPicker extends AbsAirlinesPicker {

	private AirlinesAccesser airlinesAccesser;
	/**
	 * Created by the first getInstance call; a Context passed to later calls is ignored.
	 */
	private static ServerLCAirlinesPicker airlinesPicker = null;

	private ServerLCAirlinesPicker(Context context) {
		airlinesAccesser = AirlinesAccesserImpl.getInstance(context);
	}

	static ServerLCAirlinesPicker getInstance(Context context) {

		if (airlinesPicker == null) {
			airlinesPicker = new ServerLCAirlinesPicker(context);
		}

		return airlinesPicker;
	}

	@Override
	public Airlines pickAirlines() throws ResourceIntegrityException,
			RemoteAccessException, AirlinesPickException {

		
		Airlines airlines = null;

		if (isUnloadingAirlines()) {

			airlines = new Airlines();
			// Fetched outside the try, so only JSON errors below are turned into
			// ResourceIntegrityException.
			String serverLCAirlines = airlinesAccesser.pickServerLCAirlines();

			try {
				JSONObject result = new JSONObject(serverLCAirlines);
				// Any result other than Y, in any letter case, raises AirlinesPickException, which
				// the JSONException handler does not catch, so it reaches the caller unchanged.
				boolean isSuccess = "Y".equalsIgnoreCase(result
						.getString("result"));
				if (!isSuccess) {
					throw new AirlinesPickException(
							ErrorHelper.getErrorInfo("MCLIENT_ERR000_001"));
				}

				JSONObject allLCRoutes = result.getJSONObject("LCFlights");
				Iterator<String> lcRoutesOriCityNames = allLCRoutes.keys();
				while (lcRoutesOriCityNames.hasNext()) {

					String lcRoutesOriCityName = lcRoutesOriCityNames.next()
							.toString();
					DestCity fromCity = new DestCity();
					fromCity.setThreeCode(lcRoutesOriCityName);
					List<DestCity> toCitys = new ArrayList<DestCity>();

					JSONArray lcRoutesSameOriCity = allLCRoutes
							.getJSONArray(lcRoutesOriCityName);
					for (int i = 0; i < lcRoutesSameOriCity.length(); i++) {
						String lcRouteInfo = lcRoutesSameOriCity.getString(i);
						// An entry counts only with exactly three fields, and the third is the
						// destination code. For example, a|b|c gives c, while a|b| splits into two
						// fields because split drops trailing empty strings, so it is skipped.
						String[] otherCityInfo = lcRouteInfo.split("\\|");//传入的是正则表达式
						if (otherCityInfo.length == 3) {
							DestCity toCity = new DestCity();
							toCity.setThreeCode(otherCityInfo[2]);
							toCitys.add(toCity);
						}
					}
					airlines.addLines(fromCity, toCitys, false);
				}
			} catch (JSONException e) {

				throw new ResourceIntegrityException(
						ErrorHelper.getErrorInfo("MCLIENT_ERR000_002"));
			}

			setAirlines(airlines);

		} else {

			airlines = getAirlines();
		}

		return airlines;
	}

}
