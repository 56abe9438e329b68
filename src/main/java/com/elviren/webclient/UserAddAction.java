/*
 * Creates a user from a dynamic form after the session check. A request carrying the option
 * parameter only loads the role list and resets the session message before showing the form.
 * Otherwise the form fields go into a map for BoUser.saveUser. A password mismatch, a true result
 * from saveUser, or any exception sends the user back to the form with a message in the
 * userallready session attribute, which every error here shares.
 */
package com.elviren.webclient;

import com.elviren.smpp.app.util.Logger;
import com.elviren.webclient.bo.BoRolePermission;
import com.elviren.webclient.bo.BoUser;

import java.util.HashMap;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.action.DynaActionForm;

public class UserAddAction extends StrutsAction {

	private static final Logger _log = new Logger(
			UserAddAction.class.getName());

	public UserAddAction() {
		super("UserAddAction");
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
			if (request.getParameter("option") != null) {
				BoRolePermission role = new BoRolePermission();
				List roles = role.getRoleList();
				request.setAttribute("roles", roles);
				// The attribute is removed and then set to an empty string, so the form opens with
				// a blank message.
				if (request.getSession().getAttribute("userallready") != null) {
					request.getSession().removeAttribute("userallready");
				}
				request.getSession().setAttribute("userallready", "");
				return mapping.findForward("Failure");
			}
			// code for adding user

			String userId = (String) ((DynaActionForm) form).get("userid");
			String password = (String) ((DynaActionForm) form).get("password");
			String confirmPassword = (String) ((DynaActionForm) form)
					.get("confirmPassword");
			String fName = (String) ((DynaActionForm) form).get("fname");
			String lName = (String) ((DynaActionForm) form).get("lname");
			String roleId = (String) ((DynaActionForm) form).get("role");

			// Only non-null fields are put in the map, so saveUser sees absent keys rather than
			// null values.
			HashMap userValueMap = new HashMap();
			if (userId != null)
				userValueMap.put("userid", userId);
			if (password != null)
				userValueMap.put("password", password);
			if (fName != null)
				userValueMap.put("fname", fName);
			if (lName != null)
				userValueMap.put("lname", lName);
			if (roleId != null)
				userValueMap.put("role", roleId);

			// A null password throws here, and the catch reports it as the generic creation error.
			// The role list is reloaded because the form page is shown again.
			if (!password.equals(confirmPassword)) {
				BoRolePermission role = new BoRolePermission();
				List roles = role.getRoleList();
				request.setAttribute("roles", roles);
				request.getSession().setAttribute("userallready",
						"Passwords do not match");
				return mapping.findForward("Failure");
			}
			BoUser boUser = new BoUser();
			// A true result is treated as an existing user id, not as success.
			boolean status = boUser.saveUser(userValueMap, true);
			if (status) {
				BoRolePermission role = new BoRolePermission();
				List roles = role.getRoleList();
				request.setAttribute("roles", roles);
				request.getSession().setAttribute("userallready",
						"User already exists");
				return mapping.findForward("Failure");
			}
			request.getSession().setAttribute("usercreated",
					"User created successfully");
		} catch (Exception x) {
			_log.info(x.getMessage());
			request.getSession().setAttribute("userallready",
					"Error occured while creating user");
			return mapping.findForward("Failure");
		}
		return mapping.findForward("Success");

	}
}
