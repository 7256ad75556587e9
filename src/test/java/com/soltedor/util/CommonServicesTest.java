/*
 * Tests the CommonServices helpers for text templates, splitting and slicing strings, listing,
 * compressing, copying and backing up files, reading a URL from a local HttpServer, and opening a
 * configured database connection. All tests share one CommonServices instance, and each gets a
 * fresh temporary folder.
 */
package com.soltedor.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.ResultSet;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Optional;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.soltedor.commerce.services.Constants;
import com.sun.net.httpserver.HttpServer;

public class CommonServicesTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private CommonServices cs = new CommonServices();

	@Test
	public void textoYPlantillas() {
		// The input is in Date.toString form and the output is "yyyy-MM-dd HH:mm:ss"; text that
		// cannot be parsed yields the string "null", not null.
		assertEquals("2008-03-03 10:15:30", cs.getDateFromSybaseDate("Mon Mar 03 10:15:30 CST 2008"));
		assertEquals("2008-12-25 23:59:01", cs.getDateFromSybaseDate("Thu Dec 25 23:59:01 CST 2008"));
		assertEquals("null", cs.getDateFromSybaseDate("Mon Mar 03"));

		// @n@ is a 1-based index into the array, so @2@ becomes "y" and @1@ becomes "x".
		assertEquals("de y a x", cs.parseParams("de @2@ a @1@", new String[] { "x", "y" }));
		Calendar manana = Calendar.getInstance();
		manana.add(Calendar.DATE, 1);
		// ?1(pattern)? is today plus one day, formatted with the pattern; the expectation is built
		// with Calendar so it follows the current date.
		assertEquals("f" + new SimpleDateFormat("yyyy-MM-dd").format(manana.getTime()) + ".txt", cs.parseFunctions("f?1(yyyy-MM-dd)?.txt"));
		// $ is replaced by the given name, and a template without $ is returned unchanged.
		assertEquals("pre_abc.txt", cs.parseRename("abc", "pre_$.txt"));
		assertEquals("fijo", cs.parseRename("abc", "fijo"));
		assertEquals("x=v;", cs.parseParam("v", "x=@;"));
		// ~pattern~ is replaced by the current date in that pattern.
		assertEquals("a" + cs.getDateTime("yyyy") + "b", cs.parseDate("a~yyyy~b"));
		assertEquals("a+b+c", cs.searchAndReplace("a--b--c", "--", "+"));

		// A String delimiter drops empty pieces; a char delimiter keeps the inner empty piece but
		// not a trailing one, so "a," gives only "a".
		assertArrayEquals(new String[] { "a", "b", "c" }, cs.split("a,b,,c", ","));
		assertArrayEquals(new String[] { "a", "b", "", "c" }, cs.split("a,b,,c", ','));
		assertArrayEquals(new String[] { "a" }, cs.split("a,", ','));
		assertArrayEquals(new Object[] { "a", "b" }, cs.getParams("a;b"));
		assertEquals("934", cs.removeCharsOnLeft("000934", '0'));
		assertEquals("", cs.removeCharsOnLeft("000", '0'));

		assertEquals("1", cs.getStringBetween("x<a>1</a>", "<a>", "</a>"));
		// Without the end marker the result is "", not the rest of the text.
		assertEquals("", cs.getStringBetween("x<a>1", "<a>", "</a>"));
		// The four-argument form first finds "otro" and then the brackets after it, so "[A]"
		// before it is skipped.
		assertEquals("B", cs.getStringBetween("uno=[A] otro=[B]", "otro", "[", "]"));
		// The unclosed "[c" is not returned; when the start and end markers are the same, as on
		// the next line, quotes pair up in order.
		assertEquals("[a, b]", cs.getAllStringBetween("[a] y [b] y [c", "[", "]").toString());
		assertEquals("[uno, dos]", cs.getAllStringBetween("\"uno\" y \"dos\"", "\"", "\"").toString());
	}

	private File archivo(String nombre, String contenido) throws Exception {
		File file = new File(tmp.getRoot(), nombre);
		cs.putContentInFile(file, contenido.getBytes("UTF-8"));
		return file;
	}

	@Test
	public void archivos() throws Exception {
		String dir = tmp.getRoot().getPath();
		File ventas = archivo("ventas1.txt", "uno\ndos");
		archivo("ventas-2.csv", "x");
		archivo("compras.txt", "y");
		// "*" works as a wildcard, so "ven*.txt" excludes ventas-2.csv and "ventas-*" matches only
		// it.
		assertEquals("[ventas1.txt]", nombres(cs.getFiles(dir, "ven*.txt")));
		assertEquals("[ventas-2.csv]", nombres(cs.getFiles(dir, "ventas-*")));

		// compressGZip removes the source, and uncompressFiles returns the count of files
		// restored, here 1.
		cs.compressGZip(dir, ventas);
		assertFalse(ventas.exists());
		assertEquals(1, cs.uncompressFiles(dir, "*.gz"));
		assertEquals("uno\ndos", cs.getContentOfFile(ventas));
		// The count of 3 means no .gz file remains beside the restored one.
		assertEquals(3, cs.getFiles(dir, "*").size());

		cs.copyFile(ventas.getPath(), dir + "/copia.txt");
		assertArrayEquals("uno\ndos".getBytes(), cs.getContentOfFileBytes(new File(dir, "copia.txt")));
		cs.moveFile(dir + "/copia.txt", dir + "/movida.txt");
		assertFalse(new File(dir, "copia.txt").exists());
		assertEquals("uno\ndos", cs.getContentOfFile(dir + "/movida.txt"));

		// la ñ queda entre la primera lectura de 4096 bytes y la segunda
		File largo = archivo("largo.txt", new String(new char[4095]).replace('\0', 'a') + "ñ");
		// The expected text is decoded from the whole file at once, so a two-byte character broken
		// across reads would show up as a mismatch.
		assertEquals(new String(Files.readAllBytes(largo.toPath())), cs.getContentOfFile(largo));

		File respaldos = tmp.newFolder("respaldos");
		// backupFile moves the file away, and the copy is looked for with Files.walk, so it may
		// sit in any subfolder as long as its name starts with "movida.txt_".
		cs.backupFile(dir + "/movida.txt", respaldos.getPath());
		assertFalse(new File(dir, "movida.txt").exists());
		Optional<Path> respaldo = Files.walk(respaldos.toPath()).filter(p -> p.getFileName().toString().startsWith("movida.txt_")).findFirst();
		assertEquals("uno\ndos", cs.getContentOfFile(respaldo.get().toFile()));

		try {
			// A regular file given as the folder must throw, with the path in the message.
			cs.getFiles(ventas.getPath(), "*");
			fail();
		} catch (Exception e) {
			assertEquals("-" + ventas.getPath() + "- no es un directorio", e.getMessage());
		}
	}

	/**
	 * getFiles returns a raw list of File objects; the names are sorted so listing order does not
	 * matter.
	 */
	private String nombres(ArrayList files) {
		ArrayList<String> nombres = new ArrayList<String>();
		for (Object file : files)
			nombres.add(((File) file).getName());
		Collections.sort(nombres);
		return nombres.toString();
	}

	@Test
	public void contenidoDeUrl() throws Exception {
		// Port 0 lets the system choose a free port, which is read back from getAddress to build
		// the URL.
		HttpServer server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
		server.createContext("/texto", exchange -> {
			byte[] body = "línea 1\nlínea 2\n".getBytes("UTF-8");
			exchange.sendResponseHeaders(200, body.length);
			OutputStream out = exchange.getResponseBody();
			out.write(body);
			out.close();
		});
		server.start();
		try {
			String url = "http://localhost:" + server.getAddress().getPort() + "/texto";
			// getURLContent drops the final line break while saveUrl keeps the bytes exactly; the
			// finally block stops the server even when an assertion fails.
			assertEquals("línea 1\nlínea 2", cs.getURLContent(url));
			File file = new File(tmp.getRoot(), "descarga.txt");
			cs.saveUrl(file.getPath(), url);
			assertEquals("línea 1\nlínea 2\n", new String(cs.getContentOfFileBytes(file), "UTF-8"));
		} finally {
			server.stop(0);
		}
	}

	@Test
	public void configuracion() throws Exception {
		// The connection named "soltedor" must answer a plain SELECT and must not be seen as DB2.
		Connection connection = cs.getConnection("soltedor");
		ResultSet rs = connection.createStatement().executeQuery("SELECT 40 + 2");
		assertTrue(rs.next());
		assertEquals(42, rs.getInt(1));
		assertFalse(cs.isDB2Connection(connection));
		connection.close();

		assertEquals("Soltedor", Constants.getInstance().getConstant("empresa"));
	}
}
