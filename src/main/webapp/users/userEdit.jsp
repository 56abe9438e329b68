<%@ include file="/common.jspf" %>
<html><head><title>CustomerConnect - Edit user</title></head>
<body>
<%@ include file="/nav.jspf" %>
<h3>Edit user</h3>
<logic:present name="ErrorMsg" scope="session"><p class="error"><bean:write name="ErrorMsg" scope="session"/></p></logic:present>
<% session.removeAttribute("ErrorMsg"); String roleId = (String) session.getAttribute("roleId"); %>
<form action="<%=ctx%>/userEdit.do" method="post">
<input type="hidden" name="userid" value="<bean:write name="usrId" scope="session" ignore="true"/>">
<table>
<tr><td>User</td><td><bean:write name="usrId" scope="session" ignore="true"/></td></tr>
<tr><td>Password</td><td><input type="password" name="password" value="<bean:write name="password" scope="session" ignore="true"/>"></td></tr>
<tr><td>Confirm password</td><td><input type="password" name="confirmPassword" value="<bean:write name="password" scope="session" ignore="true"/>"></td></tr>
<tr><td>First name</td><td><input type="text" name="fname" value="<bean:write name="fName" scope="session" ignore="true"/>"></td></tr>
<tr><td>Last name</td><td><input type="text" name="lname" value="<bean:write name="lName" scope="session" ignore="true"/>"></td></tr>
<tr><td>Role</td><td>
<logic:present name="roles"><select name="role"><logic:iterate id="r" name="roles" type="com.elviren.webclient.data.DoRolePermission">
<option value="<bean:write name="r" property="roleId"/>" <%=r.getRoleId().equals(roleId) ? "selected" : ""%>><bean:write name="r" property="roleName"/></option>
</logic:iterate></select></logic:present>
<logic:notPresent name="roles"><input type="text" name="role" value="<bean:write name="roleId" scope="session" ignore="true"/>"></logic:notPresent>
</td></tr>
</table>
<input type="submit" value="Save">
</form>
<p><a href="<%=ctx%>/userList.do">Users</a></p>
</body></html>
