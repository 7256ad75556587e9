/*
 * Loads constants once from config/constants.properties under the directory named by the
 * ecommerce.home system property, then answers lookups by id from that single shared instance.
 */
package com.soltedor.commerce.services;

import com.soltedor.util.CommonServices;

import java.util.Properties;

public class Constants
{
	
	private static Constants singleton = null;
	private Properties constants = null;
	
	private Constants() throws Exception
	{
		CommonServices cs = new CommonServices();
		constants = cs.getProperties(
				System.getProperty("ecommerce.home") + "/config/constants.properties");
	}
	
	public String getConstant(String id)
	{
		// Returns null for an id that is not in the loaded properties.
		return constants.getProperty(id);
	}
	
	public static Constants getInstance() throws Exception
	{
	     // If the constructor throws, singleton stays null, so the next call tries to load the
	     // file again.
	     if (singleton==null) 
	     {
	    	 singleton = new Constants();
	     }

	     return(singleton);
   }
}
