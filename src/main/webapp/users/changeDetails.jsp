<%@ include file="/common.jspf" %>
<html><head><title>CustomerConnect - My details</title></head>
<body>
<%@ include file="/nav.jspf" %>
<h3>My details</h3>
<logic:present name="error"><p><bean:write name="error"/></p></logic:present>
<logic:notEmpty name="userallready" scope="session"><p class="error"><bean:write name="userallready" scope="session"/></p></logic:notEmpty>
<logic:present name="ErrorMsg" scope="session"><p class="error"><bean:write name="ErrorMsg" scope="session"/></p></logic:present>
<% session.removeAttribute("userallready"); session.removeAttribute("ErrorMsg"); %>
<form action="<%=ctx%>/changeDetails.do" method="post">
<input type="hidden" name="option" value="save">
<table>
<tr><td>User</td><td><bean:write name="usrId" scope="request" ignore="true"/> (<bean:write name="roleId" scope="request" ignore="true"/>)</td></tr>
<tr><td>Password</td><td><input type="password" name="password" value="<bean:write name="password" scope="request" ignore="true"/>"></td></tr>
<tr><td>Confirm password</td><td><input type="password" name="confirmPassword" value="<bean:write name="password" scope="request" ignore="true"/>"></td></tr>
<tr><td>First name</td><td><input type="text" name="fname" value="<bean:write name="fName" scope="request" ignore="true"/>"></td></tr>
<tr><td>Last name</td><td><input type="text" name="lname" value="<bean:write name="lName" scope="request" ignore="true"/>"></td></tr>
</table>
<input type="submit" value="Save">
</form>
</body></html>
