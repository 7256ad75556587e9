/*
 * Holds a sequence already split into pages, each page a list, together with page size and element
 * counts, and hands out one page at a time by zero-based index.
 */
package com.soltedor.commerce.services;

import java.io.Serializable;
import java.util.ArrayList;

public class Listado implements Serializable
{
	private ArrayList paginas = null;
	
	public int totalPaginas = 0;
	public int elementosPorPagina = 0;
	public int totalElementos = 0;
	
	public int pagina = 0;
	
	public Listado(ArrayList paginas, int elementosPorPagina, int totalElementos)
	{
		this.paginas = paginas;
		this.totalPaginas = paginas.size();
		this.elementosPorPagina = elementosPorPagina;
		this.totalElementos = totalElementos;
	}
	
	public int getPagina()
	{
		return pagina;
	}

	public int getTotalPaginas()
	{
		return totalPaginas;
	}
	
	public ArrayList getPagina(int pagina)
	{
		// The index is stored before the range checks, so a rejected request still changes what
		// getPagina() returns.
		this.pagina = pagina;
		
		if (pagina < 0)
			throw new IllegalArgumentException("El numero de pagina debe de ser positivo.");
		
		if (pagina >= paginas.size())
			throw new IllegalArgumentException("El numero de pagina no puede ser mayor a -" + paginas.size() + "-.");
		
		return (ArrayList)paginas.get(pagina);
	}

	public int getTotalElementos()
	{
		return totalElementos;
	}

	public int getElementosPorPagina()
	{
		return elementosPorPagina;
	}
}
