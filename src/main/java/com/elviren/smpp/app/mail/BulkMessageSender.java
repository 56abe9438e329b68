package com.elviren.smpp.app.mail;

import biz.minaret.log4j.DatedFileAppender;

import com.elviren.app.template.MessageTemplate;
import com.elviren.ccserver.handoff.MailHandoff;
import com.elviren.smpp.app.file.FileData;
import com.elviren.smpp.app.util.Configuration;
import com.elviren.smpp.app.util.Logger;
import com.elviren.smpp.app.util.MessageUtil;
import com.elviren.smpp.app.util.SambaMail;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import javax.activation.DataHandler;
import javax.activation.FileDataSource;
import javax.mail.Authenticator;
import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.Multipart;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.AddressException;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;

import org.apache.log4j.PatternLayout;
import org.apache.log4j.Priority;

/**
 * Class Description: An utility which uses the java mail api to send SMTP mails
 */
public class BulkMessageSender {
	/**
	 * The single mail Session every sender thread builds its MimeMessage on; it stays null when
	 * initializeMailSender fails before Session.getInstance is reached.
	 */
	private Session session = null;

	private boolean configured = true;

	private Multipart multiPart = null;

	private static Logger _log = new Logger(
			BulkMessageSender.class.getName());
	private static Logger maillog = null;
	
    private static SimpleDateFormat formatter = new SimpleDateFormat ("yyyy-MM-dd HH:mm:ss.S");
    
	
	private FileData fileData;

	private int bccCount = 0;

	/**
	 * Slice size per thread when bcc-count is 1 or less, and always for the template sender.
	 */
	private static int MAX_RECORDS = 200;
	
	/**
	 * Template text cached by app and LAN; filled by generateMailMessage and read by every
	 * TemplateSender thread.
	 */
	private Map mailTemplate;

	/*
	 * Constructor for the SMTP Sender
	 */
	public BulkMessageSender() {
		// Must run before initMailLogger, because it loads the Configuration that supplies
		// log-dir.
		initializeMailSender();
		try {
			// A failure to set up the mail log is printed and swallowed, so construction still
			// completes.
			initMailLogger();
		}catch(Exception e){
			e.printStackTrace();
		}
		mailTemplate = new HashMap();
	}

	/*
	 * Method for sending a consolidated message
	 */
	public void sendMessage(SambaMail mails, FileData fileData) {
		// Splits the address list into slices and starts one sender thread per slice. A
		// non-numeric bcc-count throws NumberFormatException here.
		SambaMail mail = null;
		int countParts = 0;
		int firstIndex = 0;
		int lastIndex = 0;
		int divider = 0;

		// the default number of emails should be send in single Mail
		this.bccCount = Integer.parseInt(Configuration.getProperty(
				"bcc-count", "0"));

	
		// if BCC count is set then do parts according that count
		if (bccCount > 1) {
			divider = bccCount;
		} else {
			divider = MAX_RECORDS;
		}

		// For example, 450 addresses with a divider of 200 give 3 slices: 0-200, 200-400 and
		// 400-450. An exact multiple such as 400 also gives 3, and the last slice, 400-400, is
		// empty and skipped.
		countParts = (mails.getEmail().size() / divider) + 1;

		// try to count the number of Threads to be used
		for (int j = 0; j < countParts; j++) {// counter for the threads
			firstIndex = j * divider;
			lastIndex = (j + 1) * divider;
			// Clamping keeps subList within bounds for the last, short slice.
			if (lastIndex >= mails.getEmail().size())
				lastIndex = mails.getEmail().size();

			if (firstIndex == lastIndex) {
				//there is no need to process in this iteration
			} else {
				// Any positive bcc-count sends one BCC message per slice, so a bcc-count of 1
				// still uses BccSender with slices of MAX_RECORDS. Zero or negative sends one
				// message per address.
				if (bccCount > 0) {
					// The slices are subList views of the same backing list. That list must not be
					// structurally modified while the threads run.
					new Thread(new BccSender(mails.getEmail().subList(
							firstIndex, lastIndex), fileData, mails)).start();
				} else {
					new Thread(new SimpleSender(mails.getEmail().subList(
							firstIndex, lastIndex), fileData, mails)).start();
				}
			}
		}
	}

