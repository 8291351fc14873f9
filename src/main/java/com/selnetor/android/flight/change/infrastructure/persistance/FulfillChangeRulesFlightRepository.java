/*
 * Declares the lookup of flights that meet the change rules, returning the raw reply text or
 * throwing RemoteAccessException.
 */
package com.selnetor.android.flight.change.infrastructure.persistance;

import com.selnetor.android.exception.RemoteAccessException;
import com.selnetor.android.flight.change.application.argument.FulfillChangeRulesFlightQueryArg;

public interface FulfillChangeRulesFlightRepository {
	public String queryChangeFlight(FulfillChangeRulesFlightQueryArg changeFlightQueryArg)throws RemoteAccessException;
}
