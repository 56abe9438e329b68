package com.elviren.smpp.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.elviren.app.template.CampaignTemplate;
import com.elviren.app.template.MessageTemplate;
import com.elviren.smpp.app.jms.ActiveQueueManager;
import com.elviren.smpp.app.jms.QueueProducer;
import com.elviren.smpp.app.receiver.RequestMonitor;
import com.elviren.smpp.app.util.Configuration;
import com.elviren.smpp.app.util.Message;
import com.elviren.smpp.app.util.MessageUtil;
import com.elviren.standin.HttpStandIn;
import com.elviren.standin.SmscStandIn;
import com.elviren.webclient.data.DoTemplate;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import org.activemq.broker.impl.BrokerContainerImpl;
import org.activemq.store.vm.VMPersistenceAdapter;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.smpp.Data;
import org.smpp.pdu.SubmitSM;

/**
 * The SMPP sessions as the gateway runs them: InstanceManager binds a transmitter and a
 * receiver to the SMSC stand-in, app/QueueManager feeds the transmitter from SendQueue,
 * RequestMonitor starts the receiver, and the pull server is the HTTP stand-in.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class SMPPMultiConnectTest
{
	private static final int SMSC_PORT = 27751;
	private static final int PULL_PORT = 28091;
	private static final String ARABIC = "\u0631\u0635\u064a\u062f";	// "balance"

	private static File logDir;
	private static SmscStandIn smsc;
	private static HttpServer pullServer;
	private static InstanceManager instanceManager;
	private static QueueManager queueManager;
	private static RequestMonitor requestMonitor;
	private static BrokerContainerImpl broker;

	@BeforeClass
	public static void start() throws Exception
	{
		logDir = Files.createTempDirectory("smpp-test").toFile();
		// Transmitter and receiver settings use the same SMSC port and credentials and differ only
		// in bind mode.
		String[][] settings = { { "log-dir", logDir.getPath() }, { "msgsendprotocol", "smpp" },
				{ "max-threads", "1" }, { "recv-max-threads", "1" }, { "sync-mode", "sync" },
				{ "ip-address", "127.0.0.1" }, { "port", "" + SMSC_PORT }, { "bind-mode", "t" },
				{ "system-id", "smppclient" }, { "password", "password" },
				{ "recv-ip-address", "127.0.0.1" }, { "recv-port", "" + SMSC_PORT }, { "recv-bind-mode", "r" },
				{ "recv-system-id", "smppclient" }, { "recv-password", "password" },
				{ "source-address", "MyBank" }, { "pull-server-url", "http://localhost:" + PULL_PORT + "/pull" } };
		for (int i = 0; i < settings.length; i++)
			Configuration.setProperty(settings[i][0], settings[i][1]);

		smsc = new SmscStandIn(SMSC_PORT, "smppclient", "password");
		smsc.start();
		Properties keywords = new Properties();
		// The pull server is keyed on the uppercase hex form of the Arabic text and answers with
		// code 710.
		keywords.setProperty(MessageUtil.stringToHex(ARABIC).toUpperCase(), "710");
		pullServer = HttpStandIn.start(PULL_PORT, keywords);
		// the reply template the pull server's code 710 + Arabic selects
		Map arabic = new HashMap();
		DoTemplate template = new DoTemplate();
		// ${keyword} is filled with the received text: test2 expects the reply to end with ARABIC.
		template.setMessage("\u0637\u0644\u0628\u0643 ${keyword}");
		arabic.put("7101", template);
		// The private static template map, grouped by language, gets its AR entry replaced by
		// reflection.
		Field templates = MessageTemplate.class.getDeclaredField("templates");
		templates.setAccessible(true);
		((Map) templates.get(null)).put("AR", arabic);

		broker = new BrokerContainerImpl("localhost", new VMPersistenceAdapter());
		broker.addConnector("vm://localhost");
		broker.start();
		ActiveQueueManager.getInstance().initialize(broker);

		instanceManager = new InstanceManager();
		instanceManager.start();
		requestMonitor = new RequestMonitor();
		requestMonitor.start();
		// Built here but started only in test1, after the messages are queued.
		queueManager = new QueueManager(broker);
	}

	@AfterClass
	public static void stop() throws Exception
	{
		// Shutdown order: the queue consumer first, then the receiver and the senders, then the
		// SMSC, the pull server and the broker.
		queueManager.stop();
		queueManager.close();
		requestMonitor.stop();
		instanceManager.stop();
		smsc.stop();
		pullServer.stop(0);
		broker.stop();
		File[] files = logDir.listFiles();
		for (int i = 0; i < files.length; i++)
			files[i].delete();
		logDir.delete();
	}

	/** Job 1: queued messages go out as submit_sm and each result is logged. */
	@Test
	public void test1QueuedMessagesAreSubmittedAndLogged() throws Exception
	{
		assertTrue(instanceManager.isRunning() && !instanceManager.isSuspended());
		QueueProducer producer = new QueueProducer("SendQueue", "test");
		// The Arabic message carries language ar, coding 8 and an INFO string; a delivery receipt
		// is expected for it (registered delivery 1).
		producer.sendMessage(new Message("966500000001", ARABIC, "ar", "", true, 0, "SRC:TEST~LAN:AR", "", 8, 0, 0L));
		for (int part = 1; part <= 2; part++)
		{
			Message message = new Message("966500000002", "part " + part, "en", "", false, 0, "SRC:TEST~LAN:EN", "", 0, 0, 0L);
			// Reference 7 and sequence 1 or 2 of 2 are expected back in the SAR fields of the two
			// submits.
			message.setReference(7);
			message.setSequence(part);
			message.setTotalSegments(2);
			producer.sendMessage(message);
		}
		// A non-numeric number must be logged Rejected with Invalid Dest Addr.
		producer.sendMessage(new Message("not-a-number", "hello", "en", "", false, 0, "SRC:TEST~LAN:EN", "", 0, 0, 0L));
		producer.close();
		queueManager.start();

		// each 10 s tick takes what the consumer has received by then
		waitFor("Accepted", 3);
		waitFor("Rejected", 1);
		waitFor("Delivered", 1);
		assertTrue(log().indexOf("|Rejected|") != -1 && log().indexOf("|not-a-number|SRC:TEST~LAN:EN|hello|Invalid Dest Addr") != -1);
		assertTrue(log().indexOf("|Accepted|") != -1 && log().indexOf("|966500000001|SRC:TEST~LAN:AR|" + ARABIC + "|No Error") != -1);
		// (?s) lets . cross the line breaks of the multi-line log.
		assertTrue("the receipt carries the INFO of its message", log().matches("(?s).*\\|Delivered\\|\\d+\\|966500000001\\|SRC:TEST~LAN:AR\\|id:.*"));

		SubmitSM arabic = submitTo("966500000001");
		assertEquals(8, arabic.getDataCoding());
		assertEquals(ARABIC, arabic.getShortMessage(Data.ENC_UTF16_BE));
		assertEquals(1, arabic.getRegisteredDelivery());
		assertEquals("MyBank", arabic.getSourceAddr().getAddress());
		List parts = new ArrayList();
		// The parts are collected in submit order, so part i must carry sequence i + 1.
		for (int i = 0; i < smsc.submits.size(); i++)
			if ("966500000002".equals(((SubmitSM) smsc.submits.get(i)).getDestAddr().getAddress()))
				parts.add(smsc.submits.get(i));
		assertEquals(2, parts.size());
		for (int i = 0; i < 2; i++)
		{
			SubmitSM part = (SubmitSM) parts.get(i);
			assertEquals(7, part.getSarMsgRefNum());
			assertEquals(2, part.getSarTotalSegments());
			assertEquals(i + 1, part.getSarSegmentSeqnum());
			assertEquals("part " + (i + 1), part.getShortMessage());
		}
	}

	/** Job 2: an Arabic MO goes to the pull server; its answer comes back as an SMS to the sender. */
	@Test
	public void test2MobileOriginatedMessageIsAnsweredThroughThePullServer() throws Exception
	{
		// An MO from 966500000009 to 1234 carrying the pull keyword.
		assertTrue(smsc.deliver("966500000009", "1234", ARABIC));
		waitFor("Received", 1);
		assertTrue(log().indexOf("|966500000009|SRC:PULL~LAN:AR|" + ARABIC + "|No Error") != -1);
		SubmitSM reply = null;
		for (long end = System.currentTimeMillis() + 30000; reply == null && System.currentTimeMillis() < end; Thread.sleep(200))
			reply = submitTo("966500000009");
		assertNotNull("reply submitted from SendQueue", reply);
		assertEquals("\u0637\u0644\u0628\u0643 " + ARABIC, reply.getShortMessage(Data.ENC_UTF16_BE));
		assertEquals(8, reply.getDataCoding());
	}

	/** Job 3: an MO answering a campaign goes to the campaign log, in the message log's format. */
	@Test
	public void test3CampaignAnswerIsWrittenToTheCampaignLog() throws Exception
	{
		Field campaigns = CampaignTemplate.class.getDeclaredField("campaigns");
		campaigns.setAccessible(true);
		((List) campaigns.get(null)).add("SURV1");
		assertTrue(smsc.deliver("966500000008", "1234", "SURV1 2"));
		File file = new File(logDir, "campaign." + new SimpleDateFormat("yyyy-MM-dd").format(new Date()) + ".log");
		// File.length is 0 for a missing file, so the loop also covers the file not existing yet.
		for (long end = System.currentTimeMillis() + 30000; file.length() == 0 && System.currentTimeMillis() < end;)
			Thread.sleep(200);
		// The whole file must be exactly one Received line in the message log's format.
		assertTrue(new String(Files.readAllBytes(file.toPath()), "UTF-16LE").matches("\\d{4}-\\d\\d-\\d\\d [\\d:.]+\\|Received\\|\\d+\\|966500000008\\|SRC:PULL~LAN:EN\\|SURV1 2\\|No Error\\s*"));
	}

	/** Job 4: a lost link marks the session unbound, requeues what it could not send, and binds again. */
	@Test
	public void test4LostLinkIsBoundAgainAndUnsentMessagesRequeued() throws Exception
	{
		// Sender 0 is the transmitter; instance 1, checked later, is the receiver.
		SMPPMultiConnect transmitter = (SMPPMultiConnect) InstanceManager.getSenders().get(0);
		smsc.stop();
		for (long end = System.currentTimeMillis() + 10000; transmitter.isBound() && System.currentTimeMillis() < end;)
			Thread.sleep(100);
		assertFalse(transmitter.isBound());
		assertTrue(instanceManager.isSuspended());

		// a batch the queue task took just before the link went down
		List batch = new ArrayList();
		batch.add(new Message("966500000003", "after restart", "en", "", false, 0, "SRC:TEST~LAN:EN", "", 0, 0, 0L));
		// Submitted while unbound; the test expects the message requeued and sent after the new
		// bind.
		transmitter.submit("CMT", batch, "", "", (byte) 0, (byte) 0, (byte) 0, (byte) 0, (byte) 0, (byte) 0, (byte) 0, 0);

		smsc.start();
		SubmitSM resent = null;
		for (long end = System.currentTimeMillis() + 40000; resent == null && System.currentTimeMillis() < end; Thread.sleep(200))
			resent = submitTo("966500000003");
		assertNotNull("requeued message sent after the new bind", resent);
		assertTrue(transmitter.isBound());
		assertTrue(((SMPPMultiConnect) InstanceManager.getAllInstances().get(1)).isBound());
		// An enquire_link on the new bind must leave the session bound.
		transmitter.enquireLink();
		assertTrue("enquire_link answered", transmitter.isBound());
	}

	/** Job 4: a stopped SMSCService stays unbound and sends nothing; started again, its new senders send what waited. */
	@Test
	public void test5StoppedServiceSendsNothingUntilStartedAgain() throws Exception
	{
		// The old instances are kept because the restart creates new senders, and the old ones
		// must stay unbound.
		List old = InstanceManager.getAllInstances();
		instanceManager.stop();
		QueueProducer producer = new QueueProducer("SendQueue", "test");
		producer.sendMessage(new Message("966500000004", "while stopped", "en", "", false, 0, "SRC:TEST~LAN:EN", "", 0, 0, 0L));
		producer.close();
		// past a pass of the link monitor (10 s) and a tick of the queue task (10 s)
		Thread.sleep(12000);
		assertFalse(((SMPPMultiConnect) old.get(0)).isBound() || ((SMPPMultiConnect) old.get(1)).isBound());
		assertNull(submitTo("966500000004"));
		instanceManager.start();
		SubmitSM sent = null;
		for (long end = System.currentTimeMillis() + 30000; sent == null && System.currentTimeMillis() < end; Thread.sleep(200))
			sent = submitTo("966500000004");
		assertNotNull("sent after the start, QueueManager untouched", sent);
	}

	/**
	 * Returns the first recorded submit to the mobile, or null.
	 */
	private static SubmitSM submitTo(String mobile)
	{
		for (int i = 0; i < smsc.submits.size(); i++)
			if (mobile.equals(((SubmitSM) smsc.submits.get(i)).getDestAddr().getAddress()))
				return (SubmitSM) smsc.submits.get(i);
		return null;
	}

	private static void waitFor(String status, int n) throws Exception
	{
		// Polls up to 30 s, then asserts the exact count, so a larger count fails as well.
		for (long end = System.currentTimeMillis() + 30000; count(status) < n && System.currentTimeMillis() < end;)
			Thread.sleep(200);
		assertEquals(status, n, count(status));
	}

	private static int count(String status) throws Exception
	{
		// Pieces minus one gives the matches; limit -1 keeps trailing empty pieces, so
		// "a|Accepted|b|Accepted|" gives 3 pieces and a count of 2.
		return log().split("\\|" + status + "\\|", -1).length - 1;
	}

	private static String log() throws Exception
	{
		File file = new File(logDir, "messages." + new SimpleDateFormat("yyyy-MM-dd").format(new Date()) + ".log");
		// A missing log reads as "", which counts as zero for every status.
		return file.exists() ? new String(Files.readAllBytes(file.toPath()), "UTF-16LE") : "";
	}
}
