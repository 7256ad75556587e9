/*
 * Holds a name, a type and a value, and sorts by name.
 */
package com.soltedor.servlets.entity;

import com.soltedor.util.Sorteable;

public class RecordException extends Sorteable {
	public String name = null;
	public String type = null;
	public String value = null;
	/**
	 * Compares names as text, so the order is lexical and case-sensitive.
	 */
	public int compareObject(Sorteable object) {
		return name.compareTo(((RecordException)object).name);
	}
}
