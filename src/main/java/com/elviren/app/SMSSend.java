/*
 * On first getInstance, registers a message listener on the service of each port PortController
 * lists for "elviren", choosing the listener by the port's service type. sendMessage takes a table
 * model whose columns are a selection flag, Name and MobileNo. It marks each ticked row sent
 * through SMSCollection, fills the template's placeholders per row and starts one SendThread per
 * recipient. The inner listener classes pass incoming texts to RequestDispatcher. They also append
 * status reports to report.txt, tagged with the strMessage field, and SMSCollection.getReports
 * reads that file back.
 */
package com.elviren.app;

import com.elviren.conf.Port;
import com.elviren.conf.PortController;
import com.elviren.conf.log4j.CategoryIntf;
import com.elviren.conf.log4j.Configure;
import com.elviren.sms.GSMService;
import com.elviren.sms.Message;
import com.elviren.sms.MessageEvent;
import com.elviren.sms.MessageEventListener;
import com.elviren.ui.MyTableModel;

import java.io.FileWriter;
import java.util.Date;
import java.util.StringTokenizer;
import java.util.Vector;

public class SMSSend
{

	public static SMSSend instance; 
	
	boolean packFrame = false;
	String allmobile;
	String allmessage;
	String allname;
	private static CategoryIntf cat =Configure.getCategory("com.elviren.ui.CustomerConnect");
	GSMService gsmsmsservice = null;
	/**
	 * Holds the raw template of the latest send, before placeholders are filled; status reports
	 * are tagged with whatever it holds when they arrive, not necessarily the text the report is
	 * for.
	 */
	String strMessage="";

	public static synchronized SMSSend getInstance()
	{
		if(instance==null)
			instance = new SMSSend();		
		return instance;
	}

	
	private SMSSend()
	{
		initializeSMS();
	}


	/**
	 * Each call adds another listener to every port's service. An exception, such as a port with
	 * no service type, stops registration for the ports after it. Any type other than "Send" or
	 * "Receive" gets the combined listener.
	 */
	public void initializeSMS()
	{
		 try
		 {
			System.out.println("Initializing SMS Services");
			cat.setInfo("Initializing sms properties");
			PortController pc = PortController.getInstance();
			Vector ports = pc.getAllPortConnections("elviren");
			System.out.println("Number of Ports: " + ports.size());
			for(int i=0; i<ports.size(); i++)
			{
				Port port = (Port)ports.elementAt(i);
				gsmsmsservice = port.getService();
				cat.setInfo("Initializing for receive functionality");
				cat.setInfo("main(): Adding Message Event Listener");
				System.out.println("Starting to receive messages...");
				
				String strServiceType = port.getServiceType();
				if(strServiceType.equals("Send"))
					gsmsmsservice.addMessageEventListener(new SendEventListener());
				else if(strServiceType.equals("Receive"))
					gsmsmsservice.addMessageEventListener(new ReceiveEventListener());
				else
					gsmsmsservice.addMessageEventListener(new SendReceiveEventListener());
			}
 		 }
 		 catch (Exception e)
		 {
			e.printStackTrace();
			cat.setDebug("Error in connection: " + e);
		}
	 }


	public void sendPending()
	{
	}

