/*
 * Sends one SMS when run. It waits for a free "elviren" port from PortController and builds a
 * message that requests a status report. It then encodes the text by language, sends it and
 * returns the port in a finally block, so a failed send still frees it.
 */
package com.elviren.app;

import com.elviren.conf.Port;
import com.elviren.conf.PortController;
import com.elviren.sms.GSMService;
import com.elviren.sms.SmsMessage;

import java.io.UnsupportedEncodingException;
import java.util.Date;

public class SendThread implements Runnable{

	
	String number; 
	String language; 
	String message;
	
	public SendThread(String number,String message)
	{
		this.number  =number;
		this.message = message;
		this.language = "en";
	}
	public SendThread(String number,String message,String language)
	{
		this.number  =number;
		this.message = message;
		this.language = language;
	}
	
	/**
	 * requests a port from the port controller and sends the message through it
	 * 
	 */
	public void run()
	{
		
		System.out.println("from SendThread run method");
		
		GSMService gsmSmsService = null;
		Port port = null;
		
		PortController pc = PortController.getInstance(); 
		System.out.println("port controller instance created");
		// Polls without pausing until a port is free, so with more threads than ports the waiting
		// ones keep spinning.
		while(port == null)
		{
			//get port connection
			port = pc.getPortConnection("elviren");	
		}
		
		System.out.println("received port connection");
		
		gsmSmsService = port.getService();
		SmsMessage smsmessage = new SmsMessage(gsmSmsService);
		smsmessage.requestStatusReport(true);
		smsmessage.setRecipient(number);
		// Case-insensitive; the two-argument constructor sets "en", and any other language goes
		// out as UTF-16BE bytes, two per character for most text.
		if ("en".equalsIgnoreCase(language))
		{
			smsmessage.setAlphabet((short) 0);
			smsmessage.setMessage(message);
			System.out.println("message is english");
			
		}
		else
		{
			// other languages are sent as UCS-2 (UTF-16BE) user data
			try {
				smsmessage.setUserData(message.getBytes("UTF-16BE"));
				smsmessage.setCodingGroup((short) 0);
				smsmessage.setAlphabet((short) 8);
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			
		}
		System.out.println(smsmessage.getUserDataHeader());
		try
		{
			gsmSmsService.sendMessage(smsmessage);						
			
			Date d = new Date();
			System.out.println("Message sent at: "+d.getTime());
		}
		catch(Exception smsse)
		{
			
			System.err.println("Send failed: ");
			smsse.printStackTrace();
		}
		finally
		{
			System.out.println("from finally of send thread");
			pc.freePortConnection("elviren",port);			
		}
	}

	
	
	
}
