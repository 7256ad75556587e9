/*
 * Splits a collection, in iteration order, into pages of a fixed size and wraps them in a Listado.
 */
package com.soltedor.commerce.services;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

public class Paginador
{
	public static int ELEMENTOS_POR_PAGINA = 5;
	
	public static Listado paginar(Collection array)
	{
		return paginar(array, ELEMENTOS_POR_PAGINA);
	}
	
	public static Listado paginar(Collection array, int porPagina)
	{
		Listado listado = null;
		
		if (array != null)
		{
			ArrayList paginas = new ArrayList();
			
			ArrayList pagina = new ArrayList();
			
			Iterator it = array.iterator();
			int i = 1;
			while (it.hasNext())
			{
				pagina.add(it.next());
				
				// A page closes only if more elements follow: 10 items at 5 per page give two
				// pages, not an empty third.
				if ( (i % porPagina == 0) && it.hasNext())
				{
					paginas.add(pagina);
					pagina = null;
					pagina = new ArrayList();
				}
				
				i++;
			}
			
			//finalmente se agrega el ultimo vector hallado
			paginas.add(pagina);
			
			
			listado = new Listado(paginas, porPagina, array.size());
		}
		
		return listado;
	}
}
