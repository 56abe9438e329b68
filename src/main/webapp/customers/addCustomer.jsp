<%@ include file="/common.jspf" %>
<html><head><title>CustomerConnect - Add customer</title></head>
<body>
<%@ include file="/nav.jspf" %>
<h3>Add customer to list <bean:write name="group"/></h3>
<form action="<%=ctx%>/customerList.do" method="post">
<input type="hidden" name="action" value="saveCustomer">
<input type="hidden" name="group" value="<bean:write name="group"/>">
<table>
<tr><td>Name</td><td><input type="text" name="firstName"></td></tr>
<tr><td>Mobile</td><td><input type="text" name="mobileNumber"></td></tr>
<tr><td>Gender</td><td><input type="text" name="gender1"></td></tr>
</table>
<input type="submit" value="Save">
</form>
</body></html>
