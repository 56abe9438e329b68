/*
 * Drives the desktop program's classes end to end from the working directory. Sheets are tables in
 * the database named by cconnect.conf, sent SMS land in files per port, and status reports are
 * read back through SMSCollection. Most tests tag mobile numbers with digits from the clock so
 * repeated runs do not match older rows, report lines or queue entries. They restore the files and
 * rows they change in finally blocks. Dialog tests are skipped without a display.
 */
package com.elviren.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.elviren.app.DataBaseValues;
import com.elviren.app.RunThread;
import com.elviren.app.SMSCollection;
import com.elviren.app.SMSSend;
import com.elviren.app.SendMSMQMessage;
import com.elviren.app.cache.CacheList;
import com.elviren.app.cache.ListDataItem;
import com.elviren.conf.KeywordParser;
import com.elviren.conf.PortController;
import com.elviren.conf.TemplateParser;
import com.elviren.standin.MsmqQueue;

import java.awt.GraphicsEnvironment;
import java.io.File;
import java.io.FileInputStream;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Vector;

import javax.swing.JTable;
import javax.swing.JTextField;

import org.junit.Assume;
import org.junit.Test;

/**
 * The desktop GSM program's jobs, run from the project folder (cconnect.conf, ports.properties,
 * MSMQ.properties; the sheets in H2 under run/, the GSM modem stand-in writing run/gsm/).
 */
public class DesktopProgramTest
{
	/**
	 * Opens a new connection from the db.* keys of cconnect.conf, with the URL made of db.protocol
	 * followed by db.dsn; callers close it.
	 */
	private static Connection sheets() throws Exception
	{
		Properties conf = new Properties();
		FileInputStream in = new FileInputStream("cconnect.conf");
		conf.load(in);
		in.close();
		Class.forName(conf.getProperty("db.driver"));
		return DriverManager.getConnection(conf.getProperty("db.protocol") + conf.getProperty("db.dsn"),
				conf.getProperty("db.user"), conf.getProperty("db.password"));
	}

	private static String sent(Connection con, String mobile) throws Exception
	{
		// Returns the Sent value of the first row with this mobile; sheet tables carry bracketed
		// names such as [offers$].
		ResultSet rs = con.createStatement().executeQuery("SELECT Sent FROM [offers$] WHERE MobileNo='" + mobile + "'");
		rs.next();
		return rs.getString(1);
	}

	/**
	 * The report line of this recipient, waited for up to 15 s.
	 */
	private static Vector reportOf(String mobile) throws Exception
	{
		long end = System.currentTimeMillis() + 15000;
		while (true)
		{
			Vector reports = new SMSCollection().getReports();
			// Element 0 is skipped, and only lines from index 1 on are matched by their first
			// column.
			for (int i = 1; i < reports.size(); i++)
				if (mobile.equals(((Vector) reports.elementAt(i)).elementAt(0)))
					return (Vector) reports.elementAt(i);
			// The list is read again each round because reports arrive while the program runs; on
			// timeout the whole list goes into the failure text.
			if (System.currentTimeMillis() > end)
				fail("no status report for " + mobile + " in " + reports);
			Thread.sleep(200);
		}
	}

	/**
	 * Types a value into the Value cell of the row, without confirming it with Enter.
	 */
	private static void type(JTable table, int row, String key, String value)
	{
		// Column 0 is set in the model, but column 1 only in the open editor, so the value exists
		// nowhere but in the editor's text field.
		table.setValueAt(key, row, 0);
		table.editCellAt(row, 1);
		((JTextField) table.getEditorComponent()).setText(value);
	}

