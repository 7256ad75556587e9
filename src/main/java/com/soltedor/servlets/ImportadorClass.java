/*
 * Base for an importer that receives database services, the HTTP request and a field map, and
 * exposes hooks that are empty here: antesDeImportar, importaCatalogo for a whole workbook,
 * importar per row or per text line, and despuesDeImportar. The counter and setter methods all
 * write into one ImportacionTO, so setImportacionTO must be called before them or they throw
 * NullPointerException. Helpers turn spreadsheet cells into trimmed strings and spreadsheet day
 * numbers into dates.
 */
package com.soltedor.servlets;

import com.soltedor.dao.engine.DatabaseServices;
import com.soltedor.to.ImportacionTO;
import com.soltedor.util.Fecha;

import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

import javax.servlet.http.HttpServletRequest;

import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Workbook;

public class ImportadorClass {

  public HttpServletRequest request = null;
  public DatabaseServices ds = null;
  public ImportacionTO importacionTO = null;
  public HashMap<String,String> fields = null;
  /**
   * The start point that getDate counts days from.
   */
  private final Date fromDate = Fecha.getDate("1900-01-01 00:00:00");

  /**
   * Constructor sin parametros
   */
  public ImportadorClass() {
  }


  /**
   * Asigna los servicios de base de datos que usa la clase implementada
   *
   * @param ds
   */
  public void setDatabaseServices(DatabaseServices ds) {
    this.ds = ds;
  }

  public void setHttpServletRequest(HttpServletRequest request) {
    this.request = request;
  }

  /**
   * Creates a new ImportacionTO and discards any earlier counts and values; the inc and set
   * methods below need it to exist first.
   */
  public void setImportacionTO() {
    importacionTO = new ImportacionTO();
  }

  // Asigna el hash de campos
  public void setFields(HashMap<String,String> fields) {
    this.fields = fields;
  }

  /**
   * Each counter increments a field of the current ImportacionTO in place.
   */
  public void incRegistros() {
    importacionTO.registros++;
  }

  public void incErrores() {
    importacionTO.errores++;
  }

  public void incNuevos() {
    importacionTO.nuevos++;
  }

  public void incActualizados() {
    importacionTO.actualizados++;
  }

  public void setFeinicio(java.util.Date feinicio) {
    importacionTO.feinicio = feinicio;
  }

  public void setFefin(java.util.Date fefin) {
    importacionTO.fefin = fefin;
  }

  public void setImportador(String importador) {
    importacionTO.importador = importador;
  }

  public void setArchivo(String archivo) {
    importacionTO.archivo = archivo;
  }

  public void setExtra(String extra) {
    importacionTO.extra = extra;
  }

  public void antesDeImportar() throws Exception {
  }

  public void importaCatalogo(Workbook workBook) throws Exception {
  }

  /**
   * Se implementa para importar cada renglon
   *
   * @param row
   * @throws Exception
   */
  public void importar(Row row) throws Exception {
  }

  public void importar(String line) throws Exception {
  }

  /**
   * Se llama despues de importar, aca se puede invocar un stored procedure por ejemplo
   * @throws Exception
   */
  public void despuesDeImportar() throws Exception {
  }

  public ImportacionTO getImportacionTO() {
    return importacionTO;
  }

  /**
   * Passes value minus 2 as a Calendar.DATE offset from fromDate; for "3" the offset is 1. A
   * decimal string such as "45000.0", which getCellValue produces for numeric cells, makes
   * Integer.parseInt throw NumberFormatException.
   */
  public Date getDate(String value) {
    return Fecha.addDate(fromDate, Calendar.DATE, Integer.parseInt(value)-2);
  }

  /**
   * Parses the cell text as a double and truncates toward zero, so "12.0" becomes "12" and "-3.7"
   * becomes "-3". If parsing fails, including on a null cell, the raw text or null is returned.
   */
  public String getIntCellValue(Cell cell) {

    String value = getCellValue(cell);

    try {
      return String.valueOf((int)Double.parseDouble(value));
    } catch(Exception e) {
      return value;
    }

  }

  /**
   * Converts a cell to trimmed text by its type: numerics via String.valueOf, so 5 becomes "5.0";
   * strings as their plain text; formulas as the formula source rather than its result; anything
   * else via toString.
   */
  public String getCellValue(Cell cell) {

    String value = null;

    // A missing cell yields null rather than an empty string.
    if (cell == null) return value;

    switch (cell.getCellType()) {

      case Cell.CELL_TYPE_NUMERIC:
        value = String.valueOf(cell.getNumericCellValue());
        break;

      case Cell.CELL_TYPE_STRING:
        value = String.valueOf(cell.getRichStringCellValue().getString());
        break;

      case Cell.CELL_TYPE_FORMULA:
        value = String.valueOf(cell.getCellFormula());
        break;

      default:
        value = cell.toString();

    }

    return value.trim();

  }

}
