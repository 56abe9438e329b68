/*
 * Ends the caller's session and forwards to Success, or to Failure if invalidating throws, after
 * logging the exception message and a warning.
 */
package com.elviren.webclient;

import com.elviren.smpp.app.util.Logger;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

/**
 * This action will clear all the values stored in the session.
 * 
 */
public class LogoutAction extends StrutsAction {

	private static final Logger _log = new Logger(LogoutAction.class.getName());

	public LogoutAction() {
		super("LogoutAction");
	}

	public ActionForward doAction(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) throws Exception {
		try {
			// getSession() creates a session when none exists, so a request without one gets a new
			// empty session that is then invalidated.
			if (request.getSession() != null) {
				request.getSession().invalidate();
			}
		} catch (Exception x) {
			_log.info(x.getMessage());
			_log.warn("edealer", "edealer.logout.failure", x);
			return mapping.findForward("Failure");
		}
		return mapping.findForward("Success");
	}
}
