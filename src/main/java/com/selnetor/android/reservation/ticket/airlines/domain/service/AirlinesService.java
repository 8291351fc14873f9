/*
 * Lookup contract for origin cities, the destinations reachable from a given origin, and single
 * cities by three code.
 */
package com.selnetor.android.reservation.ticket.airlines.domain.service;

import com.selnetor.android.base.cache.ResourceIntegrityException;
import com.selnetor.android.exception.RemoteAccessException;
import com.selnetor.android.reservation.ticket.airlines.domain.model.AirlinesPickException;
import com.selnetor.android.reservation.ticket.airlines.domain.model.DestCity;

public interface AirlinesService {

	DestCity[] selectFromCitys() throws ResourceIntegrityException,
			RemoteAccessException, AirlinesPickException;

	/**
	 * The IncludeLC variants read a different route table from the plain variants but return the
	 * same shapes.
	 */
	DestCity[] selectFromCitysIncludeLC() throws ResourceIntegrityException,
			RemoteAccessException, AirlinesPickException;

	/**
	 * Returns the destinations listed for the given origin city.
	 */
	DestCity[] filterToCitys(DestCity fromCity)
			throws ResourceIntegrityException, RemoteAccessException,
			AirlinesPickException;

	DestCity[] filterToCitysIncludeLC(DestCity fromCity)
			throws ResourceIntegrityException, RemoteAccessException,
			AirlinesPickException;

	/**
	 * Finds one city by its three code.
	 */
	DestCity getCity(String cityThreeCode) throws ResourceIntegrityException,
			RemoteAccessException, AirlinesPickException;
}
