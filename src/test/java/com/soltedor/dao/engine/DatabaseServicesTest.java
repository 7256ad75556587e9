/*
 * Tests the DatabaseServices record operations on a producto table mapped by Producto. Public
 * fields match columns by name, and getTable, getWhere and getOrder supply the table, the
 * single-row key condition and the default order. Before each test the table is dropped and
 * recreated with rows B, A and C, inserted out of key order so that sorted results differ from
 * insertion order. Each test uses its own connection, closed afterwards.
 */
package com.soltedor.dao.engine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Savepoint;
import java.util.ArrayList;
import java.util.Date;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import com.soltedor.util.CommonServices;
import com.soltedor.util.Fecha;

public class DatabaseServicesTest {

	public static class Producto implements DatabaseRecord {
		public String clave;
		public String nombre;
		public BigDecimal precio;
		public Integer existencia;
		public Date alta;

		/**
		 * The empty constructor gives the template object passed to select, first, count,
		 * aggregate and delete.
		 */
		public Producto() {}

		public Producto(String clave, String nombre, String precio, Integer existencia) {
			this.clave = clave;
			this.nombre = nombre;
			this.precio = new BigDecimal(precio);
			this.existencia = existencia;
			this.alta = Fecha.getDate("2024-05-06 07:08:09");
		}

		public String getTable() { return "producto"; }
		/**
		 * This key condition picks out one row for exists, update, save and the single-record
		 * delete.
		 */
		public String getWhere() { return "clave = '" + clave + "'"; }
		public String getOrder() { return "clave"; }
	}

	private Connection connection;
	private DatabaseServices ds;

	@Before
	public void tabla() throws Exception {
		connection = new CommonServices().getConnection("soltedor");
		ds = new DatabaseServices(connection);
		ds.update("DROP TABLE IF EXISTS producto");
		ds.update("CREATE TABLE producto (clave VARCHAR(10) PRIMARY KEY, nombre VARCHAR(40), precio DECIMAL(10,2), existencia INT, alta TIMESTAMP)");
		ds.insert(new Producto("B", "Broca", "20.00", 5));
		ds.insert(new Producto("A", "Arandela", "1.50", 100));
		ds.insert(new Producto("C", "Clavo", "0.25", 300));
	}

	@After
	public void cierra() throws Exception {
		connection.close();
	}

	@SuppressWarnings("unchecked")
	@Test
	public void insertaYConsulta() throws Exception {
		// precio < 10 matches A (1.50) and C (0.25). Descending price puts A first and C at index
		// 1.
		ArrayList<?> baratos = ds.select(new Producto(), "precio < 10", "precio DESC");
		assertEquals(2, baratos.size());
		assertEquals("A", ((Producto) baratos.get(0)).clave);
		assertEquals(Fecha.getDate("2024-05-06 07:08:09"), ((Producto) baratos.get(1)).alta);

		Producto producto = new Producto();
		producto.clave = "B";
		// When exists succeeds it also loads the row into the object, which fills nombre and
		// precio.
		assertTrue(ds.exists(producto));
		assertEquals("Broca", producto.nombre);
		// BigDecimal.equals compares scale too. The DECIMAL(10,2) column gives 20.00, not 20.
		assertEquals(new BigDecimal("20.00"), producto.precio);
		producto.clave = "Z";
		assertFalse(ds.exists(producto));

		// Without a condition, first uses getOrder (clave), so A comes first.
		assertEquals("A", ((Producto) ds.first(new Producto())).clave);
		assertEquals("C", ((Producto) ds.first(new Producto(), "existencia > 10", "clave DESC")).clave);
		// first returns null when no row matches.
		assertNull(ds.first(new Producto(), "existencia < 0"));
	}