	/*
	 * Method for start up sending messages
	 */
	public void sendMessage(List mails, FileData fileData) {
		int countParts = 0;
		int firstIndex = 0;
		int lastIndex = 0;
		int divider = MAX_RECORDS;
		
		// Same slicing as above, but always by MAX_RECORDS. An empty list still starts one thread,
		// which has nothing to send.
		countParts = (mails.size() / MAX_RECORDS) + 1;

		// try to count the number of Threads to be used
		for (int j = 0; j < countParts; j++) {// counter for the threads
			firstIndex = j * divider;
			lastIndex = (j + 1) * divider;

			if (firstIndex == lastIndex) {
				//there is no need to process in this iteration
			} else {
				if (lastIndex >= mails.size())
					lastIndex = mails.size();

				
				// Each element of the slice must be a MailHandoff, because TemplateSender casts
				// it.
				new Thread(new TemplateSender(mails.subList(
						firstIndex, lastIndex), fileData)).start();
				
			}
		}
	}
	
	/**
	 * Method Description: the method for initializing the mailSender
	 */
	public void initializeMailSender() {
		try {
			Configuration.load(true,"derby");
			String mailhost = Configuration.getProperty("mail-host");

			// create some properties and get the default Session
			Properties props = System.getProperties();
			props.put("mail.smtp.host", mailhost);

			Authenticator auth = new SMTPAuthenticator();
			session = Session.getInstance(props, auth);

			configured = true;

		} catch (Exception e) {
			e.printStackTrace();
			_log.warn("system", "mail.initialize.error");
			System.out.println("Error in smtp configuration, error mailing facility will not be available");
			// The failure is recorded only in this flag. The session keeps its earlier value,
			// which is null on the first call.
			configured = false;
		}
	}

	/**
	 * This method tells whether the SMTPSender is configured or not
	 */
	public boolean isConfigured() {
		return configured;
	}

	public static void main(String[] args) throws IOException {
		BulkMessageSender sender = new BulkMessageSender();

		StringBuffer content = new StringBuffer("");
		
		List mails = new ArrayList();
		BufferedReader reader = new BufferedReader(new InputStreamReader(
				new FileInputStream("D:\\contacts.html"), "UnicodeLittle"));

		String line = null;
		while ((line = reader.readLine()) != null) {
			content.append(line).append(System.getProperty("line.separator"));
		}
	}


	/**
	 * A dedicated logger that writes one "timestamp|message" line per send result into dated
	 * mail.*.log files under log-dir, in UTF-16LE.
	 */
	private static void initMailLogger() throws Exception {
		File dir = null;
		File logFile = null;
		
		maillog = new Logger("BulkMessageSender");
		
		try {

			DatedFileAppender appender = new DatedFileAppender();
			appender.setName("BulkMessageSender");

			appender.setDirectory(Configuration.getProperty("log-dir"));
			appender.setEncoding("UTF-16LE");
			appender.setPrefix("mail.");
			appender.setSuffix(".log");
			appender.setLayout(new PatternLayout("%d{yyyy-MM-dd HH:mm:ss.SSS}|%m%n"));
			appender.setThreshold(Priority.INFO);
			appender.activateOptions();

			// Without this, mail records would also go to the parent loggers' appenders.
			maillog.getLogger().setAdditivity(false);
			maillog.getLogger().addAppender(appender);

			
		} catch (Exception e) {
			_log.warn("system", "error.message.log", new Object[] { e });
			e.printStackTrace();
			// Rethrown so the constructor sees the failure; it only prints it.
			throw e;
		}

	}
	
	/**
	 * One message per slice: the sender is the To address and every slice address is a Bcc. A
	 * single log line covers the whole slice.
	 */
	class BccSender implements Runnable {
		private SambaMail mail;

		private FileData fileData;

		private List mails;

		public BccSender(List mails, FileData fileData, SambaMail mail) {
			this.mail = mail;
			this.fileData = fileData;
			this.mails = mails;
		}

