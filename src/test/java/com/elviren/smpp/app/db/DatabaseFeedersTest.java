/*
 * Drives the database feeders end to end against tables seeded in setUp. setUp starts the feeder
 * runtime through FeederSupport with short polling and group-dir set to a fresh folder, then fills
 * four view tables in the views pool and closes it. Each of the first three tests starts a
 * monitor, waits for its messages with FeederSupport.sent, checks that a further wait brings
 * nothing, and stops the monitor. Cutoffs carry state between runs, in the ALERTS row of the derby
 * pool and in text files under group. The last test counts BACKUP_MESSAGE rows written by
 * DatabaseErrorLogger.
 */
package com.elviren.smpp.app.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.elviren.smpp.app.FeederSupport;
import com.elviren.smpp.app.MessageConstants;
import com.elviren.smpp.app.util.Message;
import com.elviren.smpp.app.util.MessageUtil;
import com.elviren.webclient.util.db.Database;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Timestamp;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The database feeders against the bank's views (H2 in Oracle mode, pool "oracle") and the STAR
 * outbox (the Sybase stand-in, pool "sybase"): each prepared row becomes its SMS on SendQueue once.
 */
public class DatabaseFeedersTest {
	/**
	 * Folder given as group-dir; the view monitor writes its cutoff files, such as bsfLogin.txt
	 * and orderExec1.txt, here, and the second test reads them back.
	 */
	static File group;

	@BeforeClass
	public static void setUp() throws Exception {
		Properties settings = new Properties();
		// One-unit polling keeps new rows within the ten-second waits the tests use.
		settings.setProperty("database-polling-interval", "1");
		settings.setProperty("database-record-count", "10");
		// Names the outbox table that the third test creates in the outbox pool before starting
		// DatabaseMonitor.
		settings.setProperty("database-table", "TblOutMsgs");
		settings.setProperty("enable-time", "false");
		group = FeederSupport.folder("group");
		settings.setProperty("group-dir", group.getPath());
		FeederSupport.start(settings);

		Database oracle = new Database("oracle");
		oracle.executeSql("CREATE TABLE SMS_CLIENT_BSF_VIEW (ARABIC_NAME VARCHAR(60), ENGLISH_NAME VARCHAR(60), STATUS VARCHAR(10), LANGUAGE_ID INT, TITLE VARCHAR(10), MOBILE VARCHAR(20), BSF_CASH_ACCOUNT VARCHAR(20), OPENED_DATE_TIME DATE)");
		// The first two rows are one second apart and both have an account; the third has a NULL
		// account and the latest OPENED_DATE_TIME, so it can move the cutoff without producing a
		// message.
		oracle.executeSql("INSERT INTO SMS_CLIENT_BSF_VIEW VALUES ('A', 'Ali Hassan', 'A', 1, 'Mr', '0501234567', 'BSF100', TIMESTAMP '2010-03-15 14:05:10'), "
				+ "('B', 'Old Account', 'A', 1, 'Mr', '0551234567', 'BSF099', TIMESTAMP '2010-03-15 14:05:09'), "
				+ "('C', 'No Account', 'A', 1, 'Mr', '0561234567', NULL, TIMESTAMP '2010-03-16 08:00:00')");
		oracle.executeSql("CREATE TABLE SMS_DEPOSIT_VIEW (BSF_CASH_ACCOUNT VARCHAR(20), MOBILE VARCHAR(20), LANGUAGE_ID INT, TITLE VARCHAR(10), ARABIC_NAME VARCHAR(60), ENGLISH_NAME VARCHAR(60), DEPOSIT_AMOUNT VARCHAR(20), CURRENCY VARCHAR(5), RECEIPT_DATE_TIME DATE)");
		oracle.executeSql("INSERT INTO SMS_DEPOSIT_VIEW VALUES ('BSF100', '0501234567', 1, 'Mr', 'A', 'Ali Hassan', '5000', 'SAR', TIMESTAMP '2010-03-17 09:00:00')");
		oracle.executeSql("CREATE TABLE SMS_ALERT_VIEW (MESSAGE_TEXT VARCHAR(200), CHANNEL_IDENTIFIER VARCHAR(20), SUBJECT_TEXT VARCHAR(60), ALERT_TYPE VARCHAR(1), LANGUAGE_ID INT, CHANNEL_TYPE VARCHAR(1), CREATED_DATE DATE)");
		// Only the row with ALERT_TYPE 's' and CHANNEL_TYPE '2' is expected as a message; the
		// second row must not appear among the six the view monitor sends.
		oracle.executeSql("INSERT INTO SMS_ALERT_VIEW VALUES ('Your login is ready for', '0501234567', 'New Login Id', 's', 1, '2', TIMESTAMP '2010-03-17 10:00:00'), "
				+ "('Not an SMS', '0501234567', 'Mail', 'm', 1, '1', TIMESTAMP '2010-03-17 10:00:00')");
		oracle.executeSql("CREATE TABLE SMS_ORDER_EXEC (MOBILE VARCHAR(20), TYPE VARCHAR(10), QTY VARCHAR(10), SYMBOL VARCHAR(10), PRICE VARCHAR(10), ORDER_NO VARCHAR(10), SNAME VARCHAR(40), CREATED_DATE DATE)");
		// the view's own order is not the order of the dates
		oracle.executeSql("INSERT INTO SMS_ORDER_EXEC VALUES ('0501234567', 'Buy', '100', '1120', '85.50', 'O77', 'Al Rajhi', TIMESTAMP '2010-03-17 11:00:00'), "
				+ "('0551234567', 'Sell', '50', '2010', '30.00', 'O76', 'SABIC', TIMESTAMP '2010-03-17 10:30:00')");
		oracle.close();
	}

