/*
 * Pulls message objects off the send queue of the in-VM broker and hands them to active senders in
 * batches. The constructor opens a connection, an auto-acknowledge session and a consumer on that
 * queue. start() then schedules a QueueReceiverTask every 10 seconds, and each run drains up to
 * 500 messages without blocking. Each non-empty batch goes to a new Submitter thread, which picks
 * a sender by batch number modulo the active sender count, so successive batches rotate over the
 * senders.
 */
package com.elviren.smpp.app.http;

import com.elviren.smpp.app.InstanceManager;
import com.elviren.smpp.app.SMPPMultiConnect;
import com.elviren.smpp.app.SMSService;
import com.elviren.smpp.app.Service;
import com.elviren.smpp.app.jms.QueueConstants;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import javax.jms.Connection;
import javax.jms.Destination;
import javax.jms.JMSException;
import javax.jms.Message;
import javax.jms.MessageConsumer;
import javax.jms.ObjectMessage;
import javax.jms.Session;

import org.activemq.ActiveMQConnectionFactory;

public class HttpQueueManager implements Service {

	private QueueReceiverTask receiverTask=null;
	private Connection connection = null;
	private Session session = null;	
	private Destination destination = null;	
	private MessageConsumer consumer = null;
	
	/**
	 * Static, so every instance shares it; start() sets it and all three state getters read it.
	 */
	public static boolean running=false;
	private long downTime = 0;
	
	public HttpQueueManager(){
		initialize();
	}
	
	/**
	 * If any JMS call throws, the stack trace is printed and the fields not yet assigned stay
	 * null.
	 */
	private void initialize(){
        ActiveMQConnectionFactory connectionFactory =
            new ActiveMQConnectionFactory();
        connectionFactory.setBrokerURL(QueueConstants.QUEUE_URL);
        try {
			connection = connectionFactory.createConnection();
			connection.setClientID("SMSReceiver");
			connection.start();
	        // With auto-acknowledge, a message counts as consumed as soon as receiveNoWait returns
	        // it.
	        session = connection.createSession(false, Session.AUTO_ACKNOWLEDGE);
	        destination = session.createQueue(QueueConstants.SEND_QUEUE);
	        consumer = session.createConsumer(destination);
		} catch (JMSException e) {			
			e.printStackTrace();
		}
	}

	class QueueReceiverTask extends TimerTask{
		private MessageConsumer consumer;
		private static final int MAX_MESSAGES=500;
		/**
		 * Counts batches handed off by this task and serves as each batch's number.
		 */
		private int threadId=0;
		
		public QueueReceiverTask(MessageConsumer consumer) {
			this.consumer=consumer;
		}
		   
		public void run(){
			List messages=new ArrayList();
            ObjectMessage objMessage=null;
            Message message=null;

            // Like app/QueueManager, it drains only while a sender can take the messages.
            if(InstanceManager.getActiveSendersCount() <= 0) return;
            // A null from receiveNoWait does not end the loop, so every run makes all 500 attempts
            // and takes at most 500 messages.
            for(int i=0; i< MAX_MESSAGES; i++ ){
                try {
                    message=consumer.receiveNoWait();
     
                    if(message!=null){
                        // The cast expects only ObjectMessages on the queue; any other type throws
                        // ClassCastException, which the JMSException handler does not catch.
                        objMessage=(ObjectMessage)message;
                        messages.add(objMessage.getObject()); 
                    }
                    
                    // Yields on i = 0, 20, ..., 480, which is 25 times per run.
                    if(i%20==0){
                    	Thread.yield();
                    }  
                                          
                } catch (JMSException e) {
                    e.printStackTrace();
                }
            }
            if(messages.size()>0){
            	// The batch number is drawn after draining, so the first non-empty batch gets 0.
            	new Thread(new Submitter(messages, getThreadId())).start();    
            }
		}
		
        //synchronized getThreadId 
        private synchronized int getThreadId() {
                // Post-increment: returns 0, then 1, and so on.
                return threadId++;
        }
	}
	
    class Submitter implements Runnable {
        private List messages;
        private int threadId;
        
        public Submitter(List messages, int threadId) {
                this.messages=messages;
                this.threadId=threadId;
        }

        // Each batch goes to the next active sender, handed over as in app/QueueManager: SMPP
        // senders take the extended submit, HTTP and GSM senders submit(List).
        public void run() {
                List senders=InstanceManager.getActiveSenders();
                // Round-robin choice, e.g. batch 7 with 3 active senders goes to index 1. If the
                // sender list is empty by now, the modulo by zero throws ArithmeticException.
                SMSService multiConnect=(SMSService)senders.get(threadId % senders.size());
                // SMPP senders get the extended submit with the batch number as the last argument;
                // all others get the plain list.
                if(multiConnect instanceof SMPPMultiConnect)
                multiConnect.submit("CMT",messages,"","",(byte)0,(byte)0,(byte)0,(byte)0,(byte)0,(byte)0,(byte)0,threadId);
                else
                multiConnect.submit(messages);
        }
}
	
	@Override
	public String getServiceName() {		
		return "HttpQueueManager";
	}

	@Override
	public boolean isRunning() {		
		return running;
	}

	@Override
	public boolean isStopped() {
		return !running;
	}

	@Override
	public boolean isSuspended() {
		return !running;
	}

	@Override
	public void start() {
		Timer timer=null;
        receiverTask = new QueueReceiverTask(consumer);            
        timer = new Timer();
        // Starts at once, then repeats every 10000 ms on the Timer's single thread. Each call to
        // start() builds another Timer and task, so two calls mean two drainers on one consumer.
        timer.schedule(receiverTask, 0, 10000);
		
		running=true;
	}

	@Override
	public void stop() {
		
		
	}

	@Override
	public void close() {
		
		
	}

	@Override
	public boolean isInternal() {
		return false;
	}

	@Override
	public void setDownTime(long downTime) {
		this.downTime = downTime;
		
	}

	@Override
	public long getDownTime() {
		return downTime;
	}

}
