/*
 * Starts the whole gateway once for the class, in-process through CCCommandServer.startServer,
 * with Derby in a temporary folder, GreenMail SMTP on a dynamic port and an SmscStandIn on 2775.
 * The three tests run in name order and share that server: admin commands and down-time mail, XML
 * commands turned into a single SUBMIT_SM, then a second start in a child JVM. c_ stops the
 * in-process server and sets it to null, so stop() has to cope with a null server, and the tests
 * cannot run on their own.
 */
package com.elviren.smpp.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.elviren.ccserver.CCCommandServer;
import com.elviren.clientapi.CCClient;
import com.elviren.clientapi.TestClient;
import com.elviren.smpp.app.util.Configuration;
import com.elviren.standin.SmscStandIn;
import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.GreenMailUtil;
import com.icegreen.greenmail.util.ServerSetupTest;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.sql.DriverManager;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.apache.derby.drda.NetworkServerControl;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.quickserver.net.qsadmin.QSAdminAPI;
import org.smpp.Data;
import org.smpp.pdu.SubmitSM;

/**
 * The gateway service as CCNTService starts it (CCCommandServer.startServer): the schema, the
 * admin commands of the web console on 12002, StatusTask's mail, and commands on 12001 that
 * become SMS at the SMSC stand-in. Derby lives in a temporary folder; the ports are the seeded
 * ones (SMSC 2775, command 12001/12002, Derby 1527, broker 61616).
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class GatewayServiceTest {
	static GreenMail mail;
	static SmscStandIn smsc;
	static CCCommandServer server;
	/**
	 * Console output of the first start, kept so a_ can show that the schema was created.
	 */
	static String firstStart;

	@BeforeClass
	public static void start() throws Exception {
		// Waits until each fixed port can be bound again, because an earlier class or JVM may
		// still hold it; waitFree gives up after 60 s per port.
		for (int port : new int[] { 1527, 2775, 12001, 12002, 61616 })
			waitFree(port);
		// The home must be set before the engine is loaded afresh, because a booted engine keeps
		// its old home.
		System.setProperty("derby.system.home", Files.createTempDirectory("gateway").toString());
		restartDerbyEngine();
		mail = new GreenMail(ServerSetupTest.SMTP.dynamicPort());
		mail.start();
		// Points the standard JavaMail port property at the GreenMail server that mailed() reads
		// from.
		System.setProperty("mail.smtp.port", "" + mail.getSmtp().getPort());
		for (String dir : new String[] { "run/source", "run/processed", "run/error" })
			new File(dir).mkdirs();
		// The gateway starts here, with System.out captured for the schema check.
		firstStart = startCapturingOutput();
		// after the start: the gateway's SMPP debug log replaces the one the simulator's threads use
		smsc = new SmscStandIn(2775, "smppclient", "password");
		smsc.start();
	}

	@AfterClass
	public static void stop() throws Exception {
		// After c_ the server is already stopped and null.
		if (server != null)
			server.stopService();
		try {
			// Shuts down the Derby network server; the exception is ignored when it is not
			// running, as after c_.
			new NetworkServerControl().shutdown();
		} catch (Exception notRunning) {
		}
		// Shuts the embedded engine down and reloads the driver so a later class can boot Derby
		// with its own home.
		restartDerbyEngine();
		System.clearProperty("derby.system.home");
		if (smsc != null)
			smsc.stop();
		if (mail != null)
			mail.stop();
	}

	@Test
	public void a_adminCommandsAndDownTimeMail() throws Exception {
		// A first start in an empty folder prints the DDL it runs.
		assertTrue(firstStart.contains("CREATE TABLE PARAMETERS"));
		CustomerConnectService service = service();
		List expected = new ArrayList();
		// Expects every non-internal service as NAME:SERVICE:1; the trailing 1 marks a running
		// service, and 0 a stopped one, as the QueueMonitor check shows.
		for (Iterator it = service.getAllServices().iterator(); it.hasNext();) {
			Service each = (Service) it.next();
			if (!each.isInternal())
				expected.add(each.getServiceName() + ":SERVICE:1");
		}
		String list = null;
		// the sessions bind once their keep-alive finds the SMSC stand-in
		for (long end = System.currentTimeMillis() + 60000; System.currentTimeMillis() < end; Thread.sleep(500)) {
			list = admin("listService server");
			if (services(list).containsAll(expected))
				break;
		}
		// Equal size plus containsAll means no SERVICE entry beyond the expected ones shows up.
		assertEquals(expected.size(), services(list).size());
		assertTrue(list, services(list).containsAll(expected));
		// The message count reply must consist of digits only.
		assertTrue(admin("countmessages server").matches("[0-9]+"));

		assertTrue(services(admin("stopservice server QueueMonitor")).contains("QueueMonitor:SERVICE:0"));
		// StatusTask adds a minute of down time per run; past ten minutes it mails the admin,
		// while enable-mail-alert is on
		CustomerConnectService.StatusTask task = new CustomerConnectService.StatusTask(service);
		// With alerts off, 11 runs (past the ten-minute mark) must send no mail; the mail count is
		// taken before the runs.
		Configuration.setProperty("enable-mail-alert", "false");
		int mails = mail.getReceivedMessages().length;
		for (int i = 0; i < 11; i++)
			task.run();
		assertEquals(mails, mail.getReceivedMessages().length);
		Configuration.setProperty("enable-mail-alert", "true");
		// With alerts on, 11 more runs must produce a mail naming QueueMonitor; mailed() waits up
		// to 20 s for it.
		for (int i = 0; i < 11; i++)
			task.run();
		assertTrue(mailed("QueueMonitor is not running"));
		assertTrue(services(admin("startservice server QueueMonitor")).contains("QueueMonitor:SERVICE:1"));

		// an unknown name: startService throws (logged), stopService ignores it; both list the services
		assertEquals(services(list), services(admin("startservice server NoSuchService")));
		assertEquals(services(list), services(admin("stopservice server NoSuchService")));
	}

	@Test
	public void b_commandsBecomeSmsAndBadOnesSendNothing() throws Exception {
		// Submits already recorded are the baseline, so only this test's SMS are counted.
		int before = smsc.submits.size();
		// An unknown alert, a command without MOBILE.NO and non-XML text come first; only
		// TestClient's sample may reach the SMSC.
		CCClient.sendMessage(command("NO.SUCH.ALERT", "0500000002"));
		CCClient.sendMessage(command("HI.HELLO", null));
		CCClient.sendMessage("this is not XML");
		TestClient.main(new String[0]);
		// Waits up to 40 s for the first new submit.
		for (long end = System.currentTimeMillis() + 40000; smsc.submits.size() == before
				&& System.currentTimeMillis() < end;)
			Thread.sleep(200);
		// One more second lets any late extra submit show up in the count.
		Thread.sleep(1000);
		assertEquals(before + 1, smsc.submits.size());
		SubmitSM sms = (SubmitSM) smsc.submits.get(before);
		assertEquals("966500000001", sms.getDestAddr().getAddress());
		// SMPP data coding 8 is UCS2, which is why the text is read as UTF-16BE.
		assertEquals(8, sms.getDataCoding());
		String text = sms.getShortMessage(Data.ENC_UTF16_BE);
		// the seeded AR template of HI.HELLO, filled from TestClient's sample
		assertEquals("Marhaba Alex, hisabak 505050505: SAR 360.00.", text);
	}

	@Test
	public void c_secondStartKeepsTheSchemaAndExitEndsIt() throws Exception {
		// The in-process gateway and the Derby network server are stopped so the child JVM can
		// take the ports and the database.
		server.stopService();
		server = null;
		new NetworkServerControl().shutdown();
		restartDerbyEngine();
		// with enable-file-monitor off the second start registers no FileMonitor
		java.sql.Connection db = DriverManager.getConnection("jdbc:derby:run/configdb");
		db.createStatement().executeUpdate("UPDATE PARAMETERS SET FIELD_VALUE='false' WHERE FIELD_NAME='enable-file-monitor'");
		db.close();
		// Shut down again so the child JVM can boot the database; embedded Derby lets only one JVM
		// boot a database at a time.
		restartDerbyEngine();
		// the second start runs as the README starts it, in a JVM of its own, and ends on "exit"
		String home = System.getProperty("derby.system.home");
		File output = new File(home, "second-start.txt");
		// Uses Surefire's test class path when running under Maven, and java.class.path otherwise.
		Process second = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(),
				"-Dderby.system.home=" + home, "-cp",
				System.getProperty("surefire.test.class.path", System.getProperty("java.class.path")),
				"com.elviren.ccserver.CCCommandServer").redirectErrorStream(true).redirectOutput(output).start();
		try {
			String list = "";
			for (long end = System.currentTimeMillis() + 60000; list.indexOf("QueueMonitor:SERVICE:1") < 0
					&& System.currentTimeMillis() < end; Thread.sleep(500)) {
				try {
					// An IOException while the child is not listening yet is swallowed, and the
					// loop retries.
					list = admin("listService server");
				} catch (java.io.IOException notYet) {
				}
			}
			// The missing FileMonitor shows that the child read the updated PARAMETERS row.
			assertTrue(list, list.contains("QueueMonitor:SERVICE:1") && list.indexOf("FileMonitor") < 0);
			QSAdminAPI api = new QSAdminAPI("127.0.0.1", 12002);
			assertTrue(api.logon());
			api.sendCommand("exit");
			api.close();
			// "exit" must end the child with code 0 within 60 s.
			assertTrue(second.waitFor(60, TimeUnit.SECONDS));
			assertEquals(0, second.exitValue());
		} finally {
			// Kills the child if it is still alive, for example after a failed assertion.
			second.destroyForcibly();
		}
		String printed = new String(Files.readAllBytes(output.toPath()), "UTF-8");
		assertTrue(printed, printed.contains("Configuration Server now running"));
		// No CREATE TABLE: the second start reuses the existing schema.
		assertFalse(printed, printed.contains("CREATE TABLE"));
	}

	/**
	 * System.out is swapped for a UTF-8 buffer only during startServer; the finally restores it
	 * even if the start throws.
	 */
	static String startCapturingOutput() throws Exception {
		PrintStream out = System.out;
		ByteArrayOutputStream captured = new ByteArrayOutputStream();
		System.setOut(new PrintStream(captured, true, "UTF-8"));
		try {
			server = new CCCommandServer();
			server.startServer(new String[0]);
		} finally {
			System.setOut(out);
		}
		return captured.toString("UTF-8");
	}

	static CustomerConnectService service() throws Exception {
		// The service is a private field of CCCommandServer, so it is read by reflection.
		Field field = CCCommandServer.class.getDeclaredField("service");
		field.setAccessible(true);
		return (CustomerConnectService) field.get(server);
	}

	static boolean mailed(String text) throws Exception {
		// Polls every 200 ms for up to 20 s for any received mail whose body contains the text.
		for (long end = System.currentTimeMillis() + 20000; System.currentTimeMillis() < end; Thread.sleep(200)) {
			jakarta.mail.internet.MimeMessage[] received = mail.getReceivedMessages();
			for (int i = 0; i < received.length; i++)
				if (GreenMailUtil.getBody(received[i]).contains(text))
					return true;
		}
		return false;
	}

	static String admin(String command) throws Exception {
		// Logs on and off for each command, asserting that the logon succeeds.
		QSAdminAPI api = new QSAdminAPI("127.0.0.1", 12002);
		assertTrue(api.logon());
		String reply = api.sendCommand(command);
		api.logoff();
		return reply;
	}

	/** The SERVICE entries of a status reply (the sessions come and go with the binds). */
	static List services(String reply) {
		List services = new ArrayList();
		// The reply is split on "|" and entries with ":SERVICE:" after the first character are
		// kept; "A:SERVICE:1|B:SERVICE:0" gives both entries.
		String[] entries = reply.split("\\|");
		for (int i = 0; i < entries.length; i++)
			if (entries[i].indexOf(":SERVICE:") > 0)
				services.add(entries[i]);
		return services;
	}

	static String command(String alert, String mobile) {
		// A null mobile leaves out the MOBILE.NO field, which is how b_ builds a command without a
		// number.
		return "<req><bomsg><bor><bof name=\"ALERT.TYPE\">" + alert + "</bof><bof name=\"LANGUAGE\">2</bof>"
				+ (mobile == null ? "" : "<bof name=\"MOBILE.NO\">" + mobile + "</bof>")
				+ "<bof name=\"FIRST.NAME\">Ann</bof></bor></bomsg></req>";
	}

	/** A booted Derby engine keeps its system home: shut it down and load the driver afresh. */
	static void restartDerbyEngine() throws Exception {
		try {
			// Derby reports a successful engine shutdown with an SQLException, and it throws one
			// as well when no engine is booted; both are ignored.
			DriverManager.getConnection("jdbc:derby:;shutdown=true");
		} catch (java.sql.SQLException down) {
		}
		// A new driver instance registers the embedded driver again, which the shutdown removed.
		Class.forName("org.apache.derby.jdbc.EmbeddedDriver").getDeclaredConstructor().newInstance();
	}

	static void waitFree(int port) throws Exception {
		for (long end = System.currentTimeMillis() + 60000;; Thread.sleep(1000)) {
			try {
				// Binding with backlog 1 and closing at once proves the port is free; on failure
				// it retries every second and, after 60 s, throws with the last error as cause.
				new ServerSocket(port, 1, InetAddress.getByName("127.0.0.1")).close();
				return;
			} catch (java.io.IOException busy) {
				if (System.currentTimeMillis() > end)
					throw new java.io.IOException("port " + port + " stays busy", busy);
			}
		}
	}
}
