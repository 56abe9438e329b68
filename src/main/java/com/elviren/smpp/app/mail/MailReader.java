/*
 * Polls two POP3 mailboxes on one host, first the Arabic one and then the English one, and turns
 * each mail from an allowed sender into SMS messages. Each number in the subject, split on commas,
 * gets one message, and the mail's text is the message body. getMessages connects one store per
 * mailbox and passes it to getMessageList. getMessageList reads INBOX, checks each sender through
 * checkAccess against MailMonitor's access list, builds one MessageData per usable mail and flags
 * every mail deleted. A failure in the Arabic mailbox is logged and mailed through SMTPSender, and
 * the English pass still runs afterwards.
 */
package com.elviren.smpp.app.mail;

import com.elviren.smpp.app.util.Configuration;
import com.elviren.smpp.app.util.InfrastructureException;
import com.elviren.smpp.app.util.Logger;
import com.elviren.smpp.app.util.MessageData;
import com.elviren.smpp.app.util.MessageUtil;
import com.elviren.smpp.app.util.SMTPSender;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import javax.mail.Address;
import javax.mail.BodyPart;
import javax.mail.Flags;
import javax.mail.Folder;
import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.NoSuchProviderException;
import javax.mail.Session;
import javax.mail.Store;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMultipart;

public class MailReader {

	/**
	 * Shared by all instances; warnings go to the "system" category with a message key and
	 * parameters.
	 */
	private static Logger _log = new Logger(MailReader.class.getName());

	/**
	 * Left empty, so the session gets no extra mail settings.
	 */
	private Properties _props = null;

	/**
	 * Session.getDefaultInstance returns the one default session of the JVM, so every MailReader
	 * shares it.
	 */
	private Session _session = null;

	/**
	 * The credentials and host are read once in initialize and used by every later getMessages
	 * call.
	 */
	private String _englishUser = null;

	private String _englishPassword = null;

	private String _arabicUser = null;

	private String _arabicPassword = null;

	private String _hostName = null;

	/**
	 * Reads configuration at construction, so Configuration must already be loaded when a
	 * MailReader is created.
	 */
	public MailReader()

	{
		initialize();

	}

	/**
	 * Calling this again re-reads the credentials and host; the session stays the shared default
	 * one.
	 */
	public void initialize()

	{
		_props = new Properties();
		_session = Session.getDefaultInstance(_props, null);

		_arabicUser = Configuration.getProperty("arabic-pop3-user");
		_arabicPassword = Configuration.getProperty("arabic-pop3-password");

		_englishUser = Configuration.getProperty("english-pop3-user");
		_englishPassword = Configuration.getProperty("english-pop3-password");

		_hostName = Configuration.getProperty("pop3-host");

	}

	/**
	 * Returns the MessageData of both mailboxes, with Arabic entries before English ones; the list
	 * is empty when both boxes are empty or both passes fail.
	 */
	public List getMessages()

	{
		Store store = null;

		List messageDataList = new ArrayList();

		/******* reading arabic mails ********************/

		try {
			store = _session.getStore("pop3");
			store.connect(_hostName, _arabicUser, _arabicPassword);

			List messageList = getMessageList(store, true);

			if (messageList.size() > 0)
				messageDataList.addAll(messageList);
		} catch (InfrastructureException ie) {
			// getMessageList wraps its failures into a key and parameters, so the same key is both
			// logged and mailed.
			_log.warn("system", ie.getKey(), ie.getParams());
			SMTPSender.sendMessage(ie.getKey(), ie.getParams());

		}

		catch (Exception e) {
			// Reached by failures outside getMessageList, such as a refused login in connect.
			_log.warn("system", "error.arabic.conection", new Object[] {
					"Arabic", e });
			SMTPSender.sendMessage("error.arabic.conection", new Object[] {
					"Arabic", e });
			e.printStackTrace();
		}

		/******* reading english mails ********************/

		try {

			// A store of its own: the Arabic one may be null or still connected after a failure.
			store = _session.getStore("pop3");
			store.connect(_hostName, _englishUser, _englishPassword);

			List messageList = getMessageList(store, false);

			if (messageList.size() > 0)
				messageDataList.addAll(messageList);

		} catch (InfrastructureException ie)

		{
			// English failures are only printed to the error stream; nothing is logged or mailed
			// for them.
			ie.printStackTrace();

		} catch (Exception e)

		{
			e.printStackTrace();
		}

		return messageDataList;

	}

	/**
	 * Method to get the messages of the user
	 * 
	 * @param store connection to the pop3 server
	 * @param unicode indicates the type of the message(TRUE=ARABIC,
	 *         FALSE=English)
	 */
	private List getMessageList(Store store, boolean unicode)
			throws InfrastructureException

