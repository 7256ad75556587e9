/*
 * Tests two conversions. ArraysServices turns a list of objects with public fields into
 * pipe-separated text lines and into an HSSF sheet, and ExcelServices turns an XLS workbook into
 * CSV. Each test builds its own input in a private helper. The workbook file is created in a JUnit
 * temporary folder, so every run starts from a new file.
 */
package com.soltedor.commerce.services;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;

import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.soltedor.util.Fecha;

public class ArraysServicesTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * The fields are declared as zeta, alta, cantidad, but the expected header is
	 * "alta|cantidad|zeta|". The test therefore relies on the services ordering columns by name,
	 * not by declaration.
	 */
	public static class Renglon {
		public String zeta;
		public Date alta;
		public Integer cantidad;
	}

	private ArrayList<Renglon> renglones() {
		Renglon uno = new Renglon();
		uno.zeta = "z1";
		uno.alta = Fecha.getDate("2020-02-03 04:05:06");
		uno.cantidad = 3;
		// The second element is a Renglon with every field null. This checks null rendering: the
		// literal "null" in the text lines and an empty string in the sheet.
		return new ArrayList<Renglon>(Arrays.asList(uno, new Renglon()));
	}

	@Test
	public void arregloATextoYLibro() throws Exception {
		String[] esperado = { "alta|cantidad|zeta|", "2020-02-03 04:05:06|3|z1|", "null|null|null|" };
		ArraysServices as = new ArraysServices();
		assertArrayEquals(esperado, as.getArrayToStrings(renglones()));
		// With a page size of 1 the two rows fall on two pages, yet the expected lines are the
		// same as for the plain list. getListadoToStrings must therefore walk every page, not only
		// the first.
		assertArrayEquals(esperado, as.getListadoToStrings(Paginador.paginar(renglones(), 1)));
		// An empty list gives an empty array, not a header-only one.
		assertArrayEquals(new String[]{}, as.getListadoToStrings(Paginador.paginar(new ArrayList(), 5)));

		HSSFSheet sheet = as.getArrayToXLS(renglones()).getSheetAt(0);
		// getLastRowNum is zero-based, so 2 means the header row plus two data rows.
		assertEquals(2, sheet.getLastRowNum());
		assertEquals("alta", sheet.getRow(0).getCell(0).getStringCellValue());
		assertEquals("2020-02-03 04:05:06", sheet.getRow(1).getCell(0).getStringCellValue());
		assertEquals("z1", sheet.getRow(1).getCell(2).getStringCellValue());
		// Row 2, cell 1 is the null cantidad of the all-null Renglon.
		assertEquals("", sheet.getRow(2).getCell(1).getStringCellValue());
	}

	private String libro() throws Exception {
		HSSFWorkbook wb = new HSSFWorkbook();
		HSSFSheet sheet = wb.createSheet();
		HSSFRow row = sheet.createRow(0);
		row.createCell(0).setCellValue("clave");
		row.createCell(1).setCellValue("cantidad");
		row = sheet.createRow(1);
		row.createCell(0).setCellValue("a");
		row.createCell(1).setCellValue(2.5);
		row = sheet.createRow(2);
		row.createCell(0).setCellValue("x");
		row.createCell(1);
		row.createCell(2).setCellValue("z");
		// Row 3 is never created and row 4 holds a numeric 1001. This tests a missing row and
		// number formatting.
		sheet.createRow(4).createCell(0).setCellValue(1001);
		File file = tmp.newFile();
		FileOutputStream out = new FileOutputStream(file);
		wb.write(out);
		out.close();
		return file.getPath();
	}

	@Test
	public void libroACsv() throws Exception {
		String xls = libro();
		ExcelServices es = new ExcelServices(xls);
		String csv = new String(java.nio.file.Files.readAllBytes(es.toCSV().toPath()));
		String fin = System.lineSeparator();
		// toCSV keeps the header row and writes numbers as doubles (2.5, 1001.0). The created but
		// empty cell becomes an empty field, and the missing row 3 becomes an empty line. Every
		// line ends with a trailing comma and the platform line separator.
		assertEquals("clave,cantidad," + fin + "a,2.5," + fin + "x,,z," + fin + fin + "1001.0," + fin, csv);

		String cvs = es.convertXLSToCSV(xls, true);
		// With the flag set, the output has no header row, uses "\n" line ends and writes 1001
		// without ".0". It also deletes the source workbook, as the next assertion checks.
		assertEquals("a,2.5,\nx,,z,\n\n1001,\n", new String(java.nio.file.Files.readAllBytes(new File(cvs).toPath())));
		assertEquals(false, new File(xls).exists());
	}
}
