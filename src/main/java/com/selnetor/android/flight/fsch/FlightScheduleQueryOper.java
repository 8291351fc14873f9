/*
 * Contract for fetching the flight schedules that match the fields set on a query FlightSchedule.
 */
package com.selnetor.android.flight.fsch;

import com.selnetor.android.exception.RemoteAccessException;

import java.util.List;

public interface FlightScheduleQueryOper {

	public List<FlightSchedule> querySCH(FlightSchedule fsch) throws RemoteAccessException;
}
