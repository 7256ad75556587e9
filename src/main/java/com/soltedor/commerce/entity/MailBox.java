/*
 * Holds mail server connection settings in public mutable fields, with each constructor filling a
 * larger leading subset of them. Fields a constructor skips keep their defaults: port and timeout
 * -1, strings null, flags false. Timeout and protocols are set only through their setters or
 * direct field access.
 */
package com.soltedor.commerce.entity;

public class MailBox
{
	public String server = null;
	public int port = -1;
	public String user = null;
	public String password = null;
	public boolean ssl = false;
	public boolean authenticate = false;
	public boolean starttls = false;
	public int timeout = -1;
	public String protocols = null;
	
	
	public MailBox(){}
	
	public MailBox(String _server, int _port, String _user, String _password)
	{
		server = _server;
		port = _port;
		user = _user;
		password = _password;
	}
	
	public MailBox(String _server, int _port, String _user, String _password, boolean _ssl, boolean _authenticate)
	{
		server = _server;
		port = _port;
		user = _user;
		password = _password;
		ssl = _ssl;
		authenticate = _authenticate;
	}
	
	public MailBox(String _server, int _port, String _user, String _password, boolean _ssl, boolean _authenticate, boolean _starttls)
	{
		server = _server;
		port = _port;
		user = _user;
		password = _password;
		ssl = _ssl;
		authenticate = _authenticate;
		starttls = _starttls;
	}
	
	public void setTimeout(int _timeout)
	{
		timeout = _timeout;
	}
	
	public void setProtocols(String _protocols)
	{
		protocols = _protocols;
	}
	
	public String toString()
	{
		// Joins only the first six fields with semicolons, so starttls, timeout and protocols
		// never appear in the result.
		return server + ";" + port + ";" + user + ";" + password + ";" + ssl + ";" + authenticate;
	}
}
