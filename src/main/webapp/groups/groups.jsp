<%@ include file="/common.jspf" %>
<html><head><title>CustomerConnect - Distribution lists</title></head>
<body>
<%@ include file="/nav.jspf" %>
<h3>Distribution lists</h3>
<logic:present name="error"><p class="error"><bean:write name="error"/></p></logic:present>
<form action="<%=ctx%>/distributionList.do" method="post">
<table border="1">
<tr><th></th><th>Name</th><th>Language</th><th>Description</th><th>Priority</th><th>Role</th><th></th></tr>
<logic:iterate id="g" name="groups">
<tr>
<td><input type="checkbox" name="groupId" value="<bean:write name="g" property="groupId"/>"></td>
<td><a href="<%=ctx%>/distributionList.do?action=editGroup&amp;id=<bean:write name="g" property="groupId"/>"><bean:write name="g" property="groupName"/></a></td>
<td><bean:write name="g" property="groupLanguage"/></td>
<td><bean:write name="g" property="groupDescription" ignore="true"/></td>
<td><bean:write name="g" property="groupPriority"/></td>
<td><bean:write name="g" property="groupRoleId" ignore="true"/></td>
<td><a href="<%=ctx%>/customerList.do?action=displayCustomersForView&amp;group=<bean:write name="g" property="groupId"/>">Customers</a></td>
</tr>
</logic:iterate>
</table>
<button type="submit" name="action" value="deleteGroup">Delete</button>
<button type="submit" name="action" value="updateCustomers">Re-import from the list folder</button>
</form>
<p><a href="<%=ctx%>/distributionList.do?action=addGroup">Add list</a> | <a href="<%=ctx%>/distributionList.do?action=createMessage">Send message</a></p>
</body></html>
