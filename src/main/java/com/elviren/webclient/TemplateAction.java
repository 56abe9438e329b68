/*
 * Handles the template screens for a logged-in user. It reads the action request parameter and
 * lists, loads, deletes, creates or updates templates through BoTemplate, then stores the results
 * or error text as request attributes and picks a named forward. Listings are filtered by the role
 * of the session user. After an add or edit save, it also logs on to a QuickServer admin port on
 * the local host and sends a command so that server reloads its templates.
 */
package com.elviren.webclient;

import com.elviren.smpp.app.util.Logger;
import com.elviren.webclient.acl.UserAcl;
import com.elviren.webclient.bo.BoTemplate;
import com.elviren.webclient.tdo.TdoUser;

import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.quickserver.net.qsadmin.QSAdminAPI;

public class TemplateAction extends StrutsAction {

	private static final Logger _log = new Logger(LoginAction.class.getName());

	public TemplateAction() {
		super("TemplateAction");
	}

	public ActionForward doAction(ActionMapping mapping, ActionForm form,
			HttpServletRequest request, HttpServletResponse reponse)
			throws Exception {
		// An invalid session returns the error page before the session user is read below.
		if (!validSession(request)) {
			request.setAttribute("errors",
					"Invalid session or it has expired, Please login again");
			return new ActionForward("/invalid.jsp", false);
		}
		UserAcl ual = (UserAcl) request.getSession().getAttribute("user");
		TdoUser tdu = ual.getUser();
		String roleId = tdu.getRoleId();
		String userId = tdu.getUserId();
		String action = request.getParameter("action");
		String forward = null;
		BoTemplate boTemplate = new BoTemplate();
		// A missing or empty action shows the role's template list. This check stands apart from
		// the chain below, whose branches never match such values.
		if (action == null || action.length() == 0) {
			List templates = boTemplate.listTemplatesByRoleId(roleId);
			request.setAttribute("templates", templates);
			forward = "Success";
		}
		if ("editTemplate".equals(action)) {
			String id = request.getParameter("id");
			// listTemplates takes an array, so the single id is wrapped in one. Only the first
			// match is exposed, and nothing is set when no template is found.
			String[] ids = { id };
			List templates = boTemplate.listTemplates(ids);
			if (templates != null && templates.size() > 0) {
				request.setAttribute("template", templates.get(0));
			}
			forward = "editTemplate";
		} else if ("deleteTemplate".equals(action)) {
			boTemplate.deleteTemplate(form);
			List templates = boTemplate.listTemplatesByRoleId(roleId);
			request.setAttribute("templates", templates);
			forward = "Success";
		} else if ("addTemplate".equals(action)) {
			forward = "addTemplate";
		} else if ("addSaveTemplate".equals(action)) {
			try {
				// On success the close flag is set for the page; on failure the exception message
				// goes into error. The same forward is used either way.
				boTemplate.createTemplate(form, "ADD", userId, roleId);
				request.setAttribute("close", "true");
			} catch (Exception e) {
				request.setAttribute("error", e.getMessage());
			}
			forward = "addTemplate";
		} else if ("editSaveTemplate".equals(action)) {
			try {
			boTemplate.createTemplate(form, "EDIT", null, null);
			request.setAttribute("close", "true");
			} catch (Exception e) {
				request.setAttribute("error", e.getMessage());
			}
			forward = "editTemplate";
		} else if ("displayTemplates".equals(action)) {
			try {
				List templates = boTemplate.listTemplatesForCombo(roleId);
				request.setAttribute("templates", templates);
			} catch (Exception e) {
				request.setAttribute("error", e.getMessage());
			}
			forward = "displaytemplates";
		}
		
		//This code part is for loading templates to the quick server -Start
		if ("editSaveTemplate".equals(action)||"addSaveTemplate".equals(action)) {
			try {
				QSAdminAPI qsAdminApi = new QSAdminAPI("127.0.0.1", 12002);
				if(qsAdminApi.logon()){//check if the logon is ok
					System.out.println("Logged in");
					qsAdminApi.sendCommand("loadtemplate server");
					qsAdminApi.logoff();
					System.out.println("Logged off");
				} else {
					System.out.println("Bad Login");
					qsAdminApi.close();
				}
			}catch(Exception e) {
				e.printStackTrace();
			}
		}
		//This code part is for loading templates to the quick server -Ends
		return mapping.findForward(forward);
	}
}
