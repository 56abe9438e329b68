/*
 * Stand-in for QuickServer's org.quickserver.net.qsadmin.QSAdminServer (QuickServer 1.4.x is not
 * served by any registry): the admin server of a QuickServer, itself a QuickServer running
 * CommandHandler for each admin connection.
 */
package org.quickserver.net.qsadmin;

import org.quickserver.net.AppException;
import org.quickserver.net.server.QuickServer;

public class QSAdminServer {
	private final QuickServer controlServer;
	private final QuickServer server;

	public QSAdminServer(QuickServer controlServer) {
		this.controlServer = controlServer;
		server = new QuickServer(CommandHandler.class.getName());
		server.setName("QSAdminServer");
		server.setStoreObjects(new Object[] { this });
	}

	/** The admin's own QuickServer. */
	public QuickServer getServer() {
		return server;
	}

	/** The server this admin server controls. */
	public QuickServer getControlServer() {
		return controlServer;
	}

	public void startServer(int port, String bindAddr) throws AppException {
		server.setPort(port);
		server.setBindAddr(bindAddr);
		server.startServer();
	}
}
