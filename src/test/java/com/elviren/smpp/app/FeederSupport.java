package com.elviren.smpp.app;

import com.elviren.ccserver.DatabaseManager;
import com.elviren.smpp.app.jms.ActiveQueueManager;
import com.elviren.smpp.app.jms.QueueProducer;
import com.elviren.smpp.app.util.Configuration;
import com.elviren.smpp.app.util.Message;

import java.io.ByteArrayOutputStream;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Properties;

import javax.jms.Connection;
import javax.jms.MessageConsumer;
import javax.jms.ObjectMessage;
import javax.jms.Session;

import org.activemq.ActiveMQConnectionFactory;
import org.activemq.broker.impl.BrokerContainerImpl;
import org.activemq.store.vm.VMPersistenceAdapter;
import org.apache.derby.drda.NetworkServerControl;

/**
 * What CustomerConnectService sets up before a feeder runs, for the feeder tests: the Derby schema
 * (its scripts) with the network server that the derby-ext pool reaches, the settings from
 * PARAMETERS plus the test's own, the in-VM broker (with a tcp connector for the IBM MQ stand-in)
 * and ActiveQueueManager. A bound sender in InstanceManager opens the feeders' gate and records
 * what the SendQueue consumers hand it. Derby and H2 (oracle, sybase stand-in) files go to a
 * temporary folder.
 */
public class FeederSupport {
	public static File root;
	public static int tcpPort;
	public static final List submitted = Collections.synchronizedList(new ArrayList());
	public static BrokerContainerImpl broker;
	static NetworkServerControl derby;
	static Properties settings;
	static SMSService sender = new SMSService() {
		public boolean isBound() { return true; }
		public void submit(List messages) { submitted.addAll(messages); }
		public void submit(String serviceType, List messages, String scheduledDeliveryDate, String validityPeriod, byte esmClass,
				byte protocolId, byte priorityFlag, byte registeredDelivery, byte replaceIfPresentFlag, byte dataCoding,
				byte smDefaultMsgId, int threadId) { submitted.addAll(messages); }
		public boolean isReceiverOnly() { return false; }
		public boolean isProcessing() { return false; }
	};

	/**
	 * A folder under the test's temporary folder.
	 */
	public static File folder(String name) throws Exception {
		if (root == null) {
			root = Files.createTempDirectory("feeders").toFile();
		}
		File folder = new File(root, name);
		folder.mkdirs();
		return folder;
	}

	public static void start(Properties settings) throws Exception {
		folder("");
		System.setProperty("derby.system.home", root.getPath());
		System.setProperty("h2.baseDir", root.getPath());
		long end = System.currentTimeMillis() + 60000;
		while (true) {
			try { new ServerSocket(1527, 1, InetAddress.getByName("localhost")).close(); break; }
			catch (Exception busy) { if (System.currentTimeMillis() > end) throw busy; Thread.sleep(1000); }
		}
		derby = new NetworkServerControl(InetAddress.getByName("localhost"), 1527);
		derby.start(null);
		for (int i = 0; ; i++) {
			try { derby.ping(); break; } catch (Exception e) { if (i > 100) throw e; Thread.sleep(200); }
		}
		new DatabaseManager().initializeDatabase("derby");
		ServerSocket free = new ServerSocket(0);
		tcpPort = free.getLocalPort();
		free.close();
		settings.setProperty("queue-host", "localhost");
		settings.setProperty("queue-port", "" + tcpPort);
		FeederSupport.settings = settings;
		configure();

		broker = new BrokerContainerImpl("localhost", new VMPersistenceAdapter());
		broker.addConnector("vm://localhost");
		broker.addConnector("tcp://localhost:" + tcpPort);
		broker.start();
		ActiveQueueManager.getInstance().initialize(broker);
		InstanceManager.getSenders().add(sender);
	}

	/**
	 * Loads the settings as the gateway does (PARAMETERS), then the test's own over them; again
	 * after anything that reloads PARAMETERS (BulkMessageSender does).
	 */
	public static void configure() throws Exception {
		Configuration.load(true, "derby");
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		settings.store(out, null);
		Configuration.load(new ByteArrayInputStream(out.toByteArray()));
	}

	public static void stop() throws Exception {
		InstanceManager.getSenders().remove(sender);
		broker.stop();
		derby.shutdown();
		delete(root);
	}

	static void delete(File file) {
		File[] children = file.listFiles();
		for (int i = 0; children != null && i < children.length; i++) {
			delete(children[i]);
		}
		file.delete();
	}

	/**
	 * The Messages taken from SendQueue: at most max, each waited for at most wait ms.
	 */
	public static List sent(int max, long wait) throws Exception {
		// not built on the broker: such a factory stops the broker when its last connection closes
		Connection connection = new ActiveMQConnectionFactory("vm://localhost").createConnection();
		connection.start();
		MessageConsumer consumer = connection.createSession(false, Session.AUTO_ACKNOWLEDGE).createConsumer(
				new org.activemq.message.ActiveMQQueue("SendQueue"));
		List messages = new ArrayList();
		ObjectMessage message = null;
		while (messages.size() < max && (message = (ObjectMessage) consumer.receive(wait)) != null) {
			messages.add(message.getObject());
		}
		connection.close();
		return messages;
	}

	/**
	 * Puts count Messages on SendQueue as the feeders do.
	 */
	public static void queue(int count) {
		QueueProducer producer = new QueueProducer("SendQueue", "test");
		for (int i = 0; i < count; i++) {
			producer.sendMessage(new Message("96650123456" + i, "message " + i));
		}
		producer.close();
	}

	/**
	 * Waits at most wait ms for the sender to have been handed count Messages.
	 */
	public static boolean submittedCount(int count, long wait) throws InterruptedException {
		long end = System.currentTimeMillis() + wait;
		while (submitted.size() < count && System.currentTimeMillis() < end) {
			Thread.sleep(100);
		}
		return submitted.size() == count;
	}
}
