<%@ include file="/common.jspf" %>
<html><head><title>CustomerConnect - Send to customers</title></head>
<body>
<%@ include file="/nav.jspf" %>
<h3>Pick customers from a list</h3>
<ul>
<%
	java.util.List lists = new com.elviren.webclient.bo.BoGroup().listGroupsByRole(request);
	for (int i = 0; i < lists.size(); i++) {
		com.elviren.webclient.data.DoGroup g = (com.elviren.webclient.data.DoGroup) lists.get(i);
%><li><a href="<%=ctx%>/customerDisplay.do?action=displayCustomers&amp;group=<%=g.getGroupId()%>"><%=org.apache.commons.lang.StringEscapeUtils.escapeHtml(g.getGroupName())%></a></li>
<%
	}
%>
</ul>
</body></html>
