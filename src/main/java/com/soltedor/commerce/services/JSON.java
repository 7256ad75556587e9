/*
 * Maps objects to and from JSON by reflection over their public fields, with each field name used
 * as the key. fromJson and copyFromJson copy parsed values into a target and convert text to Date,
 * int, double and BigDecimal on the way. jsonObject and toJSONArray build json-simple objects.
 * simpleObject and arrayOfObjects build JSON text by hand, and the write methods send that text to
 * a PrintWriter. Dates are written with Fecha.getFechaHora and read with Fecha.getDate.
 */
package com.soltedor.commerce.services;

import com.soltedor.util.Fecha;

import java.io.PrintWriter;
import java.lang.reflect.Field;
import java.lang.reflect.Type;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;

public class JSON 
{
	/**
	 * Walks every public field of the target, so a key missing from the JSON counts as an explicit
	 * null: object fields are set to null and primitive fields keep their value.
	 */
	public static void fromJson(JSONObject json, Object to)
	{
		Field[] fields = to.getClass().getFields();
		int size = fields.length;

		Field f = null;
		for (int i = 0; i < size; i++)
		{
			f = fields[i];
			String name = f.getName();
			Object value = json.get(name);
			Type objectType = null;
			// Only IllegalAccessException, as from a final field, is swallowed, and that field is
			// skipped; a Date value that is not a String, unparsable numbers and type mismatches
			// in Field.set all propagate to the caller.
			try
			{
				objectType = f.getGenericType();

				// A string value "null" is treated the same as a real null.
				if (value == null || value.toString().compareTo("null") == 0)
				{
					// un campo primitivo no admite null: conserva su valor
					if (!f.getType().isPrimitive()) f.set(to, null);
					continue;
				}

				// Conversion goes by the declared field type. Numbers are parsed from their text,
				// so an int field needs integral text: 7 or "7" works, but 7.5 throws
				// NumberFormatException. BigDecimal passes through double, so "12.50" becomes
				// 12.5.
				if (objectType == Date.class)
					f.set(to, Fecha.getDate((String)value));
				else if (objectType == int.class || objectType == Integer.class)
					f.set(to, Integer.parseInt(String.valueOf(value)));
				else if (objectType == double.class || objectType == Double.class)
					f.set(to, Double.parseDouble(String.valueOf(value)));
				else if (objectType == BigDecimal.class)
					f.set(to, BigDecimal.valueOf(Double.parseDouble(String.valueOf(value))));
				else
					f.set(to, value);
			}
			catch (IllegalAccessException ignore) {}
		}
	}
	
