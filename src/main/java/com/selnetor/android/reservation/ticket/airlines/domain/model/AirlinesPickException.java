/*
 * Checked exception for failures while picking route data; it carries only a message.
 */
package com.selnetor.android.reservation.ticket.airlines.domain.model;

public class AirlinesPickException extends Exception
{
	private static final long serialVersionUID = 1L;

	public AirlinesPickException(String msg)
	{
		super(msg);
	}
}
