/*
 * Drives the HTTP and GSM senders that InstanceManager builds: it sets msgsendprotocol, starts a
 * pool and calls submit(list) on the newest sender. It then checks what reached HttpStandIn or the
 * modem's files, the UTF-16LE message log, report.txt and stdout. setUp swaps Database's private
 * _pools for a copy whose derby-ext pool points at an in-memory Derby holding PARAMETERS. It
 * starts a broker only if ActiveQueueManager is not yet configured, so the class can run after
 * others in the same JVM; tearDown restores the saved pools.
 */
package com.elviren.smpp.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.elviren.conf.Port;
import com.elviren.conf.PortController;
import com.elviren.smpp.app.jms.ActiveQueueManager;
import com.elviren.smpp.app.util.Configuration;
import com.elviren.smpp.app.util.Message;
import com.elviren.standin.HttpStandIn;
import com.elviren.webclient.util.db.Database;

import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Vector;

import javax.jms.MessageConsumer;
import javax.jms.ObjectMessage;
import javax.jms.Session;

import org.activemq.ActiveMQConnectionFactory;
import org.activemq.broker.impl.BrokerContainerImpl;
import org.activemq.store.vm.VMPersistenceAdapter;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The HTTP and GSM senders of the pool, driven with submit(list) as QueueManager does, against
 * the HTTP stand-in and the GSM modem stand-in (ports.properties of the project: pool "elviren",
 * COM1).
 */
public class HttpGsmSendTest
{
	/**
	 * The _pools value found before setUp, put back in tearDown.
	 */
	private static Object savedPools;

	/**
	 * Set only when this class created the log folder, so tearDown deletes only that folder.
	 */
	private static File logDir = null;

	/**
	 * The last seven digits of the current millis (123456789012 gives 6789012), appended to mobile
	 * numbers so this run's lines can be found in shared logs and files.
	 */
	private static final String TAG = String.valueOf(System.currentTimeMillis() % 10000000);

	@BeforeClass
	public static void setUp() throws Exception
	{
		// An earlier class may already have set log-dir; it is then kept.
		if (Configuration.getProperty("log-dir") == null)
		{
			logDir = Files.createTempDirectory("h4logs").toFile();
			Configuration.setProperty("log-dir", logDir.toString());
		}
		Configuration.setProperty("max-threads", "1");
		Configuration.setProperty("proxyrequired", "false");
		Configuration.setProperty("proxyport", "0");
		// the fixed form fields: PARAMETERS of pool derby-ext, here an in-memory database
		Properties pools = new Properties();
		// Starts from the project's database.properties so every other pool stays as configured
		// and only derby-ext changes.
		InputStream in = Database.class.getResourceAsStream("/database.properties");
		pools.load(in);
		in.close();
		pools.setProperty("derby-ext.driver", "org.apache.derby.jdbc.EmbeddedDriver");
		pools.setProperty("derby-ext.url", "jdbc:derby:memory:h4params;create=true");
		Field field = Database.class.getDeclaredField("_pools");
		field.setAccessible(true);
		savedPools = field.get(null);
		field.set(null, pools);
		Connection c = DriverManager.getConnection("jdbc:derby:memory:h4params;create=true");
		Statement st = c.createStatement();
		st.execute("CREATE TABLE PARAMETERS (FIELD_ID INT, FIELD_NAME VARCHAR(50), FIELD_VALUE VARCHAR(200))");
		// The test expects api_id, user and concat in the post, and neither the blank from nor the
		// outside and after rows.
		st.execute("INSERT INTO PARAMETERS VALUES (86, 'outside', 'x'), (87, 'api_id', '3001'), (88, 'user', 'elviren'),"
				+ " (89, 'from', ' '), (94, 'concat', '1'), (95, 'after', 'y')");
		c.close();
		// A broker from an earlier class is reused; a new one is started only when none is
		// configured.
		if (!ActiveQueueManager.getInstance().configured)
		{
			BrokerContainerImpl broker = new BrokerContainerImpl("localhost", new VMPersistenceAdapter());
			broker.start();
			ActiveQueueManager.getInstance().initialize(broker);
		}
	}

	@AfterClass
	public static void tearDown() throws Exception
	{
		Field field = Database.class.getDeclaredField("_pools");
		field.setAccessible(true);
		field.set(null, savedPools);
		if (logDir != null)
		{
			File[] files = logDir.listFiles();
			for (int i = 0; i < files.length; i++)
				files[i].delete();
			logDir.delete();
		}
	}

