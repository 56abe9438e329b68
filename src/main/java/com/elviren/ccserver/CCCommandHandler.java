/*
 * Parses each client command as XML and queues an SMS built from it. handleCommand reads every bof
 * element under root/bomsg/bor into a name-to-text map and passes that map to sendMessage.
 * sendMessage picks a template by ALERT.TYPE and LANGUAGE, fills it from the same map, normalises
 * MOBILE.NO, adds a correlation string, and hands the Message to this instance's queue producer.
 * Errors are only logged; the client never receives a reply.
 */
package com.elviren.ccserver;

import com.elviren.app.template.MessageTemplate;
import com.elviren.smpp.app.MessageNotSentException;
import com.elviren.smpp.app.jms.QueueProducer;
import com.elviren.smpp.app.util.I18NCode;
import com.elviren.smpp.app.util.Logger;
import com.elviren.smpp.app.util.Message;
import com.elviren.smpp.app.util.MessageUtil;

import java.io.IOException;
import java.io.StringReader;
import java.net.SocketTimeoutException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;
import org.quickserver.net.server.ClientCommandHandler;
import org.quickserver.net.server.ClientHandler;

/**
 * This class handles each incoming XML request.
 */
public class CCCommandHandler implements ClientCommandHandler{
    /**
     * Logger
     */
    private static Logger logger = new Logger(CCCommandHandler.class.getName());

    /**
     * Unused; as a static it would be shared by every handler instance.
     */
    private static int count = 0;

    /**
     * Created once per handler instance, so every message this instance sends goes through the
     * same producer for the SendQueue queue.
     */
    private QueueProducer producer = new QueueProducer("SendQueue","AUTO");
  
	public CCCommandHandler() {
		super();
	}
	
    /**
     * New connection established.
     * Connection opened.
     * @param handler
     * @throws SocketTimeoutException
     * @throws IOException
     */
    public void gotConnected(ClientHandler handler) throws SocketTimeoutException, IOException {
        logger.info("Connection opened : " +handler.getSocket().getInetAddress());
    }

    /**
     * Connection lost.
     * @param handler
     * @throws IOException
     */
    public void lostConnection(ClientHandler handler) throws IOException {
        // Unlike the other callbacks, this reports through the client handler's system message
        // rather than the class logger.
        handler.sendSystemMsg("Connection lost : " +handler.getSocket().getInetAddress());
    }

    /**
     * Connection closed.
     * @param handler
     * @throws IOException
     */
    public void closingConnection(ClientHandler handler) throws IOException {
        logger.info("Connection closed : " +handler.getSocket().getInetAddress());
    }

    /**
     * This is the place where your XML messages come in.
     * Client request comes here as <code>String command</code>; the "bof" fields
     * are collected and passed on for sending.
     * @param handler
     * @param command
     * @throws SocketTimeoutException
     * @throws IOException
     */
    public void handleCommand(ClientHandler handler, String command) throws SocketTimeoutException, IOException {
        try {
			// external entities are not resolved for client input
			SAXReader reader = new SAXReader();
			reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
			reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			reader.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
			// Input that is not well-formed XML raises DocumentException here, which is logged
			// below under command.not.xml.
			Document doc = reader.read(new StringReader(command));  
			// Runs only after a successful parse, so malformed commands appear in the log only
			// through the DocumentException warning.
			logger.info(command);
			Map configParameters = new HashMap();

		    Element root = doc.getRootElement()  ;
		  
			// dom4j returns null for a missing child, so a command without bomsg or bor fails with
			// NullPointerException and ends in the generic catch.
			Element bomsg = root.element("bomsg");
 			Element bor = bomsg.element("bor");
	    	List fields = bor.elements("bof");
	    	Element node = null;
	    	for (int i = 0; i < fields.size(); i++) {

	    	    node = (Element) fields.get(i);
	    	    // Each bof needs a name attribute, or this throws. A repeated name overwrites the
	    	    // earlier value; for example, <bof name="LANGUAGE">2</bof> stores LANGUAGE -> "2".
	    	    configParameters.put(node.attribute("name").getValue(), node.getText());
	    	}
	    	// The boolean result is dropped, and success is not reported back to the client.
	    	sendMessage(configParameters);
		} catch (MessageNotSentException mns) {
            logger.warn("system", mns.getMessage());	
		} catch (DocumentException e) {
			logger.warn("system", "command.not.xml", new Object[]{e.getMessage()});
		} catch (Exception e) {
			e.printStackTrace();
		}

    }

    private boolean sendMessage(Map configParameters) throws MessageNotSentException {
		// A bor with no bof children gives an empty map and is rejected with parameters.nodata.
		if (configParameters.size() < 1) throw new MessageNotSentException("system", "parameters.nodata", null, new Exception());

		String alertType =  (String) configParameters.get("ALERT.TYPE");
		String language =  (String)configParameters.get("LANGUAGE");
		// LANGUAGE "2" selects the AR template; any other value, including a missing one, selects
		// EN.
		String message = MessageTemplate.getMessage(alertType,"2".equalsIgnoreCase(language)? "AR":"EN");
		// A null template means no text exists for this alert type, and the alert type is passed
		// as the message argument.
		if (message == null) throw new MessageNotSentException("system", "message.template.error" , new Object[]{alertType}, new Exception());

		message = MessageUtil.createMessage(message, configParameters);            	

		// Data coding follows the same language test: 8 for "2", otherwise 0.
		byte datacoding  = "2".equalsIgnoreCase(language)? (byte)8 : (byte)0x0;  
		String mobileno = (String)configParameters.get("MOBILE.NO");
		// This is checked after the template is rendered, so a missing template is reported before
		// a blank mobile number.
		if (mobileno == null || mobileno.length()==0) throw new MessageNotSentException("system", "mobile.blank", null, new Exception());
		mobileno = I18NCode.convertToInternational(mobileno);   	
		String segment = null;
		if (configParameters.get("CUSTOMER.SEGMENT")!= null) segment =  (String)configParameters.get("CUSTOMER.SEGMENT");
		

		Map correlater = new HashMap();
		// SEG stays empty without CUSTOMER.SEGMENT; otherwise it is GENDER/segment. For example, M
		// and GOLD give "M/GOLD", and a missing GENDER gives "null/GOLD" through String.valueOf.
		correlater.put("SEG", segment == null ? "" : new StringBuffer(String.valueOf((String)configParameters.get("GENDER"))).append("/").append(segment).toString());
		correlater.put("CHN", "SMS");            	
		correlater.put("SRC", "GLOBUS");            	
		correlater.put("LAN", "2".equals(language)?"AR":"EN");
		correlater.put("TRN", (String)configParameters.get("ALERT.TYPE"));
		logger.warn("system", "system.info", new Object[]{message});

		// The recipient is the converted number, the language code is lowercase, and the
		// correlation map is flattened to a string by MessageUtil.
		Message sms = new Message(mobileno, message, "2".equals(language) ? "ar" : "en", null, false, 0, MessageUtil.getInfoAsString(correlater), "", datacoding, 0, 0L);
		// The producer's result is returned as the result of sendMessage.
		return producer.sendMessage(sms);
	}
	 
}
