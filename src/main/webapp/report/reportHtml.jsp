<%@ include file="/common.jspf" %>
<%@ page import="net.sf.jasperreports.engine.JasperPrint,net.sf.jasperreports.engine.export.HtmlExporter,net.sf.jasperreports.export.*" %>
<%
	JasperPrint jasperPrint = (JasperPrint) session.getAttribute("report");
	boolean print = "print".equals(request.getAttribute("print"));
%>
<html><head><title>CustomerConnect - <%=jasperPrint.getName()%></title></head>
<body<%=print ? " onload=\"window.print()\"" : ""%>>
<% if (!print) { %>
<%@ include file="/nav.jspf" %>
<p><a href="<%=ctx%>/report.do?action=display&amp;name=<%=jasperPrint.getName()%>&amp;type=print">Print</a>
| <a href="<%=ctx%>/report.do?action=display&amp;name=<%=jasperPrint.getName()%>&amp;type=pdf">PDF</a>
| <a href="<%=ctx%>/report.do?action=display&amp;name=<%=jasperPrint.getName()%>&amp;type=xls">XLS</a>
| <a href="<%=ctx%>/report.do?name=<%=jasperPrint.getName()%>">New report</a></p>
<% } %>
<%
	HtmlExporter exporter = new HtmlExporter();
	exporter.setExporterInput(new SimpleExporterInput(jasperPrint));
	SimpleHtmlExporterConfiguration configuration = new SimpleHtmlExporterConfiguration();
	configuration.setHtmlHeader("");
	configuration.setHtmlFooter("");
	configuration.setBetweenPagesHtml("<br>");
	exporter.setConfiguration(configuration);
	exporter.setExporterOutput(new SimpleHtmlExporterOutput(out));
	exporter.exportReport();
%>
</body></html>
