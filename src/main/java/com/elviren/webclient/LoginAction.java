/*
 * Checks a login id and password against the USER_DETAILS table of the derby-ext database. On a
 * match, it stores the user's access-control data in a fresh session under the user attribute. The
 * stored password is decrypted and compared with the submitted one. A mismatch, an unknown id or
 * any exception leads to the InvalidUser forward, with a message in the errors attribute.
 */
package com.elviren.webclient;

import com.elviren.smpp.app.security.DESEncrypter;
import com.elviren.smpp.app.util.Logger;
import com.elviren.webclient.acl.AclDataFactory;
import com.elviren.webclient.acl.UserAcl;
import com.elviren.webclient.util.db.Database;

import java.sql.ResultSet;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.action.DynaActionForm;

/**
 * This action is used maintain login activity; when user logs in successfully, User
 * details and his access Control List will be stored in session level.
 * 
 */
public class LoginAction extends StrutsAction {

	private static final Logger _log = new Logger(LoginAction.class.getName());

	public LoginAction() {
		super("LoginAction");
	}

	public ActionForward doAction(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) throws Exception {
		String action = request.getParameter("action");
		// A request with action=create never reaches the database and is sent straight to the
		// InvalidUser forward.
		if ("create".equals(action)) {
			return mapping.findForward("InvalidUser");
		}

		Database database = null;
		String forward = null;
		String userid = null;
		String password = null;

		userid = (String) ((DynaActionForm) form).get("login");
		password = (String) ((DynaActionForm) form).get("password");

		try {
			database = new Database("derby-ext");
			// quotes in the user id are doubled so it stays inside the SQL string literal
			String userQuery = new StringBuffer("SELECT password FROM USER_DETAILS where USER_ID='").append(userid == null ? null : userid.replace("'", "''")).append("'").toString();
			ResultSet resultSet = database.query(userQuery);
			if (resultSet.next()) {
				String dbPassword = resultSet.getString("password");
				resultSet.close();

				// The comparison is exact and case-sensitive against the decrypted stored value.
				if (!password.equals(new DESEncrypter().decrypt(dbPassword))) {
					forward = "InvalidUser";
					request.setAttribute("errors", "Invalid UserName or Password!");
				} else {
					// The ACL is built before the old session is invalidated, so a failure here
					// leaves the existing session as it was and shows the service-unavailable
					// message.
					UserAcl userAcl = AclDataFactory.createUserData(userid);
					// a new session id once logged in
					request.getSession().invalidate();
					request.getSession().setAttribute("user", userAcl);
					forward = "Success";
				}
			} else {
				forward = "InvalidUser";
				request.setAttribute("errors", "Invalid UserName or Password!");
			}
		} catch (Exception e) {
			e.printStackTrace();
			forward = "InvalidUser";
			request.setAttribute("errors", "Service is currently not available. Try again later");
		} finally {
			if (database != null) {
				database.close();
			}
		}
		return mapping.findForward(forward);
	}
}
