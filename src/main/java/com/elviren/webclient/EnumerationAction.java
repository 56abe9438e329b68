/*
 * Handles the enumeration screens in the same way: after a session check, the "action" parameter
 * selects listing, editing, deleting or saving through BoEnumeration, and the result is placed in
 * request attributes before the named Struts forward is returned.
 */
package com.elviren.webclient;

import com.elviren.smpp.app.util.Logger;
import com.elviren.webclient.bo.BoEnumeration;

import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public class EnumerationAction extends StrutsAction {

	private static final Logger _log = new Logger(LoginAction.class
			.getName());

	public EnumerationAction() {
		super("EnumerationAction");
	}

	public ActionForward doAction(ActionMapping mapping, ActionForm form,
			HttpServletRequest request, HttpServletResponse response)
			throws Exception {
		if (!validSession(request)) {
			request
					.setAttribute("errors",
							"Invalid session or it has expired, Please login again");
			return new ActionForward("/invalid.jsp", false);
		}

		String action = request.getParameter("action");
		String forward = null;
		BoEnumeration boEnumeration = new BoEnumeration();

		if ((action == null) || (action.length() == 0)) {

			// The full list is fetched with a null argument, both here and after a delete;
			// editEnum instead passes a one-element array holding the "id" parameter.
			List enumerations = boEnumeration.listEnumerations(null);
			request.setAttribute("enumerations", enumerations);
			forward = "Success";
		} else if ("addEnum".equals(action)) {
			forward = "addEnum";
		}
		// This is a separate if-chain, so addEnum and the empty action keep the forward set above.
		if ("editEnum".equals(action)) {
			String id = request.getParameter("id");
			String typeId[] = new String[1];
			typeId[0] = id;
			List enumerations = boEnumeration.listEnumerations(typeId);
			if ((enumerations != null) && (enumerations.size() > 0)) {
				request.setAttribute("enumeration", enumerations.get(0));
			}
			forward = "editEnum";
		} else if ("deleteEnum".equals(action)) {
			boEnumeration.deleteEnumeration(form);
			List enumerations = boEnumeration.listEnumerations(null);
			request.setAttribute("enumerations", enumerations);
			forward = "Success";
		} else if ("addSaveEnum".equals(action)) {
			try {
				// Both save actions call createEnumeration, with "ADD" or "EDIT"; on success
				// "close" is set for the view, and on an exception its message goes into "error"
				// and the same screen is shown again.
				boEnumeration.createEnumeration(form, "ADD");
				request.setAttribute("close", "true");
			} catch (Exception e) {
				request.setAttribute("error", e.getMessage());

			}
			forward = "addEnum";

		} else if ("editSaveEnum".equals(action)) {
			try {
				boEnumeration.createEnumeration(form, "EDIT");
				request.setAttribute("close", "true");
			} catch (Exception e) {
				request.setAttribute("error", e.getMessage());

			}
			forward = "editEnum";
		}
		return mapping.findForward(forward);
	}

}
