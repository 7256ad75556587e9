/*
 * A detail row of pedido_detalle, keyed by folio and linea and ordered by linea, created and
 * filled by Pedido.
 */
package com.soltedor.example;

import com.soltedor.dao.engine.DatabaseRecord;

public class PedidoDetalle implements DatabaseRecord {
	public Integer folio = null;
	public Integer linea = null;
	public String producto = null;
	public Integer cantidad = null;

	public String getTable() { return "pedido_detalle"; }
	public String getWhere() { return "folio = " + folio + " AND linea = " + linea; }
	public String getOrder() { return "linea"; }
}
