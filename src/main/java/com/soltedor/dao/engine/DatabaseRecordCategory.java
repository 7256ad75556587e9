package com.soltedor.dao.engine;

public interface DatabaseRecordCategory {
	/**
	 * <p>Obtiene el primer valor de la categoria, la llave
	 * 
	 * @return Regresa la llave del registro
	 * 
	 */
	public String getKey();

	/**
	 * <p>Obtiene el segundo valor de la categoria, lo que describe a la llave
	 * 
	 * @return Regresa la descripcion de la llave del registro
	 * 
	 */
	public String getValue();
}
