package com.soltedor.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class Fecha {

	private static final String FECHA_HORA = "yyyy-MM-dd HH:mm:ss";

	/**
	 * <p>La fecha con el formato yyyy-MM-dd HH:mm:ss
	 */
	public static String getFechaHora(Date date) {
		return new CommonServices().getDateTime(FECHA_HORA, date);
	}

	/**
	 * <p>Lee una fecha con el formato yyyy-MM-dd HH:mm:ss
	 */
	public static Date getDate(String fecha) {
		try {
			return new SimpleDateFormat(FECHA_HORA).parse(fecha);
		} catch (ParseException e) {
			throw new IllegalArgumentException("-" + fecha + "- no es una fecha " + FECHA_HORA);
		}
	}

	/**
	 * <p>Suma a la fecha la cantidad en el campo del calendario (Calendar.DATE, Calendar.MONTH ...)
	 */
	public static Date addDate(Date date, int field, int amount) {
		return new CommonServices().addToDate(date, field, amount);
	}
}
