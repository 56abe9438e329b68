/*
 * Turns an incoming SMS number and text into an XML request and hands it to SendMSMQMessage. One
 * shared instance holds the number, the text and a request counter, and dispatch runs each request
 * on its own thread while it holds the lock on that instance. The counter numbers requests RQ1,
 * RQ2 and so on, and restarts whenever the day of the month changes.
 */
package com.elviren.app;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

public class RequestDispatcher  implements Runnable {
	public static  RequestDispatcher   instance;
	String strDate;
	String message;
	String number;
	int i=0;
	int intDate;
	public static synchronized RequestDispatcher  getInstance()  {
		if(instance == null)
			instance = new RequestDispatcher ();
		return instance;
	}
	
	public RequestDispatcher ()
	{
		Date date = new Date();
		// getDate gives the day of the month, 1 to 31, which is used only to spot a change of day.
		intDate = date.getDate();
	}
	/**
	 * Builds and sends the request of one incoming SMS on a thread of its own. The instance is
	 * shared, so the thread sets its values and runs while holding it, and a second SMS cannot
	 * overwrite them first.
	 */
	public static void dispatch(final String number, final String message) {
		final RequestDispatcher rd = getInstance();
		new Thread(new Runnable() {
			public void run() {
				synchronized(rd) {
					rd.setVariables(number, message);
					rd.run();
				}
			}
		}).start();
	}

	public synchronized void  setVariables(String number,String message)
	{
		this.message = message;
		this.number = number;
	}
	
	public void run() {
		
		Date date = new Date();
		int intNextDate = date.getDate();
		// Only the day of the month is compared, so the counter resets once at each change of day.
		if(intNextDate  != intDate)
		{
			i=0;
			intDate = intNextDate;
		}
		String strXMLMessage = writeXML();
		System.out.println (strXMLMessage);
		try {
			// Send failures are printed and not rethrown.
			new SendMSMQMessage().sendMessage(strXMLMessage);
		}
		catch(Exception e) {
			System.out.println("Error sending the request to the host: " + e);
		}
	
	}
	
	public synchronized String writeXML() {
		String strXMLFile;
		try {
		
			DateFormat df = new SimpleDateFormat("yyyyMMdd HH:mm");
			strXMLFile = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>";
			strXMLFile += "<TEMPLATE>";
			// Pre-increment, so the first request after a reset gets RQ1.
			strXMLFile += "<MESSAGEID>RQ" + ++i +"</MESSAGEID>";
			strXMLFile += "<PRIORITY>0</PRIORITY>";
			strXMLFile += "<RESPCODE>0</RESPCODE>";
			strXMLFile += "<TIMESTAMP>" + df.format(new Date()) + "</TIMESTAMP>";
			strXMLFile += "<MOBILENO>" + number + "</MOBILENO>";
			strXMLFile += "<REQMESSAGE>" + message + "</REQMESSAGE>";
			strXMLFile += "</TEMPLATE>";
		    return strXMLFile;
		}
		catch(Exception e) {
		System.out.println("Error opening file: " + e);
		return null;	
	
		}
		}

	public static void main(String[] args) {
	
		}	
}
