/*
 * Stand-in for QuickServer's org.quickserver.net.qsadmin.QSAdminAPI (QuickServer 1.4.x is not
 * served by any registry): the web console's client of the admin server. One command line out,
 * one reply line back.
 */
package org.quickserver.net.qsadmin;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.Socket;

public class QSAdminAPI {
	private final String host;
	private final int port;
	private Socket socket;
	private BufferedReader in;
	private PrintWriter out;

	public QSAdminAPI(String host, int port) {
		this.host = host;
		this.port = port;
	}

	/** Connects; true when the admin server greets with +OK. */
	public boolean logon() throws IOException {
		socket = new Socket(host, port);
		socket.setSoTimeout(60000);
		in = new BufferedReader(new InputStreamReader(socket.getInputStream()));
		out = new PrintWriter(new OutputStreamWriter(socket.getOutputStream()));
		String greeting = in.readLine();
		return greeting != null && greeting.startsWith("+OK");
	}

	/** Sends one command and returns the reply line as the server wrote it. */
	public String sendCommand(String command) throws IOException {
		out.print(command + "\r\n");
		out.flush();
		String reply = in.readLine();
		if (reply == null)
			throw new IOException("Connection closed by the admin server");
		return reply;
	}

	/** Ends the admin session and closes the connection. */
	public void logoff() throws IOException {
		try {
			sendCommand("quit");
		} finally {
			close();
		}
	}

	public void close() throws IOException {
		if (socket != null)
			socket.close();
	}
}
