package com.soltedor.dao.engine;

public interface DatabaseRecordMasterDetail {
	/**
	 * <p>Asigna la llave del registro en el orden como la identifica
	 * @param key Arreglo con la llave del registro 
	 * 
	 * @throws Exception Excepcion se identifica algun error
	 */
	public void setKey(String[] key) throws Exception;
	/**
	 * <p>Asigna los valores del registro en el orden como los identifica
	 * @param values Arreglo con los valores del registro 
	 * 
	 * @throws Exception Excepcion se identifica algun error
	 */
	public void setValues(String[] values) throws Exception;
	/**
	 * <p>El metodo manda llamar a newRecord() en todos los objetos master detail de manera recursiva
	 * 
	 * @param gestor Gestor de info
	 * @throws Exception Excepcion se identifica algun error
	 */
	public void newRecord(DatabaseServices gestor) throws Exception;
	

    /**
     * This method is called to delete itself and all
     * MasterDetail objects. The method should use the following example
     * for deletion order (from inside to outside):
     * 1. NIntreSoldet
     * 2. a->NIntreSol
     *    b->MasterDetail (self)
     * @param gestor
     * @throws Exception Puede lanzar excepcion si el servidor de la base de datos falla, 
     * es importante que se identifica que no se puede elimianr algun registro asi como el registro donde se presento problemas.
     *  
     */
    public void deleteRecord(DatabaseServices gestor) throws Exception;
    /**
     * Debe guardar los objetos en orden que reciba la llamada tomando como base el mejor orden para que se un registro valido.
     * @param gestor
     * @throws Exception Puede lanzar excepcion si el servidor de la base de datos falla, 
     * es importante que se identifica que no se puede elimianr algun registro asi como el registro donde se presento problemas. 
     */
    public void saveRecord(DatabaseServices gestor) throws Exception;
	/**
	 * <p>The gestor is used by te method to insert/update, all objects inside this
	 * MasterDetail object. The method should use the following example
	 * for save/update order (from inside to outside):
	 * 1. {@link DatabaseServices#save(DatabaseRecord)} for all childs under this masterDetail ojbect.
	 * 2. {@link DatabaseServices#save(DatabaseRecord)} for self object,
	 * 
	 * <p>Its self responsabitiy (all ojbject inside this object, see ojbect graphic)NIntreSol (MasterDetail() object contains a NIntreSoldet [ar collection) to check if the record exists when update othewise save it so it should use:
	 * 0. {@link DatabaseServices#exists(DatabaseRecord)} should always be called;
	 * 1. {@link DatabaseServices#update(DatabaseRecord)} when the record exists or
	 * 2. {@link DatabaseServices#insert(DatabaseRecord)} when the record doesn't exist 
	 * <p>INSERT/UPDATE: should do it the correctly order for db integrity;
	 * @param gestor
	 * @throws Exception Puede lanzar excepcion si el servidor de la base de datos falla, 
	 * es importante que se identifica que no se puede elimianr algun registro asi como el registro donde se presento problemas. 
	 */
	public void terminateRecord(DatabaseServices gestor) throws Exception;
}
