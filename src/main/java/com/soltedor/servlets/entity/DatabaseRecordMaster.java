/*
 * Holds an SQL string and an untyped list of record exceptions; toString returns only the SQL.
 */
package com.soltedor.servlets.entity;

import java.util.ArrayList;

@SuppressWarnings("rawtypes")
public class DatabaseRecordMaster {
	public String sql = null;
	public ArrayList recordExceptions = new ArrayList();
	public String toString() {
		return sql;
	}
}
