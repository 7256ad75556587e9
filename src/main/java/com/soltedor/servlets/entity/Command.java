/*
 * Plain holder of a command's id, name, class name, session flag and content type, all as strings.
 */
package com.soltedor.servlets.entity;

public class Command {
	public String id = null;
	public String name = null;
	public String className = null;
	public String sessionLess = null;
	public String contentType = null;
}
