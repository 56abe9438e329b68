/*
 * Serves the report pages in three modes. With no action, it fills the lookup lists for a report
 * creation form. With action "display", it fills a JasperReports report from the form's filters,
 * keeps it in the session and renders it as HTML, PDF or Excel. With "throughputLog" or
 * "processLog", it lists throughput or process rows for a date range. The session attribute
 * "report" links the calls: a display request that carries a type parameter reuses the report
 * built earlier under the same name instead of rebuilding it.
 */
package com.elviren.webclient;

import com.elviren.webclient.acl.UserAcl;
import com.elviren.webclient.bo.BoCampaign;
import com.elviren.webclient.bo.BoEnumeration;
import com.elviren.webclient.bo.BoGroup;
import com.elviren.webclient.bo.BoThroughput;
import com.elviren.webclient.report.datasource.DataSourceHelper;
import com.elviren.webclient.tdo.TdoUser;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.ServletContext;
import javax.servlet.ServletOutputStream;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import net.sf.jasperreports.engine.JRExporterParameter;
import net.sf.jasperreports.engine.JasperExportManager;
import net.sf.jasperreports.engine.JasperFillManager;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.JasperReport;
import net.sf.jasperreports.engine.data.JRBeanCollectionDataSource;
import net.sf.jasperreports.engine.export.JRXlsExporter;
import net.sf.jasperreports.engine.export.JRXlsExporterParameter;
import net.sf.jasperreports.engine.util.JRLoader;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.action.DynaActionForm;

public class ReportAction extends StrutsAction {

