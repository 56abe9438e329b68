<%@ include file="/common.jspf" %>
<%@ taglib uri="/WEB-INF/customerconnect.tld" prefix="cc" %>
<% String name = org.apache.commons.lang.StringEscapeUtils.escapeHtml(request.getParameter("name")); %>
<html><head><title>CustomerConnect - <%=name%></title></head>
<body>
<%@ include file="/nav.jspf" %>
<h3><%=name%></h3>
<form action="<%=ctx%>/report.do" method="post">
<input type="hidden" name="action" value="<%=name%>">
<table>
<tr><td>From</td><td><cc:dateTime prefix="from" dateTime="date"/></td></tr>
<tr><td>To</td><td><cc:dateTime prefix="to" dateTime="date"/></td></tr>
</table>
<input type="submit" value="Show">
</form>
</body></html>
