/*
 * An example catalog record for the cliente table. It navigates first, next, previous and last by
 * clave, and fills its fields from a value array in the order clave, nombre, saldo. Its abona
 * action loads a client, adds an amount to saldo and writes it back.
 */
package com.soltedor.example;

import com.soltedor.dao.engine.DatabaseRecord;
import com.soltedor.dao.engine.DatabaseRecordABC;
import com.soltedor.dao.engine.DatabaseServices;
import com.soltedor.web.WebException;

import java.math.BigDecimal;

/**
 * Registro de catalogo del ejemplo: valores = clave|nombre|saldo
 */
public class Cliente implements DatabaseRecord, DatabaseRecordABC {
	public String clave = null;
	public String nombre = null;
	public BigDecimal saldo = null;

	public String getTable() { return "cliente"; }
	public String getWhere() { return "clave = '" + clave + "'"; }
	/**
	 * First and last use no filter; the ascending or descending order of clave selects the
	 * smallest or largest key.
	 */
	public String getWhereFirst() { return null; }
	/**
	 * clave is compared as text, so the order is lexical: "10" comes before "9".
	 */
	public String getWhereNext() { return "clave > '" + clave + "'"; }
	public String getWherePrev() { return "clave < '" + clave + "'"; }
	public String getWhereLast() { return null; }
	public String getOrder() { return "clave"; }
	public String getOrderFirst() { return "clave"; }
	public String getOrderLast() { return "clave DESC"; }

	public void setKey(String[] key) {
		clave = key[0];
	}

	/**
	 * clave is always taken. nombre and saldo are taken only when present, and saldo must parse as
	 * a BigDecimal or NumberFormatException is thrown.
	 */
	public void setValues(String[] values) {
		clave = values[0];
		if (values.length > 1) nombre = values[1];
		if (values.length > 2) saldo = new BigDecimal(values[2]);
	}

	/**
	 * Accion: valores = clave|importe, suma el importe al saldo
	 */
	@SuppressWarnings("unchecked")
	public void abona(DatabaseServices ds, String[] valores) throws Exception {
		clave = valores[0];
		// exists loads the stored saldo into this object, which must happen before the amount is
		// added.
		if (!ds.exists(this)) throw new WebException("No existe el cliente -" + clave + "-");
		try {
			// For example, a saldo of 100.00 plus "25.5" gives 125.50. A non-numeric amount
			// becomes a WebException.
			saldo = saldo.add(new BigDecimal(valores[1]));
		} catch (NumberFormatException e) {
			throw new WebException("Importe invalido -" + valores[1] + "-");
		}
		ds.update(this);
	}
}
