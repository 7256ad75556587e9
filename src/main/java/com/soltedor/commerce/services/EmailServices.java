package com.soltedor.commerce.services;

import com.soltedor.commerce.entity.MailBox;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.Properties;

import javax.activation.DataHandler;
import javax.activation.DataSource;
import javax.activation.FileDataSource;
import javax.mail.Authenticator;
import javax.mail.BodyPart;
import javax.mail.Message;
import javax.mail.Multipart;
import javax.mail.PasswordAuthentication;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;

import org.apache.log4j.Logger;

public class EmailServices
{
	
	static Logger log = Logger.getLogger(EmailServices.class);
	
	private static int TRY_SEND_EMAIL = 1;

	private String to = null;
	private String subject = null;
	private String message = null;
	private ArrayList<File> attachments = null;

	/**
	 * Constructor
	 * @param to Dirección de email destino. Se pueden separar varias direcciones con una coma
	 * @param subject Asunto del email
	 * @param message Cuerpo del mensaje
	 * @param attachments Archivos a adjuntar
	 */
	public EmailServices(String to, String subject, String message, ArrayList<File> attachments) 
	{
		this.to = to;
		this.subject = subject;
		this.message = message;
		this.attachments = attachments;
	}
	
	/**
	 * Establece los archivos a adjuntar
	 * @param attachments Archivos a adjuntar
	 * @throws Exception
	 */
	public void setAttach(ArrayList<File> attachments) throws Exception
	{
		for (File file : attachments)
		{
			if (!file.exists())
				throw new IllegalArgumentException("El archivo " +
						"[" + file.getAbsolutePath() + "]" +
						" no existe.");
		}
		this.attachments = attachments;
	}
	
	
	public void sendEmail(MailBox mailBox, boolean try_send) throws Exception{
		boolean send = false;

		for (int i=0; i<TRY_SEND_EMAIL && !send; i++) {
		    log.debug("[" + i + "] MailBox -" + mailBox.server + ";" + mailBox.port + ";" + mailBox.user + "- ...");
			try {
				sendEmail(mailBox);
				send = true;
				log.debug("EMail Enviado");
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
		if(!send) log.debug("No se pudo enviar el email.");
	}
    public class SMTPAuthentication extends Authenticator
    {
      public String username;
      public String password;

      public PasswordAuthentication getPasswordAuthentication()
      {
          return new PasswordAuthentication(username,password);
      }
    }


	/**
	 * Envía el mail
	 */
	public void sendEmail(MailBox mailBox) throws Exception
	{

		// Get system properties 
		Properties properties = (Properties) System.getProperties().clone();		  

		log.debug("server = " + mailBox.server);
		log.debug("port = " + mailBox.port);

		// Setup mail server 
		properties.put("mail.smtp.host", mailBox.server);
		properties.put("mail.smtp.port", mailBox.port);
		if (mailBox.timeout != -1)
		{
			String timeout = String.valueOf(mailBox.timeout);
			log.debug("timeout = " + mailBox.timeout);
			properties.put("mail.smtp.timeout", timeout);
			properties.put("mail.smtp.connectiontimeout", timeout);
			properties.put("mail.smtp.writetimeout", timeout);
			properties.put("mail.smtps.timeout", timeout);
			properties.put("mail.smtps.connectiontimeout", timeout);
			properties.put("mail.smtps.writetimeout", timeout);
		}
		
		Session sesion = null;

		if (mailBox.ssl)
		{
			log.debug("Usando SSL.");

			properties.put("mail.smtp.socketFactory.port", String.valueOf(mailBox.port));
			properties.put("mail.smtp.socketFactory.class", "javax.net.ssl.SSLSocketFactory");
			properties.put("mail.smtp.socketFactory.fallback", "false");
		}
		
		if (mailBox.starttls)
		{
			log.debug("Usando STARTTLS.");
			properties.put("mail.smtp.starttls.enable", "true");
		}
		if (mailBox.protocols != null)
		{
			log.debug("Usando Protocols: " + mailBox.protocols);
			properties.put("mail.smtp.ssl.protocols", mailBox.protocols);
		}

		if (mailBox.authenticate)
		{
			log.debug("Usando Autentificacion.");

			properties.put("mail.smtp.auth", "true");
			
			EmailServices.SMTPAuthentication authentication = new EmailServices.SMTPAuthentication();
			authentication.username = mailBox.user;
			authentication.password = mailBox.password;
	
			log.debug("username = " + authentication.username);
			
			// Get a new authenticated Session object.
			sesion = Session.getInstance(properties,authentication);
		}
		else
		{
			// Get the default Session object.
			sesion = Session.getInstance(properties, null);
		}

		// Create a default MimeMessage object.
		Message mssg = new MimeMessage(sesion);

		// Set From: header field of the header.
		mssg.setFrom(new InternetAddress(mailBox.user));

		// Set To: header field of the header.
		InternetAddress[] toAddrs = InternetAddress.parse(to, false);

		log.debug("sendMail.to = " + to);

		mssg.setRecipients(Message.RecipientType.TO, toAddrs);

		// Set Subject: header field
		mssg.setSubject(subject);

		// Set Send Date: header field
		mssg.setSentDate(new Date());

		// Create the message part 
		BodyPart messageBodyPart = new MimeBodyPart();

		// Fill the message
		messageBodyPart.setContent(message, "text/html");

		log.debug("sendMail.message = " + message);

		// Create a multipart message
		Multipart multipart = new MimeMultipart();

		// Set text message part
		multipart.addBodyPart(messageBodyPart);

		// Part two is attachments
		if (attachments != null)
			for (File file : attachments) {
				messageBodyPart = new MimeBodyPart();
				DataSource source = new FileDataSource(file);
				messageBodyPart.setDataHandler(new DataHandler(source));
				messageBodyPart.setFileName(file.getName());
				multipart.addBodyPart(messageBodyPart);
			}
		
		// Send the complete message parts
		mssg.setContent(multipart);

		// Send message
		Transport.send(mssg);  

		log.debug("sendMail.send done");

	}

}
