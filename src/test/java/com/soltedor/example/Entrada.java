package com.soltedor.example;

import com.soltedor.dao.engine.DatabaseServices;
import com.soltedor.web.WebCommandInterface;
import com.soltedor.web.WebException;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Entrada del ejemplo: deja el usuario en la sesion, como lo haria el login de la aplicacion.
 */
public class Entrada implements WebCommandInterface {
	public void execute(HttpServletRequest request, HttpServletResponse response, DatabaseServices ds) throws WebException {
		// Stores the parameter as given. A missing one gives null, which the servlet API treats as
		// removing the attribute.
		request.getSession().setAttribute("usuario", request.getParameter("usuario"));
	}
}
