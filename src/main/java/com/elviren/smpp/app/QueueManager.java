package com.elviren.smpp.app;

import com.elviren.smpp.app.util.Logger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import javax.jms.Connection;
import javax.jms.Destination;
import javax.jms.JMSException;
import javax.jms.Message;
import javax.jms.MessageConsumer;
import javax.jms.ObjectMessage;
import javax.jms.QueueBrowser;
import javax.jms.Session;

import org.activemq.ActiveMQConnectionFactory;
import org.activemq.broker.BrokerContainer;
import org.activemq.message.ActiveMQQueue;

public class QueueManager implements Service {

    private static Logger _log = new Logger(QueueManager.class.getName());
    private QueueReceiverTask receiverTask = null;

    /**
     * Created in start, holding one Timer per task, so stop needs start to have run first.
     */
    List timers = null;
    
    private Connection connection;
    private Session session;
    private Destination destination;
    private MessageConsumer consumer;

    /**
     * running state surfaced for service control
     */
    public static boolean running = false;
    private BrokerContainer broker;
    private long downTime = 0;
    
    
    /** Creates a new instance of QueueManager */
    public QueueManager(BrokerContainer broker) {
        this.broker = broker;
        initialize();
    }
    
    private void initialize() {
        ActiveMQConnectionFactory connectionFactory = new ActiveMQConnectionFactory();
        connectionFactory.setBrokerURL("vm://localhost");
        
        try {
            connection = connectionFactory.createConnection();
            // The client ID is fixed, and JMS allows only one open connection per client ID, so
            // only one QueueManager can connect at a time.
            connection.setClientID("SMSReceiver");
            connection.start();
            // Non-transacted with automatic acknowledgement, so a message leaves the queue as soon
            // as receiveNoWait returns it, before any submit is attempted.
            session =  connection.createSession(false, Session.AUTO_ACKNOWLEDGE);
            destination =  session.createQueue("SendQueue");
            consumer = session.createConsumer(destination);
        } catch (JMSException ex) {
            // A failure fails the constructor, so no QueueManager runs without its consumer.
            ex.printStackTrace();
            throw new RuntimeException(ex);
        }
        
    }
    
    public void start() {
        timers  = new ArrayList();
        List instances = InstanceManager.getSenders();
        Timer timer = null;
        // The task count is fixed by the pool size at this moment; with three senders, tasks 0, 1
        // and 2 each get their own Timer thread, starting at once and repeating every 10000 ms.
        for (int i = 0; i < instances.size(); i++) {
            receiverTask = new QueueReceiverTask(i, consumer);
            timer = new Timer();
            timer.schedule(receiverTask, 0, 10000);
            timers.add(timer);
        }
        
        running = true;
        
    }
    
    
    public void close() {
        try {
            consumer.close();
            session.close();
            connection.close();
        } catch (JMSException ex) {
            ex.printStackTrace();
        }
    }
    
    /**
     * Each tick takes at most MAX_MESSAGES (5) messages, and only while InstanceManager holds a
     * bound sender for the task's index; it is looked up on each tick, so a restarted SMSCService's
     * new senders are used.
     */
    class QueueReceiverTask extends TimerTask {
        /**
         * A position in InstanceManager.getActiveSenders(), not in the full sender pool.
         */
        private int index = 0;
        private MessageConsumer consumer = null;
        private static final int MAX_MESSAGES = 5;
        private int threadId = 0;
        
        
        
        public QueueReceiverTask(int index, MessageConsumer consumer) {
            this.index = index;
            this.consumer = consumer;
        }
        
        public void run() {
            List messages = new ArrayList();
            ObjectMessage objMessage  = null;
            Message message = null;
            List senders = InstanceManager.getActiveSenders();
            // A task with index 2 skips the tick entirely while fewer than three senders are
            // bound, leaving messages on the queue for the other tasks.
            if (index < senders.size()) {
                for (int i = 0; i < MAX_MESSAGES; i++) {
                    try {
                        // receiveNoWait returns null at once on an empty queue, so a tick never
                        // blocks, and empty polls still count toward the five. The tasks share one
                        // consumer of one session, which takes one thread at a time.
                        synchronized (consumer) { message = consumer.receiveNoWait(); }
                        if (message != null) {
                            objMessage = (ObjectMessage)message;
                            messages.add(objMessage.getObject());
                        }
                        
                        // With five polls per tick, i % 20 == 0 holds only for i = 0, so the
                        // thread yields once, after the first poll.
                        if (i % 20 == 0) {
                            Thread.yield();
                        }
                        
                    } catch (JMSException ex) {
                        ex.printStackTrace();
                    }
                }
                if (messages.size() > 0) {
                    // Each non-empty batch gets a new thread, so submits to one sender can overlap
                    // when a submit outlasts the 10 s period.
                    new Thread(new Submitter(messages, (SMSService)senders.get(index), getThreadId())).start();
                }
            }
        }
        
        /**
         * Each task keeps its own counter, so thread IDs run 0, 1, 2 and so on per task and repeat
         * across tasks.
         */
        private synchronized int getThreadId() {
            return threadId++;
        }
    }
    
    public boolean isInternal() {
        return false;
    }
    
    /**
     * Browsing enumerates without consuming, so the count is only a snapshot. Any failure is
     * printed and reported as 0, the same as an empty queue.
     */
    public long getMessageCount() {
        try {
            QueueBrowser browser = session.createBrowser((ActiveMQQueue)destination);
            int size = Collections.list(browser.getEnumeration()).size();
            browser.close();
            return size;
            
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return 0;
        
    }
    
    
    
    public String getServiceName() {
        return "QueueMonitor";
    }
    
    /**
     * The method returns state of the service whether it is running.
     */
    public boolean isRunning() {
        return running;
    }
    
    public boolean isStopped() {
        return !isRunning();
    }
    
    /**
     * Suspended and stopped are the same state here: both are true exactly when running is false.
     */
    public boolean isSuspended() {
        return !isRunning();
    }
    
    /**
     * Cancelling stops only future ticks; Submitter threads already started run on, and the JMS
     * objects stay open until close.
     */
    public void stop() {
        
        //cancel timers so that timer task wont execute
        Timer timer = null;
        for(int i = 0; i < timers.size(); i++) {
            timer = (Timer)timers.get(i);
            if(timer != null) {
                timer.cancel();
            }
        }
        
        running = false;
    }
    
    
    
    /**
     * Runs one batch against one sender, choosing the submit form by the sender's concrete class;
     * a sender of any other class receives nothing.
     */
    class Submitter implements Runnable {
        private List messages = null;
        private SMSService multiConnect = null;
        private int threadId = 0;
        
        
        public Submitter(List messages, SMSService multiConnect, int threadId) {
            this.messages = messages;
            this.multiConnect = multiConnect;
            this.threadId = threadId;
        }
        
        public void run() {
            
            if(multiConnect instanceof SMPPMultiConnect) {
                // SMPP batches go with service type "CMT", empty schedule and validity strings,
                // every flag byte set to 0, and the task's thread ID.
                multiConnect.submit("CMT", messages, "", "",(byte) 0 , (byte)0, (byte)0, (byte) 0, (byte) 0, (byte) 0, (byte)0, threadId);
            } else if (multiConnect instanceof ClickATellHttpMultiConnect) {
                multiConnect.submit(messages);
            }
            else if (multiConnect instanceof GsmMultiConnect) {
            	multiConnect.submit(messages);
            }
        }
    }
    
    public void setDownTime(long downTime) {
        this.downTime = downTime;
    }
    
    public long getDownTime() {
        return this.downTime;
    }
    
    
}
