/*
 * Plain holder of a header value and an endsWith string, both null until set.
 */
package com.soltedor.servlets.entity;

public class HeaderFile {
	public String value = null;
	public String endsWith = null;
}
