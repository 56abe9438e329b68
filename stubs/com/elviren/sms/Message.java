/*
 * Stand-in for the GSM modem library's com.elviren.sms.Message (not published anywhere): an
 * incoming SMS (sender, text) or a status report, whose toString() is
 * reference|recipient|submitted|status code|discharged|status text.
 */
package com.elviren.sms;

public class Message
{
	private String sender;

	private String message;

	private String report;

	public Message(String sender, String message)
	{
		this(sender, message, null);
	}

	Message(String sender, String message, String report)
	{
		this.sender = sender;
		this.message = message;
		this.report = report;
	}

	public String getMessage()
	{
		return message;
	}

	public String getSender()
	{
		return sender;
	}

	public String toString()
	{
		if (report != null)
			return report;
		return sender + "|" + message;
	}
}
