/*
 * Declares three setters through which an implementing class is handed a JDBC connection, a
 * DatabaseServices instance and the servlet context.
 */
package com.soltedor.servlets;

import com.soltedor.dao.engine.DatabaseServices;

import java.sql.Connection;

import javax.servlet.ServletContext;

public interface TextoPlanoClass {
	public void setConnection(Connection connection);
	public void setDatabaseServices(DatabaseServices databaseServices);
	public void setServletContext(ServletContext servletContext);
}
