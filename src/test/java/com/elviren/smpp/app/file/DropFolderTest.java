/*
 * Runs the whole file pipeline in one JVM and checks what comes out of it. setUp builds a
 * temporary tree of drop, done, error and chunk folders, and starts an SMTP server on a dynamic
 * port and a Derby network server on port 1527 that holds the TEMPLATE rows. It also starts an
 * in-VM broker whose SendQueue is drained into received, and registers a bound fake sender with
 * InstanceManager. FileMonitor2 runs from setUp and turns dropped files into chunk files under
 * ext, moving each source to done or error. FileProcessor starts only on first use through
 * startProcessor, so the first test can see chunks before they are consumed. Tests share the
 * folders, received and the mailbox, and poll with waitFor instead of fixed sleeps.
 */
package com.elviren.smpp.app.file;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.elviren.app.template.MessageTemplate;
import com.elviren.smpp.app.InstanceManager;
import com.elviren.smpp.app.SMSService;
import com.elviren.smpp.app.jms.ActiveQueueManager;
import com.elviren.smpp.app.util.Configuration;
import com.elviren.smpp.app.util.Message;
import com.elviren.smpp.app.util.MessageUtil;
import com.elviren.webclient.util.db.Database;
import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetupTest;

import jakarta.mail.Multipart;
import jakarta.mail.internet.MimeMessage;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.sql.PreparedStatement;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.Callable;

import javax.jms.Connection;
import javax.jms.ObjectMessage;
import javax.jms.Session;

import org.activemq.ActiveMQConnectionFactory;
import org.activemq.broker.BrokerContainer;
import org.activemq.broker.BrokerContext;
import org.activemq.spring.SpringBrokerContainerFactory;
import org.activemq.util.IdGenerator;
import org.apache.derby.drda.NetworkServerControl;
import org.junit.AfterClass;
import org.junit.Assume;
import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.core.io.ClassPathResource;

/**
 * Files dropped into the folders of a running FileMonitor2 and FileProcessor, built and started as
 * CustomerConnectService builds them, end as Messages on SendQueue (in-VM broker) or as mails in
 * an in-JVM GreenMail. Settings come from system properties; templates from the TEMPLATE table
 * (Derby, through its network server as the program reads it).
 */
public class DropFolderTest {

	/**
	 * ext is given as external-group-dir and receives chunk files named after the source with a
	 * numeric suffix, such as SALARY_en.per_2.0.
	 */
	static File root, src, dest, err, ext;
	static Properties settings = new Properties();
	static GreenMail greenMail;
	static NetworkServerControl derby;
	static BrokerContainer broker;
	static Connection consumer;
	/**
	 * Synchronized because the JMS listener thread adds to it while tests read; messages() also
	 * locks it while iterating.
	 */
	static List received = Collections.synchronizedList(new ArrayList());
	static SMSService sender;
	static FileMonitor2 monitor;
	static FileProcessor processor;
	/**
	 * Set once the shared processor has started; tearDown stops the processor only when this is
	 * true.
	 */
	static boolean processorStarted;

