/*
 * Serves both steps of editing a user. When the userId request parameter is present, it loads that
 * user and puts the fields and role list into the session and request for the edit form. When it
 * is absent, it treats the request as a submitted form and saves it through BoUser.saveUser in
 * update mode. Results go to SuccessMsg or ErrorMsg in the session.
 */
package com.elviren.webclient;

import com.elviren.smpp.app.util.Logger;
import com.elviren.webclient.bo.BoRolePermission;
import com.elviren.webclient.bo.BoUser;
import com.elviren.webclient.tdo.TdoUser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.action.DynaActionForm;

public class UserEditAction extends StrutsAction {

	private static final Logger _log = new Logger(
			UserEditAction.class.getName());

	public UserEditAction() {
		super("UserEditAction");
	}

	public ActionForward doAction(ActionMapping mapping, ActionForm form,
			HttpServletRequest request, HttpServletResponse reponse)
			throws Exception {
		if (!validSession(request)) {
			request.setAttribute("errors",
					"Invalid session or it has expired, Please login again");
			return new ActionForward("/invalid.jsp", false);
		}
		
		String option = request.getParameter("userId");
		HttpSession session = request.getSession();
		
		// The save path sits outside the try block, so exceptions from the form casts or from
		// saveUser propagate to the caller instead of setting ErrorMsg.
		if (option == null) {

			String userId = (String) ((DynaActionForm) form).get("userid");
			String password = (String) ((DynaActionForm) form).get("password");
			String confirmPassword = (String) ((DynaActionForm) form)
					.get("confirmPassword");
			String fName = (String) ((DynaActionForm) form).get("fname");
			String lName = (String) ((DynaActionForm) form).get("lname");
			String role = (String) ((DynaActionForm) form).get("role");

			BoUser boUser = new BoUser();
			// The map keys here are userId, fName and lName, unlike the lowercase keys
			// UserAddAction passes to the same save method, and null values are stored as they
			// are.
			HashMap userDetails = new HashMap();
			userDetails.put("userId", userId);
			userDetails.put("password", password);
			userDetails.put("fName", fName);
			userDetails.put("lName", lName);
			userDetails.put("role", role);
			if (!password.equals(confirmPassword)) {
				request.getSession().setAttribute("ErrorMsg",
						"Passwords do not match");
				return mapping.findForward("Failure");
			}
			// Unlike the add flow, where true means the user already exists, true here means the
			// update worked.
			boolean status = boUser.saveUser(userDetails, false);
			if (status) {
				session.setAttribute("SuccessMsg", "User Updated successfully ");
				return mapping.findForward("UpdateSuccess");
			} else {
				session.setAttribute("ErrorMsg", "Some Error Occured");
				return mapping.findForward("Failure");
			}

		}

		try {
			String userId = request.getParameter("userId");
			BoUser boUser = new BoUser();

			// getUserList is called with one id. The loop copies each returned user's fields, so
			// if several come back the last one wins, and if none do every value stays null.
			ArrayList userList = boUser.getUserList(userId);
			String usrId = null;
			String fName = null;
			String lName = null;
			String password = null;
			String roleId = null;
			for (int i = 0; i < userList.size(); i++) {

				TdoUser tdoUser = (TdoUser) userList.get(i);
				usrId = tdoUser.getUserId();
				fName = tdoUser.getFName();
				lName = tdoUser.getLName();
				// the password is not shown; left blank, the stored one stays
				password = "";
				roleId = tdoUser.getRoleId();

				System.out.println("the vlaue of fName is" + fName);
				System.out.println("the vlaue of roleId is" + roleId);
			}

			// These fields are stored in the session, where they remain after the request ends,
			// while the role list is only a request attribute.
			request.getSession().setAttribute("usrId", usrId);
			request.getSession().setAttribute("fName", fName);
			request.getSession().setAttribute("lName", lName);
			request.getSession().setAttribute("password", password);
			request.getSession().setAttribute("roleId", roleId);

			BoRolePermission role = new BoRolePermission();
			List roles = role.getRoleList();
			request.setAttribute("roles", roles);

		} catch (Exception x) {
			_log.info(x.getMessage());
			session.setAttribute("ErrorMsg", "Some Error Occured");
			return mapping.findForward("Failure");
		}
		return mapping.findForward("Success");
	}
}
