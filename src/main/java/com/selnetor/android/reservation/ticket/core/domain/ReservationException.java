/*
 * Checked exception whose message explains why a reservation request was rejected.
 */
package com.selnetor.android.reservation.ticket.core.domain;

public class ReservationException extends Exception {

	private static final long serialVersionUID = 5401709L;

	public ReservationException(String errorMsg) {
		super(errorMsg);
	}
}
