/*
 * Checks how ErrorTO fills mensaje, exception and error from a throwable: the message as is,
 * exception text with line breaks removed, the cause's message when the top message is null, and
 * fixed "Mensaje: null Cause: null" text when there is neither.
 */
package com.soltedor.to;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class ErrorTOTest {

	@Test
	public void mensajeDeLaExcepcionODeSuCausa() {
		ErrorTO errorTO = new ErrorTO();
		errorTO.fromException(new IllegalStateException("linea\nrota"));
		assertEquals("linea\nrota", errorTO.mensaje);
		assertEquals("java.lang.IllegalStateException: linearota", errorTO.exception);
		assertTrue(errorTO.error);

		errorTO.fromException(new Exception((String) null, new RuntimeException("causa")));
		assertEquals("causa", errorTO.mensaje);
		assertEquals("java.lang.RuntimeException: causa", errorTO.exception);

		errorTO.fromException(new NullPointerException());
		assertEquals("Mensaje: null Cause: null", errorTO.mensaje);
		assertEquals("java.lang.NullPointerException", errorTO.exception);
	}
}
