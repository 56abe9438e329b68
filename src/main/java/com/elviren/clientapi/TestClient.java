package com.elviren.clientapi;

/**
 * Sends one sample message to the server for manual testing.
 */
public class TestClient {

	public static void main(String args[]) {
		
		// Runs once; raise the bound to send repeated copies.
		for(int i=0;i<1;i++) {
		CCClient.sendMessage(generateMessage());
		}
	}
	
	
	private static String generateMessage()
	{
		StringBuffer message = new StringBuffer("");
		// Each field is a bof element keyed by its name attribute, all inside one bor record
		// within bomsg, which the server looks for under the root element.
		message.append("<?xml version=\"1.0\" encoding=\"UTF-8\" ?>");
		message.append("<request><bomsg>");
		message.append("<bor>");
		
		message.append("<bof name=\"@ID\">TT0507301957</bof>");
		message.append("<bof name=\"EXPOSURE.DATE\">20050314</bof>");
		message.append("<bof name=\"CURRENCY\">SAR</bof>");
		message.append("<bof name=\"DR.CR.MARKER\">DEBIT</bof>");
		message.append("<bof name=\"NET.AMOUNT\">360.00</bof>");
		
		message.append("<bof name=\"MOBILE.NO\">966500000001</bof>");
		message.append("<bof name=\"ACCT.NO\">505050505</bof>");
		message.append("<bof name=\"FIRST.NAME\">Alex</bof>");
		message.append("<bof name=\"CREDIT.CARD\">505050505</bof>");
		message.append("<bof name=\"ALERT.TYPE\">HI.HELLO</bof>");
		message.append("<bof name=\"LANGUAGE\">2</bof>");
		message.append("<bof name=\"TRANSACTION.CODE\">80</bof>");
				
		message.append("</bor>");
		message.append("</bomsg></request>");
		
		return message.toString();
	}
}
