/*
 * Reads the response configuration XML once into Response definitions keyed by name, and expands
 * placeholders in strings at request time. The constructor walks each response element and fills
 * in its parameters, sorted writes, optional json and query blocks with sorted columns, and an
 * optional business method with sorted parameters. Expansion replaces ${name} with a bound
 * parameter value, ~{pattern} with the current date and @{n} with a token. Each replacement
 * rescans the whole string so that every occurrence is handled.
 */
package com.soltedor.servlets;

import com.soltedor.servlets.entity.BussinesMethod;
import com.soltedor.servlets.entity.BussinesParam;
import com.soltedor.servlets.entity.Json;
import com.soltedor.servlets.entity.Param;
import com.soltedor.servlets.entity.Query;
import com.soltedor.servlets.entity.QueryColumn;
import com.soltedor.servlets.entity.Response;
import com.soltedor.servlets.entity.Write;
import com.soltedor.util.Numero;
import com.soltedor.util.Sort;

import java.io.InputStream;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.input.SAXBuilder;

public class ResponseXmlParser {
	/**
	 * Filled only by the constructor; a later response with the same name replaces an earlier one.
	 */
	private HashMap responses = new HashMap();
	
	public ResponseXmlParser(InputStream in) throws Exception {

		SAXBuilder builder = new SAXBuilder();
		// Entity references are kept as references rather than replaced by their content.
		builder.setExpandEntities(false);

		Document document = builder.build(in);

		Element root = document.getRootElement();
		List parsedResponses = root.getChildren("response");
		for (java.util.Iterator iteratorResponse = parsedResponses.iterator(); iteratorResponse.hasNext();) {
			Element parsedResponse = (Element)iteratorResponse.next();

			Response response = new Response();
			response.name = parsedResponse.getAttributeValue("name");
			
			List parsedParams = parsedResponse.getChildren("param");
			for (java.util.Iterator iteratorParams = parsedParams.iterator(); iteratorParams.hasNext();) {
				Element parsedParam = (Element)iteratorParams.next();

				Param param = new Param();
				param.name = parsedParam.getAttributeValue("name");
				param.defvalue = parsedParam.getAttributeValue("defvalue");
				// Parameters are keyed by name, so a repeated name keeps only its last definition.
				response.params.put(param.name, param);
			}				
			
			List parsedWrites = parsedResponse.getChildren("write");
			// With no write elements, writes stays unset, which is how the controller skips that
			// section.
			if (parsedWrites.size() > 0) {
				ArrayList writes = new ArrayList();
				
				for (java.util.Iterator iteratorWrite = parsedWrites.iterator(); iteratorWrite.hasNext();) {
					Element parsedWrite = (Element)iteratorWrite.next();

					Write write = new Write();
					write.no = parsedWrite.getAttributeValue("no");
					write.value = parsedWrite.getAttributeValue("value");

					writes.add(write);
				}
				// Stored in the order Sort.sort leaves them, which sets the output order instead
				// of document order.
				Sort.sort(writes);
				
				response.writes = writes;
			}
			
			Element parsedJson = parsedResponse.getChild("json");
			if (parsedJson != null) {
				Json json = new Json();
				
				json.sql = parsedJson.getAttributeValue("sql");
				json.db = parsedJson.getAttributeValue("db");
				
				ArrayList queryColumns = new ArrayList();
				List parsedQueryColumns = parsedJson.getChildren("query-column");
				for (java.util.Iterator iteratorQueryColumns = parsedQueryColumns.iterator(); iteratorQueryColumns.hasNext();) {
					Element parsedQueryColumn = (Element)iteratorQueryColumns.next();
					QueryColumn queryColumn = new QueryColumn();
					queryColumn.no = parsedQueryColumn.getAttributeValue("no");
					// value-of and len go through Numero.getIntFromString. format is set only when
					// present, and an invalid dformat pattern makes DecimalFormat throw, failing
					// the whole load.
					queryColumn.valueOf = Numero.getIntFromString(parsedQueryColumn.getAttributeValue("value-of"));
					queryColumn.len = Numero.getIntFromString(parsedQueryColumn.getAttributeValue("len"));
					if (parsedQueryColumn.getAttributeValue("format") != null) queryColumn.format = (short)Numero.getIntFromString(parsedQueryColumn.getAttributeValue("format"));
					if (parsedQueryColumn.getAttributeValue("dformat") != null) queryColumn.dformat = new DecimalFormat(parsedQueryColumn.getAttributeValue("dformat"));
					queryColumns.add(queryColumn);
				}
				Sort.sort(queryColumns);

				json.queryColumns = new QueryColumn[queryColumns.size()];
				queryColumns.toArray(json.queryColumns);
				
				response.json = json;
			}
			

			// Parsed like json, plus separators that stay null when absent so the controller's
			// defaults apply.
			Element parsedQuery = parsedResponse.getChild("query");
			if (parsedQuery != null) {
				Query query = new Query();
				
				query.sql = parsedQuery.getAttributeValue("sql");
				query.columnSeparator = parsedQuery.getAttributeValue("column-separator");
				query.rowSeparator = parsedQuery.getAttributeValue("row-separator");
				query.db = parsedQuery.getAttributeValue("db");

				ArrayList queryColumns = new ArrayList();
				List parsedQueryColumns = parsedQuery.getChildren("query-column");
				for (java.util.Iterator iteratorQueryColumns = parsedQueryColumns.iterator(); iteratorQueryColumns.hasNext();) {
					Element parsedQueryColumn = (Element)iteratorQueryColumns.next();
					QueryColumn queryColumn = new QueryColumn();
					queryColumn.no = parsedQueryColumn.getAttributeValue("no");
					queryColumn.valueOf = Numero.getIntFromString(parsedQueryColumn.getAttributeValue("value-of"));
					queryColumn.len = Numero.getIntFromString(parsedQueryColumn.getAttributeValue("len"));
					if (parsedQueryColumn.getAttributeValue("format") != null) queryColumn.format = (short)Numero.getIntFromString(parsedQueryColumn.getAttributeValue("format"));
					if (parsedQueryColumn.getAttributeValue("dformat") != null) queryColumn.dformat = new DecimalFormat(parsedQueryColumn.getAttributeValue("dformat"));
					queryColumns.add(queryColumn);
				}
				Sort.sort(queryColumns);

				query.queryColumns = new QueryColumn[queryColumns.size()];
				queryColumns.toArray(query.queryColumns);
				
				response.query = query;
			}

			Element parsedBussinesMethod = parsedResponse.getChild("bussines-method");
			if (parsedBussinesMethod != null) {
				BussinesMethod bussinesMethod = new BussinesMethod();
				
				bussinesMethod.className = parsedBussinesMethod.getAttributeValue("className");
				bussinesMethod.method = parsedBussinesMethod.getAttributeValue("method");
				
				ArrayList bussinesParams = new ArrayList();
				List parsedBussinesParams = parsedBussinesMethod.getChildren("bussines-param");
				for (java.util.Iterator iteratorBussinesParams = parsedBussinesParams.iterator(); iteratorBussinesParams.hasNext();) {
					Element parsedBussinesParam = (Element)iteratorBussinesParams.next();
					BussinesParam bussinesParam = new BussinesParam();
					bussinesParam.no = parsedBussinesParam.getAttributeValue("no");
					bussinesParam.value = parsedBussinesParam.getAttributeValue("value");
					bussinesParam.classType = parsedBussinesParam.getAttributeValue("classType");
					bussinesParams.add(bussinesParam);
				}
				// This sorted order decides argument positions 1 to n of the invoked method.
				Sort.sort(bussinesParams);

				bussinesMethod.bussinesParams = new BussinesParam[bussinesParams.size()];
				bussinesParams.toArray(bussinesMethod.bussinesParams);
				
				response.bussinesMethod = bussinesMethod;
			}

			responses.put(response.name, response);
		}

		// Closes the caller's stream as well.
		in.close();
	}

