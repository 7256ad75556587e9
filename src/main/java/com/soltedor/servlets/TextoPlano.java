/*
 * Serves plain-text output produced by a pluggable implementation class. At init it looks up the
 * JNDI data source named by the dataSourceName init parameter, opens one connection and gives it,
 * a DatabaseServices wrapper and the servlet context to the class named by textoPlanoImp. Each GET
 * or POST needs a "usuario" session attribute and a "texto" parameter. It then checks the
 * connection and reflectively calls the matching implementation method with the request and
 * response.
 */
package com.soltedor.servlets;

import com.soltedor.dao.engine.DatabaseServices;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.lang.reflect.Method;
import java.sql.Connection;

import javax.naming.InitialContext;
import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;
import javax.sql.DataSource;

public class TextoPlano extends HttpServlet {
	private String dataSourceName = null;
	private Connection connection = null;
	private DatabaseServices databaseServices = null;
	private TextoPlanoClass textoPlanoClass = null;
	
	public void init(ServletConfig config) throws ServletException {
		super.init(config);
		// The parameter is a name relative to the component environment, e.g. "jdbc/x" becomes
		// "java:comp/env/jdbc/x".
		dataSourceName = "java:comp/env/" + config.getInitParameter("dataSourceName");
    try {
    	// The connection and DatabaseServices must exist before loadImp, which hands both to the
    	// implementation.
    	connection = getConnection();
    	databaseServices = new DatabaseServices(connection);
    	loadImp(config.getInitParameter("textoPlanoImp"));
    } catch(Exception e) {
    	e.printStackTrace();
      throw new ServletException(e.toString());
    }
	}
	
	public Connection getConnection() throws Exception {
		InitialContext ic = new InitialContext();
    DataSource ds = (DataSource)ic.lookup(dataSourceName);
    return ds.getConnection();
	}
	
	public void loadImp(String className) throws Exception {
		// The class must be a TextoPlanoClass with a no-argument constructor; otherwise init fails
		// with a ServletException.
		textoPlanoClass = (TextoPlanoClass)Class.forName(className).newInstance();
		textoPlanoClass.setConnection(connection);
		textoPlanoClass.setDatabaseServices(databaseServices);
		textoPlanoClass.setServletContext(getServletContext());
	}
	
	public void destroy() {
		try {
			connection.close();
		} catch(Exception e) {
			e.printStackTrace();
		}
	}
	
	public void processRequest(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
		response.setHeader("Cache-Control", "no-cache");
		HttpSession session = request.getSession();
		// Without a logged-in user it answers with status 205 and never touches the connection.
		if(session.getAttribute("usuario") == null) {
			response.sendError(HttpServletResponse.SC_RESET_CONTENT, "No existe la sesion, cierro la sesion ...");
			return;
		}

		String texto = request.getParameter("texto");
		if(texto == null)
			return;

		try {			
			verifyConnection();
			
			// the implementation method is named "texto" + the requested name
			Class reporteParametros[] = {HttpServletRequest.class, HttpServletResponse.class};
			// getDeclaredMethod finds only methods declared on the implementation class itself,
			// not inherited ones; an unknown name ends in the catch block.
			Method method = textoPlanoClass.getClass().getDeclaredMethod("texto" + texto, reporteParametros);
			
			// When "ver" is present the text is shown inline; otherwise the browser downloads it
			// as the texto value plus ".txt".
			if(request.getParameter("ver") != null) {
				response.setContentType("text/plain");
			} else {
				response.setHeader("Content-Disposition", "attachment;filename=\"" + texto + ".txt\"");
			}
			Object reporteArgumentos[] = {request, response};
			// Exceptions thrown inside the method arrive wrapped in InvocationTargetException.
			method.invoke(textoPlanoClass, reporteArgumentos);
		} catch(Exception e) {
			e.printStackTrace();
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			e.printStackTrace(new PrintStream(baos));
			String stackTrace = baos.toString();
			
			response.setContentType("text/plain");
			response.getOutputStream().print(stackTrace);
		}
	}
	
	// reopens the connection when the current one is no longer usable
	public void verifyConnection() throws Exception {
		// setAutoCommit acts as a probe: if it throws, the connection is treated as unusable and
		// replaced.
		try { connection.setAutoCommit(true); } catch(Exception eAC) {
			try {
				connection.close();
			} catch(Exception eC) { }
			
			connection = getConnection();
			// Both holders keep their own reference, so each must receive the new connection.
			databaseServices.setConnection(connection);
			textoPlanoClass.setConnection(connection);
			textoPlanoClass.setDatabaseServices(databaseServices);
		}
	}
	
	public void doGet(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
    processRequest(request, response);
	}

	public void doPost(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
  	processRequest(request, response);
	}
}
