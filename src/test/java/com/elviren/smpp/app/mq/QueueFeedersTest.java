package com.elviren.smpp.app.mq;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.elviren.smpp.app.FeederSupport;
import com.elviren.smpp.app.MessageConstants;
import com.elviren.smpp.app.jms.ActiveQueueManager;
import com.elviren.smpp.app.jms.QueueMonitor;
import com.elviren.smpp.app.jms.QueueProducer;
import com.elviren.smpp.app.util.Message;
import com.elviren.smpp.app.util.MessageUtil;

import java.util.Date;
import java.util.List;
import java.util.Properties;

import javax.jms.ObjectMessage;
import javax.jms.QueueConnection;
import javax.jms.QueueSender;
import javax.jms.QueueSession;

import org.activemq.ActiveMQConnectionFactory;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * The IBM MQ feeder through the MQ stand-in (the broker's tcp connector), and jms/QueueMonitor,
 * which hands what it drains from SendQueue to the bound sender. It goes after the feeder: its
 * close() would stop the broker (its connection factory is built on it), so its consumer stays
 * open; the last case reads a queue of its own through ActiveQueueManager's consumer.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class QueueFeedersTest {

	@BeforeClass
	public static void setUp() throws Exception {
		Properties settings = new Properties();
		settings.setProperty("send-queue-name", "SMSGW.SEND");
		FeederSupport.start(settings);
	}

	@AfterClass
	public static void tearDown() throws Exception {
		FeederSupport.stop();
	}

	@Test
	public void test1MqMonitorTurnsEachQueuedXmlIntoOneSms() throws Exception {
		MQMonitor monitor = new MQMonitor();
		monitor.start();
		// what the bank's program puts on the MQ queue
		QueueConnection bank = new ActiveMQConnectionFactory("tcp://localhost:" + FeederSupport.tcpPort).createQueueConnection();
		QueueSession session = bank.createQueueSession(false, QueueSession.AUTO_ACKNOWLEDGE);
		QueueSender queue = session.createSender(session.createQueue("SMSGW.SEND"));
		String xml = "<sms type=\"N\" src=\"Q\"><app>12</app><mobile>966501234567</mobile><text>Your code is 4711</text>"
				+ "<priority>5</priority><validity>1900000000000</validity><schedule>03/15/2030 14:05:09</schedule><lang>en</lang></sms>";
		// a message that is not text is dropped, and the monitor reads on
		queue.send(session.createObjectMessage("not text"));
		queue.send(session.createTextMessage(xml));
		List sent = FeederSupport.sent(1, 10000);
		assertTrue(FeederSupport.sent(1, 2500).isEmpty());
		monitor.stop();
		// stopped, it takes nothing more off the MQ queue
		queue.send(session.createTextMessage(xml));
		assertTrue(FeederSupport.sent(1, 2500).isEmpty());
		bank.close();

		assertEquals(1, sent.size());
		Message m = (Message) sent.get(0);
		assertEquals("966501234567", m.getMobile());
		assertEquals("Your code is 4711", m.getMessage());
		assertEquals(5, m.getPriority());
		assertEquals(1900000000000L, m.getValidity());
		assertEquals(MessageConstants.UTCformatter.format(new Date("03/15/2030 14:05:09")), m.getScheduleTime());
		assertEquals("QUEUE", MessageUtil.parseInfo(m.getInfoAsString()).get("SRC"));
		assertEquals("12", MessageUtil.parseInfo(m.getInfoAsString()).get("APPL"));
	}

	@Test
	public void test2JmsQueueMonitorHandsWhatItDrainsToTheSenders() throws Exception {
		FeederSupport.submitted.clear();
		FeederSupport.queue(3);
		QueueMonitor monitor = new QueueMonitor(FeederSupport.broker);
		monitor.start();
		// a tick every 10 s may take only part of the three
		assertTrue(FeederSupport.submittedCount(3, 25000));
		monitor.stop();
		assertEquals("message 0", ((Message) FeederSupport.submitted.get(0)).getMessage());
	}

	@Test
	public void test3ActiveQueueManagerConsumerReadsItsQueue() throws Exception {
		QueueProducer producer = new QueueProducer("ConsumerQueue", "test");
		producer.sendMessage(new Message("966501234560", "hello"));
		producer.close();
		ObjectMessage message = (ObjectMessage) ActiveQueueManager.getInstance().getConsumer("ConsumerQueue").receive(5000);
		assertEquals("hello", ((Message) message.getObject()).getMessage());
	}
}
