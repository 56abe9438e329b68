<%@ include file="/common.jspf" %>
<html><head><title>CustomerConnect - Add distribution list</title></head>
<body>
<%@ include file="/nav.jspf" %>
<h3>Add distribution list</h3>
<logic:present name="closeWindow"><p>List saved.</p></logic:present>
<logic:present name="error"><p class="error"><bean:write name="error"/></p></logic:present>
<form action="<%=ctx%>/distributionList.do" method="post" enctype="multipart/form-data">
<input type="hidden" name="action" value="saveGroup">
<table>
<tr><td><input type="radio" name="importFromFile" value="new" checked> Empty list</td><td>Name <input type="text" name="groupName"> Language <input type="text" name="groupLanguage" value="EN" size="3"></td></tr>
<tr><td><input type="radio" name="importFromFile" value="systemFile"> From a file</td><td><input type="file" name="groupFile"> (&lt;name&gt;_&lt;language&gt;.txt, UTF-16LE lines NAME|MOBILE|GENDER)</td></tr>
<tr><td>Description</td><td><input type="text" name="groupDesc"></td></tr>
<tr><td>Priority</td><td><input type="text" name="groupPriority" value="5" size="3"></td></tr>
</table>
<input type="submit" value="Save">
</form>
<p><a href="<%=ctx%>/distributionList.do">Distribution lists</a></p>
</body></html>