	/**
	 * SMSSend is already listening on the project's ports when the COM-port store saves a new one:
	 * the next send goes out on it, personalised for the ticked contact only, who is marked Sent,
	 * and its status report reaches the report data on one line.
	 */
	@Test
	public void tickedContactGetsItsSmsOnTheSavedPortAndItsReportIsListed() throws Exception
	{
		// Uses the last seven digits of the clock, so both numbers differ from those of earlier
		// runs.
		String tag = String.valueOf(System.currentTimeMillis() % 10000000);
		String ticked = "96655" + tag, unticked = "96656" + tag, port = "TESTPORT";
		File portsFile = new File(PortController.PORTS_FILE);
		// Read whole first so finally can write the file back byte for byte.
		byte[] ports = Files.readAllBytes(portsFile.toPath());
		Connection con = sheets();
		try
		{
			// The table is kept between runs; each run adds only its two rows and deletes them in
			// finally.
			con.createStatement().execute("CREATE TABLE IF NOT EXISTS [offers$] (Name VARCHAR(100), MobileNo VARCHAR(20), Address VARCHAR(100), Sent VARCHAR(1))");
			PreparedStatement insert = con.prepareStatement("INSERT INTO [offers$] (Name, MobileNo, Address, Sent) VALUES (?, ?, 'Riyadh', 'f')");
			insert.setString(1, "Hana");
			insert.setString(2, ticked);
			insert.executeUpdate();
			insert.setString(1, "Omar");
			insert.setString(2, unticked);
			insert.executeUpdate();

			SMSSend sms = SMSSend.getInstance();
			Vector rows = new Vector();
			rows.add(new String[] { port, "", "" });
			// Saving this single row replaces the port list the running SMSSend uses; the send is
			// then expected in this port's .sent file.
			CustomisedBox.savePorts(rows);

			MyTableModel model = new MyTableModel(new SMSCollection().getUserData("offers", false), "offers");
			// Column 2 holds the mobile and column 0 the tick; only the row of the ticked number
			// is set to true.
			for (int i = 0; i < model.getRowCount(); i++)
				if (ticked.equals(model.getValueAt(i, 2)))
					model.setValueAt(Boolean.TRUE, i, 0);
			// The report keeps the raw template with its newline shown as a space, while the .sent
			// file holds the text personalised from the row's Name.
			assertTrue(sms.sendMessage(model, "Dear <name>,\nyour offer is ready", "offers"));
			assertEquals("t", sent(con, ticked));
			assertEquals("f", sent(con, unticked));

			Vector report = reportOf(ticked);
			assertEquals("Delivered to Local SMS Center", report.elementAt(2));
			assertEquals("Dear <name>, your offer is ready", report.elementAt(3));
			String sent = new String(Files.readAllBytes(new File("run/gsm/" + port + ".sent").toPath()), "UTF-8");
			// The line has the mobile between bars, then 0, then the text; > 0 also requires it
			// not to start the file.
			assertTrue(sent, sent.indexOf("|" + ticked + "|0|Dear Hana,\nyour offer is ready\n") > 0);
			assertFalse(sent, sent.indexOf(unticked) >= 0);
		}
		finally
		{
			// Restores the ports, reloads PortController and reinitialises SMSSend so later tests
			// use the project's ports, and deletes the rows even if an assertion failed.
			Files.write(portsFile.toPath(), ports);
			PortController.getInstance().reload();
			SMSSend.getInstance().initializeSMS();
			PreparedStatement delete = con.prepareStatement("DELETE FROM [offers$] WHERE MobileNo IN (?, ?)");
			delete.setString(1, ticked);
			delete.setString(2, unticked);
			delete.executeUpdate();
			con.close();
		}
	}

	/**
	 * A report line without a template, as GsmMultiConnect writes it, is listed too.
	 */
	@Test
	public void reportLineWithoutTemplateIsListed() throws Exception
	{
		String mobile = "96659" + System.currentTimeMillis() % 10000000;
		// Appends a line of seven bar-separated fields to report.txt, with the mobile second, the
		// delivery status last, and no template text.
		Files.write(new File("report.txt").toPath(), ("7|" + mobile + "|20261217103000|0|20261217103000|Transaction completed|Delivered to Local SMS Center\n")
				.getBytes("UTF-8"), StandardOpenOption.CREATE, StandardOpenOption.APPEND);
		// Element 2 of the listed line is the status, the last field of the written line.
		assertEquals("Delivered to Local SMS Center", reportOf(mobile).elementAt(2));
	}

