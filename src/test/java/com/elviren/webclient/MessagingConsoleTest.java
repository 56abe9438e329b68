/*
 * Drives the console end to end over HTTP as the logged-in administrator, reusing the Jetty and
 * Derby setup of WebConsoleTest, then checks the result in the database tables, in the drop
 * folders and in the rendered pages. start first starts that server, then points the group,
 * source, destination, error and log folder settings at folders under the shared temporary root
 * and copies the compiled report files into the served pages before logging in. The shared
 * browser's session cookie is what open, upload and get all send. Tests delete the files they drop
 * into the source folder because other tests assert how many files it holds.
 */
package com.elviren.webclient;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.elviren.smpp.app.file.FileData;
import com.elviren.smpp.app.file.FileParser2;
import com.elviren.smpp.app.util.Configuration;
import com.elviren.smpp.app.util.SambaMail;
import com.elviren.webclient.bo.BoCustomer;
import com.elviren.webclient.report.Report;
import com.elviren.webclient.report.ReportView;
import com.elviren.webclient.report.datasource.CampaignComparator;
import com.elviren.webclient.report.datasource.MessageReportDataBean;
import com.elviren.webclient.util.Logger;
import com.elviren.webclient.util.db.Database;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Distribution lists, customers, sending, bulk e-mail, campaigns and reports through the console
 * as WebConsoleTest serves it (Jetty 5, Struts, Derby). The drop and log folders are set to
 * temporary ones; the reports are the .jasper files the build compiled.
 */
