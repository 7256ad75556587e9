/*
 * Describes one named export: file, encoding, SQL, endRow and foreach text, and a day defaulting
 * to -1. The befores, columns and afters maps start empty, and compareObject orders exports by
 * name.
 */
package com.soltedor.importacion.entity;

import com.soltedor.util.Sorteable;

import java.util.HashMap;

public class Export extends Sorteable {

  public String name = null;
  public String file = null;
  public String encoding = null;
  public int day = -1;
  public String sql = null;
  public String endRow = null;
  public String foreach = null;
  public HashMap befores = new HashMap();
  public HashMap columns = new HashMap();
  public HashMap afters = new HashMap();

  public int compareObject(Sorteable object) {

    Export other = (Export)object;

    return name.compareTo(other.name);

  }

}
