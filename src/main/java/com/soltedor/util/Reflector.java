/*
 * Returns the public fields of an object's class, inherited ones included, sorted by name with the
 * default locale's collation.
 */
package com.soltedor.util;

import java.lang.reflect.Field;
import java.text.Collator;
import java.util.Arrays;

public class Reflector {

	/**
	 * <p>Los campos publicos del objeto ordenados por nombre
	 */
	public static Field[] getFieldsInAlphabeticOrder(Object object) {
		Field[] fields = object.getClass().getFields();
		// Collation follows locale rules rather than raw character codes, so the order can change
		// with the default locale.
		Collator collator = Collator.getInstance();
		Arrays.sort(fields, (a, b) -> collator.compare(a.getName(), b.getName()));
		return fields;
	}
}
