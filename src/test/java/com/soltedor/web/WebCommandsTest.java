/*
 * Drives the /mvc and /mvcds endpoints, which run catalogue, action and master-detail commands on
 * the record class named by "registro", taking values as pipe-separated text and answering JSON,
 * then checks the database tables directly. Before each test, cliente, pedido and pedido_detalle
 * are emptied in both the "ejemplo" and "respaldo" databases. Command errors come back with status
 * 200 as JSON with error true and a mensaje, while dispatch failures show up only as status 205 or
 * 500.
 */
package com.soltedor.web;

import static com.soltedor.example.Ejemplo.pide;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.sql.Connection;
import java.sql.ResultSet;

import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;
import org.junit.Before;
import org.junit.Test;

import com.soltedor.example.Ejemplo;

public class WebCommandsTest {

	private static final String CLIENTE = "com.soltedor.example.Cliente";
	private static final String PEDIDO = "com.soltedor.example.Pedido";

	@Before
	public void limpia() throws Exception {
		Ejemplo.puerto();
		for (String base : new String[] { "ejemplo", "respaldo" }) {
			Connection connection = Ejemplo.base(base);
			connection.createStatement().execute("DELETE FROM cliente; DELETE FROM pedido; DELETE FROM pedido_detalle");
			connection.close();
		}
	}

	/**
	 * The response body is the assertion message, so a non-200 answer shows the server's text.
	 */
	private JSONObject json(String ruta, String... parametros) throws Exception {
		Ejemplo.Respuesta respuesta = pide(ruta, parametros);
		assertEquals(respuesta.body, 200, respuesta.status);
		return (JSONObject) new JSONParser().parse(respuesta.body);
	}

	private JSONObject catalogo(String accion, String valores) throws Exception {
		return json("/mvc", "id", "catalogos", "registro", CLIENTE, "accion", accion, "valores", valores);
	}

	/**
	 * Columns are joined with "|" and each row ends with ";", so an empty table gives "".
	 */
	private String consulta(String sql) throws Exception {
		Connection connection = Ejemplo.base("ejemplo");
		ResultSet rs = connection.createStatement().executeQuery(sql);
		StringBuilder sb = new StringBuilder();
		while (rs.next())
			for (int i = 1; i <= rs.getMetaData().getColumnCount(); i++)
				sb.append(rs.getString(i)).append(i == rs.getMetaData().getColumnCount() ? ";" : "|");
		connection.close();
		return sb.toString();
	}

	@Test
	public void catalogo() throws Exception {
		// "first" on an empty table is an error whose message carries HTML entities.
		JSONObject vacio = catalogo("first", "");
		assertEquals(true, vacio.get("error"));
		assertEquals("No se encontro ning&uacute;n registro con este criterio de b&uacute;squeda.", vacio.get("mensaje"));

		// Saving is keyed by clave: saving B2 a second time updates it, leaving three rows, and
		// saldo is stored with two decimals.
		assertEquals("Ana", catalogo("save", "A1|Ana|10.50").get("nombre"));
		catalogo("save", "B2|Beto|0");
		catalogo("save", "C3|Cata|5");
		assertEquals("Betito", catalogo("save", "B2|Betito|1").get("nombre"));
		assertEquals("A1|Ana|10.50;B2|Betito|1.00;C3|Cata|5.00;", consulta("SELECT * FROM cliente ORDER BY clave"));

		// Navigation follows clave order, and "next" from the last record, C3, is an error.
		assertEquals("A1", catalogo("first", "").get("clave"));
		assertEquals("B2", catalogo("next", "A1").get("clave"));
		assertEquals("A1", catalogo("prev", "B2").get("clave"));
		assertEquals("C3", catalogo("last", "").get("clave"));
		// Seeking the partial "C" lands on C3, while "B2" matches exactly.
		assertEquals("C3", catalogo("seek", "C").get("clave"));
		assertEquals("B2", catalogo("seek", "B2").get("clave"));
		assertEquals(true, catalogo("next", "C3").get("error"));
		// The JSON number 10.5 comes back as a Double.
		assertEquals(10.5, catalogo("reload", "A1").get("saldo"));

		// Delete answers with a neighbouring record: B2 gives the previous, A1, and A1, then
		// having none before it, gives C3. Deleting the last one gives an empty record whose clave
		// key is present but null.
		assertEquals("A1", catalogo("delete", "B2").get("clave"));
		assertEquals("C3", catalogo("delete", "A1").get("clave"));
		JSONObject nuevo = catalogo("delete", "C3");
		assertTrue(nuevo.containsKey("clave"));
		assertEquals(null, nuevo.get("clave"));
		assertEquals("", consulta("SELECT * FROM cliente"));
		assertEquals(null, catalogo("new", "").get("nombre"));
	}

