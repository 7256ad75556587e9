package com.soltedor.dao.engine;

/**
 * 
 * <p>Interfaz 	: 	DatabaseRecord
 * <p>Descripción 	: 	Interfaz para implementar cuando se desea tener el control del acceso a datos asi 
 * 					 como un metodo que ayuda a identificar el objeto.
 *  
 */
public interface DatabaseRecord<T> {
	/**
	 * <p>Obtiene el nombre de la tabla en la base de datos
	 * @return Nombre de la tabla
	 */
	public String getTable();
	/**
	 * <p>Obtiene la condicion donde identifica al registro completamente, es necesario que la condicion solo identifique un solo registro
	 * @return Condicion
	 */
	public String getWhere();
	/**
	 * <p>Obtiene el orden de la tabla en la base de datos
	 * @return Orden con el cual debe regresar la lista de registros al buscarlos
	 */
	public String getOrder();
	/**
	 * <p>Metodo para identificar el registro
	 * @return Cadena que identifica al registro
	 */
	public String toString();
}
