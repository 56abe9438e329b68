/*
 * Stand-in for the GSM modem library's com.elviren.sms.MessageEvent (not published anywhere):
 * type 1 = an incoming SMS, type 5 = a status report.
 */
package com.elviren.sms;

public class MessageEvent
{
	private int type;

	private Message message;

	public MessageEvent(int type, Message message)
	{
		this.type = type;
		this.message = message;
	}

	public int getType()
	{
		return type;
	}

	public Message getMessage()
	{
		return message;
	}
}
