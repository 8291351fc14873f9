/*
 * Checked exception that carries only a caller-supplied message, so any method that throws it must
 * declare it or catch it.
 */
package com.selnetor.android.reservation.ticket.core.exception;

/**
 * 无航班信息异常
 * 
 *
 */
public class FlightEmptyException extends Exception {
	private static final long serialVersionUID = 1L;

	public FlightEmptyException(String msg) {
		super(msg);
	}
}