		public void run() {
			MimeMessage message = new MimeMessage(session);
			StringBuffer buffer = new StringBuffer("");

			try {
				String senderId = mail.getFrom();
				String subject = mail.getSubject();
				if (senderId == null)
					senderId = "customercare";

				if (subject == null)
					subject = "News Alert";
				
				// setting the header for the cc mailer
				message.setHeader("X-Mailer", "CustomerConnect SMTP service");
				message.setFrom(new InternetAddress(senderId));
				message.setSubject(subject);
				//get the appropriate message according to the message language
				if ("ar".equalsIgnoreCase(fileData.getLanguage())) {
					message.setText(mail.getMessage(), "UTF-8");
					// The header is set after setText because setText writes its own Content-Type;
					// this order makes the body text/html.
					message.setHeader("Content-Type",
							"text/html; charset=\"UTF-8\"");
					message.setHeader("Content-Transfert-Encoding",
							"quote-printable");

				} else {
					message.setText(mail.getMessage(), "utf-8");
					message.setHeader("Content-Type",
							"text/html; charset=\"utf-8\"");
					message.setHeader("Content-Transfert-Encoding",
							"quote-printable");
				}

				//the sender id makes the recipient 
				message.setRecipient(Message.RecipientType.TO,
						new InternetAddress(senderId));

				// The addresses are also collected, space-separated, for the log record. A
				// malformed one is logged as Failed on its own and left out of the message.
				for (int i = 0; i < mails.size(); i++) {
					try {
						message.addRecipient(Message.RecipientType.BCC,
								new InternetAddress((String) mails.get(i)));
						buffer.append((String) mails.get(i)).append(" ");
					} catch (AddressException ae) {
						maillog.info("system", "message.log", new Object[] {"Failed", mails.get(i) + "|" + ae.getMessage()});
					}
				}

				//append the destination address append with the sender Id and the source file
				buffer.append("|")
				.append(senderId)
				.append("|").append(fileData.getFileName())
				.append("|").append(subject)
				.append("|");
				
				buffer.append(mail.getMessage());
	
				// The lock is this BccSender instance, which no other thread shares, so sends from
				// different slices are not serialised against each other.
				synchronized (this) {
					Transport.send(message);
				}
				
				buffer.append("|")
				.append("No Error");
				
				// Record format: addresses|sender|file name|subject|body|No Error.
				maillog.info("system", "message.log", new Object[] {"Sent",buffer.toString()});
				
			} catch (MessagingException e) {
				// The whole slice is logged as Failed with the exception text. Only
				// MessagingException is caught here.
				buffer.append("|")
				.append(e.getMessage());
				
				maillog.info("system", "message.log", new Object[] {"Failed",buffer.toString()});
				
				_log.warn("system", "mail.send.error",
						new Object[] { e.getMessage() });
				e.printStackTrace();
			}

			buffer = null;

		}
	}

	 /**
	  * Reuses one message and replaces its To address on each pass, so every address gets its own
	  * send and its own log line.
	  */
	 class SimpleSender implements Runnable{
		private SambaMail mail;

		private FileData fileData;

		private List mails;

		public SimpleSender(List mails, FileData fileData, SambaMail mail) {
			this.mail = mail;
			this.fileData = fileData;
			this.mails = mails;
		}

