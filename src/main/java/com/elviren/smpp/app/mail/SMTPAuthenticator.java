package com.elviren.smpp.app.mail;

import com.elviren.smpp.app.util.Configuration;

import javax.mail.Authenticator;
import javax.mail.PasswordAuthentication;

class SMTPAuthenticator extends Authenticator 
{

	public PasswordAuthentication getPasswordAuthentication()
  {
      String username = Configuration.getProperty("smtp-sender-name");
      String password = Configuration.getProperty("smtp-sender-password");
      return new PasswordAuthentication(username, password);
  }
	
}
