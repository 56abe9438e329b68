/*
 * Stand-in for com.ibm.mq.jms.MQQueueConnectionFactory, since neither its client jar nor a queue
 * manager can be had here: only the members mq.QueueManager calls. Its connections go to
 * the ActiveMQ broker at tcp://<host name>:<port> (the gateway's own broker listens on
 * localhost:61616); ActiveMQ has no queue manager, channel or transport type, so those settings are
 * taken and not used.
 */
package com.ibm.mq.jms;

import javax.jms.JMSException;
import javax.jms.QueueConnection;

import org.activemq.ActiveMQConnectionFactory;

public class MQQueueConnectionFactory extends ActiveMQConnectionFactory {
	private String hostName;
	private int port;

	public void setHostName(String hostName) {
		this.hostName = hostName;
	}

	public void setPort(int port) throws JMSException {
		this.port = port;
	}

	public void setQueueManager(String queueManager) throws JMSException {
	}

	public void setChannel(String channel) throws JMSException {
	}

	public void setTransportType(int transportType) throws JMSException {
	}

	public QueueConnection createQueueConnection() throws JMSException {
		setBrokerURL("tcp://" + hostName + ":" + port);
		return super.createQueueConnection();
	}
}
