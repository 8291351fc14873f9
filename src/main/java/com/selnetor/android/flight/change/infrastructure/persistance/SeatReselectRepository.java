/*
 * Defines the seat reselection call: one argument in, the remote reply as a string out, or a
 * RemoteAccessException.
 */
package com.selnetor.android.flight.change.infrastructure.persistance;

import com.selnetor.android.exception.RemoteAccessException;
import com.selnetor.android.flight.change.application.argument.ReselectSeatArg;

public interface SeatReselectRepository {
	public abstract String reselectSeat(ReselectSeatArg reselectSeatArg) throws RemoteAccessException;
	
}
