package com.elviren.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.elviren.app.SMSCollection;
import com.elviren.app.SMSSend;
import com.elviren.conf.PortController;

import java.awt.GraphicsEnvironment;
import java.io.File;
import java.io.FileInputStream;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.util.Calendar;
import java.util.Properties;
import java.util.Vector;

import org.junit.Assume;
import org.junit.Test;

/**
 * The desktop GSM program's jobs, run from the project folder (cconnect.conf, ports.properties,
 * MSMQ.properties; the sheets in H2 under run/, the GSM modem stand-in writing run/gsm/).
 */
public class DesktopProgramTest
{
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

	/**
	 * SMSSend is already listening on the project's ports when the COM-port store saves a new one:
	 * the next send goes out on it, personalised for the ticked contact only, and its status
	 * report reaches the report data.
	 */
	@Test
	public void tickedContactGetsItsSmsOnTheSavedPortAndItsReportIsListed() throws Exception
	{
		String tag = String.valueOf(System.currentTimeMillis() % 10000000);
		String ticked = "96655" + tag, unticked = "96656" + tag, port = "H11TEST";
		File portsFile = new File(PortController.PORTS_FILE);
		byte[] ports = Files.readAllBytes(portsFile.toPath());
		Connection con = sheets();
		try
		{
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
			CustomisedBox.savePorts(rows);

			MyTableModel model = new MyTableModel(new SMSCollection().getUserData("offers", false), "offers");
			for (int i = 0; i < model.getRowCount(); i++)
				if (ticked.equals(model.getValueAt(i, 2)))
					model.setValueAt(Boolean.TRUE, i, 0);
			assertTrue(sms.sendMessage(model, "Dear <name>, your offer is ready", "offers"));

			long end = System.currentTimeMillis() + 15000;
			while (true)
			{
				Vector reports = new SMSCollection().getReports();
				for (int i = 1; i < reports.size(); i++)
				{
					Vector report = (Vector) reports.elementAt(i);
					if (ticked.equals(report.elementAt(0)))
					{
						assertEquals("Delivered to Local SMS Center", report.elementAt(2));
						assertEquals("Dear <name>, your offer is ready", report.elementAt(3));
						String sent = new String(Files.readAllBytes(new File("run/gsm/" + port + ".sent").toPath()), "UTF-8");
						assertTrue(sent, sent.indexOf("|" + ticked + "|0|Dear Hana, your offer is ready\n") > 0);
						assertFalse(sent, sent.indexOf(unticked) >= 0);
						return;
					}
				}
				if (System.currentTimeMillis() > end)
					fail("no status report for " + ticked + " in " + reports);
				Thread.sleep(200);
			}
		}
		finally
		{
			Files.write(portsFile.toPath(), ports);
			PortController.getInstance().reload();
			PreparedStatement delete = con.prepareStatement("DELETE FROM [offers$] WHERE MobileNo IN (?, ?)");
			delete.setString(1, ticked);
			delete.setString(2, unticked);
			delete.executeUpdate();
			con.close();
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
		assertEquals("Moved 3 files", cleaner.cleanLogs(day.getTime(), to.getTime(), source.getPath(), destination.getPath()));
		assertEquals(3, destination.list().length);
		assertTrue(new File(destination, "mail.2026-03-03.log").isFile());
		assertTrue(new File(source, "mail.2026-03-04.log").isFile());
		assertTrue(new File(source, "system.2026-03-02.log").isFile());

		try
		{
			cleaner.cleanLogs(day.getTime(), to.getTime(), new File(source, "none").getPath(), destination.getPath());
			fail();
		}
		catch (Exception e)
		{
			assertEquals("Invalid source directory", e.getMessage());
		}
		try
		{
			cleaner.cleanLogs(day.getTime(), to.getTime(), source.getPath(), new File(source, "mail.2026-03-04.log").getPath());
			fail();
		}
		catch (Exception e)
		{
			assertEquals("Invalid destination directory", e.getMessage());
		}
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
		byte[] saved = Files.readAllBytes(file.toPath());
		QueueSettings dlg = new QueueSettings(null);
		try
		{
			dlg.jtfQueueSend.setText(".\\private$\\h11send");
			dlg.jtfQueueReceived.setText(".\\private$\\h11received");
			dlg.jbSave.doClick();
			Properties p = new Properties();
			FileInputStream in = new FileInputStream(file);
			p.load(in);
			in.close();
			assertEquals(".\\private$\\h11send", p.getProperty("MSMQ.send"));
			assertEquals(".\\private$\\h11received", p.getProperty("MSMQ.received"));
		}
		finally
		{
			dlg.dispose();
			Files.write(file.toPath(), saved);
		}
	}
}
