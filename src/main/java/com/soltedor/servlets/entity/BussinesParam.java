/*
 * Holds one parameter value with its type name and an ordering key no.
 */
package com.soltedor.servlets.entity;

import com.soltedor.util.Sorteable;

public class BussinesParam extends Sorteable {
	public String no = null;
	public String value = null;
	public String classType = null;
	/**
	 * Compares no values as text, so "10" sorts before "2"; a null no throws NullPointerException.
	 */
	public int compareObject(Sorteable object) {
		return no.compareTo(((BussinesParam)object).no);
	}
}
