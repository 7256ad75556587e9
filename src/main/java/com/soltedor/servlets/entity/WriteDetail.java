/*
 * Holds a value, a delimiter and an endsWith string, all null until set.
 */
package com.soltedor.servlets.entity;

public class WriteDetail {
	public String value = null;
	public String delim = null;
	public String endsWith = null;
}