	@SuppressWarnings("unchecked")
	@Test
	public void actualizaGuardaYBorra() throws Exception {
		Producto producto = new Producto();
		producto.clave = "A";
		producto.existencia = 90;
		// Only clave and existencia are set. After reloading, nombre is still "Arandela", so the
		// plain update does not write null fields.
		assertEquals(1, ds.update(producto));
		ds.exists(producto);
		assertEquals(Integer.valueOf(90), producto.existencia);
		assertEquals("Arandela", producto.nombre);

		producto.nombre = null;
		producto.precio = new BigDecimal("2.00");
		// With an explicit column list, the null nombre is written.
		assertEquals(1, ds.update(producto, new String[] { "nombre", "precio" }));
		ds.exists(producto);
		assertNull(producto.nombre);
		assertEquals(new BigDecimal("2.00"), producto.precio);

		// updateNULL sets the named column to NULL.
		assertEquals(1, ds.updateNULL(producto, "alta"));
		ds.exists(producto);
		assertNull(producto.alta);

		producto.existencia = 1;
		// save updates when the key exists and leaves the count at 3. With the new key D it
		// inserts, and the count becomes 4.
		assertEquals(1, ds.save(producto));
		assertEquals(3, ds.count(new Producto()));
		assertEquals(1, ds.save(new Producto("D", "Dado", "3.00", 7)));
		assertEquals(4, ds.count(new Producto()));
		// Stock is now A=1, B=5, C=300, D=7, so existencia < 10 matches A, B and D.
		assertEquals(3, ds.count(new Producto(), "existencia < 10"));
		// Prices are now A=2.00, B=20.00, C=0.25, D=3.00, so precio > 2.5 matches B and D.
		assertEquals(2, ds.count("SELECT count(*) FROM producto WHERE precio > 2.5"));

		// The largest stock is C's 300, returned as an Integer.
		assertEquals(300, ds.aggregate(new Producto(), "MAX", "existencia"));
		// Leaving out C, the sum is 2.00 + 20.00 + 3.00 = 25.00.
		assertEquals(new BigDecimal("25.00"), ds.aggregate(new Producto(), "SUM", "precio", "clave <> 'C'"));

		assertEquals(1, ds.delete(producto));
		// After A is deleted, existencia > 5 matches C (300) and D (7), so only B remains.
		assertEquals(2, ds.delete(new Producto(), "existencia > 5"));
		assertEquals(1, ds.count(new Producto()));
	}

	@Test
	public void colecciones() throws Exception {
		// This form builds a Producto for each row and fills its fields from the columns named in
		// the query.
		ArrayList<?> productos = ds.collection(new Producto(), "SELECT clave, nombre, precio, existencia, alta FROM producto ORDER BY clave");
		assertEquals(3, productos.size());
		assertEquals("Clavo", ((Producto) productos.get(2)).nombre);
		assertEquals(Fecha.getDate("2024-05-06 07:08:09"), ((Producto) productos.get(2)).alta);

		// Without a record class, each row becomes a DatabaseRecordEntity read by column label.
		// mucho is a computed boolean alias.
		ArrayList<DatabaseRecordEntity> entidades = ds.collection("SELECT clave, precio, existencia, alta, existencia > 50 AS mucho FROM producto ORDER BY clave");
		DatabaseRecordEntity entidad = entidades.get(0);
		assertEquals("A", entidad.getString("clave"));
		assertEquals(new BigDecimal("1.50"), entidad.getBigDecimal("precio"));
		assertEquals(100, entidad.getInt("existencia"));
		assertTrue(entidad.getBoolean("mucho"));
		assertEquals(Fecha.getDate("2024-05-06 07:08:09"), entidad.getDate("alta"));

		// query returns the raw ResultSet, which the caller must close.
		ResultSet rs = ds.query("SELECT nombre FROM producto WHERE clave = 'B'");
		assertTrue(rs.next());
		assertEquals("Broca", rs.getString(1));
		rs.close();
	}

	@Test
	public void transacciones() throws Exception {
		ds.beginTransaction();
		ds.insert(new Producto("D", "Dado", "3.00", 7));
		// Rolling back discards the uncommitted insert, so the count stays 3.
		ds.rollback();
		assertEquals(3, ds.count(new Producto()));

		ds.beginTransaction();
		ds.insert(new Producto("D", "Dado", "3.00", 7));
		Savepoint savepoint = ds.savePoint("antes");
		ds.insert(new Producto("E", "Escuadra", "9.00", 2));
		// Rolling back to the savepoint undoes only E, which was inserted after it. The full
		// rollback below then undoes D as well.
		ds.rollback(savepoint);
		assertEquals(1, ds.count(new Producto(), "clave = 'D'"));
		assertEquals(0, ds.count(new Producto(), "clave = 'E'"));
		ds.rollback();
		assertEquals(0, ds.count(new Producto(), "clave = 'D'"));

		ds.beginTransaction();
		// A null condition deletes every row, and commit makes the delete permanent.
		ds.delete(new Producto(), null);
		ds.commit();
		assertEquals(0, ds.count(new Producto()));
	}
}
