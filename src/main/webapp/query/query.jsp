<%@ include file="/common.jspf" %>
<%@ page import="java.util.*" %>
<%
	String[][] records = (String[][]) request.getAttribute("records");
	List columns = (List) request.getAttribute("columns");
	String queryText = request.getParameter("queryText");
%>
<html><head><title>CustomerConnect - SQL console</title></head>
<body>
<%@ include file="/nav.jspf" %>
<h3>SQL console</h3>
<logic:present name="error"><p class="error"><bean:write name="error"/></p></logic:present>
<form action="<%=ctx%>/query.do" method="post">
<p>Database <input type="text" name="dbname" value="<bean:write name="dbname" ignore="true"/>"> (derby-ext, sybase, oracle)</p>
<textarea name="queryText" rows="5" cols="80"><%=queryText == null ? "" : org.apache.commons.lang.StringEscapeUtils.escapeHtml(queryText)%></textarea><br>
<input type="submit" value="Run">
</form>
<% if (columns != null) { %>
<table border="1" id="records">
<tr><% for (int i = 0; i < columns.size(); i++) { %><th><%=org.apache.commons.lang.StringEscapeUtils.escapeHtml(String.valueOf(columns.get(i)))%></th><% } %></tr>
<%
	for (int r = 0; records != null && r < records.length && records[r] != null; r++) {
%><tr><% for (int i = 0; i < records[r].length; i++) { %><td><%=org.apache.commons.lang.StringEscapeUtils.escapeHtml(String.valueOf(records[r][i]))%></td><% } %></tr><%
	}
%>
</table>
<% } %>
</body></html>
