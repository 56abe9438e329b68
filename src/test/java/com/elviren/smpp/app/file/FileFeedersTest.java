/*
 * Starts the feeder harness once for the class, with every folder the file feeders read or write
 * set to a folder from FeederSupport. It then runs FileMonitor and SABBFileMonitor against files
 * dropped into those folders. Each test checks what was sent, where the source file was moved and,
 * for the group-dir monitor, what chunk file was written. The folder fields are set in setUp and
 * shared by every test, so a test must not leave stray input behind for the next monitor to pick
 * up.
 */
package com.elviren.smpp.app.file;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.elviren.smpp.app.FeederSupport;
import com.elviren.smpp.app.util.Configuration;
import com.elviren.smpp.app.util.Message;

import java.io.File;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The file feeders a caller can start: FileMonitor (the older direct path to SendQueue) and
 * SABBFileMonitor (windows-1256 lists in group-dir, split into chunks for the Recycler).
 */
public class FileFeedersTest {
	/**
	 * Set once in setUp: tests write input into in and group, and read results back from done and
	 * chunks.
	 */
	static File in, done, chunks, group;

	@BeforeClass
	public static void setUp() throws Exception {
		Properties settings = new Properties();
		settings.setProperty("message-source-dir", (in = FeederSupport.folder("in")).getPath());
		settings.setProperty("message-destination-dir", (done = FeederSupport.folder("done")).getPath());
		settings.setProperty("message-error-dir", FeederSupport.folder("error").getPath());
		settings.setProperty("external-group-dir", (chunks = FeederSupport.folder("chunks")).getPath());
		settings.setProperty("group-dir", (group = FeederSupport.folder("group")).getPath());
		settings.setProperty("log-dir", FeederSupport.folder("log").getPath());
		// A short polling interval matters because every check below waits at most 10 s for the
		// monitors to act.
		settings.setProperty("file-polling-interval", "1");
		// Time checks are off, so feeders run at any hour; the first test turns them on for a
		// while to hold a file back.
		settings.setProperty("enable-time", "false");
		settings.setProperty("bulk-local", "false");
		FeederSupport.start(settings);
	}

	@AfterClass
	public static void tearDown() throws Exception {
		FeederSupport.stop();
	}

	@Test
	public void fileMonitorQueuesATextFileOnceAndMovesIt() throws Exception {
		Files.write(new File(in, "NOTICE_en.tpl").toPath(), "Branch closed tomorrow\n966501234567\n966559876543\n".getBytes("ISO-8859-1"));
		// outside the allowed hours (none here) the file waits
		Configuration.setProperty("enable-time", "true");
		// With time checks on and this start hour, the monitor's early polls must leave the file
		// alone: nothing is sent within 2.5 s and the file is still in in.
		Configuration.setProperty("message-start-hour", "24");
		FileMonitor monitor = new FileMonitor();
		monitor.start();
		assertTrue(FeederSupport.sent(1, 2500).isEmpty());
		assertTrue(new File(in, "NOTICE_en.tpl").exists());
		// Turning the flag off on the running monitor releases the file on a later poll: one text
		// line and two number lines give two messages within 10 s.
		Configuration.setProperty("enable-time", "false");
		List sent = FeederSupport.sent(2, 10000);
		// A further empty wait shows the file is queued only once and not read again on the next
		// poll.
		assertTrue(FeederSupport.sent(1, 2500).isEmpty());
		monitor.stop();

		assertEquals(2, sent.size());
		// The file's first line is the text each message carries; the lines after it are the
		// recipients.
		assertEquals("Branch closed tomorrow", ((Message) sent.get(0)).getMessage());
		assertTrue(new File(done, "NOTICE_en.tpl").exists());
		assertFalse(new File(in, "NOTICE_en.tpl").exists());
	}

	@Test
	public void anObjectFileThatCannotBeReadGivesNoMessages() throws Exception {
		File obj = new File(in, "LIST_1_2_en.obj");
		Files.write(obj.toPath(), "not a list of messages".getBytes("ISO-8859-1"));
		try {
			// The .obj file holds plain text that FileParser cannot read as a list, and parseFile
			// answers null rather than throwing.
			assertNull(new FileParser(obj).parseFile());
		} finally {
			// Deleted in finally so the file cannot reach a FileMonitor in another test sharing
			// the in folder.
			obj.delete();
		}
	}

	@Test
	public void sabbMonitorConvertsAListAndSplitsItIntoChunks() throws Exception {
		// Two mobile;text records with CRLF endings, encoded in windows-1256 so the non-Latin text
		// can be converted.
		Files.write(new File(group, "SABB_0315.txt").toPath(),
				"966501234567;\u0645\u0631\u062d\u0628\u0627\r\n966551234567;Welcome\r\n".getBytes("windows-1256"));
		SABBFileMonitor monitor = new SABBFileMonitor();
		// its BulkMessageSender has just reloaded PARAMETERS
		FeederSupport.configure();
		monitor.start();
		// Polls up to 10 s for the first chunk, then waits 2.5 s more so the monitor can finish
		// moving the source file before it is stopped.
		long end = System.currentTimeMillis() + 10000;
		while (chunks.list().length == 0 && System.currentTimeMillis() < end) {
			Thread.sleep(200);
		}
		Thread.sleep(2500);
		monitor.stop();

		assertFalse(new File(group, "SABB_0315.txt").exists());
		assertTrue(new File(done, "SABB_0315.txt").exists());
		// Exactly one chunk is written for the two records, named after the source file with the
		// suffix _2.0.
		assertEquals("[SABB_0315.txt_2.0]", Arrays.asList(chunks.list()).toString());
		// Chunks are read back as UnicodeLittle, Java's UTF-16 little-endian with a byte-order
		// mark; each line starts with |mobile|text| and may carry further fields.
		List lines = Files.readAllLines(new File(chunks, "SABB_0315.txt_2.0").toPath(), Charset.forName("UnicodeLittle"));
		assertEquals(2, lines.size());
		assertTrue(lines.get(0).toString().startsWith("|966501234567|\u0645\u0631\u062d\u0628\u0627|"));
		assertTrue(lines.get(1).toString().startsWith("|966551234567|Welcome|"));
	}
}
