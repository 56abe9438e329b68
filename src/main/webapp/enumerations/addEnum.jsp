<%@ include file="/common.jspf" %>
<html><head><title>CustomerConnect - Add enumeration</title></head>
<body>
<%@ include file="/nav.jspf" %>
<h3>Add enumeration</h3>
<logic:present name="close"><p>Enumeration saved.</p></logic:present>
<logic:present name="error"><p class="error"><bean:write name="error"/></p></logic:present>
<form action="<%=ctx%>/enumeration.do" method="post">
<input type="hidden" name="action" value="addSaveEnum">
<table>
<%@ include file="/enumerations/enumFields.jspf" %>
</table>
<input type="submit" value="Save">
</form>
<p><a href="<%=ctx%>/enumeration.do">Enumerations</a></p>
</body></html>
