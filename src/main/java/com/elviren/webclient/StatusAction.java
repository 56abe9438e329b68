/*
 * Shows either the error log or the status of connected systems, chosen by the "param" request
 * parameter, after a session check. BoStatus supplies the data, which is put on the request for
 * the view named by the forward.
 */
package com.elviren.webclient;

import com.elviren.webclient.bo.BoStatus;
import com.elviren.webclient.data.DoStatus;

import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

/**
 * This Action Class is used to display the status of the connected systems
 * and the error logs.
 */

public class StatusAction extends StrutsAction {

    /** Creates a new instance of StatusAction */
    public StatusAction() {
        super("StatusAction");
    }

    public ActionForward doAction(ActionMapping mapping, ActionForm form,
            HttpServletRequest request, HttpServletResponse response)
            throws Exception {
		if(!validSession(request)){
			request.setAttribute("errors", "Invalid session or it has expired, Please login again");
			return new ActionForward("/invalid.jsp", false);
		}
        String param = request.getParameter("param");
        BoStatus bo = new BoStatus();
        // Matches "errorLog" in any case; any other value, or none, falls through to the status
        // page.
        if (param != null && "errorLog".equalsIgnoreCase(param)) {
            List errorLogList = bo.findErrorLog();
            request.setAttribute("errorList", errorLogList);

            return mapping.findForward("ErrorLog");
        }
        // Only reached when the error log was not requested; the result goes under "status" for
        // the Success view.
        DoStatus doStatus = bo.findStatus();

        request.setAttribute("status", doStatus);

        return mapping.findForward("Success");
    }

}
