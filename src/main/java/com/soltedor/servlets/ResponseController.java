/*
 * Runs named, XML-configured responses over HTTP. On startup it loads every response definition
 * from the config file into a name-keyed map. Each GET or POST picks one by its response parameter
 * and binds that response's declared parameters from the request or their defaults. It then
 * prints, in order, any write lines, a JSON array, delimited query rows and a reflectively invoked
 * business method's result as plain text. The map and the parser are set once in init and only
 * read by requests. Each request copies the definition before binding its own values.
 */
package com.soltedor.servlets;

import com.soltedor.dao.engine.DatabaseServices;
import com.soltedor.servlets.entity.BussinesMethod;
import com.soltedor.servlets.entity.BussinesParam;
import com.soltedor.servlets.entity.Json;
import com.soltedor.servlets.entity.Param;
import com.soltedor.servlets.entity.Query;
import com.soltedor.servlets.entity.QueryColumn;
import com.soltedor.servlets.entity.Response;
import com.soltedor.servlets.entity.Write;
import com.soltedor.to.TransferObject;
import com.soltedor.util.F;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.text.Collator;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;

import javax.naming.InitialContext;
import javax.servlet.ServletConfig;
import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.sql.DataSource;

import org.apache.log4j.Logger;
import org.json.simple.JSONValue;

public class ResponseController extends HttpServlet {
    static Logger log = Logger.getLogger(ResponseController.class.getName());
    
    /**
     * Built once in loadResponses and reused by every request to expand placeholders in SQL, write
     * values and business arguments.
     */
    private ResponseXmlParser xmlParser = null;
    /**
     * Full JNDI name: the dataSourceName init parameter with java:comp/env/ in front, so jdbc/app
     * is looked up as java:comp/env/jdbc/app.
     */
    private String dataSourceName = null;
    /**
     * Response definitions keyed by name, as read from the XML; requests only read them and copy
     * what they bind.
     */
    private HashMap responses = null;
    
    /**
     * Any failure while loading the XML is logged and rethrown as ServletException, so the servlet
     * is not put into service without its definitions.
     */
    public void init(ServletConfig config) throws ServletException {
        super.init(config);
        dataSourceName = "java:comp/env/" + config.getInitParameter("dataSourceName");
        try {
            loadResponses(config);
        } catch (Exception e) {
            log.error(e.getMessage(), e);
            throw new ServletException(e.toString());
        }
    }

    /**
     * Does a fresh JNDI lookup on every call. The caller owns the returned connection and must
     * close it; each output section below opens its own.
     */
    public Connection getConnection() throws Exception {
        log.debug("getConnection() ...");

        InitialContext ic = new InitialContext();
        DataSource ds = (DataSource) ic.lookup(dataSourceName);
        
        return ds.getConnection();
    }
    
    public void loadResponses(ServletConfig config) throws Exception {
        log.debug("loadResponses() ...");

        ServletContext ctx = getServletContext();

        // The path is tried first as a web-application resource and, if the context has none, as a
        // plain file path, where a missing file fails with FileNotFoundException.
        String configFileLocation = config.getInitParameter("responseConfigFile");
        log.debug("configFile = " + configFileLocation);
        InputStream configStream = ctx.getResourceAsStream(configFileLocation);

        if (configStream == null) configStream = new FileInputStream(configFileLocation);

        // The parser reads the whole stream in its constructor, so the map is complete once this
        // returns.
        xmlParser = new ResponseXmlParser(configStream);
        responses = xmlParser.getResponses();

        configStream.close();
    }

    public void destroy() {
        log.debug("destroy() ...");
    }