	@BeforeClass
	public static void setUp() throws Exception {
		root = Files.createTempDirectory("dropfolder").toFile();
		// Derby keeps its system files under the temporary root, which tearDown deletes.
		System.setProperty("derby.system.home", root.getPath());
		src = folder("in"); dest = folder("done"); err = folder("error"); ext = folder("chunks");
		greenMail = new GreenMail(ServerSetupTest.SMTP.dynamicPort());
		greenMail.start();

		settings.setProperty("message-source-dir", src.getPath());
		settings.setProperty("message-destination-dir", dest.getPath());
		settings.setProperty("message-error-dir", err.getPath());
		settings.setProperty("external-group-dir", ext.getPath());
		settings.setProperty("mail-template-dir", folder("templates").getPath());
		settings.setProperty("log-dir", folder("log").getPath());
		settings.setProperty("group-dir", folder("group").getPath());
		settings.setProperty("file-polling-interval", "1");
		settings.setProperty("enable-time", "false");
		settings.setProperty("mail-host", "127.0.0.1");
		settings.setProperty("mail.smtp.port", "" + greenMail.getSmtp().getPort());
		settings.setProperty("sender-id", "gateway@bank.example");
		settings.setProperty("mail-id", "ops@bank.example");
		settings.setProperty("enable-mail-alert", "true");
		settings.setProperty("bcc-count", "2");
		// Copies every setting into the system properties; tearDown clears these same keys.
		System.getProperties().putAll(settings);

		// the web console's pool (derby-ext) reaches the database through the network server
		long end = System.currentTimeMillis() + 60000;
		// Waits up to 60 s for port 1527 to come free, binding and closing a probe socket each
		// second, and fails with "port 1527 busy" when the time runs out.
		while (true) {
			try { new ServerSocket(1527, 1, InetAddress.getByName("localhost")).close(); break; }
			catch (Exception busy) { assertTrue("port 1527 busy", System.currentTimeMillis() < end); Thread.sleep(1000); }
		}
		derby = new NetworkServerControl(InetAddress.getByName("localhost"), 1527);
		derby.start(null);
		// ping throws until the server answers; the callable turns that into FALSE so that waitFor
		// keeps retrying for up to 30 s.
		waitFor(new Callable() { public Object call() { try { derby.ping(); return Boolean.TRUE; } catch (Exception e) { return Boolean.FALSE; } } }, 30000);
		Database db = new Database("derby");
		// Creating the table fails when it already exists, and that is ignored; the DELETE below
		// then leaves only the two welcome rows inserted here.
		try { db.executeSql("CREATE TABLE TEMPLATE (LANGUAGE VARCHAR(10), TPL_NAME VARCHAR(50), TPL_SMS VARCHAR(500), TPL_MAIL VARCHAR(100))"); }
		catch (Exception exists) { }
		db.executeSql("DELETE FROM TEMPLATE WHERE TPL_NAME='welcome'");
		PreparedStatement ps = db.createPreparedStatement("INSERT INTO TEMPLATE (LANGUAGE, TPL_NAME, TPL_SMS, TPL_MAIL) VALUES (?,?,?,?)");
		ps.setString(1, "EN"); ps.setString(2, "welcome"); ps.setString(3, "Welcome ${name}"); ps.setString(4, "welcome_en.html");
		ps.executeUpdate();
		// The name and SMS text stay bound from the first insert, so the second row differs only
		// in language and mail file.
		ps.setString(1, "AR"); ps.setString(4, "welcome_ar.html");
		ps.executeUpdate();
		db.close();
		// Reloads so that MessageTemplate picks up the rows just inserted.
		MessageTemplate.reloadTemplates();
		// UnicodeLittle is Java's UTF-16 little-endian with a byte-order mark; the mail templates
		// are written in that encoding.
		write(new File(settings.getProperty("mail-template-dir"), "welcome_en.html"), "UnicodeLittle", "Dear ${name},\nwelcome aboard");
		write(new File(settings.getProperty("mail-template-dir"), "welcome_ar.html"), "UnicodeLittle", "\u0639\u0632\u064a\u0632\u064a ${name}");

		SpringBrokerContainerFactory factory = new SpringBrokerContainerFactory();
		factory.setResource(new ClassPathResource("com/elviren/smpp/app/file/activemq-vm.xml"));
		broker = factory.createBrokerContainer(new IdGenerator().generateId(), BrokerContext.getInstance());
		broker.start();
		// Hands this broker to ActiveQueueManager, so the program's producers send into the same
		// broker this consumer reads.
		ActiveQueueManager.getInstance().initialize(broker);
		ActiveMQConnectionFactory cf = new ActiveMQConnectionFactory(broker);
		cf.setBrokerURL("vm://localhost");
		consumer = cf.createConnection();
		Session session = consumer.createSession(false, Session.AUTO_ACKNOWLEDGE);
		// Stores each ObjectMessage payload; a failing cast or read is printed and that message is
		// skipped.
		session.createConsumer(session.createQueue("SendQueue")).setMessageListener(new javax.jms.MessageListener() {
			public void onMessage(javax.jms.Message m) {
				try { received.add(((ObjectMessage) m).getObject()); } catch (Exception e) { e.printStackTrace(); }
			}
		});
		consumer.start();

		// a bound sender opens the SMS gate of both services
		sender = new SMSService() {
			public boolean isBound() { return true; }
			// Both submit overloads do nothing: nothing is sent over SMPP, and queued Messages are
			// seen only through received.
			public void submit(String a, List m, String b, String c, byte d, byte e, byte f, byte g, byte h, byte i, byte j, int k) { }
			public void submit(List messages) { }
			public boolean isReceiverOnly() { return false; }
			public boolean isProcessing() { return false; }
		};
		InstanceManager.getSenders().add(sender);

		monitor = new FileMonitor2();
		processor = new FileProcessor();
		// Runs after both constructors, so these values overwrite whatever Configuration they
		// loaded.
		applySettings();
		monitor.start();
	}

