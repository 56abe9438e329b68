<%@ include file="/common.jspf" %>
<html><head><title>CustomerConnect - Add alert</title></head>
<body>
<%@ include file="/nav.jspf" %>
<h3>Add alert</h3>
<form action="<%=ctx%>/alerts.do" method="post">
<input type="hidden" name="action" value="savealert">
<table>
<tr><td>Name</td><td><input type="text" name="alertname"></td></tr>
<tr><td>Type</td><td><input type="text" name="alerttype"></td></tr>
<tr><td>Handler</td><td><input type="text" name="alerthandler" size="60"></td></tr>
</table>
<input type="submit" value="Save">
</form>
<p><a href="<%=ctx%>/alerts.do">Alerts</a></p>
</body></html>
