<%@ include file="/common.jspf" %>
<% String group = request.getParameter("group"); %>
<html><head><title>CustomerConnect - Customers</title></head>
<body>
<%@ include file="/nav.jspf" %>
<h3>Customers of list <%=group%></h3>
<logic:present name="error"><p class="error"><bean:write name="error"/></p></logic:present>
<form action="<%=ctx%>/customerList.do" method="post">
<input type="hidden" name="action" value="searchCustomer">
<input type="hidden" name="group" value="<%=group%>">
Name <input type="text" name="searchName"> Mobile <input type="text" name="searchNumber"> <input type="submit" value="Search">
</form>
<logic:present name="customer" property="list">
<%@ include file="/customers/paging.jspf" %>
<form action="<%=ctx%>/customerList.do" method="post">
<input type="hidden" name="group" value="<%=group%>">
<input type="hidden" name="start" value="<bean:write name="customer" property="start"/>">
<table border="1">
<tr><th></th><th>Name</th><th>Mobile</th><th>Gender</th></tr>
<logic:iterate id="c" name="customer" property="list" indexId="i">
<tr>
<td><input type="checkbox" name="clist" value="<%=i%>"><input type="hidden" name="customerId" value="<bean:write name="c" property="id"/>"></td>
<td><input type="text" name="firstNames" value="<bean:write name="c" property="name"/>"></td>
<td><input type="text" name="mobileNumbers" value="<bean:write name="c" property="mobile"/>"></td>
<td><input type="text" name="gender" value="<bean:write name="c" property="gender"/>"></td>
</tr>
</logic:iterate>
</table>
<button type="submit" name="action" value="updateCustomer">Save ticked</button>
<button type="submit" name="action" value="deleteCustomer">Delete ticked</button>
</form>
</logic:present>
<p><a href="<%=ctx%>/customerList.do?action=displayCustomersForView&amp;group=<%=group%>">All customers</a> | <a href="<%=ctx%>/customerList.do?action=displayAddCustomer&amp;group=<%=group%>">Add customer</a> | <a href="<%=ctx%>/distributionList.do">Distribution lists</a></p>
</body></html>