	/**
	 * Maps a report's request name to the title passed to the report as ReportName; names not
	 * listed here get a null title. The map is static, so every instance shares it, and each
	 * constructor call puts the same four entries again.
	 */
	private static Map reports = new HashMap();
	/**
	 * Formats each bound of the report period to minute precision for the Period header.
	 */
	private SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm");
	public ReportAction() {
		super("ReportAction");
		
		reports.put("messageLog","Message Log");
		reports.put("transSummary","Transaction Summary");
		reports.put("segSummary", "Segment Summary");
		reports.put("campaignLog","Campaign Log");

	}
	/**
	 * Loads the groups offered on the default report form, filtered by the request's role.
	 */
	BoGroup bogroup=new BoGroup();
	public ActionForward doAction(
		ActionMapping mapping,
		ActionForm form,
		HttpServletRequest request,
		HttpServletResponse response)
		throws Exception {
		// A session rejected by validSession goes to the invalid page before the "user" attribute
		// is read.
		if (!validSession(request)) {
			request.setAttribute(
				"errors",
				"Invalid session or it has expired, Please login again");
			return new ActionForward("/invalid.jsp", false);
		}
		UserAcl user =
			(UserAcl) request.getSession().getAttribute("user");
		TdoUser tdu = user.getUser();
		String roleId = tdu.getRoleId();
		// Any role other than SUPERADMIN, compared ignoring case, sets "nonadmin" so the view can
		// tell non-admin requests apart.
		if (!roleId.equalsIgnoreCase("SUPERADMIN"))
			request.setAttribute("nonadmin", "yes");
			
		String reportName = request.getParameter("name");
		String action = request.getParameter("action");
		String forward = null;
		// A missing or empty action only prepares the creation form, and the lists it loads depend
		// on the report name.
		if (action == null || action.length() == 0) {
			if ("campaignLog".equalsIgnoreCase(reportName)){
				// report campaignlog
                BoCampaign boCampaign = new BoCampaign();
                request.setAttribute("campaigns", boCampaign
                    .listCampaignsForComboBox(null, request));
				forward = "ReportCreate";
			} else if ("throughputLog".equalsIgnoreCase(reportName)
				|| "processLog".equalsIgnoreCase(reportName)) {
				// Throughput and process logs need no lookup lists, only the date form.
				forward = "LogCreate";
			} else {
			// return enumeration, group
			BoEnumeration boEnumeration = new BoEnumeration();
			List templates = boEnumeration.listEnumerationsForCombo(null);
			List groups =
				bogroup.listGroupsByRole(request);
			request.setAttribute("templates", templates);
			request.setAttribute("groups", groups);
			forward = "ReportCreate";
			}
		}else if ("display".equals(action)) {
			try {
				String type = request.getParameter("type");
				JasperPrint jasperPrint = null;
				// A type parameter means the report was already built. The session copy must exist
				// and carry the same name set by setName below, otherwise the exception message
				// reaches the Failure page.
				if (type != null) {
					jasperPrint = (JasperPrint)request.getSession().getAttribute("report");
					if (jasperPrint == null || !jasperPrint.getName().equals(reportName))
						throw new Exception(reportName + " is not available for view, Please generate it first");
				} else {
					
					ServletContext application = request.getSession().getServletContext();
					// The name comes from the request, so the resolved .jasper file must lie
					// inside the reports directory; a name such as "../x" resolves outside and is
					// rejected. Appending File.separator stops a sibling directory like
					// "reportsOld" from passing the prefix test.
					File reportFile = new File(application.getRealPath("/reports/"+ reportName + ".jasper"));
					File reportDir = new File(application.getRealPath("/reports/"));
					if (!reportFile.getCanonicalPath().startsWith(reportDir.getCanonicalPath() + File.separator))
						throw new Exception(reportName + " is not available");
					
					StringBuffer buffer = new StringBuffer();
					JasperReport jasperReport =(JasperReport)JRLoader.loadObject(reportFile);
					
					Map parameters = new HashMap();
					Map repParameters = new HashMap();
					
					// The form holds months counted from 1, while Calendar counts from 0, so month
					// - 1 turns 3 into March's index 2.
					int day = ((Integer)((DynaActionForm)form).get("fromDay")).intValue();
					int month = ((Integer)((DynaActionForm)form).get("fromMonth")).intValue();
					int year = ((Integer)((DynaActionForm)form).get("fromYear")).intValue();
					int hour = ((Integer)((DynaActionForm)form).get("fromHour")).intValue();
					int minute = ((Integer)((DynaActionForm)form).get("fromMinute")).intValue();
					String custgroup = (String)((DynaActionForm)form).get("role");
					Calendar from = Calendar.getInstance();
					from.set(year, month - 1, day, hour, minute);
					parameters.put("fromDate", from.getTime());
					
					day = ((Integer)((DynaActionForm)form).get("toDay")).intValue();
					month = ((Integer)((DynaActionForm)form).get("toMonth")).intValue();
					year = ((Integer)((DynaActionForm)form).get("toYear")).intValue();
					hour = ((Integer)((DynaActionForm)form).get("toHour")).intValue();
					minute = ((Integer)((DynaActionForm)form).get("toMinute")).intValue();
					
					Calendar to = Calendar.getInstance();
					to.set(year, month - 1, day, hour, minute);
					parameters.put("toDate", to.getTime());
					
					// These query values go to DataSourceHelper, which builds the bean rows; the
					// report itself receives only repParameters.
					parameters.put("source",(String)((DynaActionForm)form).get("source"));
					parameters.put("service",(String)((DynaActionForm)form).get("transaction"));
					parameters.put("department",(String)((DynaActionForm)form).get("department"));
			        parameters.put("campaign", (String)((DynaActionForm)form).get("campaign"));
			        
			        parameters.put("cptno",(String)((DynaActionForm)form).get("cptno"));
			        
					parameters.put("mobile", (String)((DynaActionForm)form).get("mobile"));
					parameters.put("language", (String)((DynaActionForm)form).get("language"));
					parameters.put("status", (String)((DynaActionForm)form).get("status"));
					parameters.put("roleId", roleId);
					parameters.put("custgroup", custgroup);
										
					JRBeanCollectionDataSource source = new JRBeanCollectionDataSource(DataSourceHelper.generateData(reportName,parameters));
					
					// When no source was chosen, the header shows the customer group taken from
					// the form's role field instead.
					String sourceFilter = (String)((DynaActionForm)form).get("source");
					if (sourceFilter == null || sourceFilter.equalsIgnoreCase("")){
					    sourceFilter = custgroup;
					}
					
					// Period reads as both formatted bounds joined by " to "; the buffer is then
					// cleared and reused for the Filter line.
					buffer.append(formatter.format(from.getTime())).append(" to ").append(formatter.format(to.getTime()));
					repParameters.put("Period", buffer.toString());
					buffer.delete(0, buffer.length());
					
					if (parameters.get("source")!= null && ((String)parameters.get("source")).length() != 0)
						buffer.append("Source:").append(parameters.get("source")).append(", ");
					else
						buffer.append("Source:").append(sourceFilter).append(", ");
					// Campaign logs filter by campaign rather than by service, so the header names
					// the matching filter. Empty values read as "All", or as "N/A" for mobile.
					if ("campaignLog".equals(reportName)) {
						if (parameters.get("campaign") != null && ((String)parameters.get("campaign")).length() != 0)
							buffer.append("Campaign:").append(parameters.get("campaign")).append(", ");
						else
						    buffer.append("Campaign:All").append(", ");
					} else {
						if (parameters.get("service") != null && ((String)parameters.get("service")).length() != 0)
						    buffer.append("Application:").append(parameters.get("service")).append(", ");
					    else
						    buffer.append("Application:All").append(", ");
					}
					
					if (parameters.get("mobile") != null && ((String)parameters.get("mobile")).length() != 0)
						buffer.append("Mobile:").append(parameters.get("mobile")).append(", ");
					else
						buffer.append("Mobile:N/A").append(", ");
					
					if (parameters.get("language") != null && ((String)parameters.get("language")).length() != 0)
						buffer.append("Language:").append(parameters.get("language")).append(", ");
					else
					    buffer.append("Language:All").append(", ");
					
					// Every branch above ends with ", ", and the Source part is always added, so
					// the last two characters are always that separator. For example, with source
					// empty, custgroup G1 and nothing else chosen, the Filter text is "Source:G1,
					// Application:All, Mobile:N/A, Language:All".
					buffer.delete(buffer.length() - 2, buffer.length());
					
					repParameters.put("Filter", buffer.toString());
					repParameters.put("ReportName", (String)reports.get(reportName));
					// BaseDir gives the report the directory of its own .jasper file for locating
					// resources beside it.
					repParameters.put("BaseDir", reportFile.getParentFile());
					
					repParameters.put("info", user.getUser().getUserId());
					repParameters.put("User", user.getUser().getUserId());
					
					jasperPrint = JasperFillManager.fillReport(jasperReport, repParameters, source);
					// Later typed requests compare against this name.
					jasperPrint.setName(reportName);
					
					Map imagesMap = new HashMap();
					// A new empty image map replaces any map left in the session by an earlier
					// report.
					request.getSession().setAttribute("IMAGES_MAP", imagesMap);
					
					request.getSession().setAttribute("report", jasperPrint);
				}
				
				// A fresh build (type null) and type "html" both forward to the HTML view; "print"
				// differs only by its print attribute.
				if (type == null || "html".equals(type)) {
					request.setAttribute("print","");
					forward = "ReportHTML";
				}
				
				if ("pdf".equals(type)) {
					// The whole PDF is built in memory first, so Content-Length can be set before
					// any byte is written.
					ByteArrayOutputStream baos = new ByteArrayOutputStream();
					JasperExportManager.exportReportToPdfStream(jasperPrint, baos);
					byte[] bytes = baos.toByteArray();
					response.setContentType("application/pdf");
					response.setContentLength(bytes.length);
					ServletOutputStream ouputStream = response.getOutputStream();
					ouputStream.flush();
					ouputStream.write(bytes, 0, bytes.length);
					ouputStream.flush();
					ouputStream.close();
					// Returning null tells Struts that the response is already written, so no
					// forward follows.
					return null;
				}
				
				if ("xls".equals(type)) {
					ByteArrayOutputStream baos = new ByteArrayOutputStream();
					
					// The Excel export is also buffered in memory; empty space between rows is
					// removed and the text is encoded as UTF-8.
					JRXlsExporter exporter = new JRXlsExporter();
					exporter.setParameter(JRExporterParameter.JASPER_PRINT, jasperPrint);
					exporter.setParameter(JRExporterParameter.OUTPUT_STREAM, baos);
					exporter.setParameter(JRXlsExporterParameter.IS_REMOVE_EMPTY_SPACE_BETWEEN_ROWS, Boolean.TRUE);
					exporter.setParameter(JRExporterParameter.CHARACTER_ENCODING, "UTF-8");
				    exporter.exportReport();
				    
					byte[] bytes = baos.toByteArray();
					response.setContentType("application/vnd.ms-excel");
					response.setContentLength(bytes.length);
					ServletOutputStream ouputStream = response.getOutputStream();
					ouputStream.flush();
					ouputStream.write(bytes, 0, bytes.length);			
					ouputStream.flush();
					ouputStream.close();
					return null;
				}
				if ("print".equals(type)) {
					request.setAttribute("print","print");
					forward = "ReportHTML";
				}
			} catch (Exception e) {
				// Any failure while loading, filling or exporting ends on the Failure page with
				// the exception message.
				request.setAttribute("error",e.getMessage());
				return mapping.findForward("Failure");
			}
		} else if ("throughputLog".equalsIgnoreCase(action)) {
			// Throughput and process ranges use whole days: both bounds are set with hour and
			// minute zero.
			int day = ((Integer)((DynaActionForm)form).get("fromDay")).intValue();
			int month = ((Integer)((DynaActionForm)form).get("fromMonth")).intValue();
			int year = ((Integer)((DynaActionForm)form).get("fromYear")).intValue();

			Calendar from = Calendar.getInstance();
			from.set(year, month - 1, day,0,0);
	
			day = ((Integer)((DynaActionForm)form).get("toDay")).intValue();
			month = ((Integer)((DynaActionForm)form).get("toMonth")).intValue();
			year = ((Integer)((DynaActionForm)form).get("toYear")).intValue();
			
			Calendar to = Calendar.getInstance();
			to.set(year, month - 1, day,0,0);
	
			BoThroughput throughPut = new BoThroughput();
			// The computed rows go to the ReportThroughput view under "throughputs".
			List throughputs = throughPut.calculateThroughput(from.getTime(),to.getTime());
			request.setAttribute("throughputs", throughputs);
			forward = "ReportThroughput";
		} else if ("processLog".equalsIgnoreCase(action)) {
			Map map = new HashMap();
			int day = ((Integer)((DynaActionForm)form).get("fromDay")).intValue();
			int month = ((Integer)((DynaActionForm)form).get("fromMonth")).intValue();
			int year = ((Integer)((DynaActionForm)form).get("fromYear")).intValue();

			Calendar from = Calendar.getInstance();
			from.set(year, month - 1, day,0,0);
	
			day = ((Integer)((DynaActionForm)form).get("toDay")).intValue();
			month = ((Integer)((DynaActionForm)form).get("toMonth")).intValue();
			year = ((Integer)((DynaActionForm)form).get("toYear")).intValue();
			
			Calendar to = Calendar.getInstance();
			to.set(year, month - 1, day,0,0);
	
			BoThroughput throughPut = new BoThroughput();
			// The process rows for the range go to the ReportProcess view under "processes".
			List processes = throughPut.getProcessLog(from.getTime(), to.getTime());
			request.setAttribute("processes", processes);
			forward = "ReportProcess";
		}
		return mapping.findForward(forward);
	}

}
