/*
 * Implements FlightChangeService as a lazily created singleton. Each request goes to one of four
 * repository or operator singletons, and this class interprets the JSON text they return. Every
 * method follows the same path: get the raw reply string, parse it, and require statusCode "Y";
 * any other status throws RemoteAccessException carrying the server's statusDescription. Parse
 * errors and missing keys raise JSONException, which is logged under a per-method tag and rethrown
 * with the ErrorHelper text for "ERR002". FlightChangeOperatorImpl and
 * FlightChangeSchemeRepositoryImpl already reject blank replies with "ERR001" before they reach
 * here.
 */
package com.selnetor.android.flight.change.domain.service;

import android.util.Log;

import com.selnetor.android.base.util.ErrorHelper;
import com.selnetor.android.exception.RemoteAccessException;
import com.selnetor.android.flight.change.application.argument.FlightChangeCancelArg;
import com.selnetor.android.flight.change.application.argument.FlightChangeSchemeCalcArg;
import com.selnetor.android.flight.change.application.argument.FlightChangeSchemeQueryArg;
import com.selnetor.android.flight.change.application.argument.FlightChangeSchemeSubmitArg;
import com.selnetor.android.flight.change.application.argument.FulfillChangeRulesFlightQueryArg;
import com.selnetor.android.flight.change.application.argument.ReselectSeatArg;
import com.selnetor.android.flight.change.domain.model.FlightChangeScheme;
import com.selnetor.android.flight.change.domain.model.FulfillChangeRulesFlight;
import com.selnetor.android.flight.change.domain.model.res.FlightChangeSchemeSubmitRes;
import com.selnetor.android.flight.change.infrastructure.persistance.FlightChangeOperator;
import com.selnetor.android.flight.change.infrastructure.persistance.FlightChangeOperatorImpl;
import com.selnetor.android.flight.change.infrastructure.persistance.FlightChangeSchemeRepository;
import com.selnetor.android.flight.change.infrastructure.persistance.FlightChangeSchemeRepositoryImpl;
import com.selnetor.android.flight.change.infrastructure.persistance.FulfillChangeRulesFlightRepository;
import com.selnetor.android.flight.change.infrastructure.persistance.FulfillChangeRulesFlightRepositoryImpl;
import com.selnetor.android.flight.change.infrastructure.persistance.SeatReselectRepository;
import com.selnetor.android.flight.change.infrastructure.persistance.SeatReselectRepositoryImpl;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FlightChangeServiceImpl implements FlightChangeService {

	private FulfillChangeRulesFlightRepository fulfillChangeRulesFlightRepository = null;
	private FlightChangeSchemeRepository flightChangeSchemeRepository = null;
	private FlightChangeOperator flightChangeOperator = null;
	private SeatReselectRepository seatReselectRepository = null;
	/**
	 * Created on the first getInstance call. Its private constructor also fetches the four
	 * collaborator singletons, so every caller shares the same collaborators.
	 */
	private static FlightChangeServiceImpl flightChangeServiceImpl;

	public static FlightChangeServiceImpl getInstance() {
		if (flightChangeServiceImpl == null) {
			flightChangeServiceImpl = new FlightChangeServiceImpl();
		}
		return flightChangeServiceImpl;
	}

	private FlightChangeServiceImpl() {
		fulfillChangeRulesFlightRepository = FulfillChangeRulesFlightRepositoryImpl
				.getInstance();
		flightChangeSchemeRepository = FlightChangeSchemeRepositoryImpl
				.getInstance();
		flightChangeOperator = FlightChangeOperatorImpl.getInstance();
		seatReselectRepository = SeatReselectRepositoryImpl.getInstance();
	}

	@Override
	public List<FulfillChangeRulesFlight> queryChangeFlight(
			FulfillChangeRulesFlightQueryArg changeFlightQueryArg)
			throws RemoteAccessException {
		// Starts empty and is filled in reply order, so an empty fulfillChangeRulesFlightDTOs
		// array yields an empty list rather than an error.
		List<FulfillChangeRulesFlight> result = new ArrayList<FulfillChangeRulesFlight>();
		try {
			String flightStr = fulfillChangeRulesFlightRepository
					.queryChangeFlight(changeFlightQueryArg);

			JSONObject flightObj = new JSONObject(flightStr);

			String resVal = flightObj.getString("statusCode");

			// Only "Y" counts as success. On any other status, statusDescription must be present,
			// or the missing key is reported as ERR002 instead.
			if (!"Y".equals(resVal)) {
				String errMsg = flightObj.getString("statusDescription");
				throw new RemoteAccessException(errMsg);
			}
			// Every element must be a JSON object, and each is converted by the
			// FulfillChangeRulesFlight constructor.
			JSONArray flightArr = flightObj
					.getJSONArray("fulfillChangeRulesFlightDTOs");
			for (int i = 0; i < flightArr.length(); i++) {
				JSONObject jo = flightArr.getJSONObject(i);
				FulfillChangeRulesFlight fulfillChangeRulesFlight = new FulfillChangeRulesFlight(
						jo);
				result.add(fulfillChangeRulesFlight);
			}

		} catch (JSONException e) {
			Log.e("queryChangeFlight", e.toString());
			throw new RemoteAccessException(
					ErrorHelper.getErrorInfo("ERR002"));
		}
		return result;
	}

	@Override
	public FlightChangeScheme calcFlightChangeScheme(
			FlightChangeSchemeCalcArg flightChangeSchemeCalcArg)
			throws RemoteAccessException {

		try {

			String cfStr = flightChangeSchemeRepository
					.calcFlightChangeScheme(flightChangeSchemeCalcArg);

			JSONObject cfObj = new JSONObject(cfStr);

			String resVal = cfObj.getString("statusCode");

			if (!"Y".equals(resVal)) {
				String errMsg = cfObj.getString("statusDescription");
				throw new RemoteAccessException(errMsg);
			}

			// The scheme is read as a nested JSON object under flightChangeScheme, whereas the
			// submit reply's DTO is read as a string and parsed again.
			JSONObject fcsObj = cfObj.getJSONObject("flightChangeScheme");

			FlightChangeScheme flightChangeScheme = new FlightChangeScheme(
					fcsObj);

			return flightChangeScheme;
		} catch (JSONException e) {
			Log.e("calcFlightChangeScheme", e.toString());
			throw new RemoteAccessException(
					ErrorHelper.getErrorInfo("ERR002"));
		}

	}

	@Override
	public FlightChangeSchemeSubmitRes submitFlightChange(
			FlightChangeSchemeSubmitArg flightChangeSubmitArg)
			throws RemoteAccessException {

		try {

			String fcoStr = flightChangeOperator
					.submitFlightChange(flightChangeSubmitArg);

			JSONObject fcoObj = new JSONObject(fcoStr);

			// The reply object is built before the status check. On a rejected reply that lacks
			// any key read by FlightChangeSchemeSubmitRes, the caller therefore gets that
			// constructor's "ERR002" exception, which the catch below does not intercept, instead
			// of the statusDescription.
			FlightChangeSchemeSubmitRes flightChangeSchemeSubmitRes = new FlightChangeSchemeSubmitRes(
					fcoObj);
			String resVal = fcoObj.getString("statusCode");

			if (!"Y".equals(resVal)) {
				String errMsg = fcoObj.getString("statusDescription");
				throw new RemoteAccessException(errMsg);
			}
			return flightChangeSchemeSubmitRes;
		} catch (JSONException e) {
			Log.e("submitFlightChange", e.toString());
			throw new RemoteAccessException(
					ErrorHelper.getErrorInfo("ERR002"));
		}

	}

	@Override
	public boolean cancelFlightChange(
			FlightChangeCancelArg flightChangeCancelArg)
			throws RemoteAccessException {
		try {

			String fcoStr = flightChangeOperator
					.cancelFlightChange(flightChangeCancelArg);

			JSONObject fcoObj = new JSONObject(fcoStr);

			String resVal = fcoObj.getString("statusCode");

			if (!"Y".equals(resVal)) {
				String errMsg = fcoObj.getString("statusDescription");
				throw new RemoteAccessException(errMsg);
			}

			// Reached only when statusCode is "Y". Every rejection leaves by exception, so this
			// method never returns false.
			return true;
		} catch (JSONException e) {
			Log.e("cancelFlightChange", e.toString());
			throw new RemoteAccessException(
					ErrorHelper.getErrorInfo("ERR002"));
		}
	}

	@Override
	public boolean reselectSeat(ReselectSeatArg reselectSeatArg)
			throws RemoteAccessException {
		try {

			String resStr = seatReselectRepository.reselectSeat(reselectSeatArg);

			JSONObject resObj = new JSONObject(resStr);

			String resVal = resObj.getString("statusCode");

			if (!"Y".equals(resVal)) {
				String errMsg = resObj.getString("statusDescription");
				throw new RemoteAccessException(errMsg);
			}

			// Same rule as cancelFlightChange: true on success, an exception otherwise.
			return true;
		} catch (JSONException e) {
			Log.e("reselectSeat", e.toString());
			throw new RemoteAccessException(
					ErrorHelper.getErrorInfo("ERR002"));
		}
	}

	@Override
	public FlightChangeScheme queryFlightChangeSchemes(
			FlightChangeSchemeQueryArg flightChangeSchemeQueryArg)
			throws RemoteAccessException {
		try {

			String resStr = flightChangeSchemeRepository
					.queryFlightChangeSchemes(flightChangeSchemeQueryArg);

			JSONObject resObj = new JSONObject(resStr);

			String resVal = resObj.getString("statusCode");

			if (!"Y".equals(resVal)) {
				String errMsg = resObj.getString("statusDescription");
				throw new RemoteAccessException(errMsg);
			}

			// Only the first entry of flightChangeSchemes is used, and any further entries are
			// ignored. An empty array makes get(0) throw JSONException, which is reported as
			// ERR002.
			JSONObject fcsObj = (JSONObject) resObj.getJSONArray(
					"flightChangeSchemes").get(0);

			FlightChangeScheme flightChangeScheme = new FlightChangeScheme(
					fcsObj);

			return flightChangeScheme;
		} catch (JSONException e) {
			Log.e("calcFlightChangeScheme", e.toString());
			throw new RemoteAccessException(
					ErrorHelper.getErrorInfo("ERR002"));
		}
	}

}
