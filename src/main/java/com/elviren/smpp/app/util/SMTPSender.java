/*
 * Sends alert mail through one static MimeMessage whose sender, recipients, subject and headers
 * come from configuration during setup; each send then only replaces the body with a timestamp
 * plus text and sends it. initialize runs setup eagerly, and otherwise the first send runs it.
 */
package com.elviren.smpp.app.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Properties;

import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;

/**
 * Sends alert mails, only while enable-mail-alert is on, through one shared MimeMessage built on
 * first use. If setup fails, every later send retries it. Send failures are logged, never thrown.
 */
public class SMTPSender {
	
  private static Logger _log=new Logger(SMTPSender.class.getName());
	private static Logger _mailLog = new Logger("MailLogger");
  private static boolean _configured=false;
  
  private static Session session=null;
  private static MimeMessage msg=null;
  
  public static void initialize(){
  	initializeMailSender();
  }
  
	public static void sendMessage(String message){
		if(!_configured)
			initializeMailSender();	
		// The enable-mail-alert check runs on each send after setup, not once during setup.
		if(_configured && Configuration.getPropertyAsBoolean("enable-mail-alert")){
		// Each call builds its own formatter; the timestamp is local time as yyyy-MM-dd HH:mm:ss.
		String dateString =new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(Calendar.getInstance().getTime());
		try {
			msg.setText(dateString + " " +message);
			Transport.send(msg); 
			} catch (MessagingException e) {
				_log.warn("system", "smtp.send.error");
			}
		}
	}

	/**
	 * Same as the three-argument form with unicode false.
	 */
	public static void sendMessage(String message,Object[] params){
		sendMessage(message,params,false);
		
	}
	
	/**
	 * The body comes from I18N under "system" with params, and with unicode it is encoded in the
	 * UnicodeLittle charset; unlike the one-argument form, every exception is caught and logged
	 * with its message.
	 */
	public static void sendMessage(String message,Object[] params, boolean unicode){
		try {
			if(!_configured)
				initializeMailSender();	
			if(_configured && Configuration.getPropertyAsBoolean("enable-mail-alert")){
				String dateString =new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(Calendar.getInstance().getTime());
				if(unicode)
					msg.setText(dateString +" " +I18N.getText("system", message,params), "UnicodeLittle");
				else
					msg.setText(dateString +" " +I18N.getText("system", message,params));
				
				Transport.send(msg);
			}
		} catch (Exception e) {
			_log.warn("system", "smtp.send.error",new Object[]{e.getMessage()});
		} 
	}
	
    private static void initializeMailSender(){
    	try{
	        String mailhost=Configuration.getProperty("mail-host");
	        String mailid=Configuration.getProperty("mail-id");
	        String senderid=Configuration.getProperty("sender-id");        	
			
			// props is the JVM-wide system property set, so mail.smtp.host is changed for the
			// whole process.
			Properties props=System.getProperties(); 
			props.put("mail.smtp.host", mailhost); 
			Session.getDefaultInstance(props, null); 
			msg = new MimeMessage(session); 
			
			msg.setFrom(new InternetAddress(senderid)); 
			
			msg.setRecipients(Message.RecipientType.TO,InternetAddress.parse(mailid, false)); 
			
			msg.setSubject("SMS Banking ALert"); 
			msg.setHeader("X-Mailer", "CustomerConnect SMTP service");
			msg.setSentDate(Calendar.getInstance().getTime());
			// Set only after every header is applied; a failure anywhere above leaves it false.
			_configured=true;
    	}catch(Exception e){
    		_log.warn("system","error.smtp.configuration",new Object[]{e});
    		System.out.println("Error in smtp configuration, error mailing facility is not be available");
    		_configured=false;
    	}
    	
    }
}
