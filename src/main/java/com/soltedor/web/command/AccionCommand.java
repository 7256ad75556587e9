/*
 * Runs a named action on a record class chosen by the request and answers with that record as
 * JSON. The class is loaded, checked to be a DatabaseRecordABC and instantiated. The method named
 * by accion is then invoked on it with the DatabaseServices and the split valores, inside a
 * transaction unless transactionless is sent. Any failure rolls back and writes an ErrorTO as JSON
 * instead.
 */
package com.soltedor.web.command;

import com.soltedor.commerce.services.JSON;
import com.soltedor.dao.engine.DatabaseRecord;
import com.soltedor.dao.engine.DatabaseRecordABC;
import com.soltedor.dao.engine.DatabaseServices;
import com.soltedor.to.ErrorTO;
import com.soltedor.web.WebCommandInterface;
import com.soltedor.web.WebException;

import java.io.PrintWriter;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.sql.SQLException;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.Logger;

public class AccionCommand implements WebCommandInterface {
	static Logger log = Logger.getLogger(AccionCommand.class);
	
	@Override
	public void execute(HttpServletRequest request, HttpServletResponse response, DatabaseServices ds) throws WebException {		
		try
		{
			String registro = request.getParameter("registro");
			String accion = request.getParameter("accion");
			String valores = request.getParameter("valores");
			String transactionless = request.getParameter("transactionless");
			
            log.debug("AccionCommand registro = ["+ registro + "] accion = [" + accion + "] valores = [" + valores + "] transactionless = [" + transactionless + "]");
            
 			DatabaseRecord daoResponse = null;
			// solo se instancia un registro: la clase se carga sin inicializar hasta revisar su tipo
			Class<?> clase = Class.forName(registro, false, getClass().getClassLoader());
			// The type check runs before newInstance, so a class outside the DatabaseRecordABC
			// hierarchy is never constructed; an unknown class name throws ClassNotFoundException
			// into the general catch.
			if (!DatabaseRecordABC.class.isAssignableFrom(clase)) throw new WebException("La clase -" + registro + "- no es un registro.");
			DatabaseRecordABC dao = (DatabaseRecordABC)clase.newInstance();
			
			// Any non-null transactionless value, even an empty one, skips both this
			// beginTransaction and the commit below.
			if (transactionless == null) ds.beginTransaction();
									
			Class<?>[] paramsTypes = {DatabaseServices.class, String[].class};
			
			// getDeclaredMethod finds only methods declared by the concrete record class itself,
			// not inherited ones, and only with exactly the signature (DatabaseServices,
			// String[]); otherwise NoSuchMethodException goes to the general catch.
			Method method = dao.getClass().getDeclaredMethod(accion, paramsTypes);
			
			// The -1 limit keeps trailing empty fields: "a||" gives ["a", "", ""] rather than
			// ["a"].
			Object[] argumentos = {ds, valores.split("\\|", -1)};
			
			// The invoked method's return value is ignored; its effect is read back from the
			// record's own state.
			method.invoke(dao, argumentos);
										
			// daoResponse is still null here, so the record the action ran on is what gets
			// serialized.
			if (daoResponse == null) daoResponse = (DatabaseRecord)dao;
			
			if (transactionless == null) ds.commit();
			
			PrintWriter out = response.getWriter();
		     				
			JSON.writeObject(out, daoResponse);
						
			out.close();
		}	        
		catch (InvocationTargetException e)
	    {
			// Exceptions thrown inside the invoked action arrive wrapped; a WebException cause is
			// treated as an expected error and its stack trace is not printed.
			if (!(e.getCause() instanceof WebException)) e.printStackTrace();
            
			try 
			{
				ds.rollback();
			}
			catch (SQLException e1) { log.error(e1.getMessage(), e1); }					
			
			ErrorTO errorTO = new ErrorTO();
				        			        			
			errorTO.fromException(e);
						          						
			try
			{
				PrintWriter out = response.getWriter();
				
	        	JSON.writeObject(out, errorTO);
	        	
	        	out.close();
			}
			catch (Exception ex)
			{			
				// If the error response itself cannot be written, only the message is passed on to
				// the caller as a new WebException.
				throw new WebException(ex.getMessage());
			}
	    }
        catch (Exception e) 
        {		
            e.printStackTrace();
            
			try 
			{
				ds.rollback();
			}
			catch (SQLException e1) { log.error(e1.getMessage(), e1); }					
			
			ErrorTO errorTO = new ErrorTO();
				        			        			
			errorTO.fromException(e);
						          						
			try
			{
				PrintWriter out = response.getWriter();
				
	        	JSON.writeObject(out, errorTO);
	        	
	        	out.close();
			}
			catch (Exception ex)
			{			
				throw new WebException(ex.getMessage());
			}
        }
	}
}
