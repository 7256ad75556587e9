/*
 * Holds an SQL string, a delimiter, a token count and a list of record exceptions; toString shows
 * everything except the list.
 */
package com.soltedor.servlets.entity;

import java.util.ArrayList;

@SuppressWarnings("rawtypes")
public class SqlDetail {
	public String sql = null;
	public String delim = null;
	public int tokens = 0;
	public ArrayList recordExceptions = new ArrayList();
	public String toString() {
		return sql + ";" + delim + ";tokens=" + tokens;
	}
}
