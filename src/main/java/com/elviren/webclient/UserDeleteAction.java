/*
 * Deletes each user id posted in the userlist parameter through BoUser.deleteUser and reports the
 * outcome in a session attribute.
 */
package com.elviren.webclient;

import com.elviren.smpp.app.util.Logger;
import com.elviren.webclient.bo.BoUser;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public class UserDeleteAction extends StrutsAction {

	private static final Logger _log = new Logger(
			UserDeleteAction.class.getName());

	public UserDeleteAction() {
		super("UserDeleteAction");
	}

	public ActionForward doAction(ActionMapping mapping, ActionForm form,
			HttpServletRequest request, HttpServletResponse reponse)
			throws Exception {
		if (!validSession(request)) {
			request.setAttribute("errors",
					"Invalid session or it has expired, Please login again");
			return new ActionForward("/invalid.jsp", false);
		}

		try {
			String userlist[] = request.getParameterValues("userlist");
			// With no ids posted, nothing is deleted and no message is set, yet the Success
			// forward is still returned at the end.
			if (userlist != null) {
				BoUser boUser = new BoUser();
				// A false result and a thrown exception both end in the same userdeleteerror
				// message and the Failure forward.
				boolean status = boUser.deleteUser(userlist);
				if (status) {
					request.getSession().setAttribute("userdeletesuccess",
							"User deleted successfully");
					return mapping.findForward("Success");
				} else {
					request.getSession()
							.setAttribute("userdeleteerror",
									"Some error occured while delteing the user(s)");
					return mapping.findForward("Failure");
				}
			}
		} catch (Exception x) {
			_log.info(x.getMessage());
			request.getSession().setAttribute("userdeleteerror",
					"Some error occured while delteing the user(s)");
			return mapping.findForward("Failure");
		}
		return mapping.findForward("Success");
	}
}
