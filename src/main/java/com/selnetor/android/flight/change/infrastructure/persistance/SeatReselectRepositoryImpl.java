/*
 * Sends a seat reselection request (scheme id, seat id and language) to a configured URL through
 * HttpRequesterProxy and returns the raw reply, with the same blank-reply check as the
 * change-flight query. One shared instance is created lazily by getInstance.
 */
package com.selnetor.android.flight.change.infrastructure.persistance;

import com.selnetor.android.base.util.ErrorHelper;
import com.selnetor.android.base.util.HttpRequesterProxy;
import com.selnetor.android.base.util.Setting;
import com.selnetor.android.exception.RemoteAccessException;
import com.selnetor.android.flight.change.application.argument.ReselectSeatArg;

import java.util.HashMap;
import java.util.Map;

public class SeatReselectRepositoryImpl implements SeatReselectRepository {
	/**
	 * URL and timeout in seconds come from Setting when the single instance is constructed; a
	 * non-numeric timeout setting fails in Integer.parseInt.
	 */
	private final String FLIGHT_CHANGE_RESELECT_SEAT_URL = Setting.getSetting("FLIGHT_CHANGE_RESELECT_SEAT_URL");
	private final int FLIGHT_CHANGE_RESELECT_SEAT_TIMEOUT_SECOND = Integer.parseInt(Setting.getSetting("FLIGHT_CHANGE_RESELECT_SEAT_TIMEOUT_SECOND"));

	private static SeatReselectRepositoryImpl seatReselectRepositoryImpl = null;

	private SeatReselectRepositoryImpl() {

	}

	public static SeatReselectRepositoryImpl getInstance() {
		if (seatReselectRepositoryImpl == null)
			seatReselectRepositoryImpl = new SeatReselectRepositoryImpl();
		return seatReselectRepositoryImpl;
	}

	@Override
	public String reselectSeat(ReselectSeatArg reselectSeatArg) throws RemoteAccessException {
		Map<String, String> map = new HashMap<String, String>();
		map.put("schemeId", reselectSeatArg.getSchemeId());
		map.put("seatId", reselectSeatArg.getSeatId());
		map.put("lang", reselectSeatArg.getLang());

		HttpRequesterProxy post = new HttpRequesterProxy(FLIGHT_CHANGE_RESELECT_SEAT_URL, map, FLIGHT_CHANGE_RESELECT_SEAT_TIMEOUT_SECOND);
		String res = post.doRequest();
		// Whitespace-only text counts as no reply and is reported as ERR001 instead of being
		// returned.
		if (res.trim().length() == 0) {
			throw new RemoteAccessException(ErrorHelper.getErrorInfo("ERR001"));
		} else
			return res;
	}

}