	@Test
	public void accion() throws Exception {
		catalogo("save", "A1|Ana|10.50");
		// abona adds 4.5 to 10.50, giving 15.0; an unreadable amount is an error and leaves the
		// stored 15.00 unchanged.
		JSONObject abono = json("/mvc", "id", "accion", "registro", CLIENTE, "accion", "abona", "valores", "A1|4.5");
		assertEquals(15.0, abono.get("saldo"));
		JSONObject error = json("/mvc", "id", "accion", "registro", CLIENTE, "accion", "abona", "valores", "A1|mucho");
		assertEquals(true, error.get("error"));
		assertEquals("Importe invalido -mucho-", error.get("mensaje"));
		assertEquals("15.00", consulta("SELECT saldo FROM cliente").replace(";", ""));
	}

	private JSONObject pedido(String accion, String valores) throws Exception {
		return json("/mvc", "id", "maestro", "registro", PEDIDO, "accion", accion, "valores", valores);
	}

	@Test
	public void maestroDetalle() throws Exception {
		// "new" already stores the header with estado CAPTURA and hands out folios 1 and 2 in
		// turn, read back as Long by json-simple.
		assertEquals(1L, pedido("new", "|A1").get("folio"));
		assertEquals(2L, pedido("new", "|B2").get("folio"));
		// After folio and cliente, each pipe piece is a detail line "item,quantity", numbered 1
		// and 2 in linea.
		pedido("save", "1|A1|tornillo,10|tuerca,5");
		assertEquals("1|A1|CAPTURA;2|B2|CAPTURA;", consulta("SELECT * FROM pedido ORDER BY folio"));
		assertEquals("1|1|tornillo|10;1|2|tuerca|5;", consulta("SELECT * FROM pedido_detalle ORDER BY linea"));
		assertEquals("TERMINADO", pedido("terminate", "1").get("estado"));
		assertEquals("TERMINADO", consulta("SELECT estado FROM pedido WHERE folio = 1").replace(";", ""));
		// Deleting folio 1 also removes its detail lines, and folio 2 never had any, so the detail
		// table ends up empty.
		pedido("delete", "1");
		assertEquals("", consulta("SELECT * FROM pedido_detalle"));
	}

	@Test
	public void despacho() throws Exception {
		// An unknown id gives 500, and "privado" without a session gives 205.
		assertEquals(500, pide("/mvc", "id", "otro").status);
		assertEquals(205, pide("/mvc", "id", "privado", "registro", CLIENTE, "accion", "first", "valores", "").status);
		for (String id : new String[] { "catalogos", "accion", "maestro" })
			assertEquals("La clase -java.lang.Object- no es un registro.", json("/mvc", "id", id, "registro", "java.lang.Object", "accion", "first", "valores", "").get("mensaje"));

		catalogo("save", "A1|Ana|10.50");
		// /mvcds picks the database from DB: "soltedor" sees A1 saved through /mvc, the emptied
		// "respaldo" does not, and leaving DB out gives 500.
		assertEquals("A1", json("/mvcds", "DB", "soltedor", "id", "catalogos", "registro", CLIENTE, "accion", "first", "valores", "").get("clave"));
		assertEquals(true, json("/mvcds", "DB", "respaldo", "id", "catalogos", "registro", CLIENTE, "accion", "first", "valores", "").get("error"));
		assertEquals(500, pide("/mvcds", "id", "catalogos", "registro", CLIENTE, "accion", "first", "valores", "").status);

		Ejemplo.entra("ana");
		// The finally block resets the static session so a failure here cannot leave later tests
		// logged in.
		try {
			assertEquals("A1", json("/mvc", "id", "privado", "registro", CLIENTE, "accion", "first", "valores", "").get("clave"));
		} finally {
			Ejemplo.sesion = null;
		}
	}
}