	{
		// Holds one MessageData per accepted mail of this mailbox, in inbox order.
		List messageDataList = new ArrayList();
		// Used only as the first parameter of the error keys below.
		String type = (unicode) ? "Arabic" : "English";

		MimeMultipart msgBody = null;
		Folder folder = null;

		try {
			// --- Get folder
			folder = store.getFolder("INBOX");
			// Read-write access is needed because every mail gets the DELETED flag, which takes
			// effect only when the folder is expunged on close.
			folder.open(Folder.READ_WRITE);

			// --- Get directory
			Message message[] = folder.getMessages();
			System.out.println("messages retrieved from inbox::"
					+ message.length);

			for (int msgNum = 0; msgNum < message.length; msgNum++) {

				// Only the first From address is used, both for the access check and as the SRC
				// value.
				Address[] from = message[msgNum].getFrom();

				// extract sender mail ID
				String whoSent = from[0].toString();

				/** checking user authorization 
				 */
				boolean authorizedUser = checkAccess(((InternetAddress) from[0]).getAddress());

				// A rejected sender skips straight to the deletion below, so its mail is removed
				// as well.
				if (authorizedUser)

				{
					String message_content = null;
					String[] _mobiles = null;
					MessageData _msgData = null;

					// A mail that is not multipart is read as its text.
					Object content = message[msgNum].getContent();
					// Only the first body part is used; for a mail with a text part and an
					// attachment, only the text is sent.
					if (content instanceof MimeMultipart) {
						msgBody = (MimeMultipart) content;
						BodyPart bp = msgBody.getBodyPart(0);
						message_content = bp.getContent().toString();
					} else
						message_content = content.toString();

					// --- blank mail and no numbers validation
					if ((message_content != null)
							&& (message_content.trim().length() != 0)
							&& (message[msgNum].getSubject() != null))

					{

						// Trailing empty pieces are dropped by split, so a subject of "111,222,"
						// yields two numbers; the spaces are trimmed per number below.
						_mobiles = message[msgNum].getSubject().split(",");

						List sendList = new ArrayList();

						// One map serves every number of this mail; it is turned into a string for
						// each message.
						Map info = new HashMap();

						info.put("SRC", whoSent);
						info.put("CHN", "SMS");
						info.put("LAN", (unicode) ? "AR" : "EN");
						info.put("SEG", "NIL");
						info.put("TRN", "MAIL");

						// The data coding depends only on the language of the mailbox.
						int dataCoding = MessageUtil.getMessageDataCoding(unicode,"T");

						// Absolute expiry in epoch milliseconds: now plus 24*60*60*1000 =
						// 86,400,000 ms, the same for all numbers of this mail.
						long validity = (java.util.Calendar.getInstance()
								.getTimeInMillis() + (24 * 60 * 60 * 1000));

						for (int z = 0; z < _mobiles.length; z++)

						{

							com.elviren.smpp.app.util.Message smsMessage = new com.elviren.smpp.app.util.Message(_mobiles[z].trim(),
									message_content, (unicode) ? "AR" : "EN", null,
									false, 0, "", "", dataCoding, 0,
									validity);

							smsMessage.setInfoAsString(MessageUtil.getInfoAsString(info));

							sendList.add(smsMessage);
							System.out.println("message contenet::"
									+ message_content);
						}

						// Groups all the messages of one mail together with its language flag and
						// its sender.
						_msgData = new MessageData(sendList, unicode, whoSent);

						messageDataList.add(_msgData);
					}

				}

				// Runs for every mail, whether it was accepted, rejected or blank, so nothing is
				// read twice.
				message[msgNum].setFlag(Flags.Flag.DELETED, true);
			}
			// close(true) expunges, which removes the flagged mails from the server.
			folder.close(true);
			store.close();
		} catch (NoSuchProviderException nspe) {
			nspe.printStackTrace();
			_log.warn("system", "pop3.provider.error", new Object[] { type,
					nspe });
			throw new InfrastructureException("pop3.provider.error",
					new Object[] { type, nspe });
		} catch (MessagingException me) {
			me.printStackTrace();
			_log.warn("system", "pop3.messaging.error", new Object[] { type,
					me });
			throw new InfrastructureException("pop3.messaging.error",
					new Object[] { type, me });

		} catch (Exception e) {
			e.printStackTrace();
			_log.warn("system", "pop3.general.error", new Object[] { type, e });
			throw new InfrastructureException("pop3.general.error",
					new Object[] { type, e });

		} finally {
			// after a failure the mails stay in the box, undeleted, for the next poll
			try {
				// After a full pass the folder is already closed, so this close only runs after a
				// failure; store.close runs on both paths.
				if (folder != null && folder.isOpen())
					folder.close(false);
				store.close();
			} catch (MessagingException me) {
				me.printStackTrace();
			}
		}

		return messageDataList;

	}

	/**
	 * checks user authorization of the pop3 access list
	 * 
	 * @param fromAddress sender address of the mail
	 * 
	 * @return true if the sender is an address of the access list or is at a domain of it
	 */
	private boolean checkAccess(String fromAddress)

	{
		// An empty access list rejects every sender.
		if (MailMonitor.getAccessList().size() == 0) {
			_log.warn("system", "pop3.access.listempty");
			System.out.println("access list empty");
			return false;
		}

		List accessList = MailMonitor.getAccessList();
		boolean authorized = false;

		for (int i = 0; i < accessList.size(); i++)

		{
			String mailId = ((String) accessList.get(i)).toLowerCase();
			if (fromAddress.toLowerCase().equals(mailId) || fromAddress.toLowerCase().endsWith("@" + mailId)) {
				authorized = true;
				break;
			}

		}

		if (authorized)
			return true;
		else {
			_log.warn("system", "pop3.address.notauthorized",
					new Object[] { fromAddress });
			System.out.println("not authorized to send emails");
			return false;
		}

	}

}
