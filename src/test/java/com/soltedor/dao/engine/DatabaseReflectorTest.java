/*
 * Tests DatabaseReflector against a named in-memory H2 database. It reads primary keys in key
 * order, and column name, type, size and nullability. It also reads tables keyed by schema and
 * name, and index columns in index order.
 */
package com.soltedor.dao.engine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.sql.Connection;
import java.sql.DriverManager;
import java.util.ArrayList;
import java.util.HashMap;

import org.junit.Test;

public class DatabaseReflectorTest {

	@Test
	public void estructura() throws Exception {
		// DATABASE_TO_LOWER makes H2 store unquoted identifiers in lower case, which is why the
		// assertions compare names such as "renglon" and "public.pedido".
		Connection connection = DriverManager.getConnection("jdbc:h2:mem:reflector;DATABASE_TO_LOWER=TRUE");
		DatabaseServices ds = new DatabaseServices(connection);
		ds.update("CREATE TABLE renglon (pedido INT, linea INT, clave VARCHAR(10) NOT NULL, nota VARCHAR(20), PRIMARY KEY (pedido, linea))");
		ds.update("CREATE TABLE pedido (folio INT PRIMARY KEY)");
		ds.update("CREATE INDEX idx_renglon ON renglon (nota, clave)");

		// Key columns come back in primary key order (pedido, linea), not in any other order.
		ArrayList llaves = DatabaseReflector.getTablePrimaryKeys(connection, null, "renglon");
		assertEquals("pedido", ((DatabaseTableColumn) llaves.get(0)).name);
		assertEquals("linea", ((DatabaseTableColumn) llaves.get(1)).name);

		ArrayList columnas = DatabaseReflector.getTableColumns(connection, null, "renglon");
		DatabaseTableColumn clave = (DatabaseTableColumn) columnas.get(2);
		DatabaseTableColumn nota = (DatabaseTableColumn) columnas.get(3);
		assertEquals("clave", clave.name);
		// H2 reports a VARCHAR column by its standard type name.
		assertEquals("CHARACTER VARYING", clave.type);
		assertEquals(10, clave.size);
		assertFalse(clave.nullable);
		assertTrue(nota.nullable);

		// The result maps "schema.table" to that table's column array, limited to the given table
		// types.
		HashMap tablas = DatabaseReflector.getDatabaseTables(connection, null, new String[] { "BASE TABLE" });
		assertTrue(tablas.containsKey("public.pedido"));
		assertEquals(4, ((DatabaseTableColumn[]) tablas.get("public.renglon")).length);
		ds.update("CREATE SCHEMA otro");
		ds.update("CREATE TABLE otro.pedido (folio INT, nota VARCHAR(20))");
		tablas = DatabaseReflector.getDatabaseTables(connection, null, new String[] { "BASE TABLE" });
		// Tables named pedido in two schemas stay separate entries because the key includes the
		// schema.
		assertEquals(1, ((DatabaseTableColumn[]) tablas.get("public.pedido")).length);
		assertEquals(2, ((DatabaseTableColumn[]) tablas.get("otro.pedido")).length);

		ArrayList<String> indice = new ArrayList<String>();
		for (Object o : DatabaseReflector.getTableIndex(connection, null, "renglon")) {
			DatabaseIndexColumn columna = (DatabaseIndexColumn) o;
			// Other indexes on the table, such as the one for the primary key, are also returned,
			// so only idx_renglon columns are kept. They must come back as nota, clave, the index
			// order rather than the table order.
			if (columna.indexName.equals("idx_renglon"))
				indice.add(columna.name);
		}
		assertEquals("[nota, clave]", indice.toString());
		// The URL has no DB_CLOSE_DELAY, so closing the only connection discards this in-memory
		// database.
		connection.close();
	}
}
