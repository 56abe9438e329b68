<%@ include file="/common.jspf" %>
<html><head><title>CustomerConnect - Templates and fields</title></head>
<body>
<%@ include file="/nav.jspf" %>
<h3>Templates and their fields</h3>
<logic:present name="error"><p class="error"><bean:write name="error"/></p></logic:present>
<table border="1">
<tr><th>Name</th><th>Language</th><th>SMS</th></tr>
<logic:present name="templates"><logic:iterate id="t" name="templates">
<tr>
<td><bean:write name="t" property="templateName"/></td>
<td><bean:write name="t" property="language"/></td>
<td><bean:write name="t" property="message" filter="false"/></td>
</tr>
</logic:iterate></logic:present>
</table>
<p><a href="<%=ctx%>/template.do">Templates</a></p>
</body></html>