	/**
	 * Reading the unsent rows leaves no connection open; a failed pull query is reported, not
	 * answered with the headers alone.
	 */
	@Test
	public void sheetReadsCloseTheirConnectionAndAFailedPullIsReported() throws Exception
	{
		Connection con = sheets();
		// H2 lists each open connection in INFORMATION_SCHEMA.SESSIONS, so an unchanged count, con
		// included, shows getUnsentResults closed what it opened.
		String sessions = "SELECT COUNT(*) FROM INFORMATION_SCHEMA.SESSIONS";
		ResultSet rs = con.createStatement().executeQuery(sessions);
		rs.next();
		int open = rs.getInt(1);
		new SMSCollection().getUnsentResults("offers");
		rs = con.createStatement().executeQuery(sessions);
		rs.next();
		assertEquals(open, rs.getInt(1));
		con.close();
		try
		{
			// A sheet that does not exist must come out of getPullData as SQLException.
			new DataBaseValues().getPullData("nosuchsheet", "101");
			fail();
		}
		catch (SQLException e)
		{
		}
	}

	/**
	 * A minimal list item whose n records the order it was added in.
	 */
	static class Item implements ListDataItem
	{
		int n;

		Item(int n)
		{
			this.n = n;
		}
	}

	/**
	 * Items appended after a whole page was removed keep their own page and are read back in order.
	 */
	@Test
	public void cacheListKeepsItsItemsAfterAPageIsEmptied() throws Exception
	{
		// With 2 as the constructor argument, the two removals empty the first page of items 0 and
		// 1, and items 6 and 7 are added around a read; the six left must read back as 2 to 7.
		CacheList list = new CacheList(2);
		for (int i = 0; i < 6; i++)
			list.add(new Item(i));
		list.remove(0L);
		list.remove(0L);
		list.add(new Item(6));
		list.get(0);
		list.add(new Item(7));
		for (int i = 0; i < 6; i++)
			assertEquals(i + 2, ((Item) list.get(i)).n);
	}

	/**
	 * Today's appointment reminder is sent and reported under its own text.
	 */
	@Test
	public void reminderIsReportedUnderItsOwnText() throws Exception
	{
		String mobile = "96657" + System.currentTimeMillis() % 10000000;
		Connection con = sheets();
		try
		{
			// The date column gets CURRENT_DATE so the row is due today.
			con.createStatement().execute("CREATE TABLE IF NOT EXISTS [appointment$] (Name VARCHAR(100), MobileNo VARCHAR(20), Date DATE, Doctor VARCHAR(100), Time VARCHAR(10))");
			con.createStatement().execute("INSERT INTO [appointment$] VALUES ('Sara', '" + mobile + "', CURRENT_DATE, 'Dr Ali', '10:00')");
			// RunThreadInner is an inner class and needs a RunThread instance; it gets today in
			// MM/dd/yyyy form.
			new RunThread().new RunThreadInner().sendMessage(new SimpleDateFormat("MM/dd/yyyy").format(new Date()));
			// Element 3 of the report line is the reminder text, filled from the row's name,
			// doctor and time.
			assertEquals("Dear Sara your appointment with Dr Ali has been fixed at 10:00.", reportOf(mobile).elementAt(3));
		}
		finally
		{
			// Deleted by mobile even when the send failed.
			con.createStatement().execute("DELETE FROM [appointment$] WHERE MobileNo='" + mobile + "'");
			con.close();
		}
	}

	/**
	 * The main window's reader of the host's push queue (MSMQ.send) sends a push message to each
	 * of its numbers and drops an expired one. Needs a display (Xvfb): skipped when headless.
	 */
	@Test
	public void hostsPushMessagesAreSentUnlessExpired() throws Exception
	{
		Assume.assumeFalse(GraphicsEnvironment.isHeadless());
		String tag = String.valueOf(System.currentTimeMillis() % 10000000);
		// A push template with %s placeholders for the expiry, the list of mobiles and the balance
		// text.
		String push = "<TEMPLATE><MESSAGEID>RP1</MESSAGEID><PRIORITY>0</PRIORITY><RESPCODE>0</RESPCODE><DISPLAYFLAG>1</DISPLAYFLAG>"
				+ "<TIMESTAMP>20260101 10:00</TIMESTAMP><EXPIRY>%s</EXPIRY><MOBILENO>%s</MOBILENO><RESPMESSAGE>Balance %s</RESPMESSAGE></TEMPLATE>";
		MsmqQueue queue = SendMSMQMessage.getQueue("MSMQ.send");
		// An expiry long past: this message must never be sent.
		queue.send(String.format(push, "20000101 00:00", "96658" + tag, "old"));
		// An expiry far ahead and two comma-separated numbers, each of which must get its own
		// report line.
		queue.send(String.format(push, "29991231 23:59", "96651" + tag + ", 96652" + tag, tag));
		CustomerConnect.main(new String[0]);
		assertEquals("Balance " + tag, reportOf("96651" + tag).elementAt(3));
		assertEquals("Balance " + tag, reportOf("96652" + tag).elementAt(3));
		// The expired message's number appears nowhere in the reports.
		assertFalse(new SMSCollection().getReports().toString().indexOf("96658" + tag) >= 0);
	}

