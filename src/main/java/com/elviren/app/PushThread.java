package com.elviren.app;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

public class PushThread implements Runnable {
	
		private String message;
		
		public PushThread(String message) {
			
			this.message=message;
		}
	
		/**
		 * Parses the message on this worker thread, then either hands it to SMSSend or logs it.
		 */
		public void run() { 
			MessageParser mp=new MessageParser(message);		
			SMSSend smsSend=SMSSend.getInstance();
			
			String strRespCode = mp.getResponseCode();
			
			DateFormat df = new SimpleDateFormat("yyyyMMdd HH:mm");
		
			String strDate = df.format(new Date());
			
			String strDispFlag = mp.getDisplayFlag();
			
			//Checking if the message has expired
			if(strDate.compareTo(mp.getExpiry()) > 0) 
			{
				System.out.println("System Date "+strDate);
				System.out.println("Expiry Date "+mp.getExpiry());
				Logs.writeLogs(mp.getMessage(),"Message Expired");
			}
			//Sending if the response code is 0, or positive with the display flag 1
			else if(Integer.parseInt(strRespCode) == 0 || Integer.parseInt(strRespCode) > 0 && Integer.parseInt(strDispFlag) == 1) 
			{
				//gsmSendMessage method is called to send a Message
				smsSend.gsmSendMessage(mp.getMobileNumbers(),mp.getMessage());
			} 
			else
				Logs.writeLogs(mp.getMessage(),"Invalid Message");
			
			
		}
		
	}
