CREATE TABLE IF NOT EXISTS cliente (clave VARCHAR(10) PRIMARY KEY, nombre VARCHAR(60), saldo DECIMAL(12,2));
CREATE TABLE IF NOT EXISTS pedido (folio INT PRIMARY KEY, cliente VARCHAR(10), estado VARCHAR(12));
CREATE TABLE IF NOT EXISTS pedido_detalle (folio INT, linea INT, producto VARCHAR(20), cantidad INT, PRIMARY KEY (folio, linea));
