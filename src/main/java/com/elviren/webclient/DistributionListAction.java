/*
 * Serves the distribution-group screens: after a session check it reads the "action" request
 * parameter and calls BoGroup to list, edit, delete, create or update groups, or to send a message
 * to groups or customers. Results and error text go into request attributes, and the method
 * returns the Struts forward named by the branch taken. The session carries state between
 * requests: "customerlist" holds a TreeSet of selected customers for the custfromgroups send, and
 * "userform" holds a group-message form from the groups send until it is sent or a later
 * "resendmessage" sends it.
 */
package com.elviren.webclient;

import com.elviren.smpp.app.util.Configuration;
import com.elviren.smpp.app.util.Logger;
import com.elviren.webclient.acl.UserAcl;
import com.elviren.webclient.bo.BoGroup;

import java.util.Iterator;
import java.util.List;
import java.util.TreeSet;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.action.DynaActionForm;

public class DistributionListAction extends StrutsAction {

	private static final Logger _log = new Logger(LoginAction.class
			.getName());

	public DistributionListAction() {
		super("DistributionListAction");
	}

	public ActionForward doAction(ActionMapping mapping, ActionForm form,
			HttpServletRequest request, HttpServletResponse response)
			throws Exception {
		// No branch runs without a valid session; on failure the request is forwarded, not
		// redirected (false), to /invalid.jsp, so the "errors" attribute reaches that page.
		if (!validSession(request)) {
			request
					.setAttribute("errors",
							"Invalid session or it has expired, Please login again");
			return new ActionForward("/invalid.jsp", false);
		}
		// The session's "user" attribute must be a UserAcl; its role id is passed to every send
		// method and its user id only to sendToCustomer.
		UserAcl user = (UserAcl) request.getSession().getAttribute("user");
		String userId = user.getUser().getUserId();
		String roleId = (user.getUser().getRoleId());
		String mode = request.getParameter("mode");
		String action = request.getParameter("action");
		Configuration.getProperty("group-dir");

		String forward = null;
		BoGroup boGroup = new BoGroup();

		// With no action, the groups for the request's role are listed, and any customer selection
		// left in the session is dropped.
		if ((action == null) || (action.length() == 0)) {

			List groups = boGroup.listGroupsByRole(request);
			request.setAttribute("groups", groups);
			if (request.getSession().getAttribute("customerlist") != null) {
				request.getSession().removeAttribute("customerlist");
			}
			forward = "Success";
		} else if ("createMessage".equals(action)) {
			forward = "createMessage";
		} else if ("addGroup".equals(action)) {
			forward = "addGroup";
		}
		// This starts a second, separate if-chain, so actions handled in the first chain match
		// nothing here and keep the forward set above.
		if ("editGroup".equals(action)) {
			String[] groupId = new String[1];
			// A one-element id array loads a single group; if none is found no "group" attribute
			// is set, but the editGroup view is still returned.
			groupId[0] = request.getParameter("id");
			List groups = boGroup.listGroups(groupId);
			if ((groups != null) && (groups.size() > 0)) {
				request.setAttribute("group", groups.get(0));
			}
			forward = "editGroup";
		} else if ("deleteGroup".equals(action)) {
			boGroup.deleteGroup(form);
			List groups = boGroup.listGroupsByRole(request);
			request.setAttribute("groups", groups);
			forward = "Success";
		} else if ("updateCustomers".equals(action)) {
			List errors = boGroup.updateCustomers(form);
			List groups = boGroup.listGroupsByRole(request);
			StringBuffer errorString = new StringBuffer("");
			// Errors are joined with commas and the trailing comma is then removed, e.g. ["x","y"]
			// gives "x,y," and then "x,y"; the removal runs only when there is at least one error,
			// so the buffer is never empty there.
			if (errors != null && errors.size() > 0) {
				for (int i = 0; i < errors.size(); i++) {
					errorString.append(errors.get(i)).append(",");
				}
				errorString.deleteCharAt(errorString.length() - 1);
				request.setAttribute("error", errorString.toString());
			}
			request.setAttribute("groups", groups);
			forward = "Success";
		} else if ("saveGroup".equals(action)) {
			try {
				List errors = boGroup.createGroup(form,
						request);
				// With errors ["x","y"] the text becomes "Unable to save mobile numbers : x,y".
				StringBuffer errorString = new StringBuffer(
						"Unable to save mobile numbers : ");
				if (errors != null && errors.size() > 0) {
					for (int i = 0; i < errors.size(); i++) {
						errorString.append(errors.get(i)).append(",");
					}
					errorString.deleteCharAt(errorString.length() - 1);
					request.setAttribute("error", errorString.toString());
				}
				// closeWindow is set even when some numbers failed; only an exception from
				// createGroup skips it.
				request.setAttribute("closeWindow", "true");
			} catch (Exception e) {
				request.setAttribute("error", e.getMessage());

			}
			forward = "addGroup";

		} else if ("updateGroup".equals(action)) {
			try {
				boGroup.updateGroup(form);
				request.setAttribute("closeWindow", "true");
			} catch (Exception e) {
				request.setAttribute("error", e.getMessage());
			}
			forward = "editGroup";

		} else if ("resendmessage".equals(action)) {
			// Sends the form that the groups mode kept in the session, then removes it from the
			// session.
			BoGroup bo = new BoGroup();
			List errors = bo.sendMessage((DynaActionForm) request.getSession()
					.getAttribute("userform"), roleId);
			StringBuffer buffer = new StringBuffer("");
			for (int i = 0; i < errors.size(); i++) {
				buffer.append((String) errors.get(i)).append("<br>");
			}
			request.setAttribute("messages", buffer.toString());
			request.getSession().removeAttribute("userform");
			forward = "createMessage";
		}
		if ("sendMessage".equals(action)) {
			// The "mode" parameter picks how recipients are chosen; whatever the mode, the view is
			// then chosen from the form's serverFile field.
			if (mode.equals("newcustomer")) {
				List errors = boGroup.sendToCustomer(request, roleId, userId);
				StringBuffer buffer = new StringBuffer("");
				for (int i = 0; i < errors.size(); i++) {
					buffer.append((String) errors.get(i)).append("<br>");
				}
				request.getSession().removeAttribute("userform");
				request.setAttribute("messages", buffer.toString());
			} else if (mode.equals("custfromgroups")) {
				String group = request.getParameter("group");
				int k = 0;
				TreeSet ts = (TreeSet) request.getSession().getAttribute(
						"customerlist");
				StringBuffer buffer = new StringBuffer("");

				if (ts != null) {
					// The TreeSet is copied into the array in its sorted order, with k counting
					// the slots filled.
					String[] customers = new String[ts.size()];
					Iterator it = ts.iterator();

					while (it.hasNext()) {
						customers[k] = (String) it.next();
						k++;
					}

					List errors = boGroup.sendToCustomers(customers, group,
							request, roleId);
					for (int i = 0; i < errors.size(); i++) {
						// Messages here are joined with no separator, while the other modes end
						// each one with <br>.
						buffer.append((String) errors.get(i)).append("");
					}
					request.setAttribute("messages", buffer.toString());
					request.getSession().removeAttribute("customerlist");
				} else {
					buffer.append("No Customers Selected for the Group");
					request.setAttribute("messages", buffer.toString());
				}
			} else if (mode.equals("groups")) {
				// The form is stored before checking, so when checkMessageGroups reports problems
				// it stays in the session for a later resendmessage; it is removed only after a
				// send.
				request.getSession().setAttribute("userform", form);
				List errors = boGroup
						.checkMessageGroups(form);
				if (errors.size() > 0) {
					// "\\n" puts literal backslash-n sequences into the text, not line breaks.
					StringBuffer buffer = new StringBuffer("\\n");
					for (int i = 0; i < errors.size(); i++) {
						buffer.append((String) errors.get(i)).append("\\n");
					}
					request.setAttribute("error", buffer.toString());
				} else {
					errors = boGroup.sendMessage(form, roleId);
					StringBuffer buffer = new StringBuffer("");
					for (int i = 0; i < errors.size(); i++) {
						buffer.append((String) errors.get(i)).append("<br>");
					}
					request.getSession().removeAttribute("userform");
					request.setAttribute("messages", buffer.toString());
				}
			}
			// A serverFile of "campaign", in any case, returns to createCampaign with the message
			// text and language copied into the request; any other value goes to createMessage.
			DynaActionForm groupForm = (DynaActionForm) form;
			String sourceScreen = (String) groupForm.get("serverFile");
			if ("campaign".equalsIgnoreCase(sourceScreen)) {
				request.setAttribute("message", (String) groupForm
						.get("groupMessage"));
				request.setAttribute("language", (String) groupForm
						.get("language"));
				forward = "createCampaign";
			} else
				forward = "createMessage";
		}
		return mapping.findForward(forward);
	}

}
