/*
 * Wraps a single string value, null until set.
 */
package com.soltedor.servlets.entity;

public class RequestResponse {
	public String value = null;
}
