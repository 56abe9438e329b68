/*
 * Attaches a log4j WriterAppender with the layout level|message to the logger named after
 * MessageUtil before each test and removes it afterwards. Each test therefore reads only the lines
 * that logger wrote while it ran. The cases cover several Logger paths: bundle lookup with
 * parameters through MessageUtil's failure paths, a missing key shown as the key itself, a
 * serialised Logger that still logs, and the text of a JulianDateFormat parse error.
 */
package com.elviren.smpp.app.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.StringWriter;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.PatternLayout;
import org.apache.log4j.WriterAppender;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * Texts of the message bundles as the code logs and shows them.
 */
public class LoggerTest {
	/**
	 * A new writer per test, since JUnit builds a new instance of the class for each test.
	 */
	private StringWriter out = new StringWriter();
	private WriterAppender appender = new WriterAppender(new PatternLayout("%p|%m%n"), out);
	/**
	 * Same name as the Logger instances the tests create, so their lines reach this appender.
	 */
	private org.apache.log4j.Logger log4j = org.apache.log4j.Logger.getLogger(MessageUtil.class.getName());

	@Before
	public void attach() {
		log4j.addAppender(appender);
	}

	@After
	public void detach() {
		log4j.removeAppender(appender);
	}

	@Test
	public void formatsKeysOfTheBundlesWithTheirParameters() {
		// a one-argument key of the default bundle "application", with an exception and a message
		List messages = new ArrayList();
		messages.add(new Message("966500000001", "Hello"));
		// The folder does not exist, so saving fails, and the warning carries the I/O error text
		// and the first message.
		MessageUtil.writeObjectToFile(messages, "no-such-folder/x.obj", "en");
		String line = out.toString();
		assertTrue(line, line.startsWith("WARN|Could not save the messages to a file: "));
		assertTrue(line, line.contains("(No such file or directory)\n"));
		assertTrue(line, line.contains(", the first is: |966500000001|Hello|"));

		// a key of the "system" bundle with one parameter
		try {
			// The text is refused; the exception is ignored, and only the INFO line it logs is
			// checked.
			MessageUtil.parseMessage("not|a|message");
			throw new AssertionError("parsed");
		} catch (Exception e) {
		}
		assertTrue(out.toString(), out.toString().contains("INFO|Invalid message: not|a|message\n"));
	}

	@Test
	public void aMissingKeyIsShownAsTheKey() {
		// The key is not in the bundle, so it serves as the pattern itself: {0} with the parameter
		// x becomes no.such.key x.
		new Logger(MessageUtil.class.getName()).warn("system", "no.such.key {0}", new Object[] { "x" });
		assertEquals("WARN|no.such.key x\n", out.toString());
	}

	@Test
	public void aLoggerThatHasLoggedIsSerializedAndLogsAgain() throws Exception {
		Logger logger = new Logger(MessageUtil.class.getName());
		logger.warn("system", "no.such.key {0}", new Object[] { "x" });
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		new ObjectOutputStream(bytes).writeObject(logger);
		// The copy's line reaches the same appender, so after deserialisation it logs to the same
		// log4j logger.
		Logger copy = (Logger) new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray())).readObject();
		copy.warn("system", "no.such.key {0}", new Object[] { "y" });
		assertEquals("WARN|no.such.key x\nWARN|no.such.key y\n", out.toString());
	}

	@Test
	public void julianDateErrorsComeFromTheBizBundle() {
		try {
			new JulianDateFormat().parse("not a date");
			throw new AssertionError("parsed");
		} catch (ParseException e) {
			assertEquals("Cannot parse not a date as a date", e.getMessage());
		}
	}
}
