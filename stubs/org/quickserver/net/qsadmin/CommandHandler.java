/*
 * Stand-in for the admin command plugin of QuickServer's QSAdminServer (QuickServer 1.4.x is not
 * served by any registry): answers the web console's admin commands by calling the
 * CustomerConnectService that was handed to the controlled server with setService.
 *   listService server              -> name:TYPE:code|... (listServiceStatus)
 *   countmessages server            -> the bare number (getCountMessages)
 *   loadconf|loadtemplate|loadcampaign server -> +OK
 *   startservice|stopservice server <name>     -> the service list as for listService
 *   exit                            -> stops the services and the servers, ends the program
 *   quit                            -> closes this admin connection
 */
package org.quickserver.net.qsadmin;

import com.elviren.smpp.app.CustomerConnectService;
import com.elviren.smpp.app.util.Logger;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.util.List;

import org.quickserver.net.server.ClientCommandHandler;
import org.quickserver.net.server.ClientHandler;
import org.quickserver.net.server.QuickServer;

public class CommandHandler implements ClientCommandHandler {
	private static Logger _log = new Logger(CommandHandler.class.getName());

	public void gotConnected(ClientHandler handler) throws SocketTimeoutException, IOException {
		handler.sendClientMsg("+OK " + handler.getServer().getName());
	}

	public void lostConnection(ClientHandler handler) throws IOException {
		handler.sendSystemMsg("Admin connection lost : " + handler.getSocket().getInetAddress());
	}

	public void closingConnection(ClientHandler handler) throws IOException {
		handler.sendSystemMsg("Admin connection closed : " + handler.getSocket().getInetAddress());
	}

	public void handleCommand(ClientHandler handler, String command) throws SocketTimeoutException, IOException {
		String[] words = command.trim().split("\\s+", 3);
		String name = words.length > 2 ? words[2] : null;
		QuickServer control = ((QSAdminServer) handler.getServer().getStoreObjects()[0]).getControlServer();
		CustomerConnectService service = control.getService();

		if ("quit".equalsIgnoreCase(words[0])) {
			handler.sendClientMsg("+OK Bye");
			handler.closeConnection();
		} else if ("listService".equalsIgnoreCase(words[0])) {
			handler.sendClientMsg(statusList(service));
		} else if ("countmessages".equalsIgnoreCase(words[0])) {
			handler.sendClientMsg(service.getCountMessages());
		} else if ("loadconf".equalsIgnoreCase(words[0])) {
			service.loadConfiguration();
			handler.sendClientMsg("+OK");
		} else if ("loadtemplate".equalsIgnoreCase(words[0])) {
			service.loadTemplates();
			handler.sendClientMsg("+OK");
		} else if ("loadcampaign".equalsIgnoreCase(words[0])) {
			service.loadCampaigns();
			handler.sendClientMsg("+OK");
		} else if (("startservice".equalsIgnoreCase(words[0]) || "stopservice".equalsIgnoreCase(words[0])) && name != null) {
			try {
				if ("startservice".equalsIgnoreCase(words[0]))
					service.startService(name);
				else
					service.stopService(name);
			} catch (Exception e) {
				_log.warn("system", "startservice".equalsIgnoreCase(words[0]) ? "monitor.start.error" : "monitor.stop.error", new Object[] { e });
			}
			handler.sendClientMsg(statusList(service));
		} else if ("exit".equalsIgnoreCase(words[0])) {
			handler.sendClientMsg("+OK Bye");
			service.stopServices();
			try {
				control.stopServer();
			} catch (Exception e) {
				_log.warn("system", "monitor.stop.error", new Object[] { e });
			}
			System.exit(0);
		} else {
			handler.sendClientMsg("-ERR Unknown command : " + command);
		}
	}

	private static String statusList(CustomerConnectService service) {
		List status = service.listServiceStatus();
		StringBuffer buffer = new StringBuffer();
		for (int i = 0; i < status.size(); i++) {
			if (i > 0)
				buffer.append("|");
			buffer.append(status.get(i).toString());
		}
		return buffer.toString();
	}
}
