package com.soltedor.dao.engine;

import java.math.BigDecimal;
import java.sql.Timestamp;
import java.util.Date;
import java.util.HashMap;
import java.util.Set;

/**
 * 
 * <p>Class 		:	DatabaseRecordEntity 
 * <p>Description	: 	Representacion en JAVA de un registro de la base de datos, que se usa por cada registro regresado por el metodo {@link DatabaseServices#collection(String)}
 * 
 */
public class DatabaseRecordEntity {
	/**
	 * Un map de los Campos (Label) y valor
	 */
	private HashMap<String, Object> values = new HashMap<String, Object>();
	/**
	 * <p>Obtiene el conjunto de las etiquetas o llave usados para obtener los valores, los nombres de las columnas 
	 * 
	 * @return Regresa un conjunto de los campos usados como llaves al obtener los valores 
	 * 
	 */
	public Set<String> getColumNames(){
		// The returned set is the live key view of the map, so removing a name from it also
		// removes that column's value from this record.
		return values.keySet();
	}
	/**
	 * <p>Agrega un campo al objeto DatabaseRecordEntity
	 * 
	 * @param column Nombre del campo o llave del objeto DatabaseRecordEntity
	 * @param value Valor del Campo 
	 * 
	 */
	public void set(String column, Object value) {
		// Setting the same column again replaces its earlier value. Keys are matched exactly,
		// including case, so lookups must use the label the query produced.
		values.put(column, value);
	}
	/**
	 * <p>Obtiene el valor del campo enviado
	 * 
	 * @param column Nombre del campo o llave del objeto DatabaseRecordEntity
	 * 
	 */
	public Object get(String column) {
		return values.get(column);
	}
	/**
	 * <p>Toma el valor del campo y lo trata de convertir a Boolean
	 * 
	 * @param column Nombre del campo o llave del objeto DatabaseRecordEntity
	 * 
	 */
	public boolean getBoolean(String column) {
		// Unboxing a missing or null column throws NullPointerException, and a value of another
		// wrapper type throws ClassCastException. The same applies to the other primitive getters
		// below.
		return (Boolean)values.get(column);
	}
	/**
	 * <p>Toma el valor del campo y lo trata de convertir a String
	 * 
	 * @param column Nombre del campo o llave del objeto DatabaseRecordEntity
	 * 
	 */
	public String getString(String column) {
		return (String)values.get(column);
	}
	/**
	 * <p>Toma el valor del campo y lo trata de convertir a Short
	 * 
	 * @param column Nombre del campo o llave del objeto DatabaseRecordEntity
	 * 
	 */
	public short getShort(String column) {
		return (Short)values.get(column);
	}
	/**
	 * <p>Toma el valor del campo y lo trata de convertir a Integer
	 * 
	 * @param column Nombre del campo o llave del objeto DatabaseRecordEntity
	 * 
	 */
	public int getInt(String column) {
		return (Integer)values.get(column);
	}
	/**
	 * <p>Toma el valor del campo y lo trata de convertir a Long
	 * 
	 * @param column Nombre del campo o llave del objeto DatabaseRecordEntity
	 * 
	 */
	public long getLong(String column) {
		return (Long)values.get(column);
	}
	/**
	 * <p>Toma el valor del campo y lo trata de convertir a Double
	 * 
	 * @param column Nombre del campo o llave del objeto DatabaseRecordEntity
	 * 
	 */
	public double getDouble(String column) {
		return (Double)values.get(column);
	}
	/**
	 * <p>Toma el valor del campo y lo trata de convertir a BigDecimal
	 * 
	 * @param column Nombre del campo o llave del objeto DatabaseRecordEntity
	 * 
	 */
	public BigDecimal getBigDecimal(String column) {
		return (BigDecimal)values.get(column);
	}
	/**
	 * <p>Toma el valor del campo y lo trata de convertir a Date
	 * 
	 * @param column Nombre del campo o llave del objeto DatabaseRecordEntity
	 * 
	 */
	public Date getDate(String column) {
		Object value = values.get(column);
		// The stored value must be a java.sql.Timestamp. Null gives null, and the result keeps
		// only the millisecond time as a plain java.util.Date.
		return value == null?null:new Date(((Timestamp)value).getTime());
	}

}
