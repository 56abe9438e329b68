<%@ include file="/common.jspf" %>
<html><head><title>CustomerConnect - Alerts</title></head>
<body>
<%@ include file="/nav.jspf" %>
<h3>Alerts</h3>
<logic:present name="message"><p><bean:write name="message"/></p></logic:present>
<form action="<%=ctx%>/alerts.do" method="post">
<input type="hidden" name="action" value="deletealert">
<table border="1">
<tr><th></th><th>Name</th><th>Type</th><th>Handler</th><th>Status</th></tr>
<logic:iterate id="a" name="alerts">
<tr>
<td><input type="checkbox" name="alertlist" value="<bean:write name="a" property="alertId"/>"></td>
<td><a href="<%=ctx%>/alerts.do?action=edit&amp;alertId=<bean:write name="a" property="alertId"/>"><bean:write name="a" property="alertName" ignore="true"/></a></td>
<td><bean:write name="a" property="alertType" ignore="true"/></td>
<td><bean:write name="a" property="alertHandler" ignore="true"/></td>
<td><bean:write name="a" property="status" ignore="true"/></td>
</tr>
</logic:iterate>
</table>
<input type="submit" value="Delete">
</form>
<p><a href="<%=ctx%>/alerts.do?action=add">Add alert</a></p>
</body></html>
