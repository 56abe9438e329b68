/*
 * Runs MailMonitor against an in-process GreenMail POP3 server whose port is chosen at start. Two
 * mailboxes match the arabic and english POP3 logins, and a two-address access list applies. Each
 * test fills the boxes through deliver or directly, starts a monitor and collects what
 * FeederSupport records as sent. It then stops the monitor and checks that no mail is left on the
 * server. The POP3 system properties are set in setUp before FeederSupport.start and
 * SMTPSender.initialize run.
 */
package com.elviren.smpp.app.mail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.elviren.smpp.app.FeederSupport;
import com.elviren.smpp.app.util.Message;
import com.elviren.smpp.app.util.MessageUtil;
import com.elviren.smpp.app.util.SMTPSender;
import com.icegreen.greenmail.user.GreenMailUser;
import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetupTest;

import jakarta.mail.internet.InternetAddress;
import jakarta.mail.internet.MimeBodyPart;
import jakarta.mail.internet.MimeMessage;
import jakarta.mail.internet.MimeMultipart;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * MailMonitor against two GreenMail POP3 boxes: a mail from a sender in access-list becomes one SMS
 * per number in its subject; one from anyone else sends nothing; both are deleted.
 */
public class MailMonitorTest {
	/**
	 * One server for the whole class; each test sets up its two users again before delivering.
	 */
	static GreenMail greenMail;

	@BeforeClass
	public static void setUp() throws Exception {
		// The port GreenMail takes is passed to the mail layer through mail.pop3.port just below.
		greenMail = new GreenMail(ServerSetupTest.POP3.dynamicPort());
		greenMail.start();
		System.setProperty("mail.pop3.port", "" + greenMail.getPop3().getPort());
		// GreenMail's Jakarta Mail jar names its own pop3 class in META-INF/javamail.providers,
		// which the program's javax.mail would otherwise pick
		System.setProperty("mail.pop3.class", "com.sun.mail.pop3.POP3Store");
		Properties settings = new Properties();
		settings.setProperty("pop3-host", "127.0.0.1");
		settings.setProperty("arabic-pop3-user", "arabic");
		settings.setProperty("arabic-pop3-password", "secret");
		settings.setProperty("english-pop3-user", "english");
		settings.setProperty("english-pop3-password", "secret");
		// A sender whose address only ends in an allowed one is refused in the first test, so the
		// list is matched on whole addresses.
		settings.setProperty("access-list", "alerts@bank.example,ops@bank.example");
		settings.setProperty("pop3-polling-interval", "1");
		settings.setProperty("enable-time", "false");
		settings.setProperty("mail-host", "127.0.0.1");
		FeederSupport.start(settings);
		// the gateway builds the default mail session from the system properties first
		SMTPSender.initialize();
	}

	@AfterClass
	public static void tearDown() throws Exception {
		FeederSupport.stop();
		greenMail.stop();
	}

	/**
	 * Builds a multipart mail with a single UTF-8 text part and places it straight into the box;
	 * no session is needed because it is never sent over SMTP.
	 */
	static void deliver(GreenMailUser box, String from, String subject, String text) throws Exception {
		MimeMessage mail = new MimeMessage((jakarta.mail.Session) null);
		mail.setFrom(new InternetAddress(from));
		// A null subject leaves the mail without a Subject header, which the second test relies
		// on.
		mail.setSubject(subject, "UTF-8");
		MimeBodyPart body = new MimeBodyPart();
		body.setText(text, "UTF-8");
		mail.setContent(new MimeMultipart(body));
		box.deliver(mail);
	}

	@Test
	public void mailFromTheAccessListBecomesOneSmsPerNumber() throws Exception {
		// The logins and passwords match the pop3 settings given in setUp.
		GreenMailUser arabic = greenMail.setUser("arabic@bank.example", "arabic", "secret");
		GreenMailUser english = greenMail.setUser("english@bank.example", "english", "secret");
		// An allowed sender in display-name form still passes, and the comma-separated subject
		// yields one message per number.
		deliver(english, "Alerts <alerts@bank.example>", "966501234567,966551234567", "Branch closes at 2pm");
		deliver(arabic, "ops@bank.example", "966561234567", "\u0645\u0631\u062d\u0628\u0627");
		deliver(arabic, "someone@else.example", "966571234567", "Not allowed");
		deliver(arabic, "devops@bank.example", "966571234568", "Not allowed either");
		MailMonitor monitor = new MailMonitor();
		monitor.start();
		// Four mails give three SMS: two from the first subject, one from the allowed mail in the
		// arabic box, and none from the two senders outside the list.
		List sent = FeederSupport.sent(3, 10000);
		// The empty further wait shows nothing more arrives from the refused senders.
		assertTrue(FeederSupport.sent(1, 2500).isEmpty());
		monitor.stop();

		// Keyed by mobile because the order in which the two boxes' mails are sent is not checked.
		Map byMobile = new HashMap();
		for (int i = 0; i < sent.size(); i++) {
			byMobile.put(((Message) sent.get(i)).getMobile(), sent.get(i));
		}
		// The key set is the failure text, so a wrong count shows which numbers went out.
		assertEquals(byMobile.keySet().toString(), 3, sent.size());
		Message m = (Message) byMobile.get("966551234567");
		assertEquals("Branch closes at 2pm", m.getMessage());
		// Mail read from the english box is tagged LAN=EN in the message info.
		assertEquals("EN", MessageUtil.parseInfo(m.getInfoAsString()).get("LAN"));
		m = (Message) byMobile.get("966561234567");
		assertEquals("\u0645\u0631\u062d\u0628\u0627", m.getMessage());
		// Mail from the arabic box keeps its text as written and goes out with data coding 8.
		assertEquals(8, m.getDataCoding());
		// Every mail, allowed or refused, was deleted from the server.
		assertEquals(0, greenMail.getReceivedMessages().length);
	}

	@Test
	public void aMailWithoutSubjectIsDroppedAndPlainTextIsRead() throws Exception {
		GreenMailUser arabic = greenMail.setUser("arabic@bank.example", "arabic", "secret");
		GreenMailUser english = greenMail.setUser("english@bank.example", "english", "secret");
		// a mail without a subject names no numbers: it is deleted and sends nothing
		deliver(arabic, "ops@bank.example", null, "no numbers");
		// a plain text (not multipart) mail is read as its text
		MimeMessage plain = new MimeMessage((jakarta.mail.Session) null);
		plain.setFrom(new InternetAddress("alerts@bank.example"));
		// The space after the comma is tolerated: both numbers become messages.
		plain.setSubject("966581234567, 966591234567");
		plain.setText("plain");
		english.deliver(plain);
		MailMonitor monitor = new MailMonitor();
		monitor.start();
		// Only two are expected: the mail without a subject yields none.
		List sent = FeederSupport.sent(2, 10000);
		monitor.stop();
		assertEquals(0, greenMail.getReceivedMessages().length);
		// Purged so nothing carries over to another test on the same server.
		greenMail.purgeEmailFromAllMailboxes();

		assertEquals(2, sent.size());
		// Checked by index, so this relies on the numbers being sent in subject order.
		assertEquals("966591234567", ((Message) sent.get(1)).getMobile());
		assertEquals("plain", ((Message) sent.get(1)).getMessage().trim());
	}
}
