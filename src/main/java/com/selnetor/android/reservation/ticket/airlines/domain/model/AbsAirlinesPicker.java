/*
 * Shared base for pickers that keep their last picked Airlines in a field. reloadAirlines empties
 * and drops that data, then calls pickAirlines to build it again.
 */
package com.selnetor.android.reservation.ticket.airlines.domain.model;

import com.selnetor.android.base.cache.ResourceIntegrityException;
import com.selnetor.android.exception.RemoteAccessException;

/**
 * 航线选择器的抽象类
 */
public abstract class AbsAirlinesPicker implements AirlinesPicker{

	protected Airlines airlines;
	@Override
	public boolean isUnloadingAirlines() {
		return airlines == null || airlines.isEmpty(); 
	}

	@Override
	public Airlines reloadAirlines() throws AirlinesPickException,ResourceIntegrityException, RemoteAccessException {
		// Clearing in place also empties the maps of the object that earlier callers received.
		if(!isUnloadingAirlines()){
			airlines.clear();
			airlines = null;
		}
		return pickAirlines();
	} 
	
	protected void setAirlines(Airlines _airlines){
		airlines = _airlines;
	}
	
	public Airlines getAirlines(){
		return airlines;
	}
}
