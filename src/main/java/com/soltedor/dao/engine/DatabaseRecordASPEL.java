package com.soltedor.dao.engine;

public interface DatabaseRecordASPEL {
	/**
	 * <p>Nombre de la base de datos de aspel
	 * 
	 * @param empresa Nombre de la empresa Aspel - Base de datos
	 * 
	 */
	public void setEmpresa(String empresa) ;
}
