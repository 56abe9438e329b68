/*
 * Stand-in for the GSM modem library's com.elviren.sms.GSMService (not published anywhere): one
 * modem on a COM port. Instead of a device it uses the folder run/gsm: each SMS sent is appended
 * to <port>.sent (time|reference|recipient|alphabet|text, UTF-8) and, if requested, answered by a
 * type-5 status report event; each "sender|text" line dropped into <port>.inbox is raised as a
 * type-1 event (incoming SMS) and the file is removed.
 */
package com.elviren.sms;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Vector;

public class GSMService
{
	private String port;

	private File sentFile;

	private File inboxFile;

	private boolean connected = false;

	private int reference = 0;

	private Vector listeners = new Vector();

	public GSMService(String port, int baudRate)
	{
		this.port = port;
		File dir = new File("run", "gsm");
		String fileName = port.replaceAll("[^A-Za-z0-9]", "_");
		sentFile = new File(dir, fileName + ".sent");
		inboxFile = new File(dir, fileName + ".inbox");
	}

	/**
	 * Opens the modem and starts watching its inbox.
	 */
	public synchronized void connect() throws IOException
	{
		File dir = sentFile.getParentFile();
		if (!dir.isDirectory() && !dir.mkdirs())
			throw new IOException("cannot open port " + port + ": " + dir);
		connected = true;
		Thread reader = new Thread("GSM " + port + " inbox")
		{
			public void run()
			{
				while (true)
				{
					try
					{
						Thread.sleep(1000);
						readInbox();
					}
					catch (Exception e)
					{
						e.printStackTrace();
					}
				}
			}
		};
		reader.setDaemon(true);
		reader.start();
	}

	public boolean isConnected()
	{
		return connected;
	}

	public void addMessageEventListener(MessageEventListener listener)
	{
		listeners.addElement(listener);
	}

	public void sendMessage(SmsMessage sms) throws IOException
	{
		Message report;
		synchronized (this)
		{
			if (!connected)
				throw new IOException("+CMS ERROR: port " + port + " is not open");
			if (sms.recipient == null || sms.recipient.trim().length() == 0)
				throw new IOException("+CMS ERROR: no recipient");
			reference = (reference + 1) % 256;
			String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
			Writer out = new OutputStreamWriter(new FileOutputStream(sentFile, true), "UTF-8");
			out.write(time + "|" + reference + "|" + sms.recipient + "|" + sms.alphabet + "|" + sms.getText() + "\n");
			out.close();
			if (!sms.statusReport)
				return;
			report = new Message(sms.recipient, "Transaction completed", reference + "|" + sms.recipient + "|" + time + "|0|"
					+ time + "|Transaction completed");
		}
		fire(new MessageEvent(5, report));
	}

	/**
	 * Hands an incoming SMS to the listeners as a type-1 event.
	 */
	public void receiveMessage(String sender, String text)
	{
		fire(new MessageEvent(1, new Message(sender, text)));
	}

	private void readInbox() throws IOException
	{
		if (!inboxFile.isFile())
			return;
		BufferedReader in = new BufferedReader(new InputStreamReader(new FileInputStream(inboxFile), "UTF-8"));
		Vector lines = new Vector();
		String line;
		while ((line = in.readLine()) != null)
			lines.addElement(line);
		in.close();
		inboxFile.delete();
		for (int i = 0; i < lines.size(); i++)
		{
			line = (String) lines.elementAt(i);
			int bar = line.indexOf('|');
			if (bar > 0)
				receiveMessage(line.substring(0, bar), line.substring(bar + 1));
		}
	}

	private void fire(MessageEvent event)
	{
		Vector copy = new Vector(listeners);
		for (int i = 0; i < copy.size(); i++)
			((MessageEventListener) copy.elementAt(i)).handleMessageEvent(event);
	}
}
