<%@ include file="/common.jspf" %>
<html><head><title>CustomerConnect - Templates</title></head>
<body>
<%@ include file="/nav.jspf" %>
<h3>Templates</h3>
<form action="<%=ctx%>/template.do" method="post">
<input type="hidden" name="action" value="deleteTemplate">
<table border="1">
<tr><th></th><th>Name</th><th>Language</th><th>Type</th><th>SMS</th><th>Mail</th></tr>
<logic:iterate id="t" name="templates">
<tr>
<td><input type="checkbox" name="templateId" value="<bean:write name="t" property="templateId"/>"></td>
<td><a href="<%=ctx%>/template.do?action=editTemplate&amp;id=<bean:write name="t" property="templateId"/>"><bean:write name="t" property="templateName"/></a></td>
<td><bean:write name="t" property="language"/></td>
<td><bean:write name="t" property="templateType"/></td>
<td><bean:write name="t" property="message"/></td>
<td><bean:write name="t" property="mail"/></td>
</tr>
</logic:iterate>
</table>
<input type="submit" value="Delete">
</form>
<p><a href="<%=ctx%>/template.do?action=addTemplate">Add template</a> | <a href="<%=ctx%>/template.do?action=displayTemplates">Show templates with their fields</a></p>
</body></html>