	//This method initiates the sending of messages
	public boolean sendMessage(MyTableModel tModel,String strMessage,String strTableName)
	{

		Vector vMobiles = new Vector();
		Vector vMessages = new Vector();
		Vector vNames = new Vector();
		this.strMessage = strMessage;
		Vector vColumns;
		try
		{
			SMSCollection collect = new SMSCollection();
			Vector vecVariables = getVariables(strTableName);

			vColumns = new Vector();
			int rowCount = tModel.getRowCount();
			int columnCount = tModel.getColumnCount();
			String strSend="";
			for(int i=0;i<rowCount;i++)
			{
				// Compared as text, so both a Boolean true and the string "true" count as ticked.
				if(tModel.getValueAt(i,0).toString().equals("true")) 	
				{		
					try						
					{
						String strName = (String)tModel.getValueAt(i,1);
						String strMobile = (String)tModel.getValueAt(i,2);						
						// Rows are marked sent before any message goes out, so a later send
						// failure leaves them marked.
						collect.updateStatusTrue(strTableName, strMobile);
						strSend+= (i+1) + "|";
						vColumns.add(String.valueOf(i+1)); 
					}
					catch(Exception e)
					{
						System.out.println("Error in status update"+e);
					}
				}
			}

			for(int i=0;i<rowCount;i++)
			{
				if(tModel.getValueAt(i,0).toString().equals("true"))
				{
					String message = strMessage;
					vMobiles.addElement(tModel.getValueAt(i,2));
					Vector vecValues = new Vector();
					String strName = (String)tModel.getValueAt(i,1);
					vNames.addElement(strName);
					vecValues.add(strName);				
					// Only the "offers" table has a variable, so other templates go out unchanged;
					// the name sits in vecValues at the position of "name" in vecVariables.
					message = getFormattedMessage(message, vecVariables, vecValues);
					vMessages.addElement(message);
				}
			}
			// Returns true once the threads are started, without waiting for delivery.
			gsmSendMessage(vMobiles,vMessages,vNames,strTableName,vColumns);
			return true;
		}
		catch(Exception e)
		{
			cat.setDebug("Problem in message sending");
			System.out.println("Problem in send Message"+e);
			return false;
		}

	}

	// this is the actual method where the sending is done through the GSM provider
	protected void gsmSendMessage(Vector vMobiles, Vector vMessages, Vector vNames, String strTableName, Vector vColumns)
	{

		String allmobile;
		String allmessage;
		Thread t;
		new SMSCollection();
		int intTotalSent=0;
		
		
		 
		System.out.println(new Date().getTime());
		// Starts one thread per recipient at once, pairing vMobiles and vMessages by index; each
		// thread waits for a free port itself, so the "all sent" log only means every thread was
		// started.
		for(int i=0;i<vMobiles.size();i++) 
		{
			allmobile = vMobiles.elementAt(i).toString().trim();
			allmessage = vMessages.elementAt(i).toString().trim();
			t= new Thread(new SendThread(allmobile,allmessage));
			t.start();
			intTotalSent++;
			if (intTotalSent==vMobiles.size())
				cat.setInfo("All messages have been sent, Deleting file for recovery");			
		}
		
    }
    
	/**
	 * method to send messages in parallel
	 * @param vMobiles
	 * @param strMessage
	 */
	protected void gsmSendMessage(Vector vMobiles, String strMessage) {
		this.strMessage = strMessage;
		String allmobile;
		Thread t;
		new SMSCollection();
		int intTotalSent=0;
		
		System.out.println(new Date().getTime());
		for(int i=0;i<vMobiles.size();i++) 
		{
			allmobile = vMobiles.elementAt(i).toString().trim();
			t= new Thread(new SendThread(allmobile,strMessage));
			t.start();
			intTotalSent++;
			if (intTotalSent==vMobiles.size())
				cat.setInfo("All messages have been sent, Deleting file for recovery");			
		}
		
	}

	protected void gsmSendSingleMessage(String number,String message)
	{
		
		Thread t = new Thread(new SendThread(number,message));		
		t.start();				
	}
	
	// Method for handling the variable based on the table selected
	public Vector getVariables(String strTableName)
 	{
 		// The placeholders a table's template may use, written <name> in the text; empty for any
 		// table but "offers".
 		Vector vecVariables = new Vector();
 		if (strTableName.equals("offers"))
 			vecVariables.addElement("name");
 	   	return vecVariables;
 	}

