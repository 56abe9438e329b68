/*
 * Keeps one JMS queue connection and one session to an MQ queue manager and hands out receivers,
 * senders and browsers from that session. The host, manager name, port and channel come from
 * configuration, with built-in defaults. configured is true while the connection and session
 * exist, and close sets it false. Each getter calls initialize first when configured is false, so
 * a closed manager reconnects on its next use. The constructor only prints a failed first connect
 * and leaves configured false, so the first getter retries.
 */
package com.elviren.smpp.app.mq;

import com.ibm.mq.jms.MQQueueConnectionFactory;
import com.elviren.smpp.app.util.Configuration;
import com.elviren.smpp.app.util.Logger;

import java.util.Enumeration;
import java.util.Hashtable;

import javax.jms.JMSException;
import javax.jms.Message;
import javax.jms.Queue;
import javax.jms.QueueBrowser;
import javax.jms.QueueConnection;
import javax.jms.QueueReceiver;
import javax.jms.QueueSender;
import javax.jms.QueueSession;
import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.NamingException;

public class QueueManager {

	private QueueConnection qcon;

	private QueueSession qsession;

	/**
	 * Volatile because one thread may set it through close while another reads it in a getter.
	 */
	public volatile boolean configured;

	MQQueueConnectionFactory queueConnectionFactory = null;
	
	private static Logger _log = new Logger(QueueManager.class.getName());

	/**
	 * Creates a new instance of QueueManager
	 */
	 public QueueManager()
	 {
		 queueConnectionFactory = new MQQueueConnectionFactory();
	  queueConnectionFactory.setHostName(Configuration.getProperty("queue-host","10.10.33.143"));
	  try 
	  {
		queueConnectionFactory.setQueueManager(Configuration.getProperty("queue-manager","SMSGW_QMGR"));
		// A value that is not numeric throws NumberFormatException, which is not caught here and
		// fails construction.
		queueConnectionFactory.setPort(Integer.parseInt(Configuration.getProperty("queue-port","1414").trim()));
		queueConnectionFactory.setTransportType(1);
		queueConnectionFactory.setChannel(Configuration.getProperty("queue-channel","MQSMSGW_CHNL"));
		this.initialize();
	} catch (JMSException e) {
		e.printStackTrace();
	}
	  

	 }

	public void initialize() throws JMSException
	{
		_log.info("staring queue connection");
	  // QueueConnectionFactory can often be reused to create multiple
	  // QueueConnections.
	  try 
	  {
		qcon = queueConnectionFactory.createQueueConnection();
		// The connection must be started before receivers created from it deliver messages.
		qcon.start();
		// The session is not transacted; each message is acknowledged as receive returns it, so a
		// message is not delivered again if its handling fails later.
		qsession = qcon.createQueueSession(false,QueueSession.AUTO_ACKNOWLEDGE);
		configured = true;
	 } 
	  catch (JMSException e) 
	 {
	    e.printStackTrace();
		_log.warn("system", "queue.initialize.error",e);
		configured=false;
		// configured is cleared before rethrowing, so the next getter tries again.
		throw e;
	}
	    
	  
	 }

	 private InitialContext getInitialContext(String url) throws NamingException {
		 Hashtable env = new Hashtable();
		 env.put(Context.INITIAL_CONTEXT_FACTORY, Configuration.getProperty("system.jndi.factory"));
		 env.put(Context.PROVIDER_URL, url);
		 return new InitialContext(env);
	 }

	 /**
	  * Creates a new receiver on each call; MQMonitor keeps the one it gets until an error occurs.
	  */
	 public QueueReceiver getReceiver(String strQueueName) throws JMSException {

	  if (!configured) {
	   this.initialize();
	  }

	  Queue receiverQueue = qsession.createQueue(strQueueName);
	  return qsession.createReceiver(receiverQueue);
	 }

	 
	 /**
	  * Counts the messages by walking a browser over the queue, which leaves them in place; the
	  * count is only a snapshot.
	  */
	 public int getMessageLength(String strQueueName) throws JMSException {
		 
		 _log.info("Getting number of message to be processed");

		  if (!configured) {
		   this.initialize();
		  }

		  Queue browserQueue = qsession.createQueue(strQueueName);
		  QueueBrowser browser = qsession.createBrowser(browserQueue);
		  Enumeration enumeration = browser.getEnumeration();
			int count = 0;
			while (enumeration.hasMoreElements()) {
				enumeration.nextElement();
				count++;
			}
	
		  return count;
		 }
		 
		 
	 /**
	  * Returns null if no session exists after initialization.
	  */
	 public QueueSender getSender(String strQueueName) throws JMSException {

	  if (!configured) {
	   this.initialize();
	  }

	  QueueSender qsender = null;

	  if (qsession != null) {
	   Queue senderQueue = qsession.createQueue(strQueueName);
	   qsender = qsession.createSender(senderQueue);
	  }

	  return qsender;
	 }

	  public QueueBrowser getBrowser(String strQueueName) throws JMSException {

	  if (!configured) {
	   this.initialize();
	  }

	  QueueBrowser qbrowser = null;

	  if (qsession != null) {
	   Queue browserQueue = qsession.createQueue(strQueueName);
	   qbrowser = qsession.createBrowser(browserQueue);
	
	  }

	  return qbrowser;
	 }

	 public Message createTextMessage(String strMessage) throws JMSException {
	  return qsession.createTextMessage(strMessage);
	 }

	 /**
	  * Creates a new sender for each message sent.
	  */
	 public void sendMessage(String queueName, String message)
	   throws JMSException {
	  QueueSender sender = this.getSender(queueName);

	  sender.send(createTextMessage(message));
	 }

	 /**
	  * If closing throws, both references are dropped; configured is false on either path, so the
	  * next getter opens a new connection.
	  */
	 public void close() {
	  try {
	   qsession.close();
	   qcon.close();
	  } catch (Exception e) {
	   qsession = null;
	   qcon = null;
	  }
	  configured=false;
	 }
	 
	 public void commitMessage() throws JMSException 
	 {
		 qsession.commit();
		 
	 }
	 
	 public void rollbackMessage() throws JMSException 
	 {
		 qsession.rollback();
		 
	 }

	public boolean isConfigured() {
		return configured;
	}

	public void setConfigured(boolean configured) {
		this.configured = configured;
	}

}