	@AfterClass
	public static void tearDown() throws Exception {
		FeederSupport.stop();
	}

	/**
	 * Keys each message as its APPL info value, a colon and its mobile, for example
	 * "bsflogin:966501234567". A duplicate key keeps only the last message, so the map can be
	 * smaller than the list; the caller checks the list size and prints the keys when that fails.
	 */
	static Map byAppl(List messages) {
		Map map = new HashMap();
		for (int i = 0; i < messages.size(); i++) {
			Message m = (Message) messages.get(i);
			map.put(MessageUtil.parseInfo(m.getInfoAsString()).get("APPL") + ":" + m.getMobile(), m);
		}
		return map;
	}

	@Test
	public void bsfMonitorSendsAccountsOpenedAfterTheCutoffOnceAndMovesIt() throws Exception {
		Database derby = new Database("derby");
		// Sets the cutoff to exactly the second row's time, so only the later first row qualifies;
		// the third row is later still but has no account.
		derby.executeSql("UPDATE ALERTS SET LAST_READ='2010-03-15 14:05:09' WHERE ALERT_ID=1");
		BsfAccountCreationMonitor monitor = new BsfAccountCreationMonitor();
		monitor.start();
		// Waits up to ten seconds for one message; the shorter call after it must find none, which
		// shows the row is sent once.
		List sent = FeederSupport.sent(1, 10000);
		assertTrue(FeederSupport.sent(1, 2500).isEmpty());
		monitor.stop();

		assertEquals(1, sent.size());
		Message m = (Message) sent.get(0);
		// The local number 0501234567 arrives with its leading 0 replaced by 966.
		assertEquals("966501234567", m.getMobile());
		// The account must appear in the text and no ${ placeholder may be left unfilled.
		assertTrue(m.getMessage(), m.getMessage().indexOf("BSF100") >= 0 && m.getMessage().indexOf("${") < 0);
		assertEquals("bsflogin", MessageUtil.parseInfo(m.getInfoAsString()).get("APPL"));
		// the cutoff is the last row read, even one without an account
		ResultSet rs = derby.query("SELECT LAST_READ FROM ALERTS WHERE ALERT_ID=1");
		rs.next();
		// The cutoff becomes the third row's time, so a row without an account still moves it.
		assertEquals(Timestamp.valueOf("2010-03-16 08:00:00"), rs.getTimestamp(1));
		derby.close();
	}

