/*
 * Deletes the entries of one directory whose names match a text by prefix, substring or suffix,
 * and reports how many were deleted. setParams must run before doAction, because it stores the
 * path, the text and the mode that doAction reads. setConnection does nothing.
 */
package com.soltedor.importacion.services;

import com.soltedor.importacion.entity.AfterExport;
import com.soltedor.importacion.entity.BeforeExport;

import java.io.File;
import java.sql.Connection;

public class BorraArchivos implements AfterExport, BeforeExport {

  private String path = null;
  private String wildCard = null;
  private String part = null;
  private int whichPart = 0;

  public BorraArchivos() {

  }

  public void setParams(Object[] params) {

    path = (String)params[0];
    wildCard = (String)params[1];
    part = (String)params[2];

    // START gives 1 (prefix), INDEX gives 2 (substring) and END gives 3 (suffix). Any other text
    // leaves whichPart unchanged, so on a fresh object it stays 0 and doAction deletes nothing. A
    // null part throws NullPointerException.
    if (part.equals("START")) whichPart = 1;
    if (part.equals("INDEX")) whichPart = 2;
    if (part.equals("END")) whichPart = 3;

  }

  public void setConnection(Connection connection) {

  }

  public String doAction() {

    File dir = new File(path);

    if (!dir.isDirectory()) {
      return "-" + path + "- no es un directorio.";
    }

    int borrados = 0;
    boolean pass = false;

    // Subdirectories are listed too, and a matching one is passed to delete, which only succeeds
    // when it is empty.
    File[] files = dir.listFiles();

    for (int indx = 0 ; indx < files.length; indx++) {

      String name = files[indx].getName();
      pass = false;

      if (whichPart == 1) {
        if (name.startsWith(wildCard)) {
          pass = true;
        }
      } else if (whichPart == 2) {
        if (name.contains(wildCard)) {
          pass = true;
        }
      } else if (whichPart == 3) {
        if (name.endsWith(wildCard)) {
          pass = true;
        }
      }

      if (pass) {
        // Only successful deletions are counted, and a failed delete is skipped without error.
        if (files[indx].delete()) borrados++;
      }

    }

    return "(" + borrados + ") Archivos borrados de -" + path + "- wildCard -" + wildCard + "-, modo -("+whichPart+") " + part + "-";
  }

}
