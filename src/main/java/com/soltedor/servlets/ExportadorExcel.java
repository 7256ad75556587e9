/*
 * Servlet that serves spreadsheet exports by calling, through reflection, a method named exporta
 * plus the export request parameter on one implementation object created at init. init looks up a
 * JNDI DataSource, opens a single connection shared by all requests, wraps it in DatabaseServices
 * and hands both to that object. Each request checks for a usuario session attribute, probes the
 * shared connection and replaces it if dead, sets inline or download headers, then invokes the
 * method. Errors are returned to the client as a plain-text stack trace.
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

import org.apache.log4j.Logger;

public class ExportadorExcel extends HttpServlet {

  static Logger log = Logger.getLogger(ExportadorExcel.class);

  private String dataSourceName = null;
  private Connection connection = null;
  private DatabaseServices databaseServices = null;
  private ExportadorClass exportadorClass = null;

  public void init(ServletConfig config) throws ServletException {

    super.init(config);

    // The init parameter is a name relative to java:comp/env, e.g. jdbc/x becomes
    // java:comp/env/jdbc/x.
    dataSourceName = "java:comp/env/" + config.getInitParameter("dataSourceName");

    try {

      connection = getConnection();
      databaseServices = new DatabaseServices(connection);

      /**
       * Cargo la clase que implementa los exports
       */
      loadImp(config.getInitParameter("exportadorImp"));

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

    // The class needs a public no-argument constructor and must implement ExportadorClass.
    // Otherwise newInstance or the cast throws, and init turns that into a ServletException.
    exportadorClass = (ExportadorClass) Class.forName(className).newInstance();
    exportadorClass.setConnection(connection);
    exportadorClass.setDatabaseServices(databaseServices);
    exportadorClass.setServletContext(this.getServletContext());

  }

  public ExportadorClass getExportadorClass() {
    return exportadorClass;
  }

  public void destroy() {
    try {
        // Closes the single connection, whether it came from init or was replaced by
        // verifyConnection.
        connection.close();
    } catch (Exception e) {
   		e.printStackTrace();
    }
  }

  public void processRequest(HttpServletRequest request, HttpServletResponse response)
  throws ServletException, IOException {

    response.setHeader("Cache-Control","no-cache");

    HttpSession session = request.getSession();

    if (session.getAttribute("usuario") == null) {
      // 205 Reset Content tells the client the session is missing, and no export runs.
      response.sendError(HttpServletResponse.SC_RESET_CONTENT, "No existe la sesion, cierro la sesion ...");
      return;
    }

    String export = request.getParameter("export");//parametro que tiene el Nombre del Export

    if(export == null) return;//para evitar la excepcion que se levantara ya que no se encuentra el metodo buscado abajo


    try {

      verifyConnection();

      Class[] reporteParametros = new Class[] { HttpServletRequest.class, HttpServletResponse.class };

      // E.g. export=Ventas looks up exportaVentas(HttpServletRequest, HttpServletResponse).
      // getDeclaredMethod sees only methods declared by the class itself, and an unknown name ends
      // in the catch below.
      Method method = exportadorClass.getClass().getDeclaredMethod("exporta" + export, reporteParametros);

      // With ver present, only the content type is set, so the browser may show the sheet inline.
      // Otherwise an attachment header named after the export, e.g. Ventas.xls, asks for a
      // download.
      if (request.getParameter("ver") != null) {
        response.setContentType("application/msexcel");
      } else {
        response.setHeader("Content-Disposition", "attachment;filename=\"" + export + ".xls\"");
      }

      Object[] reporteArgumentos = new Object[] {request, response};

      method.invoke(exportadorClass, reporteArgumentos);

    } catch(Exception e) {
      log.error(e.getMessage(),e);

      ByteArrayOutputStream baos = new ByteArrayOutputStream();
      e.printStackTrace(new PrintStream(baos));

      String stackTrace = baos.toString();

      response.setContentType("text/plain");
      // The full stack trace becomes the response body in place of the spreadsheet.
      response.getOutputStream().print(stackTrace);

    }
  }

  public void verifyConnection() throws Exception {

    try {

      // setAutoCommit serves as a liveness probe: on a closed or broken connection it throws,
      // which triggers the reconnect below.
      connection.setAutoCommit(true);

    } catch(Exception eAC) {

      try {
        connection.close();
      } catch(Exception e) {
      }

      // The new connection replaces the shared field and is pushed into DatabaseServices and the
      // implementation, so all three keep using the same one.
      connection = getConnection();
      databaseServices.setConnection(connection);

      exportadorClass.setConnection(connection);
      exportadorClass.setDatabaseServices(databaseServices);

    }

  }

  public void doGet(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
    processRequest(request, response);
  }

  public void doPost(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
    processRequest(request, response);
  }

}