		public void run() {
			MimeMessage message = new MimeMessage(session);
			StringBuffer buffer = new StringBuffer("");

			try {
				
				String senderId = mail.getFrom();
				String subject = mail.getSubject();
				if (senderId == null)
					senderId = "customercare";

				if (subject == null)
					subject = "News Alert";
				
				// setting the header for the cc mailer
				message.setHeader("X-Mailer", "CustomerConnect SMTP service");
				message.setFrom(new InternetAddress(senderId));
				message.setSubject(subject);
				//get the appropriate message according to the message language
				if ("ar".equalsIgnoreCase(fileData.getLanguage())) {
					message.setText(mail.getMessage(), "UTF-8");
					message.setHeader("Content-Type",
							"text/html; charset=\"UTF-8\"");
					message.setHeader("Content-Transfert-Encoding",
							"quote-printable");

				} else {
					message.setText(mail.getMessage(), "utf-8");
					message.setHeader("Content-Type",
							"text/html; charset=\"utf-8\"");
					message.setHeader("Content-Transfert-Encoding",
							"quote-printable");
				}

				for(int i = 0; i < mails.size(); i++) {
					buffer.delete(0,buffer.length());
					buffer.append((String)mails.get(i)).append("|");
					
					// An invalid address or a send failure for one address is logged and the loop
					// continues with the next.
					try {
					//append the destination address append with the sender Id and the source file
						buffer.append(senderId)
						.append("|")
						.append(fileData.getFileName())
						.append("|")
						.append(subject)
						.append("|");
						
						buffer.append(mail.getMessage());
						
						message.setRecipient(Message.RecipientType.TO,
								new InternetAddress((String)mails.get(i)));
						
						Transport.send(message);
						
						buffer.append("|")
						.append("No Error");
						
						maillog.info("system", "message.log", new Object[] {"Sent",buffer.toString()});
					}catch(MessagingException msge) {
						buffer.append("|")
						.append(msge.getMessage());
						
						maillog.info("system", "message.log", new Object[] {"Failed",buffer.toString()});
						_log.warn("system", "mail.send.error",
								new Object[] { msge.getMessage() });
					}
				}
				
			} catch (Exception e) {
				_log.warn("system", "mail.send.error",
						new Object[] { e.getMessage() });
				e.printStackTrace();
			}

			buffer = null;

		}
	}
	
	 
	 /**
	  * Each item is a MailHandoff with its own sender, subject and template parameters. The
	  * headers above are set only once for the reused message.
	  */
	 class TemplateSender implements Runnable{

		private FileData fileData;

		private List mails;

		public TemplateSender(List mails, FileData fileData) {
			this.fileData = fileData;
			this.mails = mails;
		}

