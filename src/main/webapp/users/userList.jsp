<%@ include file="/common.jspf" %>
<html><head><title>CustomerConnect - Users</title></head>
<body>
<%@ include file="/nav.jspf" %>
<h3>Users</h3>
<logic:present name="usercreated" scope="session"><p><bean:write name="usercreated" scope="session"/></p></logic:present>
<logic:present name="SuccessMsg" scope="session"><p><bean:write name="SuccessMsg" scope="session"/></p></logic:present>
<logic:present name="userdeletesuccess" scope="session"><p><bean:write name="userdeletesuccess" scope="session"/></p></logic:present>
<logic:present name="userdeleteerror" scope="session"><p class="error"><bean:write name="userdeleteerror" scope="session"/></p></logic:present>
<%
	session.removeAttribute("usercreated");
	session.removeAttribute("SuccessMsg");
	session.removeAttribute("userdeletesuccess");
	session.removeAttribute("userdeleteerror");
%>
<form action="<%=ctx%>/userDelete.do" method="post">
<table border="1">
<tr><th></th><th>User</th><th>First name</th><th>Last name</th><th>Role</th></tr>
<logic:iterate id="u" name="userList">
<tr>
<td><input type="checkbox" name="userlist" value="<bean:write name="u" property="userId"/>"></td>
<td><a href="<%=ctx%>/userEdit.do?userId=<bean:write name="u" property="userId"/>"><bean:write name="u" property="userId"/></a></td>
<td><bean:write name="u" property="FName"/></td>
<td><bean:write name="u" property="LName"/></td>
<td><bean:write name="u" property="roleName"/></td>
</tr>
</logic:iterate>
</table>
<input type="submit" value="Delete">
</form>
<p><a href="<%=ctx%>/userAdd.do?option=add">Add user</a></p>
</body></html>