	/**
	 * An incoming SMS leaves its request XML in the host's MSMQ.received queue.
	 */
	@Test
	public void incomingSmsRequestGoesToTheHostsReceivedQueue() throws Exception
	{
		String from = "96653" + System.currentTimeMillis() % 10000000;
		// SMSSend is started before the inbox line is written, so it is running when the line
		// appears.
		SMSSend.getInstance();
		// One incoming line: sender and text separated by a bar.
		Files.write(new File("run/gsm/COM1.inbox").toPath(), (from + "|BAL\n").getBytes("UTF-8"));
		MsmqQueue queue = SendMSMQMessage.getQueue("MSMQ.received");
		long end = System.currentTimeMillis() + 15000;
		String request = "";
		// Takes requests off the queue until one carries this sender, skipping those of other
		// runs; a null receive is retried after 200 ms.
		while (request.indexOf("<MOBILENO>" + from + "</MOBILENO>") < 0)
		{
			// The deadline is checked before each receive, so the loop fails after 15 s.
			assertTrue("no request from " + from, System.currentTimeMillis() < end);
			request = queue.receive();
			if (request == null)
			{
				request = "";
				Thread.sleep(200);
			}
		}
		assertTrue(request, request.indexOf("<REQMESSAGE>BAL</REQMESSAGE>") > 0);
	}

	/**
	 * Needs a display (Xvfb): skipped when headless.
	 */
	@Test
	public void newTemplateKeepsAValueNotConfirmedWithEnter() throws Exception
	{
		Assume.assumeFalse(GraphicsEnvironment.isHeadless());
		File file = new File("templates.xml");
		// Remembers whether templates.xml existed, so finally deletes it only when this test
		// created it.
		boolean existed = file.exists();
		MessageTemplate dlg = new MessageTemplate(null);
		// The label shows the new template's id, which finally uses to delete it again.
		String id = dlg.label.getText();
		try
		{
			dlg.message.setText("Dear <name>");
			type(dlg.table, 0, "name", "Name");
			// Save must take the value still in the cell editor and write it into templates.xml as
			// data.
			dlg.save.doClick();
			String xml = new String(Files.readAllBytes(file.toPath()), "UTF-8");
			assertTrue(xml, xml.indexOf(">Name</data>") > 0);
		}
		finally
		{
			dlg.dispose();
			TemplateParser.getInstance().deleteTemplate(id);
			if (!existed)
				file.delete();
		}
	}

	/**
	 * Needs a display (Xvfb): skipped when headless.
	 */
	@Test
	public void modifiedQueryKeepsAValueNotConfirmedWithEnter() throws Exception
	{
		Assume.assumeFalse(GraphicsEnvironment.isHeadless());
		File file = new File("keywords.xml"), templates = new File("templates.xml");
		boolean existed = file.exists(), templatesExisted = templates.exists();
		// The template and keyword are created first so the dialog can select the keyword; finally
		// deletes both.
		TemplateParser.getInstance().addTemplate("9016", "Your balance is <balance>", new Hashtable());
		KeywordParser.getInstance().addKeyword("TESTBAL", "9016", "select 1", new Hashtable());
		QueryTemplate dlg = new QueryTemplate(null);
		try
		{
			dlg.jcbQueryKeywords.setSelectedItem("TESTBAL");
			type(dlg.jtable, 0, "balance", "Balance");
			dlg.jmodify.doClick();
			String xml = new String(Files.readAllBytes(file.toPath()), "UTF-8");
			assertTrue(xml, xml.indexOf(">Balance</data>") > 0);
		}
		finally
		{
			dlg.dispose();
			KeywordParser.getInstance().deleteKeyword("TESTBAL");
			TemplateParser.getInstance().deleteTemplate("9016");
			if (!existed)
				file.delete();
			if (!templatesExisted)
				templates.delete();
		}
	}