	/**
	 * Each variable in turn has every <var> replaced by the value at the same index, so vecValues
	 * needs at least as many entries. Example: "Hi <name>, bye <name>" with "Ann" tokenizes on <
	 * and > into "Hi ", "name", ", bye ", "name"; each match replaces the first <name> still left,
	 * giving "Hi Ann, bye Ann".
	 */
	public String getFormattedMessage(String strMessage,Vector vecVariables, Vector vecValues)
 	{

		StringBuffer sbrMessage = new StringBuffer(strMessage);
		String message = strMessage;
		for (int i = 0; i < vecVariables.size(); i++)
		{
		 	String strVariable = (String)vecVariables.elementAt(i);
			String strValue = (String)vecValues.elementAt(i);
         	StringTokenizer st = new StringTokenizer(message, "<>");
			sbrMessage = new StringBuffer(message);
 			while (st.hasMoreTokens())
 			{
 				String tok = st.nextToken();
 				if (tok.equals(strVariable))
				{
					sbrMessage.replace(message.indexOf("<" + strVariable + ">"),
									   message.indexOf("<" + strVariable + ">") + ("<" + strVariable + ">").length(), strValue);
					message = sbrMessage.toString();
				}
 			}
 	  	}
 	  return message;
}



/**
 * Type 1 events carry an incoming text, which goes to RequestDispatcher with its sender; other
 * types only print a notice.
 */
class ReceiveEventListener implements MessageEventListener
{
	public void handleMessageEvent(MessageEvent event)
	{
			System.out.println("Message received.");
			// 1: incoming message
			if (event.getType() == 1)
			{
				Message smsmessage = event.getMessage();
				String message = smsmessage.getMessage();
				String from = smsmessage.getSender();
				RequestDispatcher.dispatch(from,message);
				System.out.println("Received Message is : " + message);
			}
	}
}


/**
 * Appends one line per status report (type 5) to report.txt, in the layout getReports parses.
 */
class SendEventListener implements MessageEventListener
{
	public void handleMessageEvent(MessageEvent event)
	{
			System.out.println("Message received.");
			// 5: status report
			if (event.getType() == 5)
			{
					String strStatusReport=event.getMessage().toString();				
					// Turns CRLF into one space and each lone CR or LF into a space, keeping the
					// report on one line, since getReports reads line by line.
					String strText = strMessage.replaceAll("\r\n|[\r\n]", " ");
					System.out.println("Received Status is : " + strStatusReport);
					try
					{
						FileWriter fw = new FileWriter("report.txt", true);
						// getReports reads this label as the status only if the report text
						// contributes exactly six bar-separated fields; a bar inside the template
						// splits it, and getReports keeps only the part before it.
						if (strStatusReport.indexOf("Transaction completed") != -1)
						   fw.write(event.getMessage().toString()+"|Delivered to Local SMS Center|"+strText+"\n");
						else
							fw.write(event.getMessage().toString() + "|Delivered to Recipient|"+strText+"\n");	
						fw.close();
					}
					catch(Exception e)
					{
						System.out.println("Error loading file"); 
					}

			}
	}
}



/**
 * Handles both incoming texts and status reports, in the same way as the two single-purpose
 * listeners.
 */
class SendReceiveEventListener implements MessageEventListener
{
	public void handleMessageEvent(MessageEvent event)
	{
		System.out.println("Message received.");
		if (event.getType() == 1)
		{
			Message smsmessage = event.getMessage();
			String message = smsmessage.getMessage();
			String from = smsmessage.getSender();
			RequestDispatcher.dispatch(from,message);
			System.out.println("Received Message is : " + message);
		}
		
			
		if (event.getType() == 5)
		{
			String strStatusReport=event.getMessage().toString();				
			String strText = strMessage.replaceAll("\r\n|[\r\n]", " ");
			try
			{
				FileWriter fw = new FileWriter("report.txt", true);
				if (strStatusReport.indexOf("Transaction completed") != -1)
				   fw.write(event.getMessage().toString()+"|Delivered to Local SMS Center|"+strText+"\n");
				else
					fw.write(event.getMessage().toString() + "|Delivered to Recipient|"+strText+"\n");	
				fw.close();
			}
			catch(Exception e)
			{
				System.out.println("Error loading file"); 
			}
			
						
		}
	}
}

}
