<%@ include file="/common.jspf" %>
<html><head><title>CustomerConnect - Process log</title></head>
<body>
<%@ include file="/nav.jspf" %>
<h3>Process log</h3>
<table border="1">
<tr><th>Time</th><th>Message</th></tr>
<logic:iterate id="p" name="processes">
<tr><td><bean:write name="p" property="dateTime"/></td><td><bean:write name="p" property="message"/></td></tr>
</logic:iterate>
</table>
</body></html>
