/*
 * Stand-in for QuickServer's org.quickserver.net.server.QuickServer (QuickServer 1.4.x is not
 * served by any registry; this one also has the local setService of the gateway): a line-based
 * TCP server. Each accepted connection gets its own thread; all of them share one instance of
 * the named ClientCommandHandler, created when the first client connects (not at start). Its
 * QSAdminServer answers the gateway's admin commands through the CustomerConnectService handed
 * in with setService.
 */
package org.quickserver.net.server;

import com.elviren.smpp.app.CustomerConnectService;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Logger;

import org.quickserver.net.AppException;
import org.quickserver.net.qsadmin.QSAdminServer;

public class QuickServer implements Runnable {
	private static final Logger log = Logger.getLogger(QuickServer.class.getName());

	private final String commandHandler;
	private ClientCommandHandler handler;
	private int port;
	private String bindAddr;
	private String name = "QuickServer";
	private String serverBanner;
	private boolean communicationLogging = true;
	private Object[] storeObjects;
	private volatile ServerSocket serverSocket;
	private QSAdminServer adminServer;
	private volatile CustomerConnectService service;
	private final List clients = new ArrayList();

	/** @param commandHandler class name of the ClientCommandHandler (public no-argument constructor) */
	public QuickServer(String commandHandler) {
		this.commandHandler = commandHandler;
	}

	/** Class name of the authenticator; null for none (the only form used here). */
	public void setAuthenticator(String authenticator) {
	}

	public void setPort(int port) {
		this.port = port;
	}

	/** The address to bind to; null binds to all addresses. */
	public void setBindAddr(String bindAddr) {
		this.bindAddr = bindAddr;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	/** Printed when the server starts. */
	public void setServerBanner(String serverBanner) {
		this.serverBanner = serverBanner;
	}

	/** Logs every line received and sent when true. */
	public void setCommunicationLogging(boolean communicationLogging) {
		this.communicationLogging = communicationLogging;
	}

	public boolean getCommunicationLogging() {
		return communicationLogging;
	}

	public void setStoreObjects(Object[] storeObjects) {
		this.storeObjects = storeObjects;
	}

	public Object[] getStoreObjects() {
		return storeObjects;
	}

	/** The service the admin commands act on; it may be set after the servers have started. */
	public void setService(CustomerConnectService service) {
		this.service = service;
	}

	public CustomerConnectService getService() {
		return service;
	}

	/** The admin server of this server, created on first use. */
	public synchronized QSAdminServer getQSAdminServer() {
		if (adminServer == null)
			adminServer = new QSAdminServer(this);
		return adminServer;
	}

	/** Binds the port and accepts clients in a (non-daemon) thread of its own, then returns. */
	public void startServer() throws AppException {
		try {
			InetAddress address = bindAddr == null ? null : InetAddress.getByName(bindAddr);
			serverSocket = new ServerSocket(port, 50, address);
		} catch (IOException e) {
			throw new AppException(name + ": cannot listen on port " + port + ": " + e.getMessage(), e);
		}
		if (serverBanner != null)
			System.out.println(serverBanner);
		log.info(name + " started on port " + port);
		new Thread(this, name).start();
	}

	/** Starts the admin server on the given port (bindAddr null: all addresses). */
	public void startQSAdminServer(int port, String bindAddr) throws AppException {
		getQSAdminServer().startServer(port, bindAddr);
	}

	/** Stops accepting, closes every client connection, and stops the admin server too. */
	public void stopServer() throws AppException {
		try {
			if (serverSocket != null)
				serverSocket.close();
		} catch (IOException e) {
			throw new AppException(name + ": " + e.getMessage(), e);
		}
		Object[] open;
		synchronized (clients) {
			open = clients.toArray();
		}
		for (int i = 0; i < open.length; i++)
			((ClientHandler) open[i]).closeConnection();
		if (adminServer != null)
			adminServer.getServer().stopServer();
		log.info(name + " stopped");
	}

	public void run() {
		ServerSocket listener = serverSocket;
		while (!listener.isClosed()) {
			try {
				Socket socket = listener.accept();
				ClientHandler client = new ClientHandler(this, socket);
				synchronized (clients) {
					clients.add(client);
				}
				new Thread(client, name + " " + socket.getRemoteSocketAddress()).start();
			} catch (IOException e) {
				if (!listener.isClosed())
					log.warning(name + ": " + e);
			}
		}
	}

	/** The one command handler of this server, created when the first client connects. */
	synchronized ClientCommandHandler getCommandHandler() throws Exception {
		if (handler == null)
			handler = (ClientCommandHandler) Class.forName(commandHandler).getDeclaredConstructor().newInstance();
		return handler;
	}

	void removeClient(ClientHandler client) {
		synchronized (clients) {
			clients.remove(client);
		}
	}
}