	@Test
	public void jadwaMonitorSendsEachViewOnceAndKeepsItsCutoffs() throws Exception {
		// Six messages are expected: one deposit, two logins (both account rows, since this
		// monitor keeps its own file cutoff and not the ALERTS row), one alert and both order
		// rows.
		JadwaDatabaseMonitor monitor = new JadwaDatabaseMonitor();
		monitor.start();
		List sent = FeederSupport.sent(6, 10000);
		assertTrue(FeederSupport.sent(1, 2500).isEmpty());
		monitor.stop();

		Map messages = byAppl(sent);
		// The keys are printed when the count differs, which shows which view sent too many or too
		// few.
		assertEquals(messages.keySet().toString(), 6, sent.size());
		assertTrue(((Message) messages.get("depositack:966501234567")).getMessage().indexOf("5000") >= 0);
		assertNotNull(messages.get("bsflogin:966501234567"));
		assertNotNull(messages.get("bsflogin:966551234567"));
		// The expected text is MESSAGE_TEXT with more words added after it.
		assertEquals("Your login is ready for Telephone Trading", ((Message) messages.get("smsclient:966501234567")).getMessage());
		assertTrue(((Message) messages.get("orderExec:966501234567")).getMessage().indexOf("O77") >= 0);
		// Cutoff files hold month:day:year:hour:minute:second. The order cutoff is the later of
		// the two order rows, although that row was inserted first.
		assertEquals("03:16:2010:08:00:00", new BufferedReader(new FileReader(new File(group, "bsfLogin.txt"))).readLine());
		assertEquals("03:17:2010:11:00:00", new BufferedReader(new FileReader(new File(group, "orderExec1.txt"))).readLine());

		// while the queue takes nothing the cutoff stays, so the new row is not lost
		Database oracle = new Database("oracle");
		oracle.executeSql("INSERT INTO SMS_ORDER_EXEC VALUES ('0501234567', 'Sell', '100', '1120', '86.00', 'O78', 'Al Rajhi', TIMESTAMP '2010-03-18 09:00:00')");
		oracle.close();
		JadwaDatabaseMonitor closed = new JadwaDatabaseMonitor();
		// Closed before it starts, this monitor cannot enqueue anything. After its run the order
		// cutoff must be unchanged, so the row inserted above stays after the cutoff for a later
		// run.
		closed.close();
		closed.start();
		Thread.sleep(2500);
		closed.stop();
		assertEquals("03:17:2010:11:00:00", new BufferedReader(new FileReader(new File(group, "orderExec1.txt"))).readLine());
	}

