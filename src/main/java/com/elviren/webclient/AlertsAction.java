/*
 * Handles the alert pages in a Struts action that branches on the "action" request parameter. With
 * no action it lists all alerts; add only shows the form, and edit loads one alert by id into
 * "alertInfo". The saveeditalert, savealert and deletealert branches pass their input to BoAlerts.
 * They then store its result message and reload the full list for the Success page. The session
 * check runs before any branch.
 */
package com.elviren.webclient;

import com.elviren.smpp.app.util.Logger;
import com.elviren.webclient.bo.BoAlerts;

import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.action.DynaActionForm;

public class AlertsAction extends StrutsAction
{
	private static final Logger _log = new Logger(AlertsAction.class.getName());
	public AlertsAction()
	{
		super("alertsaction");
	}

	public ActionForward doAction(ActionMapping mapping, ActionForm form,HttpServletRequest request, HttpServletResponse response) throws Exception
  	{
	  	// Checked before any parameter is read, so an expired session never reaches the alert
	  	// code.
	  	if(!validSession(request))
	  	{
		  	request.setAttribute("errors","Invalid session or it has expired, Please login again");
			return new ActionForward("/invalid.jsp", false);
		}

		BoAlerts boalert = new BoAlerts();
	  	String action = request.getParameter("action");
		String forward = null;
		List alerts;

		String alertId = null;

	  	if(action == null )
	  	{
	  		// false with a null id returns the full list; the same call with true and an id loads
	  		// a single alert.
	  		alerts=boalert.getAlertsInfo(false,null);
	  		request.setAttribute("alerts", alerts);
	  		forward="Success";
		}
	  	else if(action.equals("add"))
		{
			forward="showadd";
		}
	  	else if(action.equals("edit"))
	  	{

		  	alertId=request.getParameter("alertId");
		  	alerts=boalert.getAlertsInfo(true,alertId);
		  	// Only the first element is used; an id that matches nothing leaves the list empty and
		  	// get(0) throws.
		  	request.setAttribute("alertInfo",alerts.get(0));
		  	forward="showedit";
		}
	  	else if(action.equals("saveeditalert"))
	  	{
	  		alertId=request.getParameter("alertId");
	    	// Edits read raw request parameters, while savealert below reads the same fields from
	    	// the form bean.
	    	String alertName=request.getParameter("alertname");
	    	String alertType=request.getParameter("alerttype");
	    	String alertHandler=request.getParameter("alerthandler");
	    	String status=request.getParameter("status");


	    	String message=boalert.saveEditAlert(alertId,alertName,alertType,alertHandler,status);

			request.setAttribute("message",message);
	    	// Every save and delete branch re-reads the full list, so the Success page shows
	    	// current alerts next to the result message.
	    	alerts=boalert.getAlertsInfo(false,null);
	    	request.setAttribute("alerts", alerts);
	    	forward="Success";
		}
	  	else if(action.equals("savealert"))
	  	{
	    	String alertName=(String)((DynaActionForm)form).get("alertname");
	    	String alertType=(String)((DynaActionForm)form).get("alerttype");
	    	String alertHandler=(String)((DynaActionForm)form).get("alerthandler");
	    	String result=boalert.saveAlert(alertName,alertType,alertHandler);

			request.setAttribute("message",result);

			alerts=boalert.getAlertsInfo(false,null);
			request.setAttribute("alerts", alerts);
			forward="Success";
		}
	  	else if(action.equals("deletealert"))
	  	{
		  	// All checked values of the alertlist field; the servlet API returns null when none is
		  	// checked.
		  	String[] alertIds=request.getParameterValues("alertlist");
			String result=boalert.deleteAlerts(alertIds);

			request.setAttribute("message",result);
    		alerts=boalert.getAlertsInfo(false,null);
			request.setAttribute("alerts",alerts);
			forward="Success";
		}

	return mapping.findForward(forward);
  }//end of method

}