	/**
	 * Unlike fromJson, the loop is driven by the JSON keys, so fields with no key are left
	 * untouched. Keys with no matching public field are skipped through NoSuchFieldException.
	 * Conversions and null handling match fromJson.
	 */
	public static void copyFromJson(JSONObject json, Object to)
	{
		Iterator it = json.keySet().iterator();
		
		while (it.hasNext())
		{
			String key = (String)it.next();
			try 
			{
				Field f = to.getClass().getField(key);
				String name = f.getName();
				Object value = json.get(name);
				Type objectType = f.getGenericType();
				
				if (value == null || value.toString().compareTo("null") == 0)
				{
					// un campo primitivo no admite null: conserva su valor
					if (!f.getType().isPrimitive()) f.set(to, null);
					continue;
				}
				
				if (objectType == Date.class)
					f.set(to, Fecha.getDate((String)value));
				else if (objectType == int.class || objectType == Integer.class)
					f.set(to, Integer.parseInt(String.valueOf(value)));
				else if (objectType == double.class || objectType == Double.class)
					f.set(to, Double.parseDouble(String.valueOf(value)));
				else if (objectType == BigDecimal.class)
					f.set(to, BigDecimal.valueOf(Double.parseDouble(String.valueOf(value))));
				else
					f.set(to, value);
			}
			catch (NoSuchFieldException | IllegalAccessException ignore) {}
		}
	}
	
	
	/**
	 * Builds a json-simple object holding each public field's value as is, except Dates, which
	 * become Fecha.getFechaHora text; nested objects and lists are not converted. A field that
	 * cannot be read is stored as null.
	 */
	public static JSONObject jsonObject(Object object)
	{
		JSONObject jsonObject = new JSONObject();
		
		Field[] fields = object.getClass().getFields();
		int size = fields.length;
		
		Field f = null;
		for (int i=0; i<size; i++)
		{
			f = fields[i];
			
			String name = f.getName();
			Object value = null;
			try {
				value = f.get(object);
			} catch (IllegalArgumentException | IllegalAccessException e) {}
			
			if (value instanceof Date)
				jsonObject.put(name, Fecha.getFechaHora((Date)value));
			else
				jsonObject.put(name, value);
		}
		
		return jsonObject;
	}
	
	
	/**
	 * Converts each element as jsonObject does, but reads the field list from the first element
	 * only. An element of an unrelated class therefore gets null for each field, and a null or
	 * empty list gives an empty array.
	 */
	@SuppressWarnings("unchecked")
	public static JSONArray toJSONArray(ArrayList<?> array)
	{
		JSONArray jsonArray = new JSONArray();
		
		if (array == null || array.isEmpty())
			return jsonArray;
		
		Object first = array.get(0);
		Field[] fields = first.getClass().getFields();
		Field f = null;
		
		int size = array.size();
		for (int i=0; i<size; i++)
		{
			Object object = array.get(i);
	
			JSONObject jsonObject = new JSONObject();
			for (int j=0; j<fields.length; j++)
			{
				f = fields[j];
				
				String name = f.getName();
				Object value = null;
				try {
					value = f.get(object);
				} catch (IllegalArgumentException | IllegalAccessException e) {}
				
				if (value instanceof Date)
					jsonObject.put(name, Fecha.getFechaHora((Date)value));
				else
					jsonObject.put(name, value);
			}
			
			jsonArray.add(jsonObject);
		}
		
		return jsonArray;
	}
	
	
	/**
	 * Same mapping as jsonObject(Object), but written into the caller's object: keys equal to
	 * field names are overwritten and other keys stay.
	 */
	public static void jsonObject(Object object, JSONObject jsonObject)
	{
		Field[] fields = object.getClass().getFields();
		int size = fields.length;
		
		Field f = null;
		for (int i=0; i<size; i++)
		{
			f = fields[i];
			
			String name = f.getName();
			Object value = null;
			try {
				value = f.get(object);
			} catch (IllegalArgumentException | IllegalAccessException e) {}
			
			if (value instanceof Date)
				jsonObject.put(name, Fecha.getFechaHora((Date)value));
			else
				jsonObject.put(name, value);
		}
	}
	
	
	public static void writeObjectAndArrayOfObjects(PrintWriter out, Object object, ArrayList array, Object o)
	{
		writeObjectAndArrayOfObjects(out, object, array);
	}
	
	/**
	 * Splices an array into the object's JSON. The closing brace of simpleObject's text is
	 * removed, the array is added under the key "array", and the brace is restored, so {"id":1}
	 * becomes {"id":1, "array":[...]}.
	 */
	public static void writeObjectAndArrayOfObjects(PrintWriter out, Object object, ArrayList array)
	{
		StringBuilder sb = new StringBuilder();
		sb.append(simpleObject(object));
		sb.deleteCharAt(sb.length()-1);
		out.write(sb.toString());
		out.write(", \"array\":");
		writeArrayOfObjects(out, array);
		out.write("}");
	}
	
	
	public static void writeObject(PrintWriter out, Object object)
	{
		out.write(simpleObject(object));
	}
	
