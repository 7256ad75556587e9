/*
 * Groups a name with ftp and email maps, both created empty.
 */
package com.soltedor.importacion.entity;

import java.util.HashMap;

public class Send {

  public String name = null;
  public HashMap ftp = new HashMap();
  public HashMap email = new HashMap();

  public Send() {

  }

}
