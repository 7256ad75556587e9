/*
 * Groups a split string and a delimiter with an SqlDetail; toString shows all three on one line.
 */
package com.soltedor.servlets.entity;

public class DatabaseRecordDetail {
	public String split = null;
	public String delim = null;
	public SqlDetail sqlDetail = null;
	
	public String toString() {
		return split + ";" + delim + " sqlDetail=" + sqlDetail;
	}
}
