/*
 * Gathers a request's name, parameter map and log file name with optional database, write-file and
 * method definitions, plus a requestResponse string.
 */
package com.soltedor.servlets.entity;

import java.util.HashMap;

@SuppressWarnings("rawtypes")
public class Request {
	public String name = null;
	public HashMap params = new HashMap();
	public String logFile = null;
	public DatabaseSql databaseSql = null;
	public WriteFile writeFile = null;
	public BussinesMethod bussinesMethod = null;
	public String requestResponse = null;
}
