/*
 * Runs the /response, /exporta and /texto endpoints through Ejemplo.pide, selecting the response
 * or report by name, against a cliente table reset once per class to the rows A1 (10.5) and B2
 * (0). Response errors come back in the body as "*|exception|" lines. The export endpoints answer
 * 205 without a session, and since Ejemplo.sesion is static, sale clears it after every test so no
 * test inherits a login.
 */
package com.soltedor.servlets;

import static com.soltedor.example.Ejemplo.pide;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.sql.Connection;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;
import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;

import com.soltedor.example.Ejemplo;

public class ReportesWebTest {

	@BeforeClass
	public static void clientes() throws Exception {
		Ejemplo.puerto();
		// Every expected body below depends on exactly these two rows.
		Connection connection = Ejemplo.base("ejemplo");
		connection.createStatement().execute("DELETE FROM cliente; INSERT INTO cliente VALUES ('A1', 'Ana', 10.5), ('B2', 'Beto', 0)");
		connection.close();
	}

	@Test
	public void respuestas() throws Exception {
		// The year is taken from the clock at run time, matching the date line the greeting
		// prints.
		String anio = new SimpleDateFormat("yyyy").format(new Date());
		assertEquals("Hola Ana\nFecha " + anio + "\n\n", pide("/response", "response", "saludo", "nombre", "Ana").body);
		assertEquals("Hola mundo\nFecha " + anio + "\n\n", pide("/response", "response", "saludo").body);
		assertEquals("Cliente A1\n\n", pide("/response", "response", "cliente", "clave", "A1").body);
		assertEquals("*|java.lang.Exception: -clave- not send in request|\n", pide("/response", "response", "cliente").body);
		assertEquals("*|java.lang.Exception: response -nada- not defined in xml controller|\n", pide("/response", "response", "nada").body);

		// For desde "B" only B2 is returned, and saldo is sent as a string with two decimals.
		assertEquals("[{\"clave\":\"B2\",\"nombre\":\"Beto\",\"saldo\":\"0.00\"}]\n", pide("/response", "response", "clientes-json", "desde", "B").body);
		Connection connection = Ejemplo.base("ejemplo");
		// The name holds double quotes, a backslash and a newline (CHAR(10)) to check JSON
		// escaping, and the row is deleted before the assertion so it is gone even if the parse
		// check fails.
		connection.createStatement().execute("INSERT INTO cliente VALUES ('C3', 'Di \"hola\"\\' || CHAR(10), 1)");
		String json = pide("/response", "response", "clientes-json", "desde", "C").body;
		connection.createStatement().execute("DELETE FROM cliente WHERE clave = 'C3'");
		connection.close();
		assertEquals("Di \"hola\"\\\n", ((JSONObject) ((JSONArray) new JSONParser().parse(json)).get(0)).get("nombre"));
		// The clave is padded to four characters and saldo is zero-padded to eight with two
		// decimals, with "," after each field and ";" after each record.
		assertEquals("A1  ,00010.50,;B2  ,00000.00,;\n", pide("/response", "response", "clientes-texto").body);
		assertEquals("A1|Ana|10.50|\nB2|Beto|0.00|\n\n", pide("/response", "response", "clientes-metodo").body);
	}

	@Test
	public void cadaPeticionConSusParametros() throws Exception {
		// 400 concurrent requests on four threads each check that they get back their own name, so
		// parameters do not leak between simultaneous requests; Future.get also rethrows any
		// request failure.
		ExecutorService hilos = Executors.newFixedThreadPool(4);
		ArrayList<Future<String>> saludos = new ArrayList<Future<String>>();
		for (int i = 0; i < 400; i++) {
			String nombre = "n" + i;
			saludos.add(hilos.submit(() -> pide("/response", "response", "saludo", "nombre", nombre).body.split("\n")[0]));
		}
		for (int i = 0; i < 400; i++)
			assertEquals("Hola n" + i, saludos.get(i).get());
		hilos.shutdown();
	}

	@After
	public void sale() {
		Ejemplo.sesion = null;
	}

	@Test
	public void exportaYTexto() throws Exception {
		assertEquals(205, pide("/exporta", "export", "Clientes").status);
		assertEquals(205, pide("/texto", "texto", "Clientes").status);
		// Logs in as "ana", which turns the 205 answers above into real exports.
		Ejemplo.entra("ana");

		Ejemplo.Respuesta libro = pide("/exporta", "export", "Clientes");
		assertEquals("attachment;filename=\"Clientes.xls\"", libro.conexion.getHeaderField("Content-Disposition"));
		// Row 0 holds the headers and data starts at row 1, with saldo written as the text
		// "10.50".
		HSSFSheet sheet = new HSSFWorkbook(new ByteArrayInputStream(libro.bytes)).getSheetAt(0);
		assertEquals("nombre", sheet.getRow(0).getCell(1).getStringCellValue());
		assertEquals("Beto", sheet.getRow(2).getCell(1).getStringCellValue());
		assertEquals("10.50", sheet.getRow(1).getCell(2).getStringCellValue());

		// With ver=1 the workbook is sent inline, with no attachment header.
		Ejemplo.Respuesta ver = pide("/exporta", "export", "Clientes", "ver", "1");
		assertEquals("application/msexcel", ver.conexion.getContentType());
		assertNull(ver.conexion.getHeaderField("Content-Disposition"));

		Ejemplo.Respuesta falta = pide("/exporta", "export", "Nada");
		assertTrue(falta.conexion.getContentType().startsWith("text/plain"));
		// The report name maps to a method "export" plus that name on
		// com.soltedor.example.Reportes, so an unknown name surfaces as NoSuchMethodException in
		// plain text.
		assertTrue(falta.body.startsWith("java.lang.NoSuchMethodException: com.soltedor.example.Reportes.exportaNada("));

		Ejemplo.Respuesta texto = pide("/texto", "texto", "Clientes");
		assertEquals("attachment;filename=\"Clientes.txt\"", texto.conexion.getHeaderField("Content-Disposition"));
		assertEquals("clave|nombre|saldo|\nA1|Ana|10.50|\nB2|Beto|0.00|\n", texto.body);
	}
}
