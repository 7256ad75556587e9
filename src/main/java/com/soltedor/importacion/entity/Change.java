/*
 * Holds a numbered entry pairing value with then; compareObject compares no strings, so "10" sorts
 * before "2".
 */
package com.soltedor.importacion.entity;

import com.soltedor.util.Sorteable;

public class Change extends Sorteable {

  public String no = null;
  public String value = null;
  public String then = null;

  public int compareObject(Sorteable object) {

    Change other = (Change)object;

    return no.compareTo(other.no);

  }

}
