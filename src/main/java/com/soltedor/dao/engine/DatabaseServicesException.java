package com.soltedor.dao.engine;

//Exceptions used by the database services class when it throws an exception
public class DatabaseServicesException extends Exception {
	//Default constructor does nothing
	public DatabaseServicesException(){
		
	}
	public DatabaseServicesException(String msg){
		super(msg);
	}
}
