/*
 * Singleton implementation of AirlinesService that sends each lookup to one of two pickers from
 * AirlinesPickerFactory. The plain methods read the local JSON file picker's table, the IncludeLC
 * methods read the leader picker's table, and getCity chooses between the two. Every call goes
 * through pickAirlines. On the shown pickers, that method parses only while isUnloadingAirlines()
 * is true and otherwise reuses the stored table.
 */
package com.selnetor.android.reservation.ticket.airlines.domain.service;

import android.content.Context;

import com.selnetor.android.base.cache.ResourceIntegrityException;
import com.selnetor.android.exception.RemoteAccessException;
import com.selnetor.android.reservation.ticket.airlines.domain.model.Airlines;
import com.selnetor.android.reservation.ticket.airlines.domain.model.AirlinesPickException;
import com.selnetor.android.reservation.ticket.airlines.domain.model.AirlinesPicker;
import com.selnetor.android.reservation.ticket.airlines.domain.model.AirlinesPickerFactory;
import com.selnetor.android.reservation.ticket.airlines.domain.model.DestCity;

public class AirlinesServiceImpl implements AirlinesService {

	private AirlinesPicker airlinesPickerLeader;
	private AirlinesPicker generalAirlinesPicker;

	private AirlinesServiceImpl(Context context) {

		airlinesPickerLeader = AirlinesPickerFactory
				.getAirlinesPickerLeaderInstance(context);
		generalAirlinesPicker = AirlinesPickerFactory
				.getLocalJsonFileAirlinesPickerInstance(context);
	}

	/**
	 * Built by the first getInstance call; a Context passed to later calls is ignored.
	 */
	private static AirlinesService airlinesServiceImpl = null;

	public static AirlinesService getInstance(Context context) {
		if (airlinesServiceImpl == null)
			airlinesServiceImpl = new AirlinesServiceImpl(context);
		return airlinesServiceImpl;
	}

	@Override
	public DestCity[] filterToCitys(DestCity fromCity)
			throws ResourceIntegrityException, RemoteAccessException,
			AirlinesPickException {

		Airlines airlines = generalAirlinesPicker.pickAirlines();
		return airlines.filterToCity(fromCity);
	}

	@Override
	public DestCity[] selectFromCitys() throws ResourceIntegrityException,
			RemoteAccessException, AirlinesPickException {

		Airlines airlines = generalAirlinesPicker.pickAirlines();
		return airlines.getFromCity();
	}

	@Override
	public DestCity getCity(String cityThreeCode)
			throws ResourceIntegrityException, RemoteAccessException,
			AirlinesPickException {

		// When the leader's isUnloadingAirlines() is true, the lookup goes through the leader's
		// pickAirlines, otherwise through the local file picker's.
		return airlinesPickerLeader.isUnloadingAirlines() ? airlinesPickerLeader
				.pickAirlines().getCity(cityThreeCode, false) : generalAirlinesPicker
				.pickAirlines().getCity(cityThreeCode, false);
	}

	@Override
	public DestCity[] filterToCitysIncludeLC(DestCity fromCity)
			throws ResourceIntegrityException, RemoteAccessException,
			AirlinesPickException {

		Airlines airlines = airlinesPickerLeader.pickAirlines();
		return airlines.filterToCity(fromCity);
	}

	@Override
	public DestCity[] selectFromCitysIncludeLC()
			throws ResourceIntegrityException, RemoteAccessException,
			AirlinesPickException {

		Airlines airlines = airlinesPickerLeader.pickAirlines();
		return airlines.getFromCity();
	}

}
