/*
 * Holds one value with an order key no; compareObject sorts by no as text.
 */
package com.soltedor.servlets.entity;

import com.soltedor.util.Sorteable;

public class Write extends Sorteable {
	public String no = null;
	public String value = null;
	public int compareObject(Sorteable object) {
		return no.compareTo(((Write)object).no);
	}
}
