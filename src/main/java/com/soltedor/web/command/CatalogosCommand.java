/*
 * Serves navigation and maintenance of catalog records. A record class named in the request is
 * instantiated and filled from the pipe-separated valores. accion then selects a lookup, a move, a
 * save, a delete or a blank record, all inside one transaction. The resulting record is written as
 * JSON after commit. A branch that ends with no record throws a WebException, which rolls back and
 * answers with an ErrorTO; other exceptions do the same and also print their stack trace.
 */
package com.soltedor.web.command;

import com.soltedor.commerce.services.JSON;
import com.soltedor.dao.engine.DatabaseRecord;
import com.soltedor.dao.engine.DatabaseRecordABC;
import com.soltedor.dao.engine.DatabaseRecordMasterDetail;
import com.soltedor.dao.engine.DatabaseServices;
import com.soltedor.to.ErrorTO;
import com.soltedor.web.WebCommandInterface;
import com.soltedor.web.WebException;

import java.io.PrintWriter;
import java.sql.SQLException;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.Logger;

public class CatalogosCommand implements WebCommandInterface {
	static Logger log = Logger.getLogger(CatalogosCommand.class);
	
	@Override
	public void execute(HttpServletRequest request, HttpServletResponse response, DatabaseServices ds) throws WebException {		
		try
		{
			String registro = request.getParameter("registro");
			String accion = request.getParameter("accion");
			String valores = request.getParameter("valores");

            log.debug("CatalogosCommand registro = ["+ registro + "] accion = [" + accion + "] valores = [" + valores + "]");
            
 			DatabaseRecord daoResponse = null;
			// solo se instancia un registro: la clase se carga sin inicializar hasta revisar su tipo
			Class<?> clase = Class.forName(registro, false, getClass().getClassLoader());
			if (!DatabaseRecordABC.class.isAssignableFrom(clase)) throw new WebException("La clase -" + registro + "- no es un registro.");
			DatabaseRecordABC dao = (DatabaseRecordABC)clase.newInstance();

			// Values are set before any lookup, so every where condition below is built from what
			// the client sent; the -1 limit keeps trailing empty fields.
			dao.setValues(valores.split("\\|", -1));
									
			ds.beginTransaction();

			// compareTo(...) == 0 is plain string equality. A null accion throws
			// NullPointerException into the general catch. An accion that matches no branch leaves
			// daoResponse null and ends in the not-found WebException.
			if (accion.compareTo("reload") == 0)
			{
				// The result of exists is not checked; the record, as held after the call, is
				// returned.
				ds.exists((DatabaseRecord)dao);
								
				daoResponse = (DatabaseRecord)dao;
			}
			else if (accion.compareTo("first") == 0)
			{
				daoResponse = ds.first((DatabaseRecord)dao, dao.getWhereFirst(), dao.getOrderFirst());			
			}
			else if (accion.compareTo("next") == 0)
			{
				// next, prev and last all use ds.first and differ only in the where condition and
				// in ordering by getOrderFirst or getOrderLast.
				daoResponse = ds.first((DatabaseRecord)dao, dao.getWhereNext(), dao.getOrderFirst());			
			}
			else if (accion.compareTo("prev") == 0)
			{
				daoResponse = ds.first((DatabaseRecord)dao, dao.getWherePrev(), dao.getOrderLast());			
			}
			else if (accion.compareTo("last") == 0)
			{
				daoResponse = ds.first((DatabaseRecord)dao, dao.getWhereLast(), dao.getOrderLast());
			}
			else if (accion.compareTo("seek") == 0)
			{
				// seek tries getWhere first and, when nothing matches, falls back to the same
				// query as next, so a key that does not exist lands on a following record if there
				// is one.
				daoResponse = ds.first((DatabaseRecord)dao, dao.getWhere(), dao.getOrderLast());
				
				if (daoResponse == null)
				{
					daoResponse = ds.first((DatabaseRecord)dao, dao.getWhereNext(), dao.getOrderFirst());	
				}						
			}
			else if (accion.compareTo("save") == 0)
			{
				daoResponse = (DatabaseRecord)dao;
				
				// When update reports zero rows changed, the record is taken as new and inserted.
				// The master row is written before saveRecord handles the detail side.
				if (ds.update(daoResponse) == 0)
				{
					ds.insert(daoResponse);									
				}
							
				if (dao instanceof DatabaseRecordMasterDetail)
				{			
					((DatabaseRecordMasterDetail)dao).saveRecord(ds);
				}
			}
			else if (accion.compareTo("delete") == 0)
			{					
				daoResponse = (DatabaseRecord)dao;
														
				// Detail rows are removed before the master row is deleted.
				if (dao instanceof DatabaseRecordMasterDetail)
				{			
					((DatabaseRecordMasterDetail)dao).deleteRecord(ds);
				}
			
				// Only when exactly one row was deleted does the response move on: to the previous
				// record, else the next one, else a blank instance. Any other count returns the
				// record as it was sent.
				if (ds.delete(daoResponse) == 1)
				{
					daoResponse = ds.first((DatabaseRecord)dao, dao.getWherePrev(), dao.getOrderLast());			
					if (daoResponse == null)
					{
						daoResponse = ds.first((DatabaseRecord)dao, dao.getWhereNext(), dao.getOrderFirst());							
						if (daoResponse == null)
						{
							// No records left: answer with an empty record
							dao = (DatabaseRecordABC)Class.forName(registro).newInstance();
							
							daoResponse = (DatabaseRecord)dao;
						}	
					}	
				}
			}
			else if (accion.compareTo("new") == 0)
			{
				// new discards the record filled from valores and starts from a blank instance;
				// only a master-detail record gets its key from valores, split the same way,
				// before newRecord.
				dao = (DatabaseRecordABC)Class.forName(registro).newInstance();
				
				if (dao instanceof DatabaseRecordMasterDetail)
				{
					dao.setKey(valores.split("\\|", -1));
					
					((DatabaseRecordMasterDetail)dao).newRecord(ds);
				}
								
				daoResponse = (DatabaseRecord)dao;
			}
								
			// Reached by an unknown accion or by a lookup that found nothing; throwing here skips
			// commit and takes the rollback path.
			if (daoResponse == null)
			{
				throw new WebException("No se encontro ning&uacute;n registro con este criterio de b&uacute;squeda.");
			}
			
			ds.commit();
			
			PrintWriter out = response.getWriter();
		     				
			JSON.writeObject(out, daoResponse);
						
			out.close();
		}	        
		catch (WebException e)
        {
			// Expected errors are answered without printing a stack trace, unlike the general
			// catch below.
			ErrorTO errorTO = new ErrorTO();
						        						
			errorTO.fromException(e);
			
			try 
			{
				ds.rollback();
			}
			catch (SQLException e1) { log.error(e1.getMessage(), e1); }		
						          						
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
