package com.elviren.smpp.app.mail;

import com.elviren.smpp.app.GsmMultiConnect;
import com.elviren.smpp.app.MessageProcessor;
import com.elviren.smpp.app.Monitor;
import com.elviren.smpp.app.jms.QueueProducer;
import com.elviren.smpp.app.util.CCUtil;
import com.elviren.smpp.app.util.Configuration;
import com.elviren.smpp.app.util.Logger;
import com.elviren.smpp.app.util.MessageData;
import com.elviren.smpp.app.util.SMTPSender;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

/**
 * Description:  An implementation of Monitor interface
 */
public class MailMonitor extends Monitor {
	private static final Logger _log = new Logger( MailMonitor.class.getName() );
	
	/* Reference of the MailReader which reads mails through POP3 */
	private MailReader _mailReader;
	
	/** The list of access flags */
	private static List _accessList;
	
	/* The producer which puts the messages into SendQueue */
	QueueProducer producerTool = null;
	
	private Map _messages;
	
	GsmMultiConnect gmc = null;
	
	/**
	 * Default Constructor, sets the name of the service as MailMonitor
	 *
	 */
	public MailMonitor(){
		super("MailMonitor");
		_mailReader = new MailReader();
		// The property is in seconds, converted to milliseconds; the default 10 gives 10000. A
		// non-numeric value throws NumberFormatException.
		long mailInterval = Long.parseLong(Configuration.getProperty("pop3-polling-interval", "10")) * 1000L;
		producerTool = new QueueProducer("SendQueue", "file");
		this.setInterval(mailInterval);
		
		initializeAccess();
	}//end of constructor
	
	
	/** 
	 * initialize the access list which contains the valid access flag which
	 * providers can use for getting the data.
	 */
	private void initializeAccess(){
		// The list is static, so each call replaces it for every MailMonitor; the last constructor
		// or start call wins.
		_accessList = new ArrayList();
		String accessList = Configuration.getProperty("access-list");
		
		// A missing or blank property leaves the list empty. Tokens are not trimmed, so "a, b"
		// yields "a" and " b".
		if(accessList != null && accessList.trim().length() != 0){
			try{
				StringTokenizer listToken = new StringTokenizer(accessList, ",");
					while(listToken.hasMoreTokens()){
						_accessList.add(listToken.nextToken());
					}
				}catch(Exception e){
					_log.warn("system", "pop3.error.acl.initialize", new Object[]{e});
					e.printStackTrace();
				}
		}
	}//end of initializeAccess()
	
	
	
	/** 
	 * Returns the access list
	 * @return List - the access list
	 */
	public static List getAccessList() {
		return _accessList;
	}
	
	
	/**
	 * Processes data, reads the mails
	 */
	protected void processData() {
		   System.out.println("accessing mail box");	   
		//gather the list of messages available in the mail box
		   if(CCUtil.isRightTime()) {
		   try {
			   
				List messageDataList = _mailReader.getMessages();
				System.out.println(new StringBuffer("mail monitor received messages::").append(messageDataList.size()).toString());
				MessageData messageData = null;
				for(int i = 0; i < messageDataList.size(); i++) {
					try{
						messageData = (MessageData)messageDataList.get(i);
						System.out.println("b4 sending to queue");
						// One MessageProcessor thread per MessageData, all sharing the single
						// producer for SendQueue.
						new Thread(new MessageProcessor(messageData.getMessages(),producerTool)).start();
					}catch(Exception e) {
						// A failure on one entry is printed, and the remaining entries are still
						// processed.
						e.printStackTrace();
					}
				}
			} catch (Exception e) {
				_log.error("system", "pop3.read.error", new Object[]{e});
	
			}
		   }else {
			   _log.warn("system", "message.right.time");
		   }
	}//end of processData()
	
	
	/** 
	 * Returns the messages
	 * @return Map
	 */
	public Map getMessages() {
		return _messages;
	}

	
	/**
	 * This method is used to start the service.
	 */
	public void start(){
		// Rebuilds the reader, interval and access list as the constructor does, so configuration
		// changed since construction takes effect.
		_mailReader = new MailReader();
		 long mailInterval = (Long.parseLong(Configuration.getProperty("pop3-polling-interval", "10"))) * 1000L;
		this.setInterval(mailInterval);
		
		initializeAccess();
		new Thread(this).start();
		SMTPSender.sendMessage("monitor.started", new Object[]{this.getServiceName()});
	}
	
	public boolean isInternal(){
		return false;
	}

	public long getDownTime() {
		return 0;
	}

	public void setDownTime(long downTime) {

	}
}//end of MailMonitor
