<%@ include file="/common.jspf" %>
<html><head><title>CustomerConnect - Add user</title></head>
<body>
<%@ include file="/nav.jspf" %>
<h3>Add user</h3>
<logic:notEmpty name="userallready" scope="session"><p class="error"><bean:write name="userallready" scope="session"/></p></logic:notEmpty>
<form action="<%=ctx%>/userAdd.do" method="post">
<table>
<tr><td>User</td><td><input type="text" name="userid"></td></tr>
<tr><td>Password</td><td><input type="password" name="password"></td></tr>
<tr><td>Confirm password</td><td><input type="password" name="confirmPassword"></td></tr>
<tr><td>First name</td><td><input type="text" name="fname"></td></tr>
<tr><td>Last name</td><td><input type="text" name="lname"></td></tr>
<tr><td>Role</td><td><select name="role">
<logic:present name="roles"><logic:iterate id="r" name="roles">
<option value="<bean:write name="r" property="roleId"/>"><bean:write name="r" property="roleName"/></option>
</logic:iterate></logic:present>
</select></td></tr>
</table>
<input type="submit" value="Save">
</form>
<p><a href="<%=ctx%>/userList.do">Users</a></p>
</body></html>
