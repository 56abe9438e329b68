/*
 * Holds one shared connection to the in-VM broker and acts as a factory for sessions, producers,
 * consumers and messages. initialize(broker) must run before the other methods, because it creates
 * the connection and the shared session, and both stay null until then. Callers such as
 * QueueProducer take their own session from createSession and pass it back into the factory
 * methods.
 */
package com.elviren.smpp.app.jms;

import com.elviren.smpp.app.util.Logger;

import javax.jms.Connection;
import javax.jms.Destination;
import javax.jms.JMSException;
import javax.jms.Message;
import javax.jms.MessageConsumer;
import javax.jms.MessageProducer;
import javax.jms.Session;

import org.activemq.ActiveMQConnectionFactory;
import org.activemq.broker.BrokerContainer;

public class ActiveQueueManager {

    private Connection connection;
    private Session session;    
    /**
     * Set true only after the connection and the shared session are both created.
     */
    public boolean configured;
	private static Logger _log;
    private static ActiveQueueManager queueManager=null;
	
	static
	{
	        _log = new Logger(ActiveQueueManager.class.getName());
	}
    
    
    /**
     * Created lazily on the first call; the constructor does no connection work.
     */
    public static ActiveQueueManager getInstance(){
        if(queueManager==null)
            queueManager=new ActiveQueueManager();
        return queueManager;
    }
	
    public void initialize(BrokerContainer broker){
    	_log.info("Initializing queue connection");
        try {
            ActiveMQConnectionFactory connectionFactory =
                new ActiveMQConnectionFactory(broker);
            connectionFactory.setBrokerURL("vm://localhost");
            connection = connectionFactory.createConnection();
            connection.setClientID("MessageProducer");
            connection.start();
            // the shared session of getConsumer and rollbackMessage
            session=connection.createSession(false, Session.AUTO_ACKNOWLEDGE);
            
            configured = true;
        } catch (Exception e) {
            e.printStackTrace();
            _log.warn("system", "queue.initialize.error", e);
        }

    }
	
	/**
	 * Each call opens a separate session on the shared connection. It returns null if creation
	 * fails.
	 */
	public Session createSession(){
	    Session session=null;	
		try {
	    	session=connection.createSession(false, Session.AUTO_ACKNOWLEDGE);			
		} catch (JMSException e) {
			e.printStackTrace();
		}
		return session;
	}
	
	/**
	 * Consumers come from the shared session, not from a caller's session.
	 */
	public MessageConsumer getConsumer(String queueName) throws JMSException{
              Destination destination=session.createQueue(queueName);
              return session.createConsumer(destination);
	}

	public MessageProducer getProducer(Session session, String queueName) throws JMSException{
              Destination destination=session.createQueue(queueName);
              return session.createProducer(destination);
	}
	
	public Message createTextMessage(Session session, String textMessage) throws JMSException{
	      return session.createTextMessage(textMessage);
	}
	
    public Message createObjectMessage(Session session, com.elviren.smpp.app.util.Message smbMessage)throws JMSException{
	      return session.createObjectMessage(smbMessage);
    }
	
	public boolean isSessionTransacted(Session session)throws JMSException{
	 	return session.getTransacted(); 	
	}
	
	public void close()throws JMSException{
		connection.close();		
	}
	/**
	 * Commit applies only to a transacted session; isSessionTransacted lets a caller check first.
	 */
	public void commitMessage(Session session)throws JMSException{
		session.commit();		
	}
	
	public void rollbackMessage()throws JMSException{
		session.rollback();		
	}


}
