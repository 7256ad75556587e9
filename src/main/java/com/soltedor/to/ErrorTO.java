/*
 * Records an error's message, exception text and time; a new instance is already flagged as an
 * error, with empty text and the epoch date.
 */
package com.soltedor.to;

import java.util.Date;

public class ErrorTO {
	public boolean error = true;
	public String mensaje = "";
	public String exception = "";
	public Date fecha = new Date(0);

	/**
	 * Stamps the current time, then takes the message and exception text from e, or from its cause
	 * when e has no message; newlines are removed from the exception text.
	 */
	public void fromException(Exception e) {
		fecha = new Date();
		if(e.getMessage() == null) {
			if(e.getCause() == null) {
				mensaje = "Mensaje: null Cause: null";
				exception = e.toString().replaceAll("\n", "");
			} else {
				mensaje = e.getCause().getMessage();
				exception = e.getCause().toString().replaceAll("\n", "");
			}
		} else {
			mensaje = e.getMessage();
			exception = e.toString().replaceAll("\n", "");
		}
	}
	
	public String toString() {
		return fecha +
					 ";" + mensaje +
					 ";" + exception;
	}
}
