package com.soltedor.dao.engine;

import com.soltedor.util.Sort;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * 
 * Class :	DatabaseReflector 
 * Description	: 	Obtiene la estructura de la base de datos
 * 
 */
public class DatabaseReflector {

	/**
	 * <p>Obtener todas las tablas y vistas de una base de datos 
	 * 
	 * @param connection Conexion a base de datos
	 * @param catalog Nombre del catalogo o base de datos a obtener las tablas y vistas.
	 * @return Regresa un objeto HashMap cuando el nombre e la tabla es identificado por el schema.tabla y parte de los datos obtenidos son 
	 * 		arreglos de DatabaseTableColumn.
	 * @throws Exception
	 * 
	 */

	public static HashMap getDatabaseTables(Connection connection,String catalog) throws Exception{
		// A null types array asks the driver for tables of every type.
		return getDatabaseTables(connection, catalog, null);
	}

	/**
	 * <p>Obtener todas las tablas y vistas de una base de datos 
	 * 
	 * @param connection Conexion a base de datos
	 * @param catalog Nombre del catalogo o base de datos a obtener las tablas y vistas.
	 * @param types Tipos de tabla a obtener, null para todos
	 * @return Regresa un objeto HashMap cuando el nombre e la tabla es identificado por el schema.tabla y parte de los datos obtenidos son 
	 * 		arreglos de DatabaseTableColumn.
	 * @throws Exception
	 * 
	 */

	public static HashMap getDatabaseTables(Connection connection,String catalog,String types[]) throws Exception{
		HashMap ret = new HashMap();
		DatabaseMetaData dmd = connection.getMetaData();
		// The schema and table patterns are null, so every schema and table of the catalog is
		// listed.
		try (ResultSet resultset = dmd.getTables(catalog, null, null, types)) {
			while(resultset.next()){
				String schema = resultset.getString("TABLE_SCHEM");
				String tabla = resultset.getString("TABLE_NAME");
				ArrayList columnas = new ArrayList();
				// Uses the schema from the current row so tables with the same name in different
				// schemas each get their own columns.
				try (ResultSet rs = dmd.getColumns(catalog, schema, tabla, null)) {
					while(rs.next()){
						DatabaseTableColumn dtc = new DatabaseTableColumn();
						dtc.name = rs.getString("COLUMN_NAME");
						dtc.dataType = rs.getInt("DATA_TYPE");
						dtc.size = rs.getInt("COLUMN_SIZE");
						dtc.decimal = rs.getInt("DECIMAL_DIGITS");
						dtc.type = rs.getString("TYPE_NAME");
						// Only columnNullable counts as nullable; columnNullableUnknown is treated
						// as not nullable.
						dtc.nullable = (rs.getInt("NULLABLE") == DatabaseMetaData.columnNullable);
						columnas.add(dtc);
					}
				}
				DatabaseTableColumn [] lasColumnas = new DatabaseTableColumn[columnas.size()];
				columnas.toArray(lasColumnas);
				// Keys take the form "schema.table". A driver without schemas returns a null
				// schema, which gives keys such as "null.orders".
				ret.put(schema+"."+tabla,lasColumnas);
			}
		}
		return ret;
	}
	/**
	 * <p>Obtener las columnas de la tabla.
	 * 
	 * @param connection Conexion a base de datos
	 * @param catalog Catalogo o base de datos donde se encuentra la tabla
	 * @param table Nombre de la tabla a obtener las columnas
	 * @return Regresa una lista de los objetos DatabaseTableColumn.
	 * @throws Exception
	 * 
	 */
	public static ArrayList getTableColumns(Connection connection,String catalog, String table) throws Exception{
		DatabaseMetaData dmd = connection.getMetaData();
		ArrayList array = new ArrayList();
		try (ResultSet rs = dmd.getColumns(catalog, null, table, null)) {
			while(rs.next()){
				DatabaseTableColumn dtc = new DatabaseTableColumn();
				dtc.name = rs.getString("COLUMN_NAME");
				dtc.dataType = rs.getInt("DATA_TYPE");
				dtc.size = rs.getInt("COLUMN_SIZE");
				dtc.decimal = rs.getInt("DECIMAL_DIGITS");
				dtc.type = rs.getString("TYPE_NAME");
				dtc.nullable = (rs.getInt("NULLABLE") == DatabaseMetaData.columnNullable);
				array.add(dtc);
			}
		}
		return array;
	}
	/**
	 * <p>Obtener las columnas que se usan como llave primaria de la tabla.
	 * 
	 * @param connection Conexion a base de datos
	 * @param catalog Catalogo o base de datos donde se encuentra la tabla
	 * @param table Nombre de la tabla a obtener las llaves primarias
	 * @return Regresa una lista de los objetos DatabaseTableColumn.
	 * @throws Exception
	 * 
	 */
	public static ArrayList getTablePrimaryKeys(Connection connection, String catalog, String table) throws Exception{
		ArrayList array = new ArrayList();
		DatabaseMetaData dmd = connection.getMetaData();
		try (ResultSet rs = dmd.getPrimaryKeys(catalog, null, table)) {
			while(rs.next()){
				DatabaseTableColumn dtc = new DatabaseTableColumn();
				dtc.name = rs.getString("COLUMN_NAME");
				dtc.keyOrder = rs.getShort("KEY_SEQ");
				array.add(dtc);
			}
		}
		// JDBC returns primary key rows ordered by column name, so the list is re-sorted here
		// after it is read.
		Sort.sort(array);
		return array;
	}

	public static ArrayList getTableIndex(Connection connection, String catalog, String table) throws Exception{
		ArrayList array = new ArrayList();
		DatabaseMetaData dmd = connection.getMetaData();
		// unique=false returns every index, not only unique ones, and approximate=false asks the
		// driver for exact values.
		try (ResultSet rs = dmd.getIndexInfo(catalog, null, table, false, false)) {
			while(rs.next()){
				DatabaseIndexColumn dic = new DatabaseIndexColumn();
				dic.name = rs.getString("COLUMN_NAME");
				dic.unique = !rs.getBoolean("NON_UNIQUE");
				dic.indexName = rs.getString("INDEX_NAME");
				dic.type = rs.getShort("TYPE");
				dic.ascDesc = rs.getString("ASC_OR_DESC");
				dic.ordinalPosition= rs.getShort("ORDINAL_POSITION");
				// Rows of type tableIndexStatistic have a null INDEX_NAME and describe the table
				// rather than an index, so they are skipped.
				if(dic.indexName != null)
					array.add(dic);
			}
		}
		// The sort uses the ordinal position only, which mixes columns of different indexes. To
		// rebuild a single index, group the columns by indexName.
		Sort.sort(array);
		return array;
	}

}