	/**
	 * Builds the sender pool for the protocol as the gateway does and hands the list to its new
	 * sender the way QueueManager does.
	 */
	private static void submitThroughPool(String protocol, Class type, List list)
	{
		// Set before the pool starts, because the test expects the new sender's class to follow
		// this protocol.
		Configuration.setProperty("msgsendprotocol", protocol);
		InstanceManager pool = new InstanceManager();
		pool.start();
		try
		{
			List senders = InstanceManager.getSenders();
			// Earlier classes may have left senders in the list, so the newest one at the end is
			// taken.
			SMSService sender = (SMSService) senders.get(senders.size() - 1);
			assertTrue(type.isInstance(sender) && sender.isBound());
			sender.submit(list);
		}
		finally
		{
			// The pool is stopped even when the assertion or the submit fails.
			pool.stop();
		}
	}

	@Test
	public void httpPostsFixedFieldsAndLogsAcceptedOrRejected() throws Exception
	{
		int port = freePort();
		HttpServer server = HttpStandIn.start(port, new Properties());
		PrintStream out = System.out;
		ByteArrayOutputStream seen = new ByteArrayOutputStream();
		try
		{
			Configuration.setProperty("httpurl", "http://localhost:" + port + "/sendmsg");
			// without a proxy its port may be left blank
			Configuration.setProperty("proxyport", "");
			List list = new ArrayList();
			Message accepted = new Message("9661" + TAG, "Balance 100");
			// This INFO string is expected back in the Accepted log line.
			accepted.setInfoAsString("APPL:100~SRC:CCE~LAN:EN");
			list.add(accepted);
			// An empty text is expected to be logged as Rejected.
			list.add(new Message("9662" + TAG, ""));
			// Tee keeps the console output and also copies it into seen, where the posted fields
			// are read.
			System.setOut(new PrintStream(new Tee(out, seen), true));
			submitThroughPool("http", ClickATellHttpMultiConnect.class, list);
		}
		finally
		{
			System.setOut(out);
			server.stop(0);
		}
		String posted = seen.toString();
		assertTrue(posted, posted.indexOf("api_id=3001") != -1 && posted.indexOf("user=elviren") != -1
				&& posted.indexOf("concat=1") != -1 && posted.indexOf("text=Balance 100") != -1);
		assertTrue(posted, posted.indexOf("from=") == -1 && posted.indexOf("outside") == -1 && posted.indexOf("after") == -1);
		String log = readMessageLog();
		// The Accepted line must end with its own third field, then mobile, INFO, text and No
		// Error; that field is copied from the line because its value is not known beforehand.
		assertTrue(log, log.indexOf("|Accepted|") != -1
				&& lineOf(log, "9661" + TAG).endsWith("|Accepted|" + lineOf(log, "9661" + TAG).split("\\|")[2] + "|9661" + TAG
						+ "|APPL:100~SRC:CCE~LAN:EN|Balance 100|No Error"));
		assertTrue(log, lineOf(log, "9662" + TAG).indexOf("|Rejected|") != -1);
	}

	@Test
	public void httpFailureRequeuesTheMessage() throws Exception
	{
		// A free port that nothing listens on makes the post fail.
		Configuration.setProperty("httpurl", "http://localhost:" + freePort() + "/sendmsg");
		ClickATellHttpMultiConnect sender = new ClickATellHttpMultiConnect();
		List list = new ArrayList();
		list.add(new Message("9663" + TAG, "unreachable"));
		ActiveMQConnectionFactory factory = new ActiveMQConnectionFactory("vm://localhost");
		javax.jms.Connection connection = factory.createConnection();
		try
		{
			connection.start();
			Session session = connection.createSession(false, Session.AUTO_ACKNOWLEDGE);
			// The consumer exists before submit so the requeued message is received; it waits up
			// to 10 s.
			MessageConsumer consumer = session.createConsumer(session.createQueue("SendQueue"));
			sender.submit(list);
			ObjectMessage back = (ObjectMessage) consumer.receive(10000);
			assertEquals("9663" + TAG, ((Message) back.getObject()).getMobile());
		}
		finally
		{
			connection.close();
		}
		// A failed post writes nothing for that mobile to the message log.
		assertTrue(readMessageLog().indexOf("9663" + TAG) == -1);
	}

