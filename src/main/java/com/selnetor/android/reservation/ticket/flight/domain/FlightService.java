/*
 * Declares the flight queries: outbound and return flight lists, each wrapped in a FlightProvider,
 * a further flight query, and lowest-price lookups for a given segment. The lowest prices come
 * back either as raw key-value maps or as MinPriceOfSpecSegment beans.
 */
package com.selnetor.android.reservation.ticket.flight.domain;

import com.selnetor.android.exception.InvalidArgumentException;
import com.selnetor.android.exception.RemoteAccessException;
import com.selnetor.android.reservation.ticket.flight.dto.MinPriceOfSpecSegment;
import com.selnetor.android.reservation.ticket.flight.infrastructure.base.FlightFilterArg;
import com.selnetor.android.reservation.ticket.flight.infrastructure.base.MinPriceOfSpecSegArg;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public interface FlightService {

	/**
	 * Argument problems surface as InvalidArgumentException, separate from the
	 * RemoteAccessException used for remote failures.
	 */
	public abstract FlightProvider queryGoFlight(FlightFilterArg flightFilterArg)
			throws RemoteAccessException, InvalidArgumentException;

	public abstract FlightProvider queryBackFlight(
			FlightFilterArg flightFilterArg) throws RemoteAccessException, InvalidArgumentException;

	/**
	 * 根据查询条件查询航班
	 */
	public FlightProvider queryLCFlight(FlightFilterArg flightFilterArg)
			throws RemoteAccessException , InvalidArgumentException;

	/**
	 * 
	 * 查询指定航段的最低票价
	 * 
	 * @param minPriceOfSpecSegArg
	 */
	public List<Map<String, String>> queryMinPriceOfSpecSegment(
			MinPriceOfSpecSegArg minPriceOfSpecSegArg)
			throws RemoteAccessException;
	/**
	 * 
	 * 查询指定航段的最低票价
	 * 
	 * @param minPriceOfSpecSegArg
	 */
	public List<Map<String, String>> queryMinPriceOfSpecSegment(
			MinPriceOfSpecSegArg minPriceOfSpecSegArg, String queryParam)
			throws RemoteAccessException;
	
	/**
	 * 
	 * 查询指定航段的最低票价
	 * 
	 * @param minPriceOfSpecSegArg
	 */
	public ArrayList<MinPriceOfSpecSegment> queryMinPriceOfSpecSegmentOfBean(
			MinPriceOfSpecSegArg minPriceOfSpecSegArg)
			throws RemoteAccessException;

}
