/*
 * Describes one named FTP connection: server, user, password, passive and charset strings, plus an
 * ftps map created empty; compareObject orders connections by name.
 */
package com.soltedor.importacion.entity;

import com.soltedor.util.Sorteable;

import java.util.HashMap;

public class Ftp extends Sorteable {

  public String name = null;
  public String server = null;
  public String user = null;
  public String password = null;
  public String passive = null;
  public String charset = null;
  public HashMap ftps = new HashMap();

  public int compareObject(Sorteable object) {

    Ftp other = (Ftp)object;

    return name.compareTo(other.name);

  }

}
