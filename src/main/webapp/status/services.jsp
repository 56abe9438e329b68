<%@ include file="/common.jspf" %>
<%@ page import="java.util.*,com.elviren.smpp.app.util.CCUtil" %>
<%
	// serverStatus is keyed by service id; start and stop take the service name
	Map serverStatus = (Map) request.getAttribute("serverStatus");
	Map names = new TreeMap(CCUtil.getServiceObjects());
%>
<html><head><title>CustomerConnect - Services</title></head>
<body>
<%@ include file="/nav.jspf" %>
<h3>Services</h3>
<table border="1">
<tr><th>Service</th><th>Status</th><th></th></tr>
<%
	for (Iterator it = names.entrySet().iterator(); it.hasNext();) {
		Map.Entry e = (Map.Entry) it.next();
		Object state = serverStatus == null ? null : serverStatus.get(e.getValue());
		if (state == null) continue;
%>
<tr><td><%=e.getKey()%></td><td><%="1".equals(state) ? "running" : "0".equals(state) ? "stopped" : state%></td>
<td><a href="<%=ctx%>/service.do?command=start&amp;name=<%=e.getKey()%>">Start</a>
 <a href="<%=ctx%>/service.do?command=stop&amp;name=<%=e.getKey()%>">Stop</a></td></tr>
<%
	}
%>
</table>
<p><a href="<%=ctx%>/service.do">Refresh</a></p>
</body></html>
