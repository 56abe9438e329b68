/*
 * Drives the server's services through the QuickServer admin API on the local host: with no
 * command it lists them, "stop" and "start" act on one named service, and "exit" sends exit. Each
 * reply except exit's is parsed into a map from service id to status text, which is put on the
 * request as "serverStatus" before forwarding to "Success".
 */
package com.elviren.webclient;

import com.elviren.smpp.app.util.CCUtil;
import com.elviren.webclient.util.ServiceStatus;

import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.quickserver.net.qsadmin.QSAdminAPI;

public class ServiceAction extends StrutsAction {

	public ServiceAction() {
		super("ServiceAction");
	}

	public ActionForward doAction(ActionMapping mapping, ActionForm form,
			HttpServletRequest request, HttpServletResponse response)
			throws Exception {
		if (!validSession(request)) {
			request.setAttribute("errors",
					"Invalid session or it has expired, Please login again");
			return new ActionForward("/invalid.jsp", false);
		}

		Map statusMap = new HashMap();
		QSAdminAPI qsa;
		try {
			qsa = new QSAdminAPI("127.0.0.1", 12002);
			String command = request.getParameter("command");

			// No command means list; an unknown command sends nothing and the map stays empty.
			if (command == null) {
				if (qsa.logon()) {
					String status = qsa.sendCommand("listService server");
					statusMap = getStatus(status);
					qsa.logoff();
				} else {
					System.out.println("Bad Login");
					qsa.close();
				}
			}

			// The name must not contain CR or LF, so it cannot add extra lines to the admin
			// command text; a null name passes this check.
			if ("stop".equals(command)
					&& isSingleLine(request.getParameter("name"))) {
				String name = request.getParameter("name");

				if (qsa.logon()) {
					System.out.println("Logged in");
					String result = qsa.sendCommand("stopservice server "
							+ name);
					statusMap = getStatus(result);
					qsa.logoff();
				} else {
					System.out.println("Bad Login");
					qsa.close();
				}
			}

			if ("start".equals(command)
					&& isSingleLine(request.getParameter("name"))) {
				String name = request.getParameter("name");
				if (qsa.logon()) {
					System.out.println("Logged in");
					String result = qsa.sendCommand("startservice server "
							+ name);
					statusMap = getStatus(result);
					qsa.logoff();
				} else {
					System.out.println("Bad Login");
					qsa.close();
				}

			}
			if ("exit".equals(command)) {
				if (qsa.logon()) {
					System.out.println("Logged in");
					qsa.sendCommand("exit");

					qsa.logoff();
				} else {
					System.out.println("Bad Login");
					qsa.close();
				}

			}

		} catch (Exception e) {
			// Connection or command failures are printed and swallowed; the page then shows
			// whatever map was built, possibly empty.
			e.printStackTrace();
		}
		request.setAttribute("serverStatus", statusMap);
		return mapping.findForward("Success");
	}

	private static boolean isSingleLine(String value) {
		return value == null
				|| (value.indexOf('\n') < 0 && value.indexOf('\r') < 0);
	}

	private Map getStatus(String status) {
		Map serviceStatus = new HashMap();

		// The reply is split on '|', escaped because split takes a regex; for example, "a|b" gives
		// two pieces, each parsed separately.
		String[] services = status.split("\\|");
		ServiceStatus serv = null;
		String serviceId = null;

		for (int i = 0; i < services.length; i++) {
			serv = ServiceStatus.parseStatus(services[i]);
			// Names missing from CCUtil's service map give a null id, which HashMap accepts as a
			// key; a later piece with the same id overwrites an earlier one.
			serviceId = (String) CCUtil.getServiceObjects().get(serv.getServiceName());
			if (serv.isService()) {
				serviceStatus.put(serviceId, String.valueOf(serv.getStatus()));
			}

		}
		return serviceStatus;
	}
}
