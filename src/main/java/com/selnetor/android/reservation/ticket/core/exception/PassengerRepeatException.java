/*
 * Checked exception that carries only a caller-supplied message, so any method that throws it must
 * declare it or catch it.
 */
package com.selnetor.android.reservation.ticket.core.exception;

/**
 * 乘机人重复异常
 * 
 *
 */
public class PassengerRepeatException extends Exception {
	private static final long serialVersionUID = 1L;

	public PassengerRepeatException(String msg) {
		super(msg);
	}
}
