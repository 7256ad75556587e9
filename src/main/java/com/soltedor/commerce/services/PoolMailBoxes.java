/*
 * Hands out mail accounts read from config/emails.properties under the ecommerce.home directory,
 * one caller per account at a time. Each MailBox maps to an in-use flag: getMailBox claims a free
 * one and returnMailBox frees it. The single shared pool comes from getInstance.
 */
package com.soltedor.commerce.services;

import com.soltedor.commerce.entity.MailBox;
import com.soltedor.util.CommonServices;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;

public class PoolMailBoxes 
{
	private static PoolMailBoxes singleton = null;
	
	private Hashtable accounts = null;
	
	/**
	 * pool.emails.accounts lists comma-separated ids, and each id has host, port, user and
	 * password keys; a missing port fails parseInt, and the exception reaches getInstance.
	 */
	private PoolMailBoxes() throws Exception
	{
		accounts = new Hashtable();
		
		CommonServices cs = new CommonServices();
		Properties p = cs.getProperties(System.getProperty("ecommerce.home") + "/config/emails.properties");
		String ids[] = p.getProperty("pool.emails.accounts").split(",");
		
		for (int i=0; i<ids.length; i++)
		{
			String id = ids[i];
			accounts.put(new MailBox(p.getProperty("pool.emails."+id+".host"), 
									 Integer.parseInt(p.getProperty("pool.emails."+id+".port")), 
									 p.getProperty("pool.emails."+id+".user"), 
									 p.getProperty("pool.emails."+id+".password")
									),
						 Boolean.FALSE
						 );
		}
	}

	public MailBox getMailBox()
	{   
		while(true)
		{
			synchronized(accounts)
			{
				Enumeration e = accounts.keys();
				while (e.hasMoreElements())
				{
					MailBox mailBox = (MailBox)e.nextElement();
					Boolean b = (Boolean)accounts.get(mailBox);
					
					// Identity comparison works because only the Boolean.TRUE and Boolean.FALSE
					// constants are stored.
					if ( b == Boolean.FALSE )
					{
						accounts.put(mailBox, Boolean.TRUE);
						return mailBox;
					}
				}
			}
			
			// Sleeps outside the lock, so returns can happen meanwhile, then rescans.
			try {
				Thread.sleep(30000);
			} catch (InterruptedException e) {
				// el hilo se detiene: se va sin buzon
				Thread.currentThread().interrupt();
				return null;
			}
			
		}
	}

	/**
	 * Matches by toString, so an equal copy of a borrowed MailBox also frees it.
	 */
	public void returnMailBox(MailBox mailBox) 
	{
		Enumeration e = accounts.keys();
		while (e.hasMoreElements())
		{
			MailBox mB = (MailBox)e.nextElement();
			if (mB.toString().equals(mailBox.toString()))
			{
				accounts.put(mB, Boolean.FALSE);
				break;
			}
		}
	}
	
	/**
	 * If construction throws, the field stays null and the next call tries again.
	 */
	public static synchronized PoolMailBoxes getInstance() throws Exception
	{
		if (PoolMailBoxes.singleton == null)
		{
			PoolMailBoxes.singleton = new PoolMailBoxes();
		}
		
		return PoolMailBoxes.singleton;
	}
}
