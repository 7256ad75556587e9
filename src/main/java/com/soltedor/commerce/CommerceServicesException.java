/*
 * Checked exception that carries an optional message and holds no other state.
 */
package com.soltedor.commerce;

public class CommerceServicesException extends Exception
{
	public CommerceServicesException() {}
	public CommerceServicesException(String msg)
	{
		super(msg);
	}
}
