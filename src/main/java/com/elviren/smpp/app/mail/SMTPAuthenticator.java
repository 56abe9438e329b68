/*
 * Gives a JavaMail session the SMTP user name and password from configuration whenever the session
 * asks, reading both values again on each call.
 */
package com.elviren.smpp.app.mail;

import com.elviren.smpp.app.util.Configuration;

import javax.mail.Authenticator;
import javax.mail.PasswordAuthentication;

class SMTPAuthenticator extends Authenticator 
{

	public PasswordAuthentication getPasswordAuthentication()
  {
      String username = Configuration.getProperty("email-user-name");
      String password = Configuration.getProperty("email-user-password");
      return new PasswordAuthentication(username, password);
  }
	
}
