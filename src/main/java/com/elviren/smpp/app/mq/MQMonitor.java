/*
 * Forwards messages from an MQ queue to the application's JMS send queue on a background thread.
 * start launches a ReceiverThread. The thread gets a receiver from the QueueManager on first use,
 * blocks in receive, converts the text through QueueMessageAdaptor and hands the result to the
 * QueueProducer. On a JMS error it drops the connection, grows downTime, sets suspended and sleeps
 * before retrying; a successful message resets both. running, suspended and downTime are written
 * by that thread and read through the Service methods.
 */
package com.elviren.smpp.app.mq;

import com.elviren.ccserver.handoff.mq.QueueMessageAdaptor;
import com.elviren.smpp.app.Service;
import com.elviren.smpp.app.jms.QueueProducer;
import com.elviren.smpp.app.util.Configuration;
import com.elviren.smpp.app.util.Message;

import javax.jms.JMSException;
import javax.jms.QueueReceiver;
import javax.jms.TextMessage;

public class MQMonitor implements Service
{
	
	QueueManager manager = null;
	
	QueueProducer producer = null;
	


	private boolean processing = false;
	
	private boolean running=false;

	private long downTime=0;
	
	private long interval;
	
	ReceiverThread rt=null;

	private boolean suspended=false;

	 /**
	  * downTime starts at one interval, 10000 ms, so the service reports downtime until the first
	  * message arrives.
	  */
	 public MQMonitor() 
	 {
		  manager = new QueueManager();
		  this.producer = new QueueProducer("SendQueue", "Queue");
		  interval = 10000;
		  this.downTime+=this.getInterval();
		 }
	 
	 public void start()
	 {
	  rt = new ReceiverThread();

	  new Thread(rt).start();
	 }
	 
	 public class ReceiverThread implements Runnable 
	 {
	  
	  /**
	   * Volatile so that a stop from another thread ends the loop.
	   */
	  private volatile boolean keepRunning;
	  private QueueReceiver receiver;
	  
	  public void run() 
	  {

		 keepRunning = true;
		 running=true;
		 while (keepRunning) 
		 {
			try 
			{
              processing = true;
              if (receiver == null) 
              {
              receiver = manager.getReceiver(Configuration.getProperty("send-queue-name"));
              }

          // Get the next message

             TextMessage tm = (TextMessage) receiver.receive();
             // null once stop() has closed the receiver
             if (tm == null) continue;
             // A null result means there is nothing to forward, though the message still counts as
             // a successful receive.
             Message mm = QueueMessageAdaptor.generateSingleMessage(tm.getText());

             if (mm != null) 
             {
            	 producer.sendMessage(mm);
             }
             MQMonitor.this.downTime=0;
             MQMonitor.this.suspended=false;
             Thread.yield();
		
      
		} 
			catch (JMSException jmsException) 
			{	
				jmsException.printStackTrace();
				
				// Both branches leave configured false, so the next getReceiver call opens a new
				// connection.
				if(manager.isConfigured())
				{
					manager.close();
				}
				else
				{
					manager.setConfigured(false);
				}
				// the receiver belongs to the closed session, get a new one on the next pass
				receiver = null;
				// Each failed pass adds 10000 ms; three failures in a row after start give 10000 +
				// 3 * 10000 = 40000.
				MQMonitor.this.downTime+=getInterval();
				MQMonitor.this.suspended=true;
				try {
					Thread.sleep(10000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			
          } 
			catch (RuntimeException e) 
			{
				// a message that is not text, or that the adaptor cannot read, is dropped
				e.printStackTrace();
			}
		    finally 
		    {
		      processing = false;
		    }
			}
		 running=false;
		 }

	    public void stop() {
       keepRunning = false;
       // closing the session ends a receive() that is waiting for a message
       manager.close();
     }
	 }

	@Override
	public String getServiceName() {
		return "MQMonitor";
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
		return suspended;
	}

	@Override
	public void stop() 
	{
		// rt is created only in start, so start must run before stop.
		rt.stop();
		running=false;
	}
	
	/**
	 * Stops the receiving thread and then closes the producer.
	 */
	public void close()
	{
		this.stop();
		producer.close();
	}

	@Override
	public long getDownTime() {
		return downTime;
	}

	@Override
	public void setDownTime(long downTime) {
		this.downTime=downTime;
	}

	@Override
	public boolean isInternal() {
		return false;
	}

	protected long getInterval() {
		return interval;
	}

}
