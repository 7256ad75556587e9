/*
 * Checks that an object with public fields survives a round trip through JSON.writeObject and
 * JSON.fromJson. It also checks how fromJson and copyFromJson treat JSON nulls, and that
 * arrayOfObjects output parses back with quotes, backslashes, newlines and tabs intact.
 */
package com.soltedor.commerce.services;

import static org.junit.Assert.assertEquals;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;
import org.junit.Test;

public class JSONTest {

	public static class Venta {
		public int folio;
		public String nota;
		public Date fecha;
		public BigDecimal total;
	}

	@Test
	public void objetoAJsonYDeRegreso() throws Exception {
		Venta venta = new Venta();
		venta.folio = 7;
		venta.nota = "uno";
		// Subtracting the remainder modulo 1000 keeps the time on a whole second. Here
		// 1199181845000 % 1000 is 0, so the value is unchanged, and the round-tripped Date can
		// compare equal.
		venta.fecha = new Date(1199181845000L - (1199181845000L % 1000));
		venta.total = new BigDecimal("12.5");
		StringWriter sw = new StringWriter();
		JSON.writeObject(new PrintWriter(sw, true), venta);

		Venta leida = new Venta();
		JSON.fromJson((JSONObject) new JSONParser().parse(sw.toString()), leida);
		assertEquals(7, leida.folio);
		assertEquals("uno", leida.nota);
		assertEquals(venta.fecha, leida.fecha);
		// compareTo ignores scale, so 12.5 matches 12.50 whatever scale the JSON reading produces.
		assertEquals(0, venta.total.compareTo(leida.total));

		JSONObject nulos = (JSONObject) new JSONParser().parse("{\"folio\":null,\"nota\":null}");
		JSON.fromJson(nulos, leida);
		JSON.copyFromJson(nulos, venta);
		// fromJson left folio at 7 when given null. copyFromJson also kept folio at 7, since a
		// primitive int cannot hold null, but it set nota to null.
		assertEquals(7, leida.folio);
		assertEquals(7, venta.folio);
		assertEquals(null, venta.nota);
	}

	@Test
	public void arrayOfObjectsEscapaComillasYSaltos() throws Exception {
		Venta venta = new Venta();
		venta.nota = "di \"hola\"\n\tadios\\";
		String json = JSON.arrayOfObjects(new ArrayList<Venta>(Arrays.asList(venta)));
		JSONObject leido = (JSONObject) ((JSONArray) new JSONParser().parse(json)).get(0);
		assertEquals(venta.nota, leido.get("nota"));
		// A null Date field reads back as null from the parsed object.
		assertEquals(null, leido.get("fecha"));
	}
}
