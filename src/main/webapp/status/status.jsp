<%@ include file="/common.jspf" %>
<%@ page import="java.util.*,com.elviren.webclient.data.DoStatus" %>
<% DoStatus status = (DoStatus) request.getAttribute("status"); %>
<html><head><title>CustomerConnect - Status</title></head>
<body>
<%@ include file="/nav.jspf" %>
<h3>Today's messages</h3>
<table border="1">
<tr><td>Sent</td><td id="sent"><bean:write name="status" property="sentCount"/></td></tr>
<tr><td>Rejected</td><td id="rejected"><bean:write name="status" property="rejectedCount"/></td></tr>
<tr><td>Received</td><td id="received"><bean:write name="status" property="receivedCount"/></td></tr>
<tr><td>Pending in the gateway</td><td><bean:write name="status" property="pendingCountCC"/></td></tr>
<tr><td>Pending in the database</td><td><%=status.getPendingCountStar() == -1 ? "n/a" : String.valueOf(status.getPendingCountStar())%></td></tr>
<tr><td>Throughput</td><td><bean:write name="status" property="throughput"/></td></tr>
</table>
<h3>Services</h3>
<table border="1">
<%
	Map services = status.getServerStatus();
	if (services == null) {
%><tr><td>The gateway does not answer</td></tr><%
	} else {
		for (Iterator it = new TreeMap(services).entrySet().iterator(); it.hasNext();) {
			Map.Entry e = (Map.Entry) it.next();
%><tr><td><%=e.getKey()%></td><td><%=e.getValue()%></td></tr><%
		}
	}
%>
</table>
<h3>Sessions</h3>
<table border="1">
<%
	Map sessions = status.getSessionStatus();
	for (Iterator it = sessions == null ? Collections.EMPTY_MAP.entrySet().iterator() : sessions.entrySet().iterator(); it.hasNext();) {
		Map.Entry e = (Map.Entry) it.next();
%><tr><td><%=e.getKey()%></td><td><%=e.getValue()%></td></tr><%
	}
%>
</table>
<p>Status: 0 stopped, 1 running, 2 suspended, 3 processing.</p>
<p><a href="<%=ctx%>/status.do?param=errorLog">Error log</a> | <a href="<%=ctx%>/service.do">Start and stop services</a></p>
</body></html>
