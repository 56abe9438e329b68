package com.elviren.webclient.report;

import com.elviren.webclient.StrutsAction;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

// This action will try to locate an already existing report and ask
// it to page forward, backward, first page or last page
public class ReportPageAction extends StrutsAction
{

	public ReportPageAction()
	{
		super("reports.next");
	}

	public ActionForward doAction(final ActionMapping mapping, final ActionForm form, final HttpServletRequest request, final HttpServletResponse response) throws Exception
	{
		// RepName is the session attribute holding the ReportView; a missing name or view forwards
		// to Failure.
		final String repName=request.getParameter("RepName");
		if (repName==null)
		{
			return mapping.findForward("Failure");
		}
		final ReportView report=(ReportView) request.getSession().getAttribute(repName);

		if (report==null)
		{
			return mapping.findForward("Failure");
		}
		else if (report.isTimedOut())
		{
			// If the report timed out, I need to regenerate the data.
			report.getReport().generate();
		}

		if ("first".equalsIgnoreCase(request.getParameter("page")))
		{
			report.setPage(1);
		}
		else if ("previous".equalsIgnoreCase(request.getParameter("page")))
		{
			// setPage throws IllegalArgumentException past the first or last page, and that is not
			// caught here.
			report.setPage(report.getPage()-1);
		}
		else if ("next".equalsIgnoreCase(request.getParameter("page")))
		{
			report.setPage(report.getPage()+1);
		}
		else if ("last".equalsIgnoreCase(request.getParameter("page")))
		{
			report.setPage(report.getLastPage());
		}
		else
		{
			// The target pageno or page size specified.
			try
			{
				final int page=Integer.parseInt(request.getParameter("page"));
				// Any other page value must be a number sent together with pageSize. The size is
				// set first because setPageSize resets the page to 1.
				final int pageSize=Integer.parseInt(request.getParameter("pageSize"));
				report.setPageSize(pageSize);
				report.setPage(page);
			}
			catch (final Exception x)
			{
				// Missing or invalid page or page size
				return mapping.findForward("Failure");
			}
		}
		request.setAttribute("REPORT_BIND_NAME", repName);
		// Forwards to the mapping named after the report, or to the input page when none is
		// configured.
		final ActionForward forward=mapping.findForward(report.getReport().getName());
		return (forward==null)?mapping.getInputForward() : forward;
	}

}
