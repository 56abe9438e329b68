<%@ include file="/common.jspf" %>
<html><head><title>CustomerConnect - Edit alert</title></head>
<body>
<%@ include file="/nav.jspf" %>
<h3>Edit alert</h3>
<form action="<%=ctx%>/alerts.do" method="post">
<input type="hidden" name="action" value="saveeditalert">
<input type="hidden" name="alertId" value="<bean:write name="alertInfo" property="alertId"/>">
<table>
<tr><td>Name</td><td><input type="text" name="alertname" value="<bean:write name="alertInfo" property="alertName" ignore="true"/>"></td></tr>
<tr><td>Type</td><td><input type="text" name="alerttype" value="<bean:write name="alertInfo" property="alertType" ignore="true"/>"></td></tr>
<tr><td>Handler</td><td><input type="text" name="alerthandler" size="60" value="<bean:write name="alertInfo" property="alertHandler" ignore="true"/>"></td></tr>
<tr><td>Status</td><td><input type="text" name="status" value="<bean:write name="alertInfo" property="status" ignore="true"/>"> (Active, Inactive)</td></tr>
</table>
<input type="submit" value="Save">
</form>
<p><a href="<%=ctx%>/alerts.do">Alerts</a></p>
</body></html>
