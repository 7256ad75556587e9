/*
 * Handles actions on master-detail records. The named class must be a DatabaseRecordMasterDetail
 * and is filled from valores. Inside one transaction it runs saveRecord, deleteRecord, newRecord
 * or terminateRecord according to accion. Each of these four branches then writes the master row
 * by update, inserting it when no row was updated, and the record is returned as JSON after
 * commit. Failures roll back and are answered with an ErrorTO.
 */
package com.soltedor.web.command;

import com.soltedor.commerce.services.JSON;
import com.soltedor.dao.engine.DatabaseRecord;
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

public class MaestroDetalleCommand implements WebCommandInterface {
	static Logger log = Logger.getLogger(MaestroDetalleCommand.class);
	
	@Override
	public void execute(HttpServletRequest request, HttpServletResponse response, DatabaseServices ds) throws WebException {		
		try
		{
			String registro = request.getParameter("registro");
			String accion = request.getParameter("accion");
			String valores = request.getParameter("valores");

            log.debug("MaestroDetalleCommand registro = ["+ registro + "] accion = [" + accion + "] valores = [" + valores + "]");
            
 			DatabaseRecord daoResponse = null;
			// solo se instancia un registro: la clase se carga sin inicializar hasta revisar su tipo
			Class<?> clase = Class.forName(registro, false, getClass().getClassLoader());
			// The check is against DatabaseRecordMasterDetail, so records without master-detail
			// support are rejected with a WebException before they are constructed.
			if (!DatabaseRecordMasterDetail.class.isAssignableFrom(clase)) throw new WebException("La clase -" + registro + "- no es un registro.");
			DatabaseRecordMasterDetail dao = (DatabaseRecordMasterDetail)clase.newInstance();

			dao.setValues(valores.split("\\|", -1));
									
			ds.beginTransaction();

			if (accion.compareTo("save") == 0)
			{
				// The record's own operation runs before the master row is written, so any change
				// it makes to the record's fields goes into the update or insert.
				dao.saveRecord(ds);

				daoResponse = (DatabaseRecord)dao;

				// An update touching zero rows means the master row is not there yet, so it is
				// inserted; for example, the first save of a new key updates 0 rows and then
				// inserts 1.
				if (ds.update(daoResponse) == 0)
				{
					ds.insert(daoResponse);									
				}
			}
			else if (accion.compareTo("delete") == 0)
			{
				dao.deleteRecord(ds);

				daoResponse = (DatabaseRecord)dao;

				if (ds.update(daoResponse) == 0)
				{
					ds.insert(daoResponse);									
				}
			}
			else if (accion.compareTo("new") == 0)
			{
				dao.newRecord(ds);

				daoResponse = (DatabaseRecord)dao;

				if (ds.update(daoResponse) == 0)
				{
					ds.insert(daoResponse);									
				}
			}
			else if (accion.compareTo("terminate") == 0)
			{
				dao.terminateRecord(ds);

				daoResponse = (DatabaseRecord)dao;

				if (ds.update(daoResponse) == 0)
				{
					ds.insert(daoResponse);									
				}
			}
								
			// With an unknown accion no branch ran and nothing was written, so the record is
			// echoed back as it was sent.
			if (daoResponse == null) daoResponse = (DatabaseRecord)dao;
			
			ds.commit();
			
 			PrintWriter out = response.getWriter();
		     				
			JSON.writeObject(out, daoResponse);
						
			out.close();
		}	        
		catch (WebException e)
        {
			// A WebException is answered without printing a stack trace; both catches roll back
			// and reply with the error as JSON.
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
				// If the error response cannot be written, only the message is passed on as a new
				// WebException.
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
