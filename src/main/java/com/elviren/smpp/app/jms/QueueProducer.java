/*
 * Sends app Message objects to one named queue as JMS object messages, carrying each message's
 * priority. The constructor takes a new session and producer from the ActiveQueueManager
 * singleton, so that manager must already be initialized. If creation fails, the error is printed
 * and the producer stays null.
 */
package com.elviren.smpp.app.jms;

import com.elviren.smpp.app.util.Message;

import javax.jms.JMSException;
import javax.jms.MessageProducer;
import javax.jms.Session;

public class QueueProducer {
    private MessageProducer producer;
    private ActiveQueueManager queueManager;
    private Session session;
    private String name;
    /**
     * Starts at 1 and is checked before incrementing, so the 1000th, 2000th and later sends print
     * a line.
     */
    int count=1;
    
    public QueueProducer(String queueName, String name){
        try {
            queueManager=ActiveQueueManager.getInstance();
            session=queueManager.createSession();
            producer=queueManager.getProducer(session, queueName);
            this.name=name;
        } catch (JMSException e) {
            e.printStackTrace();
        }            
    }
    
    /**
     * Returns false when a JMS call throws, and true once the send returns.
     */
    public boolean sendMessage(Message message){
        try {
            javax.jms.Message objMessage=queueManager.createObjectMessage(session, message);
            // The priority is set on the producer as well as on the message, because send stamps
            // the producer's priority onto the message header.
            producer.setPriority(message.getPriority());
            objMessage.setJMSPriority(message.getPriority());
            producer.send(objMessage);               
            
            if(count%1000==0) System.out.println(name+" producer sent message "+count);
            count++;
            return true;
        } catch (JMSException e) {
            e.printStackTrace();
            return false;
        }        
    }
    
    public void close(){
        try {
            if(producer!=null)
              producer.close();
        } catch (JMSException e) {
            e.printStackTrace();
        }
    }
}
