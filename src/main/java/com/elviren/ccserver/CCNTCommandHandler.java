/*
 * A QuickServer command handler that logs when a connection opens and closes and sends a system
 * message when one is lost. handleCommand does nothing with incoming commands. sendMessage reads a
 * parameter map: application, type, npi, refid, mobiles and lang, plus either text or a template
 * with tempParams. It builds the message text and a correlation map, then prints how many mobiles
 * were given and returns true without queueing anything. Log lines appear under CCCommandHandler's
 * logger name.
 */
package com.elviren.ccserver;

import com.elviren.app.template.MessageTemplate;
import com.elviren.smpp.app.MessageNotSentException;
import com.elviren.smpp.app.util.Logger;
import com.elviren.smpp.app.util.MessageUtil;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.quickserver.net.server.ClientCommandHandler;
import org.quickserver.net.server.ClientHandler;

/**
 * 
 * Command handler for client connections; incoming commands are not processed.
 */
public class CCNTCommandHandler implements ClientCommandHandler  {
    /**
     * Logger
     */
    private static Logger logger = new Logger(CCCommandHandler.class.getName());

	private static int count = 0 ;
	  
	public CCNTCommandHandler() {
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
	 * Client requests arrive here as <code>String command</code>; they are
	 * currently ignored.
	 * 
	 * @param handler
	 * @param command
	 * @throws SocketTimeoutException
	 * @throws IOException
     */
    public void handleCommand(ClientHandler handler, String command) throws SocketTimeoutException, IOException {
    	    }

	/**
	 * An empty map is rejected with parameters.nodata before any key is read.
	 */
	private boolean sendMessage(Map configParameters) throws MessageNotSentException {
		if (configParameters.size() < 1) throw new MessageNotSentException("system", "parameters.nodata", null, new Exception());

		String language = null;
		String message = null;
		String application = (String) configParameters.get("application");
		String type = (String) configParameters.get("type");
		String npi = (String) configParameters.get("npi");
		String refid = (String) configParameters.get("refid");
		List mobiles = new ArrayList();
		// The mobiles entry must hold an ArrayList; any other type fails the cast, and a missing
		// entry fails later at mobiles.size().
		mobiles = (ArrayList) configParameters.get("mobiles");
		// type is required. N and BN take the text as given, T and BT render a template, and any
		// other type leaves message null.
		if(type.equals("N") || type.equals("BN")){
			language = (String)configParameters.get("lang");
			message = (String)configParameters.get("text");
		}

		if(type.equals("T") || type.equals("BT")){
			language = (String)configParameters.get("lang");
			String template = (String) configParameters.get("template");
			Map tempParams = (HashMap) configParameters.get("tempParams");
			String temp = MessageTemplate.getMessage(template,language.equalsIgnoreCase(language)? "AR":"EN");
			// The template is filled from the nested tempParams map, not from the top-level
			// parameters.
			message = MessageUtil.createMessage(temp, tempParams);            	
		}
	    Map correlater = new HashMap();
		// The correlation map records the application, type and language keys.
		correlater.put("APP",(String)configParameters.get("application"));
		correlater.put("TYPE",(String)configParameters.get("type"));
		correlater.put("LAN",(String)configParameters.get("lang"));
		List refIds = new ArrayList();
		for (int i = 0 ; i < mobiles.size() ; i++){
			String appNumber = (String)mobiles.get(0);
		}
		// Only the number of recipients is printed, and the method returns true whatever happened
		// above.
		System.out.println("MESSAGES SENT :" + mobiles.size());

		return true;
	}

	

}
