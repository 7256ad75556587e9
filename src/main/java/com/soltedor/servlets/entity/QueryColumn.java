/*
 * Describes one query column by order key, source index, length, a numeric format code and an
 * optional DecimalFormat, and sorts by no.
 */
package com.soltedor.servlets.entity;

import com.soltedor.util.Sorteable;

import java.text.DecimalFormat;

public class QueryColumn extends Sorteable {
	public String no = null;
	public int valueOf = 0;
	public int len = 0;
	public short format = 2050;
	
	public DecimalFormat dformat = null;
	
	public int compareObject(Sorteable object) {
		return no.compareTo(((QueryColumn)object).no);
	}
}
