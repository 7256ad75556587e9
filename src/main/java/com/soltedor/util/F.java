package com.soltedor.util;

/**
 * <p>Formato de un valor en un campo de ancho fijo.
 * <p>El formato es un conjunto de banderas: 8 rellena con ceros por la izquierda,
 * 2 alinea a la izquierda y rellena con espacios por la derecha (2050 = 2048 + 2),
 * sin ninguna de las dos alinea a la derecha con espacios.
 * Un valor mas largo se corta al ancho.
 */
public class F {

	public static final short IZQUIERDA = 2;
	public static final short CEROS = 8;

	public static String f(int value, int len, short format) {
		return f(String.valueOf(value), len, format);
	}

	public static String f(String value, int len, short format) {
		value = String.valueOf(value);
		if (value.length() >= len)
			return value.substring(0, len);
		StringBuilder relleno = new StringBuilder();
		char c = ((format & CEROS) != 0) ? '0' : ' ';
		for (int i = value.length(); i < len; i++)
			relleno.append(c);
		if ((format & CEROS) == 0 && (format & IZQUIERDA) != 0)
			return value + relleno;
		return relleno + value;
	}
}
