<%@ include file="/common.jspf" %>
<html><head><title>CustomerConnect - Throughput log</title></head>
<body>
<%@ include file="/nav.jspf" %>
<h3>Throughput</h3>
<table border="1">
<tr><th>Date</th><th>Maximum</th><th>Minimum</th><th>Average</th></tr>
<logic:iterate id="t" name="throughputs">
<tr><td><bean:write name="t" property="date"/></td><td><bean:write name="t" property="max"/></td><td><bean:write name="t" property="min"/></td><td><bean:write name="t" property="average"/></td></tr>
</logic:iterate>
</table>
</body></html>
