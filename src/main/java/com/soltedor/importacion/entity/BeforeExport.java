/*
 * setParams and setConnection supply inputs, and doAction returns a String.
 */
package com.soltedor.importacion.entity;

import java.sql.Connection;

public interface BeforeExport {

  public void setParams(Object[] params);

  public void setConnection(Connection connection);

  public String doAction();

}
