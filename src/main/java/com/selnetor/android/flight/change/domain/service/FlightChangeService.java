/*
 * Declares the flight-change operations used by the application layer: finding flights that meet
 * the change rules, calculating a change scheme, submitting or cancelling a change, reselecting a
 * seat and querying an existing scheme. Each takes one argument object and reports failure by
 * throwing RemoteAccessException.
 */
package com.selnetor.android.flight.change.domain.service;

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

import java.util.List;

public interface FlightChangeService {
	public List<FulfillChangeRulesFlight> queryChangeFlight(FulfillChangeRulesFlightQueryArg changeFlightQueryArg) throws RemoteAccessException;

	public FlightChangeScheme calcFlightChangeScheme(FlightChangeSchemeCalcArg flightChangeSchemeCalcArg) throws RemoteAccessException;

	public FlightChangeSchemeSubmitRes submitFlightChange(FlightChangeSchemeSubmitArg flightChangeSubmitArg) throws RemoteAccessException;
	/**
	 * In FlightChangeServiceImpl both boolean methods return true whenever they return at all, and
	 * a rejected request arrives as RemoteAccessException.
	 */
	public boolean cancelFlightChange(FlightChangeCancelArg flightChangeCancelArg) throws RemoteAccessException;
	public boolean reselectSeat(ReselectSeatArg reselectSeatArg) throws RemoteAccessException;
	public FlightChangeScheme queryFlightChangeSchemes(FlightChangeSchemeQueryArg flightChangeSchemeQueryArg) throws RemoteAccessException;
}
