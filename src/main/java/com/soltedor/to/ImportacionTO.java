/*
 * Collects one import run's start and end times, importer, file and extra text, and counts of
 * records, errors, new rows and updated rows, starting at the epoch, empty or zero.
 */
package com.soltedor.to;

import java.util.Date;

public class ImportacionTO {
	public Date feinicio = new Date(0);
	public Date fefin = new Date(0);
	public String importador = "";
	public String archivo = "";
	public String extra = "";
	public int registros = 0;
	public int errores = 0;
	public int nuevos = 0;
	public int actualizados = 0;
}
