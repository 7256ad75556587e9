/*
 * Describes one numbered FTP file step with type, action, dir, file, filter and dest strings;
 * compareObject orders steps by comparing no as text.
 */
package com.soltedor.importacion.entity;

import com.soltedor.util.Sorteable;

public class FtpFile extends Sorteable {

  public String no = null;
  public String type = null;
  public String action = null;
  public String dir = null;
  public String file = null;
  public String filter = null;
  public String dest = null;

  public int compareObject(Sorteable object) {

    FtpFile other = (FtpFile)object;

    return no.compareTo(other.no);

  }

}
