/*
 * Declares three string getters: SQL text, SQL text for a given criteria, and a where part.
 */
package com.soltedor.collection.engine;

public interface CollectionRecord{
	String getSQL();
	
	String getSQL(String criteria);
	
	String getWhere();
}
