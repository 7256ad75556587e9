/*
 * Plain holder of one field's name and value, both null until set.
 */
package com.soltedor.servlets.entity;

public class RecordField {
	public String name = null;
	public String value = null;
}
