/*
 * An example exporter and plain-text class over the client catalog. Both outputs read every client
 * through clientes and render them with ArraysServices: as an XLS workbook written to the response
 * output stream, or as one pipe-separated line per row including the header.
 */
package com.soltedor.example;

import com.soltedor.commerce.services.ArraysServices;
import com.soltedor.dao.engine.DatabaseServices;
import com.soltedor.servlets.ExportadorClass;
import com.soltedor.servlets.TextoPlanoClass;

import java.io.PrintWriter;
import java.sql.Connection;
import java.util.ArrayList;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Exportador, texto plano y metodo de negocio del ejemplo sobre el catalogo de clientes.
 */
public class Reportes implements ExportadorClass, TextoPlanoClass {
	/**
	 * Set through setDatabaseServices, which must run before either output method. setConnection
	 * and setServletContext ignore their arguments.
	 */
	private DatabaseServices ds = null;

	public void setConnection(Connection connection) {}
	public void setDatabaseServices(DatabaseServices ds) { this.ds = ds; }
	public void setServletContext(ServletContext servletContext) {}

	@SuppressWarnings("unchecked")
	public ArrayList clientes(DatabaseServices ds, String desde) throws Exception {
		// Every text clave is >= the empty string, so an empty desde lists all clients ordered by
		// clave.
		return ds.select(new Cliente(), "clave >= '" + desde + "'", "clave");
	}

	public void exportaClientes(HttpServletRequest request, HttpServletResponse response) throws Exception {
		new ArraysServices().getArrayToXLS(clientes(ds, "")).write(response.getOutputStream());
	}

	public void textoClientes(HttpServletRequest request, HttpServletResponse response) throws Exception {
		PrintWriter out = response.getWriter();
		// Lines end in "\n" regardless of platform, and the writer is closed after the last line.
		for (String renglon : new ArraysServices().getArrayToStrings(clientes(ds, "")))
			out.print(renglon + "\n");
		out.close();
	}
}
