/*
 * Names a class and a method plus their parameters; toString joins the class and method names with
 * a semicolon.
 */
package com.soltedor.servlets.entity;

public class BussinesMethod {
	public String className = null;
	public String method = null;
	public BussinesParam[] bussinesParams = null;
	public String toString() {
		return className + ";" + method;
	}
}
