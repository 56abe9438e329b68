<%@ include file="/common.jspf" %>
<html><head><title>CustomerConnect - Login</title></head>
<body>
<h2>CustomerConnect console</h2>
<logic:present name="errors"><p class="error"><bean:write name="errors"/></p></logic:present>
<form action="<%=ctx%>/login.do" method="post">
<table>
<tr><td>User</td><td><input type="text" name="login"></td></tr>
<tr><td>Password</td><td><input type="password" name="password"></td></tr>
</table>
<input type="submit" value="Login">
</form>
</body></html>
