/*
 * Defines one command that handles an HTTP request and response using database services supplied
 * by the caller, failing with the checked WebException.
 */
package com.soltedor.web;

import com.soltedor.dao.engine.DatabaseServices;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public interface WebCommandInterface {
	
	void execute(HttpServletRequest request, HttpServletResponse response, DatabaseServices ds) throws WebException;

}
