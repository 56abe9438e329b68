/*
 * Lazily created single instance that owns one QueueProducer built for SendQueue and Group, and
 * forwards each Message in a list to it in list order.
 */
package com.elviren.webclient.util;

import com.elviren.smpp.app.jms.QueueProducer;
import com.elviren.smpp.app.util.Message;

import java.util.List;

public class MessageSender {
	private QueueProducer producer;

	private static MessageSender sender;

	public static MessageSender getInstance() {
		if (sender == null) {
			sender = new MessageSender();
		}
		return sender;
	}

	private MessageSender() {
		producer= new QueueProducer("SendQueue", "Group");
	}

	public void sendMessage(List messages) {
		for (int i = 0; i < messages.size(); i++)
			producer.sendMessage((Message) messages.get(i));
	}

}
