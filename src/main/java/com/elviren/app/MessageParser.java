/*
 * Parses one XML message into string fields when it is constructed, and the getters return those
 * fields afterwards. parseXML looks up each known tag among the direct children of the document's
 * first node and keeps the trimmed text of that tag's first child; a tag that is absent or empty
 * leaves its field null. Any parse error is printed and swallowed, so fields read before the
 * failure keep their values and the rest stay null. The MOBILENO text is split on commas into a
 * vector of trimmed numbers.
 */
package com.elviren.app;

import java.io.StringReader;
import java.util.StringTokenizer;
import java.util.Vector;

import org.apache.xerces.parsers.DOMParser;
import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

public class MessageParser {

	private String messageID,priority,respcode,displayflag,timestamp,expirydate,message;
	private Vector mobilenos;
	
	public MessageParser(String xmlmessage) {
		parseXML(xmlmessage);
	}
		
	public void parseXML(String xmlmessage)
	{
		try
		{
			DOMParser parser=new DOMParser();
			// Do not resolve external entities
			parser.setFeature("http://xml.org/sax/features/external-general-entities", false);
			parser.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			parser.parse(new InputSource(new StringReader(xmlmessage)));
			Document doc=parser.getDocument();
			// Normalizing merges adjacent text nodes, so each getFirstChild call below sees a
			// tag's whole text as one node.
			doc.getDocumentElement().normalize();
		 	 
			// When no comment or processing instruction comes first, this is the root element,
			// such as TEMPLATE; an XML declaration is not a node.
			Node parentnode=doc.getFirstChild();
			
			Node idnode=findNode(parentnode,"MESSAGEID");
			Node id=null;
			if(idnode != null) id=idnode.getFirstChild();
			// getNodeValue on the text node gives the tag's content, trimmed of surrounding
			// whitespace.
			if(id != null) messageID=id.getNodeValue().trim();
			
			Node prioritynode=findNode(parentnode,"PRIORITY");
			Node prior=null;
			if(prioritynode != null) prior=prioritynode.getFirstChild();
			if(prior != null) priority=prior.getNodeValue().trim();
			
			Node respcodenode=findNode(parentnode,"RESPCODE");
			Node respco=null;
			if(respcodenode != null) respco=respcodenode.getFirstChild();
			if(respco != null) respcode=respco.getNodeValue().trim();
			
			Node displayflagnode=findNode(parentnode,"DISPLAYFLAG");
			Node display=null;
			if(displayflagnode != null) display=displayflagnode.getFirstChild();
			if(display != null) displayflag=display.getNodeValue().trim();
			
			Node timenode=findNode(parentnode,"TIMESTAMP");
			Node time=null;
			if(timenode != null) time=timenode.getFirstChild();
			if(time != null) timestamp=time.getNodeValue().trim();
	
			Node expirynode=findNode(parentnode,"EXPIRY");
			Node expiry=null;
			if(expirynode != null) expiry=expirynode.getFirstChild();
			if(expiry != null) expirydate=expiry.getNodeValue().trim();
			
			Node mobilenode=findNode(parentnode,"MOBILENO");
			Node mobile=null;
		
			if(mobilenode != null) mobile=mobilenode.getFirstChild();
			if(mobile != null) {
				String mobileno=mobile.getNodeValue();
				Vector v=new Vector();
				// For the text "a, b" the tokens "a" and " b" are trimmed into two entries; with
				// no MOBILENO tag, mobilenos stays null.
				StringTokenizer stk = new StringTokenizer(mobileno, ",");
				while(stk.hasMoreTokens()) {
					v.addElement(stk.nextToken().trim());
				}
				mobilenos=v;
			}
			Node messagenode=findNode(parentnode,"RESPMESSAGE");
			Node mess=null;
			if(messagenode != null) mess=messagenode.getFirstChild();
			if(mess != null) message=mess.getNodeValue().trim();
		}
		catch(Exception ioe) {
			ioe.printStackTrace();
		}
		
	}
		
	/**
	 * Searches only the direct children of node, matching the tag name exactly and
	 * case-sensitively, and returns the first match or null.
	 */
	public Node findNode(Node node,String name) {
		NodeList list=node.getChildNodes();
		int size=list.getLength();
		for(int i=0;i<size;i++) {
			Node child=list.item(i);
			if(child.getNodeName().equals(name)) {
				return child;
			}
		}
		return null;
	}
	
	public String getMessageID() {
		return messageID;
	}
	
	public String getPriority() {
		return priority;
	}
	
	public String getResponseCode() {
		return respcode;
	}
	
	public String getDisplayFlag() {
		return displayflag;
	}
	
	public String getTimeStamp() {
		return timestamp;
	}	
	
	public String getExpiry() {
		return expirydate;
	}
	
	public Vector getMobileNumbers() {
		return mobilenos;
	}
	
	public String getMessage() {
		return message;
	}
	
public static void main(String [] args) {
		
		
	// Runs the parser on a sample message and prints three of its fields.
	MessageParser mp=new MessageParser("<TEMPLATE><MESSAGEID>RP2</MESSAGEID><PRIORITY>0</PRIORITY><RESPCODE>-1</RESPCODE><DISPLAYFLAG>1</DISPLAYFLAG><TIMESTAMP>YYYYMMDD HH:MM</TIMESTAMP><EXPIRY>YYYYMMDD HH:MM</EXPIRY><MOBILENO>9190000000001, 9190000000002</MOBILENO><RESPMESSAGE>ACC EQ, B 200 @ 360.25 exec. on 15/07/2002 11:29 am.</RESPMESSAGE></TEMPLATE>");
	System.out.println("Priority: " + mp.getPriority());		
	System.out.println("Response Code: " +mp.getResponseCode());
	System.out.println("Response Error Message: " +mp.getDisplayFlag());
}
}
