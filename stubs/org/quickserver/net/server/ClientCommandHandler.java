/*
 * Stand-in for QuickServer's org.quickserver.net.server.ClientCommandHandler (QuickServer 1.4.x
 * is not served by any registry): what a server runs for each client connection, one line of
 * text per handleCommand call.
 */
package org.quickserver.net.server;

import java.io.IOException;
import java.net.SocketTimeoutException;

public interface ClientCommandHandler {

	/** A client has connected. */
	void gotConnected(ClientHandler handler) throws SocketTimeoutException, IOException;

	/** The client closed the connection. */
	void lostConnection(ClientHandler handler) throws IOException;

	/** The server is closing the connection. */
	void closingConnection(ClientHandler handler) throws IOException;

	/** One line from the client, without its line end. */
	void handleCommand(ClientHandler handler, String command) throws SocketTimeoutException, IOException;
}
