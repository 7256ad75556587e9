/*
 * Contract for an export implementation created by class name, which receives a JDBC connection, a
 * DatabaseServices and the servlet context.
 */
package com.soltedor.servlets;

import com.soltedor.dao.engine.DatabaseServices;

import java.sql.Connection;

import javax.servlet.ServletContext;

public interface ExportadorClass  {

  public void setConnection(Connection connection);
  public void setDatabaseServices(DatabaseServices ds);
  public void setServletContext(ServletContext servletContext);

}