	@Test
	public void databaseMonitorQueuesPendingOutboxRowsAndMarksEveryRow() throws Exception {
		Database sybase = new Database("sybase");
		sybase.executeSql("CREATE TABLE TblOutMsgs (UNIQUE_ID VARCHAR(20), APPLN_ID INT, SMS_RECIPIENT VARCHAR(20), SMS_TYPE INT, SMS_MESSAGE VARCHAR(500), "
				+ "SMS_SMART_DATA1 VARCHAR(255), SMS_SMART_DATA2 VARCHAR(255), PRIORITY_LEVEL INT, SCHEDULED_DATE TIMESTAMP, CONFIRM_REQD BIT, SMS_AUTHOR VARCHAR(20), "
				+ "VALIDITY_TIME INT, SMS_TIMEANDDATE TIMESTAMP, SMS_STATUS INT, PICKUP_DT TIMESTAMP)");
		// Every row gets APPLN_ID 5, CONFIRM_REQD 1, VALIDITY_TIME 60, SMS_STATUS 0 and a NULL
		// PICKUP_DT; the ten placeholders are filled in the loop below.
		PreparedStatement insert = sybase.createPreparedStatement("INSERT INTO TblOutMsgs VALUES (?,5,?,?,?,?,?,?,?,1,?,60,?,0,NULL)");
		Timestamp now = new Timestamp(System.currentTimeMillis());
		Timestamp schedule = Timestamp.valueOf("2030-01-01 10:00:00");
		String arabic = MessageUtil.stringToHex("\u0645\u0631\u062d\u0628\u0627");
		// Columns per row: id, recipient, SMS_TYPE, text, two smart-data halves, priority, author
		// and SMS_TIMEANDDATE. M2's hex text is split after eight characters across both
		// smart-data columns.
		Object[][] rows = {
			{"M1", "+966501234567", 0, "Your card is ready", null, null, 2, "star", now},
			{"M2", "966501234567", 1, null, arabic.substring(0, 8), arabic.substring(8), 1, "star", now},
			{"M3", "966501234567", 0, "<sms type=\"N\"><app>5</app><mobile>966501234567</mobile><text>From a template</text></sms>", null, null, 0, "template", now},
			{"M4", "966501234567", 0, "Too late", null, null, 0, "star", Timestamp.valueOf("2010-01-01 00:00:00")},
			{"M5", "966500000000", 0, "Nobody", null, null, 0, "star", now},
			{"M6", "966501234567", 0, "<sms type=\"T\"><app>5</app><mobile>966501234567</mobile><text><params><name>Ali</name></params></text></sms>", null, null, 0, "template", now}};
		for (int i = 0; i < rows.length; i++) {
			// The first seven values go to placeholders 1 to 7, the shared schedule to 8, the
			// author to 9 and the row's own time to 10.
			for (int j = 0; j < 7; j++) {
				insert.setObject(j + 1, rows[i][j]);
			}
			insert.setTimestamp(8, schedule);
			insert.setObject(9, rows[i][7]);
			insert.setTimestamp(10, (Timestamp) rows[i][8]);
			insert.executeUpdate();
		}
		DatabaseMonitor monitor = new DatabaseMonitor();
		monitor.start();
		List sent = FeederSupport.sent(3, 10000);
		assertTrue(FeederSupport.sent(1, 2500).isEmpty());
		monitor.stop();

		assertEquals(3, sent.size());
		Message m1 = (Message) sent.get(0);
		// The + is dropped from M1's recipient, and the row priority 2 shows up after the
		// language.
		assertTrue(m1.toString(), m1.toString().startsWith("M1|966501234567|Your card is ready|en|2|"));
		assertEquals(MessageConstants.UTCformatter.format(schedule), m1.getScheduleTime());
		// CONFIRM_REQD 1 becomes registered delivery 1.
		assertEquals(1, m1.getRegisteredDelivery());
		// Validity is SMS_TIMEANDDATE plus VALIDITY_TIME in minutes: 60 × 60000 = 3600000 ms.
		assertEquals(now.getTime() + 3600000L, m1.getValidity());
		Message m2 = (Message) sent.get(1);
		// The two hex halves of the type-1 row are joined and decoded, and the row's language
		// becomes ar.
		assertEquals("\u0645\u0631\u062d\u0628\u0627", m2.getMessage());
		assertEquals("ar", m2.getLanguage());
		assertEquals("From a template", ((Message) sent.get(2)).getMessage());
		// Every row must have PICKUP_DT set, whether or not it was sent.
		ResultSet rs = sybase.query("SELECT UNIQUE_ID, SMS_STATUS, PICKUP_DT FROM TblOutMsgs ORDER BY UNIQUE_ID");
		StringBuffer statuses = new StringBuffer();
		while (rs.next()) {
			assertNotNull(rs.getTimestamp(3));
			statuses.append(rs.getString(1)).append('=').append(rs.getInt(2)).append(' ');
		}
		// a template row that cannot be built is not sent as its markup
		assertEquals("M1=1 M2=1 M3=1 M4=2 M5=9 M6=9 ", statuses.toString());
		sybase.close();
	}

	@Test
	public void errorLoggerBacksUpEveryMessage() throws Exception {
		DatabaseErrorLogger logger = new DatabaseErrorLogger();
		logger.logMessage(new Message("966509999999", "first"));
		logger.logMessage(new Message("966509999999", "second"));
		Database derby = new Database("derby");
		ResultSet rs = derby.query("SELECT COUNT(*) FROM BACKUP_MESSAGE WHERE MOBILE='966509999999'");
		rs.next();
		// Each logMessage call adds one row, so two calls for the same mobile give a count of 2.
		assertEquals(2, rs.getInt(1));
		derby.close();
	}
}