	/** The settings win over any PARAMETERS rows a mail sender loaded. */
	static void applySettings() {
		for (Iterator it = settings.keySet().iterator(); it.hasNext();) {
			String key = (String) it.next();
			Configuration.setProperty(key, settings.getProperty(key));
		}
	}

	static synchronized void startProcessor() {
		if (!processorStarted) processor.start();
		processorStarted = true;
	}

	@AfterClass
	public static void tearDown() throws Exception {
		// Stops producers first, removes the sender, then waits 1.5 s for work under way before
		// closing the consumer, broker, mail server and Derby.
		if (monitor != null) monitor.stop();
		if (processorStarted) processor.stop();
		InstanceManager.getSenders().remove(sender);
		Thread.sleep(1500);
		if (consumer != null) consumer.close();
		if (broker != null) broker.stop();
		if (greenMail != null) greenMail.stop();
		if (derby != null) derby.shutdown();
		// Derby reports a successful embedded shutdown by throwing SQLException, so any exception
		// here is ignored.
		try { java.sql.DriverManager.getConnection("jdbc:derby:run/configdb;shutdown=true"); } catch (Exception closed) { }
		for (Iterator it = settings.keySet().iterator(); it.hasNext();) System.clearProperty((String) it.next());
		delete(root);
	}

	static void delete(File f) {
		// listFiles returns null for a plain file, which ends the recursion.
		File[] children = f.listFiles();
		for (int i = 0; children != null && i < children.length; i++) delete(children[i]);
		f.delete();
	}

	@Test
	public void smsFilesBecomeMessagesHighestPriorityFirst() throws Exception {
		// In a .per file each line is mobile;text and only the first ; separates them, so the
		// first text keeps its second ;. The blank line gives no message, so two are expected.
		write(new File(src, "SALARY_en.per"), null, "0501234567;Salary credited; thank you\n\n0559876543;Salary on hold");
		write(new File(src, "Gold_ADMIN_5_F_201003151405_ar.blk"), "UnicodeLittle", "0551112222;\u0645\u0631\u062d\u0628\u0627");
		// A .tpl file has the text on its first line and one mobile per following line; the
		// trailing newline adds no message.
		write(new File(src, "NEWS_en.tpl"), null, "Branch closed tomorrow\n0501111111\n0502222222\n");
		// FileMonitor2 alone writes these chunks, and the processor is not running yet. The .blk
		// chunk gets suffix 1.5 and the others 2.0.
		waitFor(files(ext, "Gold_ADMIN_5_F_201003151405_ar.blk_1.5"), 20000);
		waitFor(files(ext, "SALARY_en.per_2.0"), 20000);
		waitFor(files(ext, "NEWS_en.tpl_2.0"), 20000);
		assertTrue(new File(dest, "SALARY_en.per").exists() && new File(dest, "NEWS_en.tpl").exists());
		assertEquals(0, src.list().length);

		startProcessor();
		// the first run takes the chunk of the highest priority only
		waitFor(messages("Gold", 1), 8000);
		assertTrue(new File(ext, "SALARY_en.per_2.0").exists());
		Message blk = (Message) messages("Gold", 1).call();
		assertEquals("0551112222", blk.getMobile());
		assertEquals("\u0645\u0631\u062d\u0628\u0627", blk.getMessage());
		assertEquals(5, blk.getPriority());
		// Priority 5, APPL 97 and ROLE ADMIN come from the .blk file, whose name carries the role
		// and the number 5.
		assertEquals(24, blk.getDataCoding());
		assertEquals("97", MessageUtil.parseInfo(blk.getInfoAsString()).get("APPL"));
		assertEquals("the console's role, for the reports by role", "ADMIN", MessageUtil.parseInfo(blk.getInfoAsString()).get("ROLE"));

		// Waits for both SALARY messages; waitFor returns the first of them.
		Message per = (Message) waitFor(messages("SALARY", 2), 40000);
		assertEquals("0501234567", per.getMobile());
		assertEquals("Salary credited; thank you", per.getMessage());
		assertEquals(0, per.getPriority());
		Map info = MessageUtil.parseInfo(per.getInfoAsString());
		// .per messages carry APPL 98, priority 0, and the language taken from the file name.
		assertEquals("98", info.get("APPL"));
		assertEquals("en", info.get("LAN"));
		Message tpl = (Message) waitFor(messages("NEWS", 2), 40000);
		assertEquals("Branch closed tomorrow", tpl.getMessage());
		// A processed chunk file is removed from ext.
		assertFalse(new File(ext, "NEWS_en.tpl_2.0").exists());
	}

