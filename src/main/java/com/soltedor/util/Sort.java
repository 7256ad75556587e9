package com.soltedor.util;

import java.util.ArrayList;
import java.util.Collections;

public class Sort {

	/**
	 * <p>Ordena de forma ascendente una lista de objetos Sorteable con su compareObject.
	 */
	@SuppressWarnings("unchecked")
	public static void sort(ArrayList array) {
		Collections.sort((ArrayList<Sorteable>) array, (a, b) -> a.compareObject(b));
	}
}
