/*
 * Declares the read operations for flight change schemes: calculating a new scheme and querying
 * existing ones. Each returns the raw reply text or throws RemoteAccessException.
 */
package com.selnetor.android.flight.change.infrastructure.persistance;

import com.selnetor.android.exception.RemoteAccessException;
import com.selnetor.android.flight.change.application.argument.FlightChangeSchemeCalcArg;
import com.selnetor.android.flight.change.application.argument.FlightChangeSchemeQueryArg;

public interface FlightChangeSchemeRepository {
	public String calcFlightChangeScheme(
			FlightChangeSchemeCalcArg flightChangeSchemeCalcArg)
			throws RemoteAccessException;

	public String queryFlightChangeSchemes(
			FlightChangeSchemeQueryArg queryFlightChangeSchemes)
			throws RemoteAccessException;
}
