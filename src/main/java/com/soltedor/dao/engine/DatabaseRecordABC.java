package com.soltedor.dao.engine;

public interface DatabaseRecordABC {
	/**
	 * <p>Obtiene el nombre de la tabla en la base de datos
	 * 
	 * @return Nombre de la tabla
	 */
	public String getTable();

	/**
	 * <p>Obtiene la condicion donde identifica al registro completamente, es necesario que la condicion solo identifique un solo registro
	 * 
	 * @return Condicion
	 */
	public String getWhere();
	/**
	 * <p>Obtiene la condicion donde identifica el primer registro, es necesario que la condicion solo identifique un solo registro
	 * 
	 * @return Condicion
	 */
	public String getWhereFirst();
	/**
	 * <p>Obtiene la condicion donde identifica el siguiente registro, es necesario que la condicion solo identifique un solo registro
	 * 
	 * @return Condicion
	 */
	public String getWhereNext();
	/**
	 * <p>Obtiene la condicion donde identifica el registro anterior, es necesario que la condicion solo identifique un solo registro
	 * 
	 * @return Condicion
	 */
	public String getWherePrev();
	/**
	 * <p>Obtiene la condicion donde identifica el ultimo registro, es necesario que la condicion solo identifique un solo registro 
	 * 
	 * @return Condicion
	 */
	public String getWhereLast();

	/**
	 * <p>Obtiene el orden de la tabla en la base de datos
	 * 
	 * @return Orden con el cual debe regresar la lista de registros al buscarlos
	 */
	public String getOrder();
	/**
	 * <p>Obtiene el orden para buscar los registros y obtener el primero de la lista.
	 * 
	 * @return Orden con el eual se buscara en la tabla y se tomara el primer registro
	 */
	public String getOrderFirst();
	/**
	 * <p>Obtiene el orden para buscar los registros y obtener el ultimo de la lista.
	 * 
	 * @return Orden con el cual se buscara en la tabla y se tomara el ultimo registro
	 */
	public String getOrderLast();

	/**
	 * <p>Asigna la llave del registro en el orden como la identifica
	 * 
	 * @param key Arreglo de String con la llave del registro
	 * @throws Exception Excepcion se identifica algun error
	 */
	public void setKey(String[] key) throws Exception;

	/**
	 * <p>Asigna los valores del registro en el orden que se identifican las columnas
	 * 
	 * @param values Arreglo de String con los valores del registro
	 * @throws Exception Excepcion se identifica algun error
	 */
	public void setValues(String[] values) throws Exception;
}