	@Test
	public void gsmSendsThroughTheModemAndRecordsReportsAndIncomingSms() throws Exception
	{
		File report = new File("report.txt");
		// report.txt is in the working directory and is deleted afterwards only if this test
		// created it.
		boolean hadReport = report.exists();
		PrintStream out = System.out;
		ByteArrayOutputStream seen = new ByteArrayOutputStream();
		try
		{
			List list = new ArrayList();
			list.add(new Message("9664" + TAG, "Your code is 1234"));
			Message arabic = new Message("9665" + TAG, "\u0631\u0635\u064a\u062f\u0643");
			// Language "ar" is expected to go out with coding 8 in COM1.sent, and the Latin text
			// with 0.
			arabic.setLanguage("ar");
			list.add(arabic);
			submitThroughPool("gsm", GsmMultiConnect.class, list);
			// Waits until report.txt holds both numbers.
			String reports = waitFor(report, "9665" + TAG, "9664" + TAG);
			// The fifth field is copied from the line itself; the text after it must match
			// exactly.
			assertTrue(reports, lineOf(reports, "9664" + TAG).endsWith("|0|" + lineOf(reports, "9664" + TAG).split("\\|")[4]
					+ "|Transaction completed|Delivered to Local SMS Center"));
			String sent = new String(Files.readAllBytes(new File("run/gsm/COM1.sent").toPath()), StandardCharsets.UTF_8);
			assertTrue(sent, lineOf(sent, "9664" + TAG).endsWith("|9664" + TAG + "|0|Your code is 1234"));
			assertTrue(sent, lineOf(sent, "9665" + TAG).endsWith("|9665" + TAG + "|8|\u0631\u0635\u064a\u062f\u0643"));

			System.setOut(new PrintStream(new Tee(out, seen), true));
			// The first port of pool "elviren" receives an incoming "BAL", and the loop waits up
			// to 5 s for the request to be printed.
			Port port = (Port) PortController.getInstance().getAllPortConnections("elviren").elementAt(0);
			port.getService().receiveMessage("9666" + TAG, "BAL");
			for (int i = 0; i < 50 && seen.toString().indexOf("<REQMESSAGE>") == -1; i++)
				Thread.sleep(100);
		}
		finally
		{
			System.setOut(out);
			if (!hadReport)
				report.delete();
		}
		assertTrue(seen.toString(), seen.toString().indexOf("<MOBILENO>9666" + TAG + "</MOBILENO><REQMESSAGE>BAL</REQMESSAGE>") != -1);
	}

	@Test
	public void gsmWithNoPortsIsNotBound() throws Exception
	{
		Field field = PortController.class.getDeclaredField("pools");
		field.setAccessible(true);
		Map pools = (Map) field.get(PortController.getInstance());
		// Swaps in an empty port list; the finally puts back the earlier entry, or removes the key
		// if there was none.
		Object ports = pools.put("elviren", new Vector());
		try
		{
			assertFalse(new GsmMultiConnect().isBound());
		}
		finally
		{
			if (ports == null)
				pools.remove("elviren");
			else
				pools.put("elviren", ports);
		}
	}

	private static String waitFor(File file, String a, String b) throws Exception
	{
		String text = "";
		// Polls up to 100 times at 100 ms and returns the last text read, even if incomplete, so
		// the caller's assertion shows it.
		for (int i = 0; i < 100; i++)
		{
			if (file.exists())
				text = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
			if (text.indexOf(a) != -1 && text.indexOf(b) != -1)
				break;
			Thread.sleep(100);
		}
		return text;
	}

	private static String readMessageLog() throws Exception
	{
		// One log per day, messages.<yyyy-MM-dd>.log, written in UTF-16LE.
		File file = new File(Configuration.getProperty("log-dir"), "messages." + new SimpleDateFormat("yyyy-MM-dd").format(new Date()) + ".log");
		return new String(Files.readAllBytes(file.toPath()), "UTF-16LE");
	}

	private static String lineOf(String text, String token)
	{
		// Splits on LF or CRLF and returns the first line containing the token, or "" if none
		// does.
		String[] lines = text.split("\r?\n");
		for (int i = 0; i < lines.length; i++)
			if (lines[i].indexOf(token) != -1)
				return lines[i];
		return "";
	}

	private static int freePort() throws Exception
	{
		// Port 0 lets the system pick a free port, which is released again before it is used.
		ServerSocket socket = new ServerSocket(0);
		int port = socket.getLocalPort();
		socket.close();
		return port;
	}

	/**
	 * Writes every byte to both streams; the methods are synchronized so output from several
	 * threads is not interleaved differently in the two copies.
	 */
	private static class Tee extends OutputStream
	{
		private OutputStream a;

		private OutputStream b;

		Tee(OutputStream a, OutputStream b)
		{
			this.a = a;
			this.b = b;
		}

		public synchronized void write(int c) throws java.io.IOException
		{
			a.write(c);
			b.write(c);
		}

		public synchronized void write(byte[] buf, int off, int len) throws java.io.IOException
		{
			a.write(buf, off, len);
			b.write(buf, off, len);
		}
	}
}