public class MessagingConsoleTest {
	/**
	 * Folders made and configured by start through folder(); source is where the console writes
	 * its .blk and .elm files, processed stands for the gateway's destination folder.
	 */
	static File groups, source, processed, logs;
	/**
	 * One session shared by every test and static helper; its cookie comes from the login in
	 * start, so upload and get only work after start.
	 */
	static WebConsoleTest.Browser browser = new WebConsoleTest.Browser();
	/**
	 * Tests cut this yyyy-MM-dd string by substring: (0,4) is the year, (5,7) the month, 8 onwards
	 * the day.
	 */
	static String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());

	@BeforeClass
	public static void start() throws Exception {
		// Must run first: it creates WebConsoleTest.root, which folder() builds on, and the server
		// the login below talks to.
		WebConsoleTest.start();
		groups = folder("group-dir");
		source = folder("message-source-dir");
		processed = folder("message-destination-dir");
		// The error folder only has to exist and be configured; no test reads it.
		folder("message-error-dir");
		logs = folder("log-dir");
		// the build compiles the reports into <build dir>/<war name>/reports
		File build = new File(MessagingConsoleTest.class.getProtectionDomain().getCodeSource().getLocation().toURI()).getParentFile();
		File reports = new File(WebConsoleTest.root, "webapp/reports");
		// Any child of the build folder holding reports/messageLog.jasper is taken as the built
		// war, and every .jasper file in its reports folder replaces the one in the served copy;
		// with no such child nothing is copied.
		for (File war : build.listFiles())
			if (new File(war, "reports/messageLog.jasper").exists())
				for (File report : new File(war, "reports").listFiles())
					if (report.getName().endsWith(".jasper"))
						Files.copy(report.toPath(), new File(reports, report.getName()).toPath(), StandardCopyOption.REPLACE_EXISTING);
		browser.login(WebConsoleTest.admin, WebConsoleTest.adminPassword);
	}

	/**
	 * Creates root/<key>, stores its path under the same key in Configuration and returns it, so
	 * the console and the test agree on the folder.
	 */
	static File folder(String key) {
		File dir = new File(WebConsoleTest.root, key);
		dir.mkdirs();
		Configuration.setProperty(key, dir.getPath());
		return dir;
	}

	@AfterClass
	public static void stop() throws Exception {
		WebConsoleTest.stop();
	}

	/** A multipart POST of the fields and one file, as a browser sends a form with a file. */
	static String upload(String path, String fileName, byte[] content, String... fields) throws Exception {
		// The fixed boundary must not occur in any field value or in the file content, or the
		// server would split the body there.
		String boundary = "----h10boundary";
		HttpURLConnection http = (HttpURLConnection) new URL(WebConsoleTest.base + path).openConnection();
		http.setRequestProperty("Cookie", browser.cookie);
		http.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
		http.setDoOutput(true);
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		// fields are name/value pairs; an odd count makes fields[i + 1] throw
		// ArrayIndexOutOfBoundsException.
		for (int i = 0; i < fields.length; i += 2)
			body.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + fields[i] + "\"\r\n\r\n" + fields[i + 1] + "\r\n").getBytes("UTF-8"));
		// The file part always goes last and is always named groupFile and declared text/plain,
		// whatever the bytes' encoding.
		body.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"groupFile\"; filename=\"" + fileName + "\"\r\nContent-Type: text/plain\r\n\r\n").getBytes("UTF-8"));
		body.write(content);
		// The boundary followed by "--" ends the multipart body.
		body.write(("\r\n--" + boundary + "--\r\n").getBytes("UTF-8"));
		OutputStream out = http.getOutputStream();
		out.write(body.toByteArray());
		out.close();
		// A status other than 200 fails the test before the body is read.
		assertEquals(200, http.getResponseCode());
		return new String(http.getInputStream().readAllBytes(), "UTF-8");
	}

	/** A list uploaded from <name>_en.txt with customers Name0.. and mobiles 9665000000.. ; its GROUP_ID. */
	static String createList(String name, int customers) throws Exception {
		// One line per customer, e.g. customers=2 gives "Name0|9665000000|M" and
		// "Name1|9665000001|M", each ended by CRLF.
		StringBuffer lines = new StringBuffer();
		for (int i = 0; i < customers; i++)
			lines.append("Name").append(i).append('|').append(9665000000L + i).append("|M\r\n");
		// The file is sent as UTF-16LE with an _en suffix, the import reads it from the system
		// file.
		String page = upload("/distributionList.do", name + "_en.txt", lines.toString().getBytes("UTF-16LE"),
				"action", "saveGroup", "importFromFile", "systemFile", "groupDesc", "test", "groupPriority", "5");
		// The page must both confirm the save and hold no "Unable" message.
		assertTrue(page, page.contains("List saved.") && !page.contains("Unable"));
		// count returns the first column of the first row, here the new list's id; its customers
		// live in table CUST<id>.
		return String.valueOf(WebConsoleTest.count("SELECT GROUP_ID FROM GROUP_LIST WHERE GROUP_NAME='" + name + "'"));
	}

	@Test
	public void listFromAnUploadedFileIsPagedSearchedEditedAndDeleted() throws Exception {
		// 120 customers: the first page shows 100 rows (1 - 100), the page from start=100 the last
		// 20 (101 - 120).
		String id = createList("gold", 120);
		assertEquals(120, WebConsoleTest.count("SELECT COUNT(*) FROM CUST" + id));
		String page = browser.open("/customerList.do?action=displayCustomersForView&group=" + id);
		assertTrue(page, page.contains("1 - 100 of 120") && page.contains("Name99"));
		// The same view reached through the /action/customerList path.
		page = browser.open("/action/customerList?action=displayCustomersForView&group=" + id + "&start=100");
		assertTrue(page, page.contains("101 - 120 of 120") && page.contains("Name119") && !page.contains("Name99\""));
		page = browser.open("/customerList.do", "action", "searchCustomer", "group", id, "searchName", "Name7", "searchNumber", "");
		// Searching "Name7" matches Name7 and Name70 to Name79, hence 11 rows.
		assertTrue(page, page.contains("1 - 11 of 11"));

		// The lowest CUST_ID is the customer imported from the first line, Name0.
		int first = WebConsoleTest.count("SELECT MIN(CUST_ID) FROM CUST" + id);
		browser.open("/customerList.do", "action", "updateCustomer", "group", id, "start", "0", "clist", "0",
				"customerId", String.valueOf(first), "firstNames", "Renamed", "mobileNumbers", "9665999", "gender", "F");
		assertEquals(1, WebConsoleTest.count("SELECT COUNT(*) FROM CUST" + id + " WHERE FIRST_NAME='Renamed' AND MOBILE='9665999' AND GENDER='F'"));
		page = browser.open("/customerList.do", "action", "deleteCustomer", "group", id, "clist", "0", "customerId", String.valueOf(first));
		// One of 120 deleted leaves 119.
		assertTrue(page, page.contains("of 119") && !page.contains("Renamed"));

		// re-import from <group-dir>/gold_EN.txt replaces the customers
		Files.write(new File(groups, "gold_EN.txt").toPath(), "Ali|9665111|M\r\nSara|9665222|F\r\n".getBytes("UTF-16LE"));
		browser.open("/distributionList.do", "action", "updateCustomers", "groupId", id);
		assertEquals(2, WebConsoleTest.count("SELECT COUNT(*) FROM CUST" + id));
		// removeAll works in the caller's transaction, so a rolled back re-import keeps the list
		Database database = new Database();
		database.beginTransaction();
		new BoCustomer().removeAll(database, id);
		database.rollback();
		database.close();
		assertEquals(2, WebConsoleTest.count("SELECT COUNT(*) FROM CUST" + id));
	}

	@Test
	public void aSendToAListBecomesABlkFileAndASecondSendTheSameDayIsCaught() throws Exception {
		String id = createList("silver", 2);
		// The same request is sent twice; the message holds a CRLF and the ${name} placeholder.
		String[] send = { "action", "sendMessage", "mode", "groups", "groupId", id, "groupMessage", "Hello\r\n${name}", "language", "en", "messageType", "T" };
		String page = browser.open("/distributionList.do", send);
		assertTrue(page, page.contains("2 messages queued for silver"));
		File[] files = source.listFiles();
		assertEquals(1, files.length);
		// Expected name: list, role, priority, message type, a 12-digit stamp and language, then
		// .blk.
		assertTrue(files[0].getName(), files[0].getName().matches("silver_SUPERADMIN_5_T_\\d{12}_en\\.blk"));
		// One "mobile;text" line per customer, with ${name} filled in and the CRLF turned into a
		// space: "Hello\r\n${name}" becomes "Hello Name0".
		assertEquals(Arrays.asList("9665000000;Hello Name0", "9665000001;Hello Name1"), Files.readAllLines(files[0].toPath()));
		// the name is one the gateway's drop-folder reader takes
		FileData data = new FileParser2().validateFormat(files[0]);
		// Priority 5 comes from groupPriority 5 in createList; the type T from messageType.
		assertEquals(5, data.getPriority());
		assertEquals("T", data.getMessageType());

		// once the gateway has moved the file on, the same list again today is caught
		Files.move(files[0].toPath(), new File(processed, files[0].getName()).toPath());
		page = browser.open("/distributionList.do", send);
		assertTrue(page, page.contains("silver:Message already sent today") && page.contains("resendmessage"));
		// The refused send writes nothing.
		assertEquals(0, source.listFiles().length);
		// resendmessage carries no list or text, so the console repeats the send held from the
		// refused request.
		page = browser.open("/distributionList.do", "action", "resendmessage");
		assertTrue(page, page.contains("2 messages queued for silver"));
		assertEquals(1, source.listFiles().length);
		// Leaves the source folder empty for the other tests.
		source.listFiles()[0].delete();
	}

	@Test
	public void pickedCustomersGetTheirSmsAtTheirMobiles() throws Exception {
		String id = createList("copper", 3);
		int first = WebConsoleTest.count("SELECT MIN(CUST_ID) FROM CUST" + id);
		// Picks the first and third customers (Name0 and Name2) from a page of range 3.
		String page = browser.open("/customerDisplay.do", "action", "updateCustomerList", "group", id, "start", "0", "range", "3", "clist", String.valueOf(first), "clist", String.valueOf(first + 2));
		assertTrue(page, page.contains("2 customer(s) picked"));
		// Mode custfromgroups sends only to the customers picked above.
		page = browser.open("/distributionList.do", "action", "sendMessage", "mode", "custfromgroups", "group", id, "groupMessage", "Hello ${name}", "messageType", "T");
		assertTrue(page, page.contains("2 message(s) queued for copper"));
		File blk = source.listFiles()[0];
		assertEquals(Arrays.asList("9665000000;Hello Name0", "9665000002;Hello Name2"), Files.readAllLines(blk.toPath()));
		blk.delete();
	}

	@Test
	public void aBulkMailBecomesAnElmFileTheGatewayReads() throws Exception {
		// Two addresses, one per line, uploaded as the customer file with the mail's text, sender
		// and subject.
		String page = upload("/bulkMessage.do", "customers.txt", "a@example.com\nb@example.com\n".getBytes("UTF-8"),
				"action", "sendMail", "message", "Our news", "fromName", "news@example.com", "subject", "News");
		assertTrue(page, page.contains("2 message queued for mailing"));
		// The console names the mail file after the uploaded file, with an _ar suffix and .elm
		// extension.
		File elm = new File(source, "customers_ar.elm");
		// Reads the file back with the gateway's own parser to check what the gateway would send.
		SambaMail mail = new FileParser2().parseFileForSambaMail(new FileParser2().validateFormat(elm), elm);
		assertEquals("Our news", mail.getMessage());
		assertEquals("News", mail.getSubject());
		assertEquals(Arrays.asList("a@example.com", "b@example.com"), mail.getEmail());
		new File(processed, elm.getName()).delete();
	}

	@Test
	public void aCampaignIsCreatedEditedSentAndDeleted() throws Exception {
		String id = createList("bronze", 2);
		// Options go as newId/optionIndex/optionText triples; the third has an empty index and
		// text.
		String page = browser.open("/campaign.do", "action", "saveCampaign", "campName", "Poll", "responseCode", "poll", "campLanguage", "en", "campText", "Do you like it?",
				"newId", "1", "optionIndex", "A", "optionText", "Yes", "newId", "2", "optionIndex", "B", "optionText", "No", "newId", "3", "optionIndex", "", "optionText", "");
		assertTrue(page, page.contains("Poll") && page.contains("A = Yes"));
		String camp = String.valueOf(WebConsoleTest.count("SELECT CAMP_ID FROM CAMPAIGN WHERE RES_CODE='poll'"));
		// Saving assigns the campaign to the saving user's role, SUPERADMIN.
		assertEquals(1, WebConsoleTest.count("SELECT COUNT(*) FROM CAMPAIGN_ROLE_ASSIGNMENT WHERE ROLE_ID='SUPERADMIN' AND CAMP_ID=" + camp));

		// The update fills in the third option as C.
		page = browser.open("/campaign.do", "action", "updateCampaign", "campId", camp, "campName", "Poll", "responseCode", "poll", "campLanguage", "en", "campText", "Do you like it?",
				"newId", "1", "optionIndex", "A", "optionText", "Yes", "newId", "2", "optionIndex", "B", "optionText", "No", "newId", "3", "optionIndex", "C", "optionText", "Maybe");
		assertTrue(page, page.contains("C = Maybe"));
		page = browser.open("/campaign.do?action=displaySendCampaign&campId=" + camp);
		// The send page composes the text from the question, one "index - text" line per option
		// and the reply instruction; the &lt; and &gt; are the page's HTML escaping.
		assertTrue(page, page.contains("Do you like it?\nA - Yes\nB - No\nC - Maybe\nReply poll &lt;option&gt;"));
		// Without groupId the send is refused and no file is written.
		page = browser.open("/campaign.do", "action", "sendCampaign", "campMessage", "Do you like it?", "campLanguage", "en", "messageType", "T");
		assertTrue(page, page.contains("No distribution list selected"));
		assertEquals(0, source.listFiles().length);
		page = browser.open("/campaign.do", "action", "sendCampaign", "groupId", id, "campMessage", "Do you like it? Reply poll A or B", "campLanguage", "en", "messageType", "T");
		assertTrue(page, page.contains("2 messages queued for bronze"));
		File blk = source.listFiles()[0];
		// Expected name of the campaign's .blk file; its second part differs from the one a list
		// send gives.
		assertTrue(blk.getName(), blk.getName().matches("bronze_null_5_T_\\d{12}_en\\.blk"));
		assertTrue(Files.readAllLines(blk.toPath()).contains("9665000001;Do you like it? Reply poll A or B"));
		blk.delete();

		// Deleting the campaign removes its CAMP_OPTION rows too.
		browser.open("/campaign.do", "action", "deleteCampaign", "campId", camp, "serialId", "1");
		assertEquals(0, WebConsoleTest.count("SELECT COUNT(*) FROM CAMP_OPTION WHERE CAMP_ID=" + camp));
		assertEquals(0, WebConsoleTest.count("SELECT COUNT(*) FROM CAMPAIGN WHERE CAMP_ID=" + camp));
	}

	@Test
	public void eachReportRendersFromTheDaysLogsAsHtmlPdfAndXls() throws Exception {
		// A campaign with response code vote and one option r, used by the campaign report and
		// filter below.
		browser.open("/campaign.do", "action", "saveCampaign", "campName", "Vote", "responseCode", "vote", "campLanguage", "en", "campText", "Which colour?",
				"newId", "1", "optionIndex", "r", "optionText", "Red");
		// log() prefixes each line with today's date and a time from 10:00:00, one second apart.
		log("messages", "Accepted|x|966500000001|LAN:EN~DPT:Retail~SRC:gold~APPL:97|vote r|",
				"Rejected|x|966500000002|LAN:EN~DPT:Corporate~SRC:gold~APPL:97|Hello|no route",
				"Received|x|966500000003|LAN:AR~DPT:Retail~SRC:gold~APPL:98|Hi|");
		log("campaign", "Received|x|966500000004|LAN:EN~SRC:SMSC|vote r|", "Received|x|966500000005|LAN:EN~SRC:SMSC|VOTE green|");
		// Each pair is a report name and a text its HTML page must hold.
		String[][] reports = { { "messageLog", "966500000002" }, { "transSummary", "97-File messages" }, { "segSummary", "Corporate" }, { "campaignLog", "Red" } };
		// Covers the whole of today, 00:00 to 23:59.
		String[] range = { "fromDay", today.substring(8), "fromMonth", today.substring(5, 7), "fromYear", today.substring(0, 4), "fromHour", "0", "fromMinute", "0",
				"toDay", today.substring(8), "toMonth", today.substring(5, 7), "toYear", today.substring(0, 4), "toHour", "23", "toMinute", "59" };
		for (int i = 0; i < reports.length; i++) {
			String name = reports[i][0];
			assertTrue(name, browser.open("/report.do?name=" + name).contains("name=\"fromDay\""));
			// The range plus four slots for the action and name pairs.
			String[] fields = Arrays.copyOf(range, range.length + 4);
			fields[range.length] = "action"; fields[range.length + 1] = "display";
			fields[range.length + 2] = "name"; fields[range.length + 3] = name;
			String page = browser.open("/report.do", fields);
			assertTrue(name + page, page.contains(reports[i][1]) && page.contains("type=pdf"));
			// The PDF output must start with the bytes of "%PDF".
			assertArrayEquals(name, "%PDF".getBytes(), Arrays.copyOf(get("/report.do?action=display&type=pdf&name=" + name), 4));
			// The first four bytes the xls output is expected to start with.
			assertArrayEquals(name, new byte[] { (byte) 0xD0, (byte) 0xCF, 0x11, (byte) 0xE0 }, Arrays.copyOf(get("/report.do?action=display&type=xls&name=" + name), 4));
		}
		String page = browser.open("/report.do?action=display&type=html&name=campaignLog");
		// The reply "VOTE green" is shown as GREEN, in upper case.
		assertTrue(page, page.contains("Which colour?") && page.contains("GREEN"));
		// the campaign filter takes a code in any case
		String[] fields = Arrays.copyOf(range, range.length + 6);
		fields[range.length] = "action"; fields[range.length + 1] = "display";
		fields[range.length + 2] = "name"; fields[range.length + 3] = "messageLog";
		fields[range.length + 4] = "campaign"; fields[range.length + 5] = "vote";
		page = browser.open("/report.do", fields);
		// The vote filter keeps the line replying "vote r" and drops the rejected "Hello" line of
		// the same list.
		assertTrue(page, page.contains("966500000001") && !page.contains("966500000002"));
		// yesterday 10:05 to today 10:01 reads today's file too
		String y = new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis() - 86400000L));
		page = browser.open("/report.do", "action", "display", "name", "messageLog", "fromDay", y.substring(8), "fromMonth", y.substring(5, 7), "fromYear", y.substring(0, 4), "fromHour", "10", "fromMinute", "5",
				"toDay", today.substring(8), "toMonth", today.substring(5, 7), "toYear", today.substring(0, 4), "toHour", "10", "toMinute", "1");
		assertTrue(page, page.contains("966500000002"));
	}

	@Test
	public void aDayWithNoLogLinesAddsNoThroughputRow() throws Exception {
		// Two log lines on the first day, an empty file for the second.
		Files.write(new File(logs, "messages.2001-01-01.log").toPath(), "2001-01-01 10:00:00.0|Accepted|x|1|SRC:gold|a|\r\n2001-01-01 10:00:01.0|Accepted|x|2|SRC:gold|b|\r\n".getBytes("UTF-16LE"));
		Files.write(new File(logs, "messages.2001-01-02.log").toPath(), new byte[0]);
		String page = browser.open("/report.do", "action", "throughputLog", "fromDay", "1", "fromMonth", "1", "fromYear", "2001", "toDay", "2", "toMonth", "1", "toYear", "2001");
		// Splitting on the first day's date gives 2 pieces only when it occurs once: one row for
		// that day, none for the empty day.
		assertEquals(page, 2, page.split("2001-01-01").length);
	}

	@Test
	public void aReportPagesToItsLastRowsAndFailsWhenItsDataFails() throws Exception {
		// An array, so the anonymous Report can see rows[0] change after it is built.
		final List[] rows = { Arrays.asList("a", "b", "c", "d", "e") };
		Report report = new Report("r") {
			protected List generateData() { return new ArrayList(rows[0]); }
			protected List generateHeaders() { return Arrays.asList("x"); }
		};
		report.generate();
		// Pages of 3 rows over a, b, c, d, e: page 1 is a, b, c and page 2 the last two.
		ReportView view = new ReportView(report, 3);
		view.setPage(2);
		assertEquals(Arrays.asList("d", "e"), view.getData());
		// With rows[0] null, new ArrayList(null) throws NullPointerException inside generateData.
		rows[0] = null;
		try { report.generate(); fail(); } catch (Exception expected) { }
		try { report.generate(0, 3); fail(); } catch (Exception expected) { }
		// campaign replies sort by text, rows with no campaign first
		List beans = new ArrayList();
		for (String text : new String[] { "vote b", null, "vote a" })
			beans.add(new MessageReportDataBean("", "", "", "", "", "", String.valueOf(text), "", "", "", text == null ? null : ""));
		Collections.sort(beans, new CampaignComparator());
		// After sorting, the no-campaign row is first, so "vote a" comes second.
		assertEquals("vote a", ((MessageReportDataBean) beans.get(1)).getMessage());
	}

	@Test
	public void aListThatCannotBeReadShowsWhy() throws Exception {
		// No list 99999 exists; the page must name the table CUST99999 it failed to read.
		String page = browser.open("/customerList.do?action=displayCustomersForView&group=99999");
		assertTrue(page, page.contains("CUST99999"));
	}

	@Test
	public void aLoggerThatHasLoggedStillSerializes() throws Exception {
		Logger logger = new Logger("test");
		// Calls a method before serializing; writeObject throws NotSerializableException if any
		// field reached cannot be serialized.
		logger.isInfoEnabled();
		new ObjectOutputStream(new ByteArrayOutputStream()).writeObject(logger);
	}

	/** Today's <prefix>.<date>.log as the gateway writes it (UTF-16LE), one line a second from 10:00. */
	static void log(String prefix, String... lines) throws Exception {
		// Seconds are a single digit after "10:00:0", so only up to 10 lines get a valid time.
		StringBuffer text = new StringBuffer();
		for (int i = 0; i < lines.length; i++)
			text.append(today).append(" 10:00:0").append(i).append('|').append(lines[i]).append("\r\n");
		// Overwrites today's file for that prefix.
		FileOutputStream out = new FileOutputStream(new File(logs, prefix + "." + today + ".log"));
		out.write(text.toString().getBytes("UTF-16LE"));
		out.close();
	}

	/**
	 * Raw response bytes with the session cookie; no status check here, but getInputStream throws
	 * IOException for an error status.
	 */
	static byte[] get(String path) throws Exception {
		HttpURLConnection http = (HttpURLConnection) new URL(WebConsoleTest.base + path).openConnection();
		http.setRequestProperty("Cookie", browser.cookie);
		InputStream in = http.getInputStream();
		byte[] bytes = in.readAllBytes();
		in.close();
		return bytes;
	}
}
