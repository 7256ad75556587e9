/*
 * Pairs a name with a File, both set in the constructor; compareObject orders instances by name
 * and fails if either name is null.
 */
package com.soltedor.importacion.entity;

import com.soltedor.util.Sorteable;

import java.io.File;

public class ImportarFile extends Sorteable {

  public String name = null;
  public File file = null;

  public ImportarFile(String name, File file) {
    this.name = name;
    this.file = file;
  }

  public int compareObject(Sorteable object) {

    ImportarFile other = (ImportarFile)object;

    return name.compareTo(other.name);

  }

}
