/*
 * Sends one XML request string to a server over a new TCP socket for each call. It writes the text
 * and a line terminator, then closes the socket without reading any reply. Host and port default
 * to localhost:12001. A static initializer replaces them from client.properties on the classpath,
 * and it runs before any send.
 */
package com.elviren.clientapi;

import java.io.BufferedOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.net.Socket;
import java.util.PropertyResourceBundle;
import java.util.ResourceBundle;

public class CCClient {

	
	private final static String DEFAULT_HOST = "localhost";
    private final static int DEFAULT_PORT = 12001;
    private static String host = DEFAULT_HOST;
    private static int port = DEFAULT_PORT;
	
	public CCClient() {
	}
	
	/**
	 * Returns "SUCCESS" once the data is flushed. Null or empty input returns "EMPTY STRING"
	 * without connecting. A failure while connecting or writing returns "FAILURE:" plus the
	 * exception message. Success only means the bytes were written.
	 */
	public static String sendMessage(String xmlParams) {
		Socket socket = null;
		String result = null;
		try {
			if(xmlParams == null || xmlParams.length() == 0) {
				System.out.println("EMPTY STRING");
				return "EMPTY STRING";
			}
			socket = new Socket(host, port);
			PrintWriter pw = new PrintWriter(new BufferedOutputStream(socket.getOutputStream()));

			// SEND DATA TO SERVER
			pw.write(xmlParams);
			// The line terminator follows the XML; any line breaks inside xmlParams are sent
			// unchanged.
			pw.println();
			pw.flush();
			result = "SUCCESS";
		} catch (Exception e ) {
			System.out.println("FAILURE:"+e.getMessage());
			result = "FAILURE:"+e.getMessage();
		}finally {
			if (socket!=null) {
				try {
					socket.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
				socket = null; // to make it eligible for GC
			}
		}
		return result;
	}
	
	static Class clientClass;
	static {
		initialize();
	}
	
	/**
	 * A failure here, such as a missing properties file or a non-numeric server.port, is printed
	 * and leaves the defaults in place, or a host that was already read.
	 */
	private static void initialize() {
		try {
			Class cls = clientClass;
			if (cls == null) {
				try {
					cls = Class.forName("com.elviren.clientapi.CCClient");
				} catch (ClassNotFoundException ex) {
				  throw new java.lang.NoClassDefFoundError(ex.getMessage());
				}
				clientClass = cls;
			} 
			 ResourceBundle propsBundle = new PropertyResourceBundle(
			           cls.getResourceAsStream("/com/elviren/clientapi/client.properties"));
			 
			 if(propsBundle.getString("server.host")!=null)
			 	host = propsBundle.getString("server.host");
				
			if(propsBundle.getString("server.port")!=null)
				port = Integer.parseInt(propsBundle.getString("server.port"));
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