	@Test
	public void aChunkTheQueueDoesNotTakeIsWrittenBack() throws Exception {
		// a stopped processor's producer is closed, so no send succeeds; its own folder keeps the
		// running one away
		File own = folder("retry");
		// Points external-group-dir at a private folder so the shared running processor cannot
		// pick up the chunk written below; the finally block restores it.
		Configuration.setProperty("external-group-dir", own.getPath());
		try {
			FileProcessor stopped = new FileProcessor();
			stopped.start();
			stopped.stop();
			// a first run already under way finishes on the empty folder
			Thread.sleep(1000);
			List chunk = new ArrayList();
			chunk.add(new Message("966500000001", "Retry 1"));
			chunk.add(new Message("966500000002", "Retry 2"));
			// Writes the two messages as a chunk into the folder now set as external-group-dir,
			// which the assertion below reads as own.
			MessageUtil.writeMessagesToFile(chunk, "RETRY_en.per_2.0");
			stopped.processFile("RETRY_en.per_2.0");
			// Both lines are written back in UTF-16LE because neither send succeeded.
			assertEquals(2, Files.readAllLines(new File(own, "RETRY_en.per_2.0").toPath(), Charset.forName("UnicodeLittle")).size());
		} finally {
			Configuration.setProperty("external-group-dir", ext.getPath());
		}
	}

	@Test
	public void badNameBadLineAndRepeatGoToErrorFolder() throws Exception {
		// The three files fail in different ways: a name without a language part, a .blk name with
		// x where a number stood in the Gold name, and a line without a separator.
		write(new File(src, "NOLANG.per"), null, "0501234567;hello");
		write(new File(src, "NUM_x_T_en.blk"), null, "0501234567;hello");
		write(new File(src, "BROKEN_en.per"), null, "0501234567;fine\nno separator here");
		waitFor(files(err, "NOLANG.per"), 10000);
		waitFor(files(err, "NUM_x_T_en.blk"), 10000);
		waitFor(files(err, "BROKEN_en.per"), 10000);
		assertEquals(0, src.list().length);
		// A file with one bad line produces no chunk at all, not even for its good first line.
		assertFalse(new File(ext, "BROKEN_en.per_1.0").exists());
		// the parse error is mailed to mail-id (or to the one SMTPSender met first in this JVM)
		MimeMessage alert = (MimeMessage) waitFor(mailContaining(null, "BROKEN_en.per"), 10000);
		assertEquals("SMS Banking ALert", alert.getSubject());

		// one file per name prefix and day
		write(new File(src, "DUP_en.per"), null, "0501234567;first");
		waitFor(files(dest, "DUP_en.per"), 10000);
		write(new File(src, "DUP_en.per"), null, "0501234567;again");
		waitFor(files(err, "DUP_en.per"), 10000);
	}

	@Test
	public void sabbFileOfExactlyOneChunkIsSentWhole() throws Exception {
		StringBuffer text = new StringBuffer();
		// Exactly MAX_RECORDS CRLF lines, windows-1256 encoded, dropped into group-dir where
		// SABBFileMonitor reads.
		for (int i = 0; i < SABBFileMonitor.MAX_RECORDS; i++) {
			text.append("0500").append(100000 + i).append(";\u0631\u0635\u064a\u062f\u0643 " + i).append("\r\n");
		}
		write(new File(settings.getProperty("group-dir"), "SABB.SMS.20100315.txt"), "windows-1256", text.toString());
		SABBFileMonitor sabb = new SABBFileMonitor();
		// Applied again because constructing SABBFileMonitor may have loaded other values.
		applySettings();
		sabb.start();
		try {
			startProcessor();
			Message first = (Message) waitFor(messages("SABB.SMS.20100315.txt", SABBFileMonitor.MAX_RECORDS), 40000);
			assertEquals("\u0631\u0635\u064a\u062f\u0643 0", first.getMessage());
			assertEquals(8, first.getDataCoding());
			assertTrue(new File(dest, "SABB.SMS.20100315.txt").exists());
		} finally {
			sabb.stop();
		}
	}

