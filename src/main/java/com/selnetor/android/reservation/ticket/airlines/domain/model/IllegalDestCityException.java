/*
 * Checked exception with a message, thrown by DestCity.setName when it rejects a name.
 */
package com.selnetor.android.reservation.ticket.airlines.domain.model;

public class IllegalDestCityException extends Exception {

	private static final long serialVersionUID = 521L;

	public IllegalDestCityException(String msg) {
		super(msg);
	}

}
