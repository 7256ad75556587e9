/*
 * An example master/detail order. setValues parses folio, cliente and comma-separated
 * product/quantity pairs into PedidoDetalle objects. The record hooks assign the next folio with
 * estado CAPTURA, rewrite the detail rows on save, and set estado to CANCELADO or TERMINADO.
 */
package com.soltedor.example;

import com.soltedor.dao.engine.DatabaseRecord;
import com.soltedor.dao.engine.DatabaseRecordMasterDetail;
import com.soltedor.dao.engine.DatabaseServices;

import java.util.ArrayList;

/**
 * Registro maestro/detalle del ejemplo: valores = folio|cliente|producto,cantidad|producto,cantidad...
 */
public class Pedido implements DatabaseRecord, DatabaseRecordMasterDetail {
	public Integer folio = null;
	public String cliente = null;
	public String estado = null;

	// las lineas no son columnas de pedido
	private ArrayList<PedidoDetalle> lineas = new ArrayList<PedidoDetalle>();

	public String getTable() { return "pedido"; }
	public String getWhere() { return "folio = " + folio; }
	public String getOrder() { return "folio"; }

	public void setKey(String[] key) {
		// An empty key leaves folio null.
		folio = key[0].isEmpty() ? null : Integer.valueOf(key[0]);
	}

	public void setValues(String[] values) {
		setKey(values);
		if (values.length > 1) cliente = values[1];
		for (int i = 2; i < values.length; i++) {
			String[] linea = values[i].split(",");
			PedidoDetalle detalle = new PedidoDetalle();
			detalle.linea = i - 1;
			detalle.producto = linea[0];
			detalle.cantidad = Integer.valueOf(linea[1]);
			lineas.add(detalle);
		}
	}

	public void newRecord(DatabaseServices gestor) throws Exception {
		Object ultimo = gestor.aggregate(this, "MAX", "folio");
		// MAX over an empty table gives null, so numbering starts at 1; otherwise the highest
		// folio plus one is used, for example 7 gives 8.
		folio = ultimo == null ? 1 : (Integer) ultimo + 1;
		estado = "CAPTURA";
	}

	public void saveRecord(DatabaseServices gestor) throws Exception {
		// Deleting the order's existing lines before inserting keeps removed lines from
		// persisting. folio is copied into each line here, after newRecord may have assigned it.
		gestor.delete(new PedidoDetalle(), "folio = " + folio);
		for (PedidoDetalle detalle : lineas) {
			detalle.folio = folio;
			gestor.insert(detalle);
		}
	}

	public void deleteRecord(DatabaseServices gestor) throws Exception {
		gestor.delete(new PedidoDetalle(), "folio = " + folio);
		// Only detail rows are removed here; the order itself just gets estado CANCELADO.
		estado = "CANCELADO";
	}

	public void terminateRecord(DatabaseServices gestor) throws Exception {
		estado = "TERMINADO";
	}
}
