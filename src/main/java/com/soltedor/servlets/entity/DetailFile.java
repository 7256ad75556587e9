/*
 * Holds a split string and a delimiter together with a WriteDetail, all null until set.
 */
package com.soltedor.servlets.entity;

public class DetailFile {
	public String split = null;
	public String delim = null;
	public WriteDetail writeDetail = null;
}
