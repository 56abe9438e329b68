/*
 * Stand-in for QuickServer's org.quickserver.net.server.ClientHandler (QuickServer 1.4.x is not
 * served by any registry): one client connection of a QuickServer. It hands the server's command
 * handler each line the client sends and tells it when the client leaves (lostConnection) or the
 * server closes the connection (closingConnection).
 */
package org.quickserver.net.server;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.Socket;
import java.util.logging.Level;
import java.util.logging.Logger;

public class ClientHandler implements Runnable {
	private static final Logger log = Logger.getLogger(ClientHandler.class.getName());

	private final QuickServer server;
	private final Socket socket;
	private Writer out;
	private volatile boolean closing = false;

	ClientHandler(QuickServer server, Socket socket) {
		this.server = server;
		this.socket = socket;
	}

	public Socket getSocket() {
		return socket;
	}

	public QuickServer getServer() {
		return server;
	}

	/** A message for the server's log only. */
	public void sendSystemMsg(String msg) {
		log.info(msg);
	}

	/** Sends one line to the client. */
	public void sendClientMsg(String msg) throws IOException {
		if (server.getCommunicationLogging())
			log.info(server.getName() + " S: " + msg);
		out.write(msg);
		out.write("\r\n");
		out.flush();
	}

	/** Closes the connection from the server side. */
	public void closeConnection() {
		closing = true;
		try {
			socket.close();
		} catch (IOException e) {
			log.log(Level.FINE, "close", e);
		}
	}

	public void run() {
		ClientCommandHandler handler = null;
		try {
			handler = server.getCommandHandler();
			BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream()));
			out = new BufferedWriter(new OutputStreamWriter(socket.getOutputStream()));
			handler.gotConnected(this);
			String line;
			while (!closing && (line = in.readLine()) != null) {
				if (server.getCommunicationLogging())
					log.info(server.getName() + " C: " + line);
				handler.handleCommand(this, line);
			}
			if (!closing)
				handler.lostConnection(this);
		} catch (Exception e) {
			if (!closing)
				log.log(Level.WARNING, server.getName() + ": client " + socket.getInetAddress() + " dropped", e);
		} finally {
			try {
				if (closing && handler != null)
					handler.closingConnection(this);
			} catch (IOException e) {
				log.log(Level.WARNING, "closingConnection", e);
			}
			closeConnection();
			server.removeClient(this);
		}
	}
}
