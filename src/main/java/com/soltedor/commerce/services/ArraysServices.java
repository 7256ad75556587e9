/*
 * Flattens lists of objects into tables by reflection, either as a one-sheet workbook or as
 * pipe-delimited strings. Each method takes the fields in alphabetical order from the first
 * element only, writes their names as a header row, and then writes one row per element by reading
 * those same fields. Dates are formatted with Fecha.getFechaHora and other values with toString.
 * Any exception is printed and then rethrown as a CommerceServicesException that carries its
 * message.
 */
package com.soltedor.commerce.services;

import com.soltedor.commerce.CommerceServicesException;
import com.soltedor.util.Fecha;
import com.soltedor.util.Reflector;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;

import org.apache.poi.hssf.usermodel.HSSFCell;
import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;

public class ArraysServices
{
	public HSSFWorkbook getArrayToXLS(ArrayList inputArray) throws CommerceServicesException
	{
		try{
			
			// Null or empty input returns a workbook that has no sheet at all.
			if (inputArray == null || inputArray.isEmpty())
			{
				return new HSSFWorkbook();
			}
			
			HSSFWorkbook ret = new HSSFWorkbook();
			
			HSSFSheet sheet = ret.createSheet("rolcar");
			
			HSSFRow row = null;
			HSSFCell cell = null;
			
			int rowNumber = 0;
	
			Object o = inputArray.get(0);

			// The column set comes from the first element alone. If a later element is of another
			// class, Field.get throws, and the catch wraps that error.
			Field fields[] = Reflector.getFieldsInAlphabeticOrder(o);

			// The header takes row 0, and the post-increment starts the data at row 1, so three
			// elements fill rows 1 to 3.
			row = sheet.createRow(rowNumber++);
			
			for (int k=0; k<fields.length; k++)
			{
				cell = row.createCell(k);
				cell.setCellValue(fields[k].getName());
			}
			
			Iterator actual = inputArray.iterator();
			while (actual.hasNext())
			{
				Object element = actual.next();
				
				row = sheet.createRow(rowNumber++);
				for (int j=0; j<fields.length; j++)
				{
					Object field = fields[j].get(element);
					
					cell = row.createCell(j);
					// A null value becomes an empty cell here, while the string methods write the
					// text null instead.
					if (field == null)
					{
						cell.setCellValue("");
					}
					else
					{
						if (field instanceof Date)
						{
							cell.setCellValue(Fecha.getFechaHora((Date)field));
						}
						else
						{
							cell.setCellValue(field.toString());
						}
					}
				}
			}
			
			return ret;
		}catch(Exception e)
		{
			e.printStackTrace();
			throw new CommerceServicesException(e.getMessage());			
		}
	}
	
	public String[] getListadoToStrings(Listado listado) throws CommerceServicesException
	{
		try{
			
			// A zero total returns an empty array; otherwise page 0 is expected to hold at least
			// one element.
			if (listado == null || listado.getTotalElementos() == 0)
			{
				return new String[]{};
			}
			
			Object o = listado.getPagina(0).get(0);

			Field fields[] = Reflector.getFieldsInAlphabeticOrder(o);

			ArrayList array = new ArrayList();

			StringBuffer sb = new StringBuffer();
			for (int k=0; k<fields.length; k++)
			{
				sb.append(fields[k].getName());
				// Every name is followed by a pipe, so fields a and b give the header "a|b|".
				sb.append("|");
			}
			array.add(sb.toString());

			int pages = listado.getTotalPaginas();
			// Walks pages 0 to getTotalPaginas()-1, so the result holds the header plus every
			// element from every page.
			for (int i=0; i<pages; i++)
			{
				ArrayList pagina = listado.getPagina(i);
				
				Iterator actual = pagina.iterator();
				while (actual.hasNext())
				{
					Object element = actual.next();
					
					sb = new StringBuffer();
					for (int j=0; j<fields.length; j++)
					{
						Object field = fields[j].get(element);
						
						if (field == null)
						{
							sb.append("null|");
						}
						else
						{
							if (field instanceof Date)
							{
								sb.append(Fecha.getFechaHora((Date)field));
							}
							else
							{
								sb.append(field.toString());
							}
							sb.append("|");
						}
					}
					array.add(sb.toString());
				}
			}
			
			String[] ret = new String[array.size()];
			array.toArray(ret);
	
			return ret;
		}catch(Exception e)
		{
			e.printStackTrace();
			throw new CommerceServicesException(e.getMessage());			
		}
	}
	
	public String[] getArrayToStrings(ArrayList inputArray) throws CommerceServicesException
	{
		try{
			
			if (inputArray == null || inputArray.isEmpty())
			{
				return new String[]{};
			}
			
			Object o = inputArray.get(0);
	
			Field fields[] = Reflector.getFieldsInAlphabeticOrder(o);
	
			ArrayList array = new ArrayList();
	
			StringBuffer sb = new StringBuffer();
			for (int k=0; k<fields.length; k++)
			{
				sb.append(fields[k].getName());
				sb.append("|");
			}
			array.add(sb.toString());
	
			Iterator actual = inputArray.iterator();
			while (actual.hasNext())
			{
				Object element = actual.next();
				
				sb = new StringBuffer();
				for (int j=0; j<fields.length; j++)
				{
					Object field = fields[j].get(element);
					
					// A null value is written as "null|", which keeps the column count equal to
					// the header's.
					if (field == null)
					{
						sb.append("null|");
					}
					else
					{
						if (field instanceof Date)
						{
							sb.append(Fecha.getFechaHora((Date)field));
						}
						else
						{
							sb.append(field.toString());
						}
						sb.append("|");
					}
				}
				array.add(sb.toString());
			}
		
			String[] ret = new String[array.size()];
			array.toArray(ret);
	
			return ret;
		}catch(Exception e)
		{
			e.printStackTrace();
			throw new CommerceServicesException(e.getMessage());			
		}
	}
}