	@Test
	public void mailFilesBecomeMails() throws Exception {
		// An .elm file is a <message> block of body|from|subject followed by addresses, and the
		// blank line is skipped. With bcc-count 2 the four addresses give two BCC mails.
		write(new File(src, "newsletter_ar.elm"), "UnicodeLittle", "<message>\n<p>Dear customer,</p>\n<p>news</p>|Bank News <news@bank.example>|Monthly newsletter\n</message>\na@example.com\nb@example.com\n\nc@example.com\nd@example.com\n");
		// Each .xlm line is one mail. LAN in params picks the template row of that language, and
		// name fills ${name}.
		write(new File(src, "welcome_en.xlm"), null,
				"<mail><mail>ali@example.com</mail><app>welcome</app><sub>Welcome</sub><from>care@bank.example</from><params><name>Ali</name><LAN>EN</LAN></params></mail>\n"
				+ "<mail><mail>sara@example.com</mail><app>welcome</app><sub>Welcome</sub><from>care@bank.example</from><params><name>Sara</name><LAN>AR</LAN></params></mail>\n");
		// A .pdf named after an address is mailed to that address as an attachment, sent from
		// sender-id.
		write(new File(src, "omar@example.com.pdf"), "ISO-8859-1", "%PDF-1.4 statement");

		// one BCC mail per slice of bcc-count addresses, each sent to the sender as well
		for (int i = 0; i < 4; i++) {
			MimeMessage m = (MimeMessage) waitFor(mails("abcd".charAt(i) + "@example.com", 1), 10000);
			assertEquals("Monthly newsletter", m.getSubject());
			assertEquals("news@bank.example", m.getFrom()[0].toString().replaceAll(".*<|>", ""));
			assertTrue(m.getContent().toString().indexOf("<p>news</p>") != -1);
		}
		Thread.sleep(1000);
		// The from address gets one copy per BCC mail: two slices give 2.
		assertEquals(2, greenMail.findReceivedMessages(u -> "news@bank.example".equals(u.getEmail()), x -> true).count());

		MimeMessage ali = (MimeMessage) waitFor(mails("ali@example.com", 1), 10000);
		assertEquals("Welcome", ali.getSubject());
		// Newlines in the template become <br> and ${name} is filled from params.
		assertEquals("Dear Ali,<br>welcome aboard<br>", ali.getContent().toString().trim());
		assertTrue(ali.getContentType().startsWith("text/html"));
		MimeMessage sara = (MimeMessage) waitFor(mails("sara@example.com", 1), 10000);
		// the template of each mail's own language
		assertEquals("\u0639\u0632\u064a\u0632\u064a Sara<br>", sara.getContent().toString().trim());

		MimeMessage statement = (MimeMessage) waitFor(mails("omar@example.com", 1), 10000);
		assertEquals("gateway@bank.example", statement.getFrom()[0].toString());
		assertEquals("omar@example.com.pdf", ((Multipart) statement.getContent()).getBodyPart(1).getFileName());
		assertTrue(((Multipart) statement.getContent()).getBodyPart(0).getContentType().startsWith("text/html"));
		waitFor(files(dest, "omar@example.com.pdf"), 10000);
		assertTrue(new File(dest, "newsletter_ar.elm").exists() && new File(dest, "welcome_en.xlm").exists());
		assertEquals(0, src.list().length);
	}

	@Test
	public void aMistypedAddressCostsOnlyItsOwnMail() throws Exception {
		// The first address has a comma where a dot belongs. Bob gets one mail from the .elm and
		// one from the .xlm, so 2.
		String elm = "<message>\nhello|news@bank.example|Typo\n</message>\nann@example,com\nbob@example.com\n";
		write(new File(src, "typoBcc_en.elm"), null, elm);
		write(new File(src, "typoTpl_en.xlm"), null,
				"<mail><mail>ann@example,com</mail><app>welcome</app><sub>Welcome</sub><from>care@bank.example</from><params><name>Ann</name><LAN>EN</LAN></params></mail>\n"
				+ "<mail><mail>bob@example.com</mail><app>welcome</app><sub>Welcome</sub><from>care@bank.example</from><params><name>Bob</name><LAN>EN</LAN></params></mail>\n");
		waitFor(mails("bob@example.com", 2), 10000);
		// one mail per address
		Configuration.setProperty("bcc-count", "0");
		try {
			write(new File(src, "typoOne_en.elm"), null, elm);
			waitFor(mails("bob@example.com", 3), 10000);
		} finally {
			Configuration.setProperty("bcc-count", "2");
		}
	}

