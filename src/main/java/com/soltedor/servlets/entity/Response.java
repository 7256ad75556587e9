/*
 * Gathers a response name, a parameter map and optional Json, Query and method definitions; writes
 * stays null until a list is assigned.
 */
package com.soltedor.servlets.entity;

import java.util.ArrayList;
import java.util.HashMap;

@SuppressWarnings("rawtypes")
public class Response {
	public String name = null;
	public HashMap params = new HashMap();
	public Json json = null;
	public Query query = null;
	public BussinesMethod bussinesMethod = null;
	public ArrayList writes = null;
}