    /**
     * Sections run in a fixed order and any combination may be configured: writes, JSON, query
     * rows, business method, then one final newline. An exception stops at that point, leaves what
     * was already printed in place and adds an error line made of *| plus the exception text plus
     * |.
     */
    public void processRequest(HttpServletRequest request, HttpServletResponse responseHTTP) throws ServletException, IOException {
        log.debug("processRequest() ...");

        PrintWriter out = responseHTTP.getWriter();
        
        try {
            // A reload parameter with any value returns before anything is printed.
            if (request.getParameter("reload") != null) {
                return;
            }
            
            String responseName = request.getParameter("response");
            if (responseName == null) throw new Exception("-response- not send in request");
            
            Response definida = (Response)responses.get(responseName);
            if (definida == null) throw new Exception("response -" + responseName + "- not defined in xml controller");
            
            // las respuestas del xml son compartidas: cada peticion lleva sus propios parametros
            Response response = new Response();
            response.name = definida.name;
            response.json = definida.json;
            response.query = definida.query;
            response.bussinesMethod = definida.bussinesMethod;
            response.writes = definida.writes;
            
            // Each declared parameter takes the request value or else its defvalue, and one with
            // neither aborts the whole request. An empty request value counts as sent, so the
            // default does not replace it.
            Collection params = definida.params.values();
            
            Iterator iteratorParams = params.iterator();
            while (iteratorParams.hasNext()) {
                Param definido = (Param) iteratorParams.next();
                Param param = new Param();
                param.name = definido.name;
                param.defvalue = definido.defvalue;
                param.value = request.getParameter(param.name);
                if (param.value == null) {
                    param.value = param.defvalue;
                    if (param.value == null) throw new Exception("-" + param.name + "- not send in request");
                }
                response.params.put(param.name, param);
            }
            
            // Each write value has its placeholders expanded and is printed on its own line, in
            // the order the parser left the writes after sorting.
            ArrayList writes = response.writes;
            if (writes != null) {
                log.info("response name=" + responseName + " size=[" + writes.size() + "]");
                
                Iterator it = writes.iterator();
                while (it.hasNext()) {
                    Write write = (Write) it.next();
                    out.print(xmlParser.parseAll(write.value, response));
                    out.print("\n");
                }

            }

            Json json = response.json;
            if (json != null) {
                log.info("response name=" + responseName + " json=[" + response.json + "] params=[" + response.params + "]");

                // The array is built in memory and printed only after the result set is read, so a
                // failure mid-query prints no partial JSON, just the error line. Example: one
                // column a over rows 1 and 2 gives [{"a":"1"},{"a":"2"}].
                StringBuilder sb = new StringBuilder();
                
                sb.append("[");
                
                int rows = 0;
                
                try (Connection connection = getConnection();
                        Statement statement = connection.createStatement();
                        ResultSet resultset = statement.executeQuery(xmlParser.parseAll(json.sql, response))) {
                    
                    while (resultset.next()) {
                        rows++;
                        sb.append("{");
                        for (QueryColumn queryColumn : response.json.queryColumns) {

                            // In JSON mode a column is read by its label, the no attribute, which
                            // is also the key, and every value is emitted as a JSON string.
                            String column = resultset.getString(queryColumn.no);
                            // A SQL NULL or non-numeric value makes parseDouble throw and ends the
                            // request. When len is positive, the value then goes through F.f with
                            // len and format.
                            if (queryColumn.dformat != null) column = queryColumn.dformat.format(Double.parseDouble(column));
                            if (queryColumn.len > 0) column = F.f(column, queryColumn.len, queryColumn.format);
                            
                            sb.append("\"").append(queryColumn.no).append("\":\"").append(JSONValue.escape(column)).append("\",");
                        }
                        // Removes the comma after the row's last pair.
                        sb.deleteCharAt(sb.length() - 1);
                        sb.append("},");
                    }
                }

                // Removes the comma after the last object; with zero rows the output is [].
                if (rows > 0) sb.deleteCharAt(sb.length() - 1);
                sb.append("]");
                
                out.print(sb.toString());
                
            }

            Query query = response.query;
            if (query != null) {
                log.info("response name=" + responseName + " query=[" + response.query + "] params=[" + response.params + "]");

                try (Connection connection = getConnection();
                        Statement statement = connection.createStatement();
                        ResultSet resultset = statement.executeQuery(xmlParser.parseAll(query.sql, response))) {
                    
                    while (resultset.next()) {
                        for (QueryColumn queryColumn : response.query.queryColumns) {

                            // Unlike the JSON section, columns are read here by 1-based position
                            // from value-of.
                            String column = resultset.getString(queryColumn.valueOf);
                            if (queryColumn.dformat != null) column = queryColumn.dformat.format(Double.parseDouble(column));
                            if (queryColumn.len > 0) column = F.f(column, queryColumn.len, queryColumn.format);
                            // Rows go straight to the writer, so an error partway through leaves
                            // the earlier rows in the output ahead of the error line.
                            out.print(column);

                            // The separator follows every column, the last one included, so
                            // columns a and b with the defaults print a|b| and then a newline.
                            if (query.columnSeparator != null)
                                out.print(query.columnSeparator);
                            else
                                out.print("|");
                        }
                        if (query.rowSeparator != null)
                            out.print(query.rowSeparator);
                        else
                            out.print("\n");
                    }
                }

            }

            BussinesMethod bussinesMethod = response.bussinesMethod;
            if (bussinesMethod != null) {
                log.info("response name=" + responseName + " bussinesMethod=[" + response.bussinesMethod + "] params=[" + response.params + "]");

                // Opened outside the try and closed in finally after the method returns, so
                // nothing the method hands back can rely on this connection staying open.
                Connection connection = getConnection();
                Object methodResponse = null;

                try {
                    DatabaseServices databaseServices = new DatabaseServices(connection);

                    // Slot 0 always holds the DatabaseServices wrapper and the configured
                    // parameters fill slots 1 to n in their sorted order, so two parameters give
                    // an array of three.
                    int paramsLength = bussinesMethod.bussinesParams.length + 1;
                    Object bussinesParamObjects[] = new Object[paramsLength];
                    bussinesParamObjects[0] = databaseServices;
                    
                    for (int i = 1; i < paramsLength; i++) {
                    	BussinesParam bussinesParam = bussinesMethod.bussinesParams[i - 1];
                    	
                    	Object bussinesParamObject = null;
                    	// Only String and Integer are handled; an Integer value that is not
                    	// numeric after expansion throws NumberFormatException.
                    	if (bussinesParam.classType.equals("java.lang.String")) {
                     		bussinesParamObject = xmlParser.parseAll(bussinesParam.value, response);
                    	} else if (bussinesParam.classType.equals("java.lang.Integer")) {
                    		bussinesParamObject = new Integer(xmlParser.parseAll(bussinesParam.value, response));
                    	} else {
                    		throw new Exception(bussinesParam.classType + " not implemented yet");
                    	}
                    	bussinesParamObjects[i] = bussinesParamObject;
                    }

                    Class bussinesParamClasses[] = new Class[paramsLength];
                    // getMethod matches these exact runtime classes, so the target must be a
                    // public method declared with DatabaseServices followed by String or Integer
                    // parameters, in that order.
                    for (int i = 0; i < paramsLength; i++) bussinesParamClasses[i] = bussinesParamObjects[i].getClass();

                    // A new instance is made per request through its public no-argument
                    // constructor.
                    Object responseImp = Class.forName(bussinesMethod.className).newInstance();

                    Method method = responseImp.getClass().getMethod(bussinesMethod.method, bussinesParamClasses);

                    methodResponse = method.invoke(responseImp, bussinesParamObjects);
                } finally {
                    connection.close();
                }

                // A null result is reported as success| on a line of its own.
                if (methodResponse == null) {
                    out.print("success|\n");
                } else {
                    if (methodResponse instanceof ArrayList) {
                        ArrayList methodResponseArray = (ArrayList)methodResponse;
                        
                        // An empty list prints nothing for this section.
                        if (!methodResponseArray.isEmpty()) {
                            Object firstElement = methodResponseArray.get(0);
                            Class firstElementClass = firstElement.getClass();
                            // Field order is the first element's declared field names sorted with
                            // the default-locale Collator, and it is used for every element.
                            // getField finds only public fields, so any non-public declared field
                            // fails the request. Example: public fields name and id give id first,
                            // printing 7|Ann| for each element.
                            Field fields[] = firstElementClass.getDeclaredFields();
                            String[] fieldNames = new String[fields.length];
                            for (int i = 0; i < fields.length; i++) fieldNames[i] = fields[i].getName();
                            Arrays.sort(fieldNames, Collator.getInstance());
                            Field[] orderedFields = new Field[fieldNames.length];
                            for (int i = 0; i < fieldNames.length; i++) orderedFields[i] = firstElementClass.getField(fieldNames[i]);
                            
                            Iterator iterator = methodResponseArray.iterator();
                            while (iterator.hasNext()) {
                                StringBuilder res = new StringBuilder();
                                Object r = iterator.next();
                                
                                for (Field field : orderedFields) {
                                    Object f = field.get(r);
                                    if (f == null) {
                                        res.append("null|");
                                    } else {
                                        res.append(f.toString()).append("|");
                                    }
                                }
                                res.append("\n");
                                out.print(res.toString());
                            }
                        }

                    } else if (methodResponse instanceof TransferObject) {
                        // Same sorted-field rendering as the list case, for one object on one
                        // line.
                        Class methodResponseClass = methodResponse.getClass();
                        Field fields[] = methodResponseClass.getDeclaredFields();
                        String[] fieldNames = new String[fields.length];
                        for (int i = 0; i < fields.length; i++) fieldNames[i] = fields[i].getName();

                        Arrays.sort(fieldNames, Collator.getInstance());
                        StringBuilder res = new StringBuilder();
                        for (String fieldName : fieldNames) {
                            Object f = methodResponseClass.getField(fieldName).get(methodResponse);
                            if (f == null) {
                                res.append("null|");
                            } else {
                                res.append(f.toString()).append("|");
                            }
                        }
                        res.append("\n");
                        out.print(res.toString());
                        log.debug(res.toString());

                    } else {
                        // Any other result is printed with toString on its own line.
                        out.print(methodResponse.toString() + "\n");
                    }                    
                }
            }

            out.print("\n");
        } catch (Exception e) {
            log.error(e.getMessage(), e);
            out.print("*|" + e.toString() + "|\n");
        }

        out.close();
        log.debug("processRequest() end");
    }

    /**
     * GET and POST are handled the same way, so parameters may come from the query string or from
     * a form body.
     */
    public void doGet(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
        processRequest(request, response);
    }

    public void doPost(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
        processRequest(request, response);
    }

}
