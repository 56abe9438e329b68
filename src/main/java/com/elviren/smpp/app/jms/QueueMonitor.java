/*
 * Drains the send queue of a given broker container on a Monitor loop and splits each batch across
 * the active senders. The constructor opens a dedicated connection, session and consumer.
 * processData starts a drain only when none is running and at least one sender is active.
 * consumeMessages takes up to 500 messages without blocking; processMessage then cuts the list
 * into one contiguous chunk per sender and starts one Submitter thread per chunk. getMessageCount
 * reads the pending count from the session's ActiveMQ statistics.
 */
package com.elviren.smpp.app.jms;

import com.elviren.smpp.app.InstanceManager;
import com.elviren.smpp.app.Monitor;
import com.elviren.smpp.app.SMPPMultiConnect;
import com.elviren.smpp.app.SMSService;

import java.util.ArrayList;
import java.util.List;

import javax.jms.Connection;
import javax.jms.Destination;
import javax.jms.JMSException;
import javax.jms.Message;
import javax.jms.MessageConsumer;
import javax.jms.MessageProducer;
import javax.jms.ObjectMessage;
import javax.jms.Session;

import org.activemq.ActiveMQConnectionFactory;
import org.activemq.ActiveMQSession;
import org.activemq.broker.BrokerContainer;
import org.activemq.management.JMSSessionStatsImpl;

public class QueueMonitor extends Monitor {

	/**
	 * The number of receiveNoWait attempts per drain, which caps the batch size.
	 */
	private static int MAX_MESSAGES=500;
	
	private Connection connection;
    private Session session;    
    private Destination destination2;    
    private MessageConsumer consumer;
    private MessageProducer producer;
             
	/**
	 * True while consumeMessages runs, so a later processData call skips a drain.
	 */
	private boolean processing=false;
	
	private BrokerContainer broker=null;      
	private long downTime=0;
	
	public QueueMonitor(BrokerContainer broker){
		super("QueueMonitor");
		this.broker=broker;
		setInterval(10000);
		initialize();
	}
	
	private void initialize(){
        ActiveMQConnectionFactory connectionFactory =
            new ActiveMQConnectionFactory(broker);
        try {
        	connection=connectionFactory.createConnection();        	           	
        	connection.setClientID("SMSReceiver");
        	connection.start();
        	session=connection.createSession(false, Session.AUTO_ACKNOWLEDGE);
            destination2=session.createQueue(QueueConstants.SEND_QUEUE);
            consumer=session.createConsumer(destination2); 
		} catch (JMSException e) {
			e.printStackTrace();
		}
	}
	
	protected void processData (){
		if (!this.isProcessing() && InstanceManager.getActiveSendersCount() > 0)
			consumeMessages();
    }
		
	public void start(){
		// Each call runs this monitor on another new thread.
		new Thread(this).start();	 
	}
	
	/**
	 * Closes in order consumer, session, connection; an exception from an earlier close skips the
	 * later ones.
	 */
	public void close(){
        try {
			consumer.close();
			session.close();
		    connection.close();		
		} catch (JMSException e) {
			e.printStackTrace();
		}
	}
	
	public boolean isInternal(){
		return false;
	}
	
	private void consumeMessages(){
		
		processing=true;					
		List messages=new ArrayList();
        ObjectMessage objMessage=null;
        Message message=null;
        
        // Runs all 500 attempts even once the queue returns null.
        for(int i=0; i< MAX_MESSAGES; i++ ){
            try {
                message=consumer.receiveNoWait();
 
                if(message!=null){
                    objMessage=(ObjectMessage)message;
                    messages.add(objMessage.getObject()); 
                }
            } catch (JMSException e) {
                e.printStackTrace();
            }
        } 
        
        if(messages.size()>0){
        	// Submission runs on separate threads, so processing is cleared once they start, not
        	// when sending ends.
        	processMessage(messages);
        }
        
        processing=false;	
	}
	
    /**
     * Expects at least one active sender: with none, the modulo below divides by zero, or get(0)
     * fails when the list is not longer.
     */
    public void processMessage(List messageList){
        List activeSenders = InstanceManager.getActiveSenders();            
        
        int maxThread=activeSenders.size();
        System.out.println("processing "+messageList.size()+" messages "+activeSenders.size());
       
        int chunkSize=0;
        int firstIndex=0;
        int lastIndex=0;
        
        List subList=new ArrayList();
        SMSService multiConnect=null;
       
               // Chunk size is the ceiling of messages over senders. For example, 10 messages over
               // 3 senders gives 4, so the chunks are [0,4), [4,8) and [8,10).
               if(messageList.size()>maxThread){
                        // split the list into one chunk per active sender
                        chunkSize=(messageList.size()%maxThread==0)?messageList.size()/maxThread:(messageList.size()/maxThread)+1;
                        
                        for(int j=0; j<maxThread; j++){
                                firstIndex=j*chunkSize;
                                lastIndex=(j+1)*chunkSize;
                                
                                // Clamping handles short tails. For 5 messages over 4 senders the
                                // size is 2, and sender 3 gets [6,8) clamped to [5,5), an empty
                                // list.
                                if(firstIndex>messageList.size())
                                        firstIndex=messageList.size();
                                        
                                if(lastIndex>messageList.size())        
                                        lastIndex=messageList.size();

                                // subList returns a view backed by messageList, which is not
                                // modified afterwards.
                                subList=messageList.subList(firstIndex, lastIndex);
                                
                                multiConnect=(SMSService)activeSenders.get(j);
                                new Thread(new Submitter(subList, multiConnect)).start();
                        }
                }else{ 
                        // When there are no more messages than senders, the whole list goes to the
                        // first sender alone.
                        multiConnect=(SMSService)activeSenders.get(0);                   
                        new Thread(new Submitter(messageList, multiConnect)).start();
                }            
    }
		
	/**
	 * Sends one chunk on its own thread to the sender chosen in processMessage.
	 */
	class Submitter implements Runnable {
	        private List messages;
	        private SMSService multiConnect;
	        
	        public Submitter(List messages, SMSService multiConnect) {
	                this.messages=messages;
	                this.multiConnect=multiConnect;
	        }

	        // SMPP senders take the extended submit, HTTP and GSM senders submit(List), as in
	        // app/QueueManager.
	        public void run() {
	                // Unlike the HTTP side, the last argument of the extended submit is always 0
	                // here.
	                if(multiConnect instanceof SMPPMultiConnect)
	                multiConnect.submit("CMT",messages,"","",(byte)0,(byte)0,(byte)0,(byte)0,(byte)0,(byte)0,(byte)0,0);
	                else
	                multiConnect.submit(messages);
	           
	        }
	}

	private synchronized boolean isProcessing() {
		return processing;
	}

	public long getMessageCount(){
		 // The casts require ActiveMQ's session and stats classes. The count covers messages
		 // pending on this session only.
		 ActiveMQSession qs = ((ActiveMQSession)session);
		 JMSSessionStatsImpl stats= (JMSSessionStatsImpl)qs.getStats();
         return stats.getPendingMessageCount().getCount();
	}

	public void setDownTime(long downTime) {
		this.downTime = downTime;
		
	}

	public long getDownTime() {
		
		return downTime;
	}
}
