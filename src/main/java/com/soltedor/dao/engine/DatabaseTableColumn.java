package com.soltedor.dao.engine;

import com.soltedor.util.Sorteable;

public class DatabaseTableColumn extends Sorteable{
	public String name = null;
	public int dataType = 0;
	public int size = 0;
	public int decimal = 0;
	public short keyOrder = 0;
	public String type = null;
	public boolean nullable = false;
	/**
	 * <p>Compara por el orden de la columna dentro de la llave primaria.
	 * @see com.soltedor.util.Sorteable#compareObject(com.soltedor.util.Sorteable)
	 */
	public int compareObject(Sorteable object) {
		DatabaseTableColumn tableColumn = (DatabaseTableColumn)object;
		return this.keyOrder - tableColumn.keyOrder;
	}
	/**
	 * <p>Comentario es toString() </p>
	 * @return Cadena que identifica columna descrito por la columna.
	 * 
	 */
	public String toString() {
		return this.name + ";" + this.dataType + ";" + this.size + ";" + this.keyOrder + ";" + this.type;
	}
}
