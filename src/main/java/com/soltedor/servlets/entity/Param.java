/*
 * Holds a named value and its default; toString gives the value and the default but not the name.
 */
package com.soltedor.servlets.entity;

public class Param {
	public String name = null;
	public String value = null;
	public String defvalue = null;
	public String toString() {
		return value + ";" + defvalue;
	}
}
