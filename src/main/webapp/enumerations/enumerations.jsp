<%@ include file="/common.jspf" %>
<html><head><title>CustomerConnect - Enumerations</title></head>
<body>
<%@ include file="/nav.jspf" %>
<h3>Enumerations</h3>
<form action="<%=ctx%>/enumeration.do" method="post">
<input type="hidden" name="action" value="deleteEnum">
<table border="1">
<tr><th></th><th>Name</th><th>Language</th><th>Type</th><th>Value</th></tr>
<logic:iterate id="e" name="enumerations">
<tr>
<td><input type="checkbox" name="enumId" value="<bean:write name="e" property="enumId"/>"></td>
<td><a href="<%=ctx%>/enumeration.do?action=editEnum&amp;id=<bean:write name="e" property="enumId"/>"><bean:write name="e" property="enumName"/></a></td>
<td><bean:write name="e" property="language"/></td>
<td><bean:write name="e" property="enumType"/></td>
<td><bean:write name="e" property="enumValue"/></td>
</tr>
</logic:iterate>
</table>
<input type="submit" value="Delete">
</form>
<p><a href="<%=ctx%>/enumeration.do?action=addEnum">Add enumeration</a></p>
</body></html>