	@Test
	public void cleanupMovesTheDatedLogsOfTheRangeAndRejectsAnInvalidDirectory() throws Exception
	{
		File source = Files.createTempDirectory("logs").toFile();
		File destination = Files.createTempDirectory("old").toFile();
		Calendar day = Calendar.getInstance();
		day.set(2026, Calendar.MARCH, 1);
		String[] names = { "messages.2026-02-28.log", "messages.2026-03-01.log", "campaign.2026-03-02.log",
				"mail.2026-03-03.log", "mail.2026-03-04.log", "system.2026-03-02.log" };
		for (int i = 0; i < names.length; i++)
			new File(source, names[i]).createNewFile();
		Calendar to = (Calendar) day.clone();
		to.add(Calendar.DATE, 2);

		LogCleanup cleaner = new LogCleanup();
		// Of the six files, those with the messages, campaign and mail prefixes dated on the
		// range's first three days move; the system log dated inside the range and the files dated
		// just outside it stay.
		assertEquals("Moved 3 files", cleaner.cleanLogs(day.getTime(), to.getTime(), source.getPath(), destination.getPath()));
		assertEquals(3, destination.list().length);
		assertTrue(new File(destination, "mail.2026-03-03.log").isFile());
		assertTrue(new File(source, "mail.2026-03-04.log").isFile());
		assertTrue(new File(source, "system.2026-03-02.log").isFile());

		try
		{
			// A source folder that does not exist.
			cleaner.cleanLogs(day.getTime(), to.getTime(), new File(source, "none").getPath(), destination.getPath());
			fail();
		}
		catch (Exception e)
		{
			assertEquals("Invalid source directory", e.getMessage());
		}
		try
		{
			// A regular file given as the destination.
			cleaner.cleanLogs(day.getTime(), to.getTime(), source.getPath(), new File(source, "mail.2026-03-04.log").getPath());
			fail();
		}
		catch (Exception e)
		{
			assertEquals("Invalid destination directory", e.getMessage());
		}
		// Files go first because File.delete removes only empty folders.
		File[] left = source.listFiles();
		for (int i = 0; i < left.length; i++)
			left[i].delete();
		left = destination.listFiles();
		for (int i = 0; i < left.length; i++)
			left[i].delete();
		source.delete();
		destination.delete();
	}

	/**
	 * Needs a display (Xvfb): skipped when headless.
	 */
	@Test
	public void queueSettingsAreSaved() throws Exception
	{
		Assume.assumeFalse(GraphicsEnvironment.isHeadless());
		File file = new File("MSMQ.properties");
		// Read first so finally can restore the exact original file.
		byte[] saved = Files.readAllBytes(file.toPath());
		QueueSettings dlg = new QueueSettings(null);
		try
		{
			dlg.jtfQueueSend.setText(".\\private$\\testsend");
			dlg.jtfQueueReceived.setText(".\\private$\\testreceived");
			dlg.jbSave.doClick();
			Properties p = new Properties();
			FileInputStream in = new FileInputStream(file);
			p.load(in);
			in.close();
			assertEquals(".\\private$\\testsend", p.getProperty("MSMQ.send"));
			assertEquals(".\\private$\\testreceived", p.getProperty("MSMQ.received"));
			// with no file, as on a first run, Save still creates it
			dlg.dispose();
			file.delete();
			dlg = new QueueSettings(null);
			dlg.jbSave.doClick();
			assertTrue(file.isFile());
		}
		finally
		{
			// dlg may be the second dialog here; disposing it and writing the saved bytes back
			// restores the starting state.
			dlg.dispose();
			Files.write(file.toPath(), saved);
		}
	}
}
