/*
 * Checks the import counters kept on the object returned by getImportacionTO, the conversion of a
 * spreadsheet serial day number to a date, and how cells of an in-memory POI row are read back as
 * text.
 */
package com.soltedor.servlets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.Row;
import org.junit.Test;

import com.soltedor.util.Fecha;

public class ImportadorClassTest {

	@Test
	public void contadoresFechasYCeldas() throws Exception {
		ImportadorClass importador = new ImportadorClass();
		// Called before any counter is touched; every increment and the file name are then read
		// back from the object it sets.
		importador.setImportacionTO();
		importador.incRegistros();
		importador.incRegistros();
		importador.incNuevos();
		importador.incErrores();
		importador.setArchivo("clientes.xls");
		assertEquals(2, importador.getImportacionTO().registros);
		assertEquals(1, importador.getImportacionTO().nuevos);
		assertEquals(1, importador.getImportacionTO().errores);
		assertEquals(0, importador.getImportacionTO().actualizados);
		assertEquals("clientes.xls", importador.getImportacionTO().archivo);

		// Day 39448 in the spreadsheet serial date system is 2008-01-01, read back at midnight.
		assertEquals("2008-01-01 00:00:00", Fecha.getFechaHora(importador.getDate("39448")));

		Row row = new HSSFWorkbook().createSheet().createRow(0);
		row.createCell(0).setCellValue(3);
		row.createCell(1).setCellValue(" texto ");
		row.createCell(2).setCellFormula("A1+1");
		// A numeric cell gives Java's double text "3.0", while getIntCellValue drops the fraction
		// to "3".
		assertEquals("3.0", importador.getCellValue(row.getCell(0)));
		assertEquals("3", importador.getIntCellValue(row.getCell(0)));
		// String cells come back trimmed, and a formula cell gives its formula text, not its
		// computed value.
		assertEquals("texto", importador.getCellValue(row.getCell(1)));
		assertEquals("A1+1", importador.getCellValue(row.getCell(2)));
		assertEquals("texto", importador.getIntCellValue(row.getCell(1)));
		// Column 3 was never created, so the null cell reads as null.
		assertNull(importador.getCellValue(row.getCell(3)));
	}
}
