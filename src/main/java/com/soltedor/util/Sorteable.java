package com.soltedor.util;

/**
 * <p>Base de los objetos que se ordenan con {@link Sort#sort(java.util.ArrayList)}.
 */
public abstract class Sorteable {

	/**
	 * <p>Compara este objeto con otro del mismo tipo.
	 * @return negativo, cero o positivo si este objeto va antes, igual o despues del otro
	 */
	public abstract int compareObject(Sorteable object);
}
