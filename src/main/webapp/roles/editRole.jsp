<%@ include file="/common.jspf" %>
<%@ page import="java.util.*,com.elviren.webclient.data.*" %>
<%
	DoRolePermission role = (DoRolePermission) request.getAttribute("role");
	Set permitted = new HashSet();
	for (int i = 0; role != null && i < role.getBusinessObject().size(); i++) {
		permitted.add(new Integer(((DoBusinessObject) role.getBusinessObject().get(i)).getObjectId()));
	}
%>
<html><head><title>CustomerConnect - Edit role</title></head>
<body>
<%@ include file="/nav.jspf" %>
<h3>Edit role</h3>
<form action="<%=ctx%>/role.do" method="post">
<input type="hidden" name="action" value="updateRole">
<input type="hidden" name="roleId" value="<bean:write name="role" property="roleId"/>">
<table>
<tr><td>Role</td><td><bean:write name="role" property="roleId"/></td></tr>
<tr><td>Name</td><td><input type="text" name="roleName" value="<bean:write name="role" property="roleName"/>"></td></tr>
<tr><td valign="top">Permissions</td><td>
<logic:iterate id="bo" name="businessObjects" type="com.elviren.webclient.data.DoBusinessObject">
<input type="checkbox" name="permissionIds" value="<%=bo.getObjectId()%>" <%=permitted.contains(new Integer(bo.getObjectId())) ? "checked" : ""%>> <bean:write name="bo" property="objectName"/><br>
</logic:iterate>
</td></tr>
</table>
<input type="submit" value="Save">
</form>
<p><a href="<%=ctx%>/role.do">Roles</a></p>
</body></html>
