/*
 * Holds one numbered entry with type, value and params; compareObject orders entries by comparing
 * their no strings as text.
 */
package com.soltedor.importacion.entity;

import com.soltedor.util.Sorteable;

public class After extends Sorteable {

  public String no = null;
  public String type = null;
  public String value = null;
  public String params = null;


  public int compareObject(Sorteable object) {

    After other = (After)object;

    return no.compareTo(other.no);

  }

}
