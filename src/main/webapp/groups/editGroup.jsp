<%@ include file="/common.jspf" %>
<html><head><title>CustomerConnect - Edit distribution list</title></head>
<body>
<%@ include file="/nav.jspf" %>
<h3>Edit distribution list</h3>
<logic:present name="closeWindow"><p>List saved.</p></logic:present>
<logic:present name="error"><p class="error"><bean:write name="error"/></p></logic:present>
<logic:present name="group">
<form action="<%=ctx%>/distributionList.do" method="post">
<input type="hidden" name="action" value="updateGroup">
<input type="hidden" name="groupId" value="<bean:write name="group" property="groupId"/>">
<table>
<tr><td>Name</td><td><input type="text" name="groupName" value="<bean:write name="group" property="groupName"/>"></td></tr>
<tr><td>Language</td><td><input type="text" name="groupLanguage" value="<bean:write name="group" property="groupLanguage"/>"></td></tr>
<tr><td>Description</td><td><input type="text" name="groupDesc" value="<bean:write name="group" property="groupDescription" ignore="true"/>"></td></tr>
<tr><td>Priority</td><td><input type="text" name="groupPriority" value="<bean:write name="group" property="groupPriority"/>"></td></tr>
</table>
<input type="submit" value="Save">
</form>
</logic:present>
<p><a href="<%=ctx%>/distributionList.do">Distribution lists</a></p>
</body></html>
