/*
 * Stand-in of the ERP backend (the real backend cannot be had).
 */
package com.branerix.erpln.jca.standin;

/**
 * Thrown by a handler: the response becomes a fault with this message.
 */
public class StandInFault extends Exception
{
	private static final long serialVersionUID = 1L;

	public StandInFault(String message)
	{
		super(message);
	}
}
