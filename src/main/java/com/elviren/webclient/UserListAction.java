/*
 * Lists all users for a valid session: BoUser.getUserList is called with null, and the result is
 * placed in the userList request attribute before forwarding to Success.
 */
package com.elviren.webclient;

import com.elviren.smpp.app.util.Logger;
import com.elviren.webclient.bo.BoUser;

import java.util.ArrayList;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public class UserListAction extends StrutsAction {

	private static final Logger _log = new Logger(
			UserListAction.class.getName());

	public UserListAction() {
		super("UserListAction");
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

			BoUser boUser = new BoUser();
			ArrayList userList = boUser.getUserList(null);
			request.setAttribute("userList", userList);

		} catch (Exception x) {
			// Any exception is logged at info level and leads to the Failure forward without
			// setting an error message attribute.
			_log.info(x.getMessage());
			return mapping.findForward("Failure");

		}
		return mapping.findForward("Success");
	}
}
