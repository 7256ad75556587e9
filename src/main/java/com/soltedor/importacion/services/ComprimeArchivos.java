/*
 * Writes the regular files of a directory whose names match a text by prefix, substring or suffix
 * into one zip created in that same directory, and reports how many were added. setParams fills
 * the path, zip name, text and mode, and it must precede doAction. setConnection does nothing. Any
 * exception during zipping is returned as its text rather than thrown, so the caller only ever
 * gets a message string.
 */
package com.soltedor.importacion.services;

import com.soltedor.importacion.entity.AfterExport;
import com.soltedor.importacion.entity.BeforeExport;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.sql.Connection;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class ComprimeArchivos implements AfterExport, BeforeExport {

  private String path = null;
  private String zipFile = null;
  private String wildCard = null;
  private String part = null;
  private int whichPart = 0;

  public ComprimeArchivos() {

  }

  public void setParams(Object[] params) {

    path = (String)params[0];
    zipFile = (String)params[1];
    wildCard = (String)params[2];
    part = (String)params[3];

    // Same codes as for deletion: START is 1, INDEX is 2 and END is 3, and any other text leaves
    // 0, which adds no files and yields an empty zip.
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

    try {

      // A 10 KB copy buffer that is reused for every entry.
      byte [] b = new byte [10*1024];
      int read = 0;

      // FileOutputStream truncates any existing file of this name, so each run rebuilds the zip
      // from scratch.
      File fileZip = new File(dir + "/" + zipFile);
      ZipOutputStream ozip = new ZipOutputStream(new FileOutputStream(fileZip));

      int comprimidos = 0;
      boolean pass = false;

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

        // ni el zip que se esta escribiendo ni los directorios entran al zip
        if (pass && files[indx].isFile() && !files[indx].equals(fileZip)) {

          comprimidos++;
          // The entry name is the bare file name, so the zip has no folders.
          ozip.putNextEntry(new ZipEntry(files[indx].getName()));
          FileInputStream in = new FileInputStream(files[indx]);

          while ((read = in.read(b)) != -1) ozip.write(b, 0 , read);

          in.close();

          ozip.closeEntry();

        }

      }

      // Closing finishes the archive's directory, and without it the file is not a readable zip.
      ozip.close();

      return "(" + comprimidos + ") Archivos comprimidos de -" + path + "- wildCard -" + wildCard + "-, modo -("+whichPart+") " + part + "-.";

    } catch (Exception e) {
      // Failures such as an unreadable file mid-copy come back as the exception text, in place of
      // the count message.
      return e.toString();
    }

  }

}
