/*
 * Stand-in for the GSM modem library's com.elviren.sms.SmsMessage (not published anywhere): an
 * outgoing SMS for one GSMService, with the members com.elviren.app.SendThread calls.
 */
package com.elviren.sms;

public class SmsMessage
{
	boolean statusReport = false;

	String recipient;

	short alphabet = 0;

	String message;

	byte[] userData;

	public SmsMessage(GSMService service)
	{
	}

	public void requestStatusReport(boolean statusReport)
	{
		this.statusReport = statusReport;
	}

	public void setRecipient(String recipient)
	{
		this.recipient = recipient;
	}

	/**
	 * 0 = GSM default alphabet (text), 8 = UCS2 (user data).
	 */
	public void setAlphabet(short alphabet)
	{
		this.alphabet = alphabet;
	}

	public void setMessage(String message)
	{
		this.message = message;
	}

	public void setUserData(byte[] userData)
	{
		this.userData = userData;
	}

	/**
	 * The alphabet alone decides how the text is read.
	 */
	public void setCodingGroup(short codingGroup)
	{
	}

	/**
	 * Single-part messages carry no user data header: empty.
	 */
	public String getUserDataHeader()
	{
		return "";
	}

	/**
	 * The text as the recipient will read it.
	 */
	String getText() throws java.io.UnsupportedEncodingException
	{
		if (alphabet == 8 && userData != null)
			return new String(userData, "UTF-16BE");
		return message;
	}
}
