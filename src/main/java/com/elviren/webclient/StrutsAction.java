package com.elviren.webclient;

import com.elviren.smpp.app.util.Logger;
import com.elviren.webclient.acl.UserAcl;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.Action;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

/**
 * Base of the console's actions: Struts calls execute, which hands the request to doAction.
 * The logged-in user is the UserAcl in the session attribute "user".
 */
public abstract class StrutsAction extends Action implements IConstants {

	private static final Logger log = new Logger(StrutsAction.class.getName());

	private String actionName;

	public StrutsAction(String actionName) {
		this.actionName = actionName;
	}

	/**
	 * An exception that doAction lets out is shown on the SystemFailure page.
	 */
	public ActionForward execute(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) throws Exception {
		try {
			return doAction(mapping, form, request, response);
		} catch (Exception e) {
			log.error("system", "system.info", new Object[] { actionName + ": " + e });
			request.setAttribute("error", e.getMessage());
			return mapping.findForward(SYSTEM_FAILURE_KEY);
		}
	}

	public abstract ActionForward doAction(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) throws Exception;

	/**
	 * True when the session holds a logged-in user.
	 */
	protected boolean validSession(HttpServletRequest request) {
		return request.getSession().getAttribute(SESSION_USER_DETAILS) instanceof UserAcl;
	}

	protected UserAcl getUserDetails(HttpServletRequest request) {
		return (UserAcl) request.getSession().getAttribute(SESSION_USER_DETAILS);
	}
}
