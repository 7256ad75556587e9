package com.soltedor.util;

import java.text.DecimalFormat;

public class Numero {

	/**
	 * <p>El entero del texto, 0 si no viene o no es un numero
	 */
	public static int getIntFromString(String s) {
		try {
			return Integer.parseInt(s.trim());
		} catch (Exception e) {
			return 0;
		}
	}

	/**
	 * <p>El numero como texto con separador de miles
	 */
	public static String getIntNumero(int numero) {
		return new DecimalFormat("#,##0").format(numero);
	}
}
