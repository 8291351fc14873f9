/*
 * Declares the two write operations on a flight change, submitting and cancelling. Each returns
 * the server's raw reply text or throws RemoteAccessException.
 */
package com.selnetor.android.flight.change.infrastructure.persistance;

import com.selnetor.android.exception.RemoteAccessException;
import com.selnetor.android.flight.change.application.argument.FlightChangeCancelArg;
import com.selnetor.android.flight.change.application.argument.FlightChangeSchemeSubmitArg;

public interface FlightChangeOperator {
	public String submitFlightChange(FlightChangeSchemeSubmitArg flightChangeSubmitArg) throws RemoteAccessException;
	public String cancelFlightChange(FlightChangeCancelArg flightChangeCancelArg) throws RemoteAccessException;
}
