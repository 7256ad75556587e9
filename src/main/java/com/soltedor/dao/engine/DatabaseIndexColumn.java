package com.soltedor.dao.engine;

import com.soltedor.util.Sorteable;

/**
 * 
 * <p>Class 		:	DatabaseIndexColumn 
 * <p>Description	: 	Clase donde se alamcenan los datos de los indexces de una tabla o vista de base de datos.
 * 
 */
public class DatabaseIndexColumn extends Sorteable{
	public String name = null;
	public boolean unique = false;
	public String indexName = null;
	public short type = 0;
	public String ascDesc = null;
	public short ordinalPosition = 0;
	/**
	 * <p>Compara por la posicion ordinal de la columna dentro del indice.
	 * @see com.soltedor.util.Sorteable#compareObject(com.soltedor.util.Sorteable)
	 */
	public int compareObject(Sorteable object) {
		DatabaseIndexColumn tableColumn = (DatabaseIndexColumn)object;
		// Orders by position inside the index only, so columns of different indexes that share a
		// position compare as equal. The difference of two shorts always fits in an int.
		return this.ordinalPosition - tableColumn.ordinalPosition;
	}
	/**
	 * <p>Comentario es toString() </p>
	 * @return Cadena que identifica columna descrito por la columna.
	 * 
	 */
	public String toString() {
		return this.name + ";" + this.type + ";" + this.indexName + ";" + this.ordinalPosition + ";" + this.ascDesc;
	}
}
