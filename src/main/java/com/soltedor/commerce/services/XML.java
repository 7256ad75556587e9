/*
 * Writes objects as XML by reflection over public fields. The simple class name becomes the
 * element and each field becomes a child element holding its value. The paged form wraps a list in
 * a listado element, with a paginas header before the array.
 */
package com.soltedor.commerce.services;

import com.soltedor.util.Fecha;
import com.soltedor.util.Numero;

import java.io.PrintWriter;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;

public class XML
{
	public static void writeObject(PrintWriter out, Object object)
	{
		Field[] fields = object.getClass().getFields();
		int size = fields.length;
		
		Field f = null;
		
		String objectName = object.getClass().getSimpleName();
		
		out.print("<" + objectName + ">");
		for (int i=0; i<size; i++)
		{
			f = fields[i];
			
			String name = f.getName();
			Object value = null;
			try {
				value = f.get(object);
			} catch (IllegalArgumentException | IllegalAccessException e) {}
			
			out.print("<" + name + ">");
			// Dates are written through Fecha.getFechaHora without escaping. Other values, with
			// null written as the text null, have & escaped first so the entities added for < and
			// > are not escaped again.
			if (value instanceof Date)
				out.print(Fecha.getFechaHora((Date)value));
			else
				out.print(String.valueOf(value).replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;"));
			out.print("</" + name + ">");
		}
		out.print("</" + objectName + ">");
	}
	
	/**
	 * Takes the field list and element name from o rather than from the elements. An empty list
	 * therefore still writes <array></array>, and every element is written under o's class name.
	 */
	public static void writeArrayOfObjects(PrintWriter out, ArrayList array, Object o)
	{
		out.print("<array>");
		
		Field[] fields = o.getClass().getFields();
		int size = fields.length;
		
		Field f = null;
		
		String objectName = o.getClass().getSimpleName();
		
		Iterator it = array.iterator();
		while (it.hasNext())
		{
			Object to = it.next();
		
			out.print("<" + objectName + ">");
			for (int j=0; j<size; j++)
			{
				f = fields[j];
				
				String name = f.getName();
				Object value = null;
				try {
					value = f.get(to);
				} catch (IllegalArgumentException | IllegalAccessException e) {}
				
				out.print("<" + name + ">");
				if (value instanceof Date)
					out.print(Fecha.getFechaHora((Date)value));
				else
					out.print(String.valueOf(value).replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;"));
				out.print("</" + name + ">");
			}
			out.print("</" + objectName + ">");
		}
		out.print("</array>");
	}
	
	/**
	 * Produces <listado><paginas> with pagina, total, elementos and registros, then </paginas>,
	 * the <array> block and </listado>.
	 */
	public static void writeArrayOfObjects(PrintWriter out, int pagina, Listado listado, ArrayList array, Object o)
	{
		out.print("<listado>");
		out.print("<paginas>");
		out.print("<pagina>" + pagina + "</pagina>");
		out.print("<total>" + listado.getTotalPaginas() + "</total>");
		out.print("<elementos>" + listado.getElementosPorPagina() + "</elementos>");
		out.print("<registros>" + Numero.getIntNumero(listado.getTotalElementos()) + "</registros>");
		out.print("</paginas>");
		writeArrayOfObjects(out, array, o);
		out.print("</listado>");
	}
}
