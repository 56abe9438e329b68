<%@ include file="/common.jspf" %>
<html><head><title>CustomerConnect - Error log</title></head>
<body>
<%@ include file="/nav.jspf" %>
<h3>Error log (system.log, newest first)</h3>
<table border="1">
<tr><th>Date</th><th>Thread</th><th>Type</th><th>Text</th></tr>
<logic:iterate id="e" name="errorList">
<tr>
<td><bean:write name="e" property="errorDate" format="yyyy-MM-dd HH:mm:ss"/></td>
<td><bean:write name="e" property="thread"/></td>
<td><bean:write name="e" property="type"/></td>
<td title="<bean:write name="e" property="detailedText"/>"><bean:write name="e" property="shortText"/></td>
</tr>
</logic:iterate>
</table>
<p><a href="<%=ctx%>/status.do">Status</a></p>
</body></html>
