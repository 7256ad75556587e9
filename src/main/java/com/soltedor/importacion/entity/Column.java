/*
 * Describes one numbered column: value, valueOf, len, a short format defaulting to 2050, dformat,
 * and Change entries held both as a map and as an array.
 */
package com.soltedor.importacion.entity;

import com.soltedor.util.Sorteable;

import java.util.HashMap;

public class Column extends Sorteable {

  public String no = null;
  public String value = null;
  public int valueOf = 0;
  public int len =0;
  public short format = 2050;
  public String dformat = null;
  public HashMap changes = null;
  public Change[] cchanges = null;

  public int compareObject(Sorteable object) {

    Column other = (Column)object;

    // This is a lexical comparison, so "10" orders before "9".
    return no.compareTo(other.no);

  }

}