    public HashMap getResponses() {
    		return responses;
    }

	
	/**
	 * Parameters are expanded before dates, so a parameter value containing ~{...} is also
	 * formatted as a date. Example: id=${id} AND d='~{yyyyMMdd}' with id 7 becomes id=7 and
	 * today's date as eight digits.
	 */
	public String parseAll(String expression, Response response) {
		return parseDate(parseParam(expression, response));
	}

	/**
	 * Replaces each @{n} with tokens[n] trimmed, recursing until none remain, and the first }
	 * after the opener closes the marker. A non-numeric or out-of-range index returns the string
	 * as it stands at that point. Example: a@{1}b with tokens x and " y " gives ayb.
	 */
	public String parseDetail(String expression, String[] tokens) {

		int begin = expression.indexOf("@{");

		if (begin == -1) return expression;

		char open = expression.charAt(begin + 1);

		if (open == '{') {

			int end = expression.indexOf("}", begin);

			if (end == -1) return expression;

			String eval = expression.substring(begin + 2, end);

			try {
				return parseDetail(
					expression.substring(0, begin) 
					+ tokens[Integer.parseInt(eval)].trim() 
					+ expression.substring(end + 1), tokens);
			} catch (Exception e) {
				return expression;
			}
		} else {
			return expression;
		}
	}	

	public String parseDate(String expression) {

		int begin = expression.indexOf("~{");

		if (begin == -1) return expression;

		char open = expression.charAt(begin + 1);

		if (open == '{') {

			int end = expression.indexOf("}", begin);

			if (end == -1) return expression;

			String eval = expression.substring(begin + 2, end);

			try {
				// The text between the braces is a SimpleDateFormat pattern applied to the current
				// time; an invalid pattern returns the string unchanged from that marker on.
				SimpleDateFormat sd = new SimpleDateFormat(eval);

				return parseDate(
					expression.substring(0, begin)
					+ sd.format(new Date())
					+ expression.substring(end + 1));
			} catch (Exception e) {
				return expression;
			}
		} else {
			return expression;
		}
	}

	public String parseParam(String expression, Response response) {

		int begin = expression.indexOf("${");

		if (begin == -1) return expression;

		char open = expression.charAt(begin + 1);

		if (open == '{') {

			int end = expression.indexOf("}", begin);

			if (end == -1) return expression;

			String eval = expression.substring(begin + 2, end);

			try {
				// An undefined name does not fail; it is replaced with whatever value a new Param
				// holds.
				Param param = (Param)response.params.get(eval);
				if (param == null) param = new Param();

				// Because the result is rescanned from the start, a parameter value that itself
				// contains ${...} is expanded as well.
				return parseParam(
					expression.substring(0, begin) 
					+ param.value 
					+ expression.substring(end + 1), response);
			} catch (Exception e) {
				return expression;
			}

		} else {
			return expression;
		}
	}
}
