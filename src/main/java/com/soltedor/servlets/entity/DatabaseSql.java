/*
 * Pairs a named master record definition with a detail record definition; toString prints both
 * through their own toString methods.
 */
package com.soltedor.servlets.entity;

public class DatabaseSql {
	public String name = null;
	public DatabaseRecordMaster recordMaster = null;
	public DatabaseRecordDetail recordDetail = null;
	public String toString() {
		return "recordMaster=" + recordMaster + " recordDetail=" + recordDetail;
	}
}
