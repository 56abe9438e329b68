/*
 * Puts the GSM ports of the "elviren" pool behind the SMSService interface. Construction gets each
 * port's GSM service and adds a listener that, depending on the port's service type, passes
 * incoming messages to RequestDispatcher and appends status reports to report.txt. submit sends
 * each message on its own SendThread, and isBound asks the pool afresh whether any port is
 * connected. The lifecycle methods hold no state and return fixed answers, so all work begins in
 * the constructor.
 */
package com.elviren.smpp.app;

import biz.minaret.log4j.DatedFileAppender;

import com.elviren.app.RequestDispatcher;
import com.elviren.app.SendThread;
import com.elviren.conf.Port;
import com.elviren.conf.PortController;
import com.elviren.smpp.app.util.Configuration;
import com.elviren.smpp.app.util.Logger;
import com.elviren.smpp.app.util.Message;
import com.elviren.sms.GSMService;
import com.elviren.sms.MessageEvent;
import com.elviren.sms.MessageEventListener;

import java.io.FileWriter;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import org.apache.log4j.PatternLayout;
import org.apache.log4j.Priority;

public class GsmMultiConnect implements SMSService
{

	/**
	 * Logging facility to be used throughout the application package
	 */
	private static Logger log = new Logger(GsmMultiConnect.class.getName());

	static final int SEND_TYPE = 0;

	static final int RECEIVE_TYPE = 1;

	static final int SEND_RECEIVE_TYPE = 2;

	/**
	 * Ends up holding the service of the last port in the pool; it is used only inside initialize.
	 */
	private GSMService gsmsmsservice = null;

	/**
	 * Logging facility for messages
	 */
	private static Logger _messageLog = null;

	StringBuffer infoBuffer = new StringBuffer();

