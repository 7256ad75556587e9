package com.soltedor.commerce.services;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.PrintStream;
import java.io.PrintWriter;
import java.math.BigDecimal;

import org.apache.poi.hssf.usermodel.HSSFCell;
import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.ss.usermodel.WorkbookFactory;

public class ExcelServices {
	
	public String workbook = null;
	
	public ExcelServices(String _workbook)
	{
		// Path of the .xls file read by toCSV; its CSV is written next to it.
		workbook = _workbook;
	}
	
	/**
	 * Convierte un fichero xls a formato cvs separado por comas y borra el xls.
	 * @param file Nombre y path del fichero xls
	 * @param skipFirstLine Si se omite la primera fila
	 * @return String con el nombre y path del fichero cvs.
	 * @throws Exception
	 */
	public String convertXLSToCSV(String file, boolean skipFirstLine) throws Exception
	{
		// The extension is appended to the full name, so "a.xls" becomes "a.xls.cvs".
		String cvsfile = file + ".cvs";
		
		PrintWriter out = new PrintWriter(new FileOutputStream(cvsfile));
		Workbook workBook = WorkbookFactory.create(new FileInputStream(file));
		Sheet sheet = workBook.getSheetAt(0);
		
		// This value is always replaced inside the loop.
		Row row = sheet.getRow(1);
		for (int i=(skipFirstLine? 1 : 0); i<=sheet.getLastRowNum(); i++)
		{
			row = sheet.getRow(i);
			// A missing row gives zero cells and so an empty line. getLastCellNum is one past the
			// last index, so j < cells covers every cell.
			short cells = row == null ? 0 : row.getLastCellNum();
			for (int j=0; j<cells; j++)
			{
				Cell cell = row.getCell(j);
				String value = "";
				if (cell != null)
				{
					if (cell.getCellType() == Cell.CELL_TYPE_NUMERIC)
					{
						// Whole numbers lose the decimal part, e.g. 3.0 gives "3" and 1.5E7 gives
						// "15000000".
						value = BigDecimal.valueOf(cell.getNumericCellValue()).stripTrailingZeros().toPlainString();
					}
					else if (cell.getCellType() == Cell.CELL_TYPE_STRING)
					{
						value = cell.getStringCellValue();
					}
					// Otros tipos de celda se dejan sin valor.
				}
				out.write(value);

				// División de datos.
				out.write(",");
			}
			// Para terminar de escribir la linea.
			out.write("\n");
		}
		
		// The output is closed before the xls is deleted.
		out.close();
		
		// Borrar el xls.
		new File(file).delete();
		
		return cvsfile;
	}
	

    public File toCSV() throws Exception {
    	
    	File fileCSV = new File(workbook + ".csv");
    	
        PrintStream out = new PrintStream(new FileOutputStream(fileCSV));
        
        HSSFWorkbook wb = new HSSFWorkbook(new FileInputStream(workbook));
        
        HSSFSheet sheet = wb.getSheetAt(0);

        for(int i = sheet.getFirstRowNum(); i <= sheet.getLastRowNum(); i++) {

            HSSFRow row = sheet.getRow(i);
            
            if(row != null)
            for(int j = row.getFirstCellNum(); j < row.getLastCellNum(); j++) {
            	
                HSSFCell cell = row.getCell(j);
                if(cell == null)
                    out.print(","); // empty cell
                else
                    switch(cell.getCellType()) {

                    case HSSFCell.CELL_TYPE_NUMERIC:
                        // Numbers keep Java's double form, e.g. 3 becomes "3.0".
                        out.print(String.valueOf(cell.getNumericCellValue()) + ",");
                        break;

                    case HSSFCell.CELL_TYPE_STRING:
                        out.print(cell.getStringCellValue() + ",");
                        break;

                    default:
                        out.print(",");
                        break;
                    }
            }
            out.println();
        }

        out.close();
        
        return fileCSV;

    }

}
