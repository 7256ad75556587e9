/*
 * Holds an SQL string, column and row separators, a db name and a QueryColumn array; toString
 * leaves out the columns.
 */
package com.soltedor.servlets.entity;

public class Json {
	public String sql = null;
	public String columnSeparator = null;
	public String rowSeparator = null;
	public String db = null;
	public QueryColumn[] queryColumns = null;
	public String toString() {
		return sql + ";" + columnSeparator + ";" + rowSeparator + ";" + db;
	}
}
