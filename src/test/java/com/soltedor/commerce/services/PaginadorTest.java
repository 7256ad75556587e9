/*
 * Tests Paginador.paginar and the Listado it returns: page count, page contents and rejection of
 * out-of-range pages. It also tests XML output of a page with its paging header, and escaping of
 * markup characters by both XML writers.
 */
package com.soltedor.commerce.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;

public class PaginadorTest {

	public static class Item {
		public int n;
		public Item(int n) { this.n = n; }
	}

	private ArrayList<Item> items(int total) {
		ArrayList<Item> items = new ArrayList<Item>();
		for (int i = 1; i <= total; i++)
			items.add(new Item(i));
		return items;
	}

	@Test
	public void doceEnPaginasDeCinco() {
		// Twelve items at five per page make three pages. Pages are numbered from zero: page 1
		// holds items 6 to 10, and page 2 holds items 11 and 12, so its index 1 is item 12. Page 3
		// and page -1 must throw IllegalArgumentException.
		Listado listado = Paginador.paginar(items(12), 5);
		assertEquals(3, listado.getTotalPaginas());
		assertEquals(12, listado.getTotalElementos());
		assertEquals(5, listado.getPagina(1).size());
		assertEquals(12, ((Item) listado.getPagina(2).get(1)).n);
		for (int pagina : new int[] { 3, -1 }) {
			try {
				listado.getPagina(pagina);
				fail("pagina " + pagina);
			} catch (IllegalArgumentException e) {
			}
		}
		// Ten items at five per page make exactly two pages, with no empty trailing page.
		assertEquals(2, Paginador.paginar(items(10), 5).getTotalPaginas());
	}

	@Test
	public void listadoEnXml() {
		ArrayList<Item> items = items(1234);
		Listado listado = Paginador.paginar(items, 1000);
		StringWriter sw = new StringWriter();
		PrintWriter out = new PrintWriter(sw);
		// With 1000 per page, page 1 of 1234 items holds items 1001 to 1234. The header has pagina
		// 1, total 2 pages, elementos 1000 (the page size) and registros 1234 with a thousands
		// separator.
		XML.writeArrayOfObjects(out, 1, listado, listado.getPagina(1), items.get(0));
		out.flush();
		String xml = sw.toString();
		// The record count is written with the default locale's grouping separator. The expected
		// text therefore takes the separator from DecimalFormatSymbols instead of hard-coding it.
		char miles = DecimalFormatSymbols.getInstance().getGroupingSeparator();
		assertTrue(xml, xml.startsWith("<listado><paginas><pagina>1</pagina><total>2</total><elementos>1000</elementos><registros>1" + miles + "234</registros></paginas><array><Item><n>1001</n></Item>"));
		assertTrue(xml.endsWith("<Item><n>1234</n></Item></array></listado>"));
	}

	@Test
	public void xmlEscapaValores() {
		JSONTest.Venta venta = new JSONTest.Venta();
		venta.nota = "<b>1 & 2</b>";
		StringWriter sw = new StringWriter();
		PrintWriter out = new PrintWriter(sw);
		XML.writeObject(out, venta);
		XML.writeArrayOfObjects(out, new ArrayList<JSONTest.Venta>(Arrays.asList(venta)), venta);
		out.flush();
		// The limit -1 keeps trailing empty pieces. Three pieces means exactly two nota elements,
		// one from each writer.
		String[] notas = sw.toString().split("<nota>", -1);
		assertEquals(3, notas.length);
		// Both writeObject and writeArrayOfObjects must turn <, > and & into entities.
		assertTrue(notas[1].startsWith("&lt;b&gt;1 &amp; 2&lt;/b&gt;</nota>"));
		assertTrue(notas[2].startsWith("&lt;b&gt;1 &amp; 2&lt;/b&gt;</nota>"));
	}
}
