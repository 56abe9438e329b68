package com.elviren.app;

import com.elviren.standin.MsmqQueue;

import java.io.FileInputStream;
import java.io.IOException;
import java.util.Properties;

/**
 * Hands texts to the host's queues named in MSMQ.properties, as the Queue Settings dialog saves
 * them: MSMQ.send (the host's push messages, read by the main window) and MSMQ.received (the
 * requests of incoming SMS).
 */
public class SendMSMQMessage {

	public static MsmqQueue getQueue(String strKey) throws IOException
	{
		Properties p = new Properties();
		FileInputStream fin = new FileInputStream("MSMQ.properties");
		p.load(fin);
		fin.close();
		return new MsmqQueue(p.getProperty(strKey));
	}

	public void sendMessage(String strMessage) throws IOException
	{
		getQueue("MSMQ.received").send(strMessage);
	}
}
