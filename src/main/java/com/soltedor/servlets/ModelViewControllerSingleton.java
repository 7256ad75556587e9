/*
 * Keeps one shared instance that stores a ServletContext, so code without servlet access can reach
 * it; getServletContext returns null until setServletContext has been called.
 */
package com.soltedor.servlets;

import javax.servlet.ServletContext;

public class ModelViewControllerSingleton {
	private static ModelViewControllerSingleton singleton = null;
	private ServletContext servletContext;
	
	public static ModelViewControllerSingleton getInstance() {
		// Creates the instance on the first call; later calls return that same object.
		if (singleton == null) {
			singleton = new ModelViewControllerSingleton();
		}
		return singleton;
	}
	
	private ModelViewControllerSingleton() {
	}
	
	public ServletContext getServletContext() {
		return servletContext;
	}
	
	public void setServletContext(ServletContext servletContext) {
		this.servletContext = servletContext;
	}
	
}
