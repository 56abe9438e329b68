<%@ include file="/common.jspf" %>
<html><head><title>CustomerConnect - Add role</title></head>
<body>
<%@ include file="/nav.jspf" %>
<h3>Add role</h3>
<form action="<%=ctx%>/role.do" method="post">
<input type="hidden" name="action" value="saveRole">
<table>
<tr><td>Role</td><td><input type="text" name="roleId"></td></tr>
<tr><td>Name</td><td><input type="text" name="roleName"></td></tr>
<tr><td valign="top">Permissions</td><td>
<logic:iterate id="bo" name="businessObjects">
<input type="checkbox" name="permissionIds" value="<bean:write name="bo" property="objectId"/>"> <bean:write name="bo" property="objectName"/><br>
</logic:iterate>
</td></tr>
</table>
<input type="submit" value="Save">
</form>
<p><a href="<%=ctx%>/role.do">Roles</a></p>
</body></html>