	/**
	 * Constructor
	 */
	public GsmMultiConnect()
	{
		try
		{
			initialize();

			// The message logger is static and built once per JVM; initMessageLogger assigns it
			// before the appender is attached, so after a failed setup it is still non-null and
			// later instances do not retry.
			if (_messageLog == null)
				initMessageLogger("MessageLog");
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	void initialize()
	{
		try
		{
			System.out.println("Initializing SMS Services");

			log.info("Initializing sms properties");

			// Retrieving port connections from database
			PortController pc = PortController.getInstance();
			Vector ports = pc.getAllPortConnections("elviren");
			System.out.println("Number of Ports: " + ports.size());
			// Connection now..
			for (int i = 0; i < ports.size(); i++)
			{
				Port port = (Port) ports.elementAt(i);
				// The field keeps the last port's service.
				gsmsmsservice = port.getService();
				log.info("Initializing for receive functionality");
				log.info("main(): Adding Message Event Listener");
				System.out.println("Starting to receive messages...");
				// get the Service Type
				String strServiceType = port.getServiceType();
				// "Send" gives a send-only listener, "Receive" a receive-only one, and any other
				// value one that handles both; an exception on any port ends the loop and leaves
				// the later ports without a listener.
				if (strServiceType.equals("Send"))
					gsmsmsservice.addMessageEventListener(new SendReceiveEventListener(SEND_TYPE));
				else if (strServiceType.equals("Receive"))
					gsmsmsservice.addMessageEventListener(new SendReceiveEventListener(RECEIVE_TYPE));
				else
					gsmsmsservice.addMessageEventListener(new SendReceiveEventListener(SEND_RECEIVE_TYPE));
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
			log.debug("Error in connection: " + e);
		}
	}

	public void submit(List messages)
	{
		System.out.println("message submitted from gsm multiconnect");
		int intTotalSent = 0;
		// Each message gets its own thread, so submit returns without waiting, sends may run in
		// parallel and no result comes back to the caller.
		for (int i = 0; i < messages.size(); i++)
		{
			String mobile = ((com.elviren.smpp.app.util.Message) messages.get(i)).getMobile();
			String message = ((com.elviren.smpp.app.util.Message) messages.get(i)).getMessage();
			String language = ((com.elviren.smpp.app.util.Message) messages.get(i)).getLanguage();
			System.out.println("b4 creating thread");
			Thread t = new Thread(new SendThread(mobile, message, language));
			t.start();
			intTotalSent++;
		}
	}

	/**
	 * Bound while any port of the pool is connected; false when there is none.
	 */
	public boolean isBound()
	{
		// Reading the pool on each call means a port that connects later counts as bound without
		// building this object again.
		Vector ports = PortController.getInstance().getAllPortConnections("elviren");
		for (int i = 0; i < ports.size(); i++)
			if (((Port) ports.elementAt(i)).getService().isConnected())
				return true;
		return false;
	}

	private static void initMessageLogger(String name) throws Exception
	{
		_messageLog = new Logger(name);
		try
		{
			DatedFileAppender appender = new DatedFileAppender();
			appender.setName(name);
			appender.setDirectory(Configuration.getProperty("log-dir"));
			appender.setEncoding("UTF-16LE");
			appender.setPrefix("messages.");
			appender.setSuffix(".log");
			appender.setLayout(new PatternLayout("%d{yyyy-MM-dd HH:mm:ss.SSS}|%m%n"));
			appender.setThreshold(Priority.INFO);
			appender.activateOptions();
			// Turning additivity off keeps message lines out of the parent loggers' appenders,
			// such as the root system.log; the INFO threshold drops debug output.
			_messageLog.getLogger().setAdditivity(false);
			_messageLog.getLogger().addAppender(appender);
		}
		catch (Exception e)
		{
			log.warn("system", "error.message.log", new Object[] { e });
			e.printStackTrace();
			// Rethrown to the constructor, which prints it and goes on.
			throw e;
		}
	}

	class SendReceiveEventListener implements MessageEventListener
	{
		private int type;

		public SendReceiveEventListener(int type)
		{
			this.type = type;
		}

		public void handleMessageEvent(MessageEvent event)
		{
			System.out.println("Message received.");
			// event type 1: incoming message
			if (type == RECEIVE_TYPE || type == SEND_RECEIVE_TYPE)
				if (event.getType() == 1)
				{
					com.elviren.sms.Message smsmessage = event.getMessage();
					String message = smsmessage.getMessage();
					String from = smsmessage.getSender();
					RequestDispatcher.dispatch(from, message);
					System.out.println("Received Message is : " + message);
				}

			// event type 5: status report
			if (type == SEND_TYPE || type == SEND_RECEIVE_TYPE)
				if (event.getType() == 5)
				{
					String strStatusReport = event.getMessage().toString();
					try
					{
						// report.txt is opened in append mode in the working directory with one
						// line per report; if writing fails, the report is dropped and only a
						// console line is printed.
						FileWriter fw = new FileWriter("report.txt", true);

						// Reports that contain "Transaction completed" are marked as delivered to
						// the local SMS center, and all others as delivered to the recipient.
						if (strStatusReport.indexOf("Transaction completed") != -1)
							fw.write(event.getMessage().toString() + "|Delivered to Local SMS Center" + "\n");
						else
							fw.write(event.getMessage().toString() + "|Delivered to Recipient" + "\n");
						fw.close();
					}
					catch (Exception e)
					{
						System.out.println("Error loading file");
					}
				}
		}
    }

    /**
     * These methods report it as never running, stopped, suspended, processing or receiver-only,
     * with down time 0 and a null service name, whatever the state of the ports.
     */
    public boolean isInternal() 
    {        
        return false;
    }

    public void close() 
    {        
    }

    public void start() 
    {        
    }

    public void stop() 
    {        
    }

    public void setDownTime(long downTime) 
    {        
    }

    public long getDownTime() 
    {        	        
        return 0;
    }

    public boolean isStopped() 
    {
        return false;
    }

    public boolean isSuspended() 
    {
        return false;
    }

    public boolean isProcessing() 
    {    
        return false;
    }

    public boolean isRunning() 
    {
        return false;
    }

    public String getServiceName() 
    {        
        return null;
    }
    
    public static void main(String[] args) 
    {
        // Builds the connection, which sets up the ports, then submits one test message with
        // language "ar".
        GsmMultiConnect multi = new GsmMultiConnect();

        com.elviren.smpp.app.util.Message message = new com.elviren.smpp.app.util.Message("0500000000", "زس");
        message.setLanguage("ar");
        List testList = new ArrayList();
        testList.add(message);
        multi.submit(testList);
    }

    public boolean isReceiverOnly()
    {
        return false;
    }

    public void submit(String serviceType, List messages, String scheduledDeliveryDate, String validityPeriod, byte esmClass, byte protocolId, byte priorityFlag, byte registeredDelivery,
            byte replaceIfPresentFlag, byte dataCoding, byte smDefaultMsgId, int threadId)
    {
    }

}