	/**
	 * Writes every public field as a JSON member, and Class.getFields gives no fixed order, so
	 * keys may come in any order. Booleans and Integer, Long, BigDecimal and Double values are
	 * written bare. Lists recurse through arrayOfObjects, and anything else becomes a quoted
	 * string built from toString.
	 */
	public static String simpleObject(Object object) 
	{
		Field[] fields = object.getClass().getFields();
		int size = fields.length;
		
		StringBuilder sb = new StringBuilder();

		Field f = null;
		
		sb.append("{");
		
		for (int i=0; i<size; i++)
		{
			f = fields[i];
			
			String name = f.getName();
			Object value = null;
			try {
				value = f.get(object);
			} catch (IllegalArgumentException | IllegalAccessException e) {}
			
			sb.append("\"").append(name).append("\":");
			
			if (value instanceof Date)
				sb.append("\"").append(Fecha.getFechaHora((Date)value)).append("\"");
			else if (value instanceof Boolean)
				sb.append(value);
			else if (value instanceof Integer || value instanceof Long)
				sb.append(value);
			else if (value instanceof BigDecimal || value instanceof Double)
				sb.append(value);
			else if (value instanceof ArrayList)
				sb.append(arrayOfObjects((ArrayList)value));
			else if (value == null)
				sb.append("null");
			else
			{
				// Backslashes are doubled before quotes get theirs, so the added escapes are not
				// doubled again: a"b becomes "a\"b". Tabs and newlines become \t and \n, and
				// carriage returns are dropped.
				String svalue = value.toString().replace("\\", "\\\\").replaceAll("\"", "\\\\\"");		
				svalue = svalue.replaceAll("\t", "\\\\t");
				svalue = svalue.replaceAll("\n", "\\\\n");
				svalue = svalue.replaceAll("\r", "");
				sb.append("\"").append(svalue).append("\"");
			}
			
			sb.append(",");
		}

		// The guard keeps the opening brace when there are no fields, giving {}.
		if (size > 0) sb.deleteCharAt(sb.length()-1);
		sb.append("}");
		
		return sb.toString();
	}
	
	
	
	public static void writeArrayOfObjects(PrintWriter out, ArrayList array, Object o)
	{
		writeArrayOfObjects(out, array);
	}
	
	public static void writeArrayOfObjects(PrintWriter out, ArrayList array)
	{
		out.write(arrayOfObjects(array));
	}
	
	/**
	 * Uses the first element's fields for all elements, with the same value rules as simpleObject,
	 * and recurses for nested lists. Two elements with one field id give [{"id":1},{"id":2}]; a
	 * null or empty list gives [].
	 */
	public static String arrayOfObjects(ArrayList<?> array)
	{
		StringBuilder sb = new StringBuilder();
		sb.append("[");
		
		if (array != null && !array.isEmpty())
		{
			Object object = array.get(0);
			Field[] fields = object.getClass().getFields();
			
			Field f = null;
			
			int size = array.size();
			for (int i=0; i<size; i++)
			{
				Object to = array.get(i);
			
				sb.append("{");
				for (int j=0; j<fields.length; j++)
				{
					f = fields[j];
					
					String name = f.getName();
					Object value = null;
					try {
						value = f.get(to);
					} catch (IllegalArgumentException | IllegalAccessException e) {}
					
					sb.append("\"").append(name).append("\":");
					
					if (value instanceof Date)
						sb.append("\"").append(Fecha.getFechaHora((Date)value)).append("\"");
					else if (value instanceof Boolean)
						sb.append(value);
					else if (value instanceof Integer || value instanceof Long)
						sb.append(value);
					else if (value instanceof BigDecimal || value instanceof Double)
						sb.append(value);
					else if (value instanceof ArrayList)
						sb.append(arrayOfObjects((ArrayList)value));
					else if (value == null)
						sb.append("null");
					else
					{	
						String svalue = value.toString().replace("\\", "\\\\").replaceAll("\"", "\\\\\"");		
						svalue = svalue.replaceAll("\t", "\\\\t");
						svalue = svalue.replaceAll("\n", "\\\\n");
						svalue = svalue.replaceAll("\r", "");
						sb.append("\"").append(svalue).append("\"");
					}
					
					sb.append(",");
				}
				
				// Drops the comma after the last member; the guard keeps the brace for a class
				// without fields.
				if (fields.length > 0) sb.deleteCharAt(sb.length()-1);
				sb.append("},");
			}
			
			// Removes the comma after the last element.
			if (sb.length() > 1)
				sb.deleteCharAt(sb.length()-1);
		}
		
		sb.append("]");
		
		return sb.toString();
	}
}