		public void run() {
			MimeMessage message = new MimeMessage(session);
			StringBuffer buffer = new StringBuffer("");

			try {
				message.setHeader("X-Mailer", "CustomerConnect SMTP service");
				message.setHeader("Content-Type", "text/html; charset=\"UTF-8\"");
				message.setHeader("Content-Transfert-Encoding", "quote-printable");
				
				
				String senderId = null;
				String subject = null;
				MailHandoff mailMessage = null;
				String templateMessage = null;
				
				
				for(int i = 0; i < mails.size(); i++) {
					mailMessage = (MailHandoff)mails.get(i);
					
					senderId = mailMessage.getFrom();
					subject = mailMessage.getSubject();
					if (senderId == null) senderId = "customercare";
			
					if (subject == null) subject = "News Alert";
					
					message.setFrom(new InternetAddress(senderId));
					message.setSubject(subject);
					
					templateMessage = generateMailMessage(mailMessage);
					
					// Fills the template's placeholders from the item's parameters.
					templateMessage = MessageUtil.createMessage(templateMessage, mailMessage.getParams());
					
					message.setText(templateMessage, "UTF-8", "html");

					buffer.delete(0,buffer.length());
					buffer.append(mailMessage.getMail()).append("|");
					
					// As in SimpleSender, a malformed address is logged and the loop continues.
					try {
					//append the destination address append with the sender Id and the source file
						buffer.append(senderId)
						.append("|").append(fileData.getFileName())
						.append("|").append(subject)
						.append("|");
						
						buffer.append(templateMessage);
						
						message.setRecipient(Message.RecipientType.TO,new InternetAddress(mailMessage.getMail()));
						
						Transport.send(message);
						
						buffer.append("|").append("No Error");
						
						maillog.info("system", "message.log", new Object[] {"Sent",buffer.toString()});
					}catch(MessagingException msge) {
						buffer.append("|").append(msge.getMessage());
						
						maillog.info("system", "message.log", new Object[] {"Failed",buffer.toString()});
						_log.warn("system", "mail.send.error",new Object[] { msge.getMessage() });
					}
				}
				
			} catch (Exception e) {
				_log.warn("system", "mail.send.error",new Object[] { e.getMessage() });
				e.printStackTrace();
			}

			buffer = null;

		}
	}
	 
	 
	 /**
	  * The cache key is the app and its LAN. Returns null if the file cannot be read; nothing is
	  * cached then, so the next call reads the file again.
	  */
	 public synchronized String generateMailMessage(MailHandoff mail) {
		 //get the template details
		String message = null;
		BufferedReader br = null;
		
		message = (String)mailTemplate.get(mail.getApp() + "|" + mail.getParams().get("LAN"));
		
		if(message == null) {
			String fileName = MessageTemplate.getMail(mail.getApp(),(String)mail.getParams().get("LAN"));
			String templatePath = Configuration.getProperty("mail-template-dir");
			
			 try {
				// Path is template dir, separator, file name. The file is decoded as UTF-16
				// little-endian via the JDK "UnicodeLittle" charset.
				br = new BufferedReader(new InputStreamReader(new FileInputStream(new StringBuffer(String.valueOf(templatePath))
						.append(File.separator)
						.append(fileName).toString()), "UnicodeLittle"));
				
				String line = null;
				
				StringBuffer buffer = new StringBuffer("");
				
				while ((line = br.readLine()) != null) {
					// Line breaks become "<br>" so they survive in an HTML body; the last line
					// also gets a trailing "<br>".
					buffer.append(line).append("<br>");
				}
				message = buffer.toString();
				mailTemplate.put(mail.getApp() + "|" + mail.getParams().get("LAN"),buffer.toString());
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}		 
		
		 return message;
	 }
	 
	 
	 
	 public void sendJadwaEmails(FileData fileData) {
			new Thread(new StatementSender(fileData)).start();
		}
	 
	 
	 /**
	  * Sends the file at getFullPath as an attachment to the addresses parsed from the file name.
	  */
	 class StatementSender implements Runnable {

			private FileData fileData;


			public StatementSender(FileData fileData) {
				this.fileData = fileData;
			}

			public void run() {
				MimeMessage message = new MimeMessage(session);
				
				StringBuffer buffer = new StringBuffer("");

				File sourceFile = new File(fileData.getFullPath());
				File destFile = new File(new StringBuffer(String.valueOf(Configuration.getProperty("message-destination-dir")))
				.append(File.separator)
				.append(fileData.getFileName())
				.append(".pdf").toString());
				
				try {
					System.out.println("preparing the email");
					
					// setting the header for the cc mailer
					message.setHeader("X-Mailer", "CustomerConnect SMTP service");
					message.setHeader("Content-Type", "text/html; charset=\"UTF-8\"");
					message.setHeader("Content-Transfert-Encoding", "quote-printable");
					
					message.setFrom(new InternetAddress(Configuration.getProperty("sender-id")));
					// The file name itself is parsed as a comma-separated address list.
					message.setRecipients(Message.RecipientType.TO, InternetAddress.parse(fileData.getFileName()));
					message.setSentDate(new Date());
					message.setSubject("NorthwindCapital");
					
					
					Multipart mailBody = new MimeMultipart();
					
					MimeBodyPart mainBody = new MimeBodyPart();
					
					mainBody.setText("Dear Customer, Greetings from Northwind Capital. <br> This is your monthly Case Statement. ", "UTF-8", "html");
					mailBody.addBodyPart(mainBody);
					
					MimeBodyPart mimeAttach = new MimeBodyPart();
					//attach the file to the message
					FileDataSource fds = new FileDataSource(fileData.getFullPath());
					mimeAttach.setDataHandler(new DataHandler(fds));
					mimeAttach.setFileName(fds.getName());
					mailBody.addBodyPart(mimeAttach);
					
					message.setContent(mailBody);
					
					// The file is moved only after a successful send, over an earlier file of the
					// same name and across volumes. On any exception the file stays in place.
					Transport.send(message);
		
					// move the file to the destination directory
					if(sourceFile.exists())
						Files.move(sourceFile.toPath(), destFile.toPath(), StandardCopyOption.REPLACE_EXISTING);
					
					// delete the source file
					sourceFile.delete();
					
					System.out.println(new StringBuffer("email send to ").append(fileData.getFullPath()).toString());
							
				} catch (Exception e) {
					_log.warn("system", "mail.send.error",
									new Object[] { e.getMessage() });
					e.printStackTrace();
				}
				buffer = null;
			}
		}
	 
}
