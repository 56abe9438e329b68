<%@ include file="/common.jspf" %>
<html><head><title>CustomerConnect - Roles</title></head>
<body>
<%@ include file="/nav.jspf" %>
<h3>Roles</h3>
<form action="<%=ctx%>/role.do" method="post">
<input type="hidden" name="action" value="deleteRole">
<table border="1">
<tr><th></th><th>Role</th><th>Name</th></tr>
<logic:iterate id="r" name="roles">
<tr>
<td><input type="checkbox" name="roleIds" value="<bean:write name="r" property="roleId"/>"></td>
<td><a href="<%=ctx%>/role.do?action=displayEditRole&amp;roleId=<bean:write name="r" property="roleId"/>"><bean:write name="r" property="roleId"/></a></td>
<td><bean:write name="r" property="roleName"/></td>
</tr>
</logic:iterate>
</table>
<input type="submit" value="Delete">
</form>
<p><a href="<%=ctx%>/role.do?action=displayAddRole">Add role</a></p>
</body></html>
