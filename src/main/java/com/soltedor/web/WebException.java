/*
 * Checked exception thrown by web commands, created either with a message or without one.
 */
package com.soltedor.web;

public class WebException extends Exception {
	public WebException()
	{
		super();
	}

	public WebException(String msg)
	{
		super(msg);
	}
}
