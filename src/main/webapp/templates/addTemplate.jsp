<%@ include file="/common.jspf" %>
<html><head><title>CustomerConnect - Add template</title></head>
<body>
<%@ include file="/nav.jspf" %>
<h3>Add template</h3>
<logic:present name="close"><p>Template saved.</p></logic:present>
<logic:present name="error"><p class="error"><bean:write name="error"/></p></logic:present>
<form action="<%=ctx%>/template.do" method="post">
<input type="hidden" name="action" value="addSaveTemplate">
<table>
<%@ include file="/templates/templateFields.jspf" %>
</table>
<input type="submit" value="Save">
</form>
<p><a href="<%=ctx%>/template.do">Templates</a></p>
</body></html>
