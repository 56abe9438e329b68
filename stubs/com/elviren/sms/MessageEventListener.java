/*
 * Stand-in for the GSM modem library's com.elviren.sms.MessageEventListener (not published
 * anywhere): only the member the program calls.
 */
package com.elviren.sms;

public interface MessageEventListener
{
	void handleMessageEvent(MessageEvent event);
}
