/*
 * Keeps one lazily created shared instance holding a criteria HashMap, which starts empty, and a
 * Listado value, which stays null until setCache is called.
 */
package com.soltedor.commerce.services;

import java.util.HashMap;

public class Cache
{
	private HashMap cacheCriteria = null;
	
	private Listado cache = null;
			
	private static Cache singleton = null;
	
	private Cache()
	{
		setCacheCriteria(new HashMap());
	}	
	
	public static Cache getInstance() {
		// The instance is built on the first call, and every later call returns that same object.
		if (singleton == null) {
			singleton = new Cache();
		}
		return singleton;
	}
	
	public HashMap getCacheCriteria() {
		return cacheCriteria;
	}

	public void setCacheCriteria(HashMap cacheCriteria) {
		this.cacheCriteria = cacheCriteria;
	}

	public Listado getCache() {
		return cache;
	}

	public void setCache(Listado cache) {
		this.cache = cache;
	}

}
