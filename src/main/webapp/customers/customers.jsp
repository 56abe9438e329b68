<%@ include file="/common.jspf" %>
<html><head><title>CustomerConnect - Customers</title></head>
<body>
<%@ include file="/nav.jspf" %>
<h3>Customers of list <bean:write name="group"/></h3>
<table border="1">
<tr><th>Name</th><th>Mobile</th><th>Gender</th></tr>
<logic:iterate id="c" name="customers">
<tr><td><bean:write name="c" property="name"/></td><td><bean:write name="c" property="mobile"/></td><td><bean:write name="c" property="gender"/></td></tr>
</logic:iterate>
</table>
<p><a href="<%=ctx%>/customerList.do?action=displayCustomersForView&amp;group=<bean:write name="group"/>">Edit customers</a> | <a href="<%=ctx%>/distributionList.do">Distribution lists</a></p>
</body></html>