	@Test
	public void aStatementIsFiledOnAnotherVolume() throws Exception {
		File shm = new File("/dev/shm");
		// Runs only where /dev/shm exists on a different file store from the temporary root, so
		// filing the statement has to cross volumes.
		Assume.assumeTrue(shm.isDirectory() && !Files.getFileStore(shm.toPath()).equals(Files.getFileStore(root.toPath())));
		File done = Files.createTempDirectory(shm.toPath(), "done").toFile();
		Configuration.setProperty("message-destination-dir", done.getPath());
		try {
			write(new File(src, "lena@example.com.pdf"), "ISO-8859-1", "%PDF-1.4 statement");
			waitFor(mails("lena@example.com", 1), 10000);
			waitFor(files(done, "lena@example.com.pdf"), 10000);
		} finally {
			Configuration.setProperty("message-destination-dir", dest.getPath());
			delete(done);
		}
	}

	static File folder(String name) {
		File f = new File(root, name);
		f.mkdirs();
		return f;
	}

	/** Writes to a temporary name first, so the monitor never sees half a file. */
	static void write(File file, String charset, String text) throws Exception {
		// Written under root, outside the drop folder, and then renamed into place, so the monitor
		// sees only complete files.
		File tmp = new File(root, file.getName() + ".part");
		// A null charset uses the platform default encoding.
		Writer w = charset == null ? new OutputStreamWriter(new FileOutputStream(tmp)) : new OutputStreamWriter(new FileOutputStream(tmp), charset);
		w.write(text);
		w.close();
		assertTrue(tmp.renameTo(file));
	}

	/** Calls until the result is neither null nor false, at most timeout ms. */
	static Object waitFor(Callable c, long timeout) throws Exception {
		long end = System.currentTimeMillis() + timeout;
		while (true) {
			Object result = c.call();
			// Returns the first result that is neither null nor FALSE, so callers get the found
			// message or mail back.
			if (result != null && !Boolean.FALSE.equals(result)) return result;
			// Fails the test with the callable's description once the deadline has passed, after
			// at least one call.
			assertTrue("timed out: " + c, System.currentTimeMillis() < end);
			Thread.sleep(200);
		}
	}

	static Callable files(final File dir, final String name) {
		return new Callable() { public Object call() { return Boolean.valueOf(new File(dir, name).exists()); } };
	}

	/** The first queued Message from SRC source once there are count of them. */
	static Callable messages(final String source, final int count) {
		return new Callable() {
			public Object call() {
				List found = new ArrayList();
				synchronized (received) {
					for (int i = 0; i < received.size(); i++) {
						Message m = (Message) received.get(i);
						if (source.equals(MessageUtil.parseInfo(m.getInfoAsString()).get("SRC"))) found.add(m);
					}
				}
				// Only an exact count matches; if more messages than count arrive, this returns
				// null until waitFor times out.
				return found.size() == count ? found.get(0) : null;
			}
		};
	}

	static Callable mailContaining(final String address, final String text) {
		return new Callable() {
			public Object call() throws Exception {
				// A null address matches mail to any recipient; each mail's content string is
				// searched for text.
				Object[] m = greenMail.findReceivedMessages(u -> address == null || address.equalsIgnoreCase(u.getEmail()), x -> true).toArray();
				for (int i = 0; i < m.length; i++) if (((MimeMessage) m[i]).getContent().toString().indexOf(text) != -1) return m[i];
				return null;
			}
		};
	}

	/** The first mail delivered to address once there are count of them. */
	static Callable mails(final String address, final int count) {
		return new Callable() {
			public Object call() {
				Object[] m = greenMail.findReceivedMessages(u -> address.equalsIgnoreCase(u.getEmail()), x -> true).toArray();
				// An exact count, as in messages(): more mails than count never match.
				return m.length == count ? m[0] : null;
			}
		};
	}
}
