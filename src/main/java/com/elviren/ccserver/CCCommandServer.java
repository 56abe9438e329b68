/*
 * Starts the application in a fixed order. First comes a QuickServer on port 12001 whose clients
 * are served by CCCommandHandler, and its admin server on 12002. Next it starts an embedded Derby
 * network server and waits for it to answer, then creates the schema if it is missing. Last, it
 * starts CustomerConnectService and attaches it to the command server. Failures in the server or
 * database steps are printed and startup continues. stopService stops the service, then the
 * command server, then the Jetty server if one is set.
 */
package com.elviren.ccserver;

import com.elviren.smpp.app.CustomerConnectService;
import com.elviren.smpp.app.util.Logger;

import org.apache.derby.drda.NetworkServerControl;
import org.mortbay.jetty.Server;
import org.quickserver.net.AppException;
import org.quickserver.net.qsadmin.QSAdminServer;
import org.quickserver.net.server.QuickServer;

/**
 * This Server is based on QuickServer
 */
public class CCCommandServer {
	/**
	 * Version
	 */
	public static String VER = "1.2";
	/**
	 * Logger
	 */
	private static Logger logger = new Logger(CCCommandServer.class.getName());

	QuickServer cmdServer = null;

	/**
	 * Stopped in stopService only when it is non-null.
	 */
	Server server = null;

	CustomerConnectService service = null;

	DatabaseManager dbmanager = null;

	NetworkServerControl databaseServer;

	/**
	 * Default constructor
	 */
	public CCCommandServer() {
		super();
	}

	/**
	 * Starts the command server, its admin server, the database and the services.
	 * 
	 * @param arguments
	 */
	public void startServer(String[] arguments) {
		
		// CCCommandHandler serves the commands; it is created when the first client connects.
		String commandHandler = "com.elviren.ccserver.CCCommandHandler" ;
		String authenticator = null  ;
		cmdServer = new QuickServer(commandHandler);
		cmdServer.setAuthenticator(authenticator);
		cmdServer.setPort(12001);
		cmdServer.setName("CustomerConnect Server " + VER);

		// Only the first command-line argument is stored on the server; any others are ignored.
		if (arguments != null && arguments.length > 0) {
			Object[] cmargs = new Object[] { arguments[0] };
			cmdServer.setStoreObjects(cmargs);
		}
		QSAdminServer adminServer = cmdServer.getQSAdminServer();
		QuickServer serverAdmin = adminServer.getServer();
		serverAdmin
				.setServerBanner("CustomerConnectAdminServer Started on port : 12002");
		serverAdmin.setCommunicationLogging(false);


		try {
			cmdServer.startServer();
			// Skipped when the command server fails to start, although startup still goes on to
			// the database.
			cmdServer.startQSAdminServer(12002, null);
		} catch (AppException e) {
			System.out.println("Error in server : " + e);
			e.printStackTrace();
		}

		// Start the database server before starting other services..so that the
		// connection establishment is possible.

		try {
			databaseServer = new NetworkServerControl();
			databaseServer.start(null);
			// start returns before the server accepts connections, so DatabaseManager must wait
			// until a ping succeeds.
			waitForStart();
			dbmanager = new DatabaseManager();

			// A missing PARAMETERS table makes isConfigured false, and then the derby setup script
			// is run.
			if (dbmanager.isConfigured("derby")) {
                logger.warn("system", "system.info", new Object[] { "Database is already configured" });
			} else {
				dbmanager.initializeDatabase("derby");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Runs even if the database step failed, because that exception was caught and printed
		// above.
		this.service = new CustomerConnectService();
		this.cmdServer.setService(service);
		service.startServices();

	}

	public static void main(String[] args) {
		CCCommandServer server = new CCCommandServer();
		server.startServer(args);
	}

	public void stopService() throws Exception {
		// Requires startServer to have run first, because service and cmdServer are assigned
		// there.
		service.stopServices();
		cmdServer.stopServer();
		if (server != null) {
			server.stop(true);
		}
	}

	private void waitForStart() throws Exception {

		NetworkServerControl server = null;

		System.out
				.println("Check to see if Network Server is up and running!");

		// At most 10 attempts, each after a 2-second sleep, so about 20 seconds. The tenth failure
		// (i == 9) rethrows, and startServer then skips DatabaseManager.
		for (int i = 0; i < 10; i++) {
			try {
				Thread.currentThread().sleep(2000);
				databaseServer.ping();
				break;
			} catch (Exception e) {
				System.out.println("Try #" + i + " " + e.toString());
				if (i == 9) {
					System.out
							.println("Giving up trying to connect to Network Server!");
					throw e;
				}
			}
		}

		System.out.println("Configuration Server now running");
	}

}
