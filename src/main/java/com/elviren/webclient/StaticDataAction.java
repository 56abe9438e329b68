/*
 * Abstract base for create/edit pages: doAction resolves the requested action, dispatches to the
 * subclass's doCreate, doEdit or doSubmit, then passes OrgCode and objId on to the next view as
 * request attributes.
 */
package com.elviren.webclient;

import com.elviren.smpp.app.util.Logger;

import java.text.SimpleDateFormat;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public abstract class StaticDataAction extends StrutsAction {

	private static final Logger log = new Logger(StaticDataAction.class
			.getName());

	private SimpleDateFormat _formatter;

	public StaticDataAction(String actionName) {
		super(actionName);
	}

	public ActionForward doAction(ActionMapping mapping, ActionForm form,
			HttpServletRequest request, HttpServletResponse response)
			throws Exception {
		
		String action = request.getParameter("action");
		String OrgCode = request.getParameter("OrgCode");
		// objId falls back to the request attribute "ObjId" (capital O) when the parameter is
		// absent.
		String objId = request.getParameter("objId");
		if (objId == null)
			objId = (String) request.getAttribute("ObjId");
		log.debug("objId :{0} ", objId);

		// An absent or empty action parameter falls back to the session's "action"; one of the two
		// must be non-null for the dispatch below.
		if (action == null || "".equals(action)) {
			action = (String) request.getSession().getAttribute("action");
		}

		log.debug("staticdata", "staticdataaction.doaction",new Object[] {action});

		ActionForward forward = null;

		// Both create_submit and edit_submit go to doSubmit; any other value leaves forward null,
		// which Struts takes as no forward.
		if (action.equals("create"))
			forward = doCreate(mapping, form, request);
		else if (action.equals("edit"))
			forward = doEdit(mapping, form, request);
		else if (action.equals("create_submit") || action.equals("edit_submit"))
			forward = doSubmit(mapping, form, request);

		// These are set after dispatch, so they overwrite any OrgCode or objId attribute a
		// subclass set.
		request.setAttribute("OrgCode", OrgCode);
		request.setAttribute("objId", objId);
		return forward;
	}

	public abstract ActionForward doCreate(ActionMapping mapping,
			ActionForm form, HttpServletRequest request);

	public abstract ActionForward doEdit(ActionMapping mapping, ActionForm form,
			HttpServletRequest request);

	public abstract ActionForward doSubmit(ActionMapping mapping,
			ActionForm form, HttpServletRequest request);

	/**
	 * Subclasses return a list of problems found in the form; doAction does not call these itself.
	 */
	public abstract List validate(ActionForm form) throws Exception;

	public abstract List validateFormat(ActionForm form) throws Exception; 
	
}
