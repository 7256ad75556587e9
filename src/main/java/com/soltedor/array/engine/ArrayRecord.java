/*
 * Declares one contract: build an ArrayList from a DatabaseServices handle and a criteria string.
 */
package com.soltedor.array.engine;

import com.soltedor.dao.engine.DatabaseServices;

import java.util.ArrayList;

public interface ArrayRecord{

	public ArrayList getArray(DatabaseServices ds, String criteria)throws Exception;
	
}
