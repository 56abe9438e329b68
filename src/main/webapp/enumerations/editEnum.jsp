<%@ include file="/common.jspf" %>
<html><head><title>CustomerConnect - Edit enumeration</title></head>
<body>
<%@ include file="/nav.jspf" %>
<h3>Edit enumeration</h3>
<logic:present name="close"><p>Enumeration saved.</p></logic:present>
<logic:present name="error"><p class="error"><bean:write name="error"/></p></logic:present>
<logic:present name="enumeration">
<form action="<%=ctx%>/enumeration.do" method="post">
<input type="hidden" name="action" value="editSaveEnum">
<input type="hidden" name="enumId" value="<bean:write name="enumeration" property="enumId"/>">
<table>
<%@ include file="/enumerations/enumFields.jspf" %>
</table>
<input type="submit" value="Save">
</form>
</logic:present>
<p><a href="<%=ctx%>/enumeration.do">Enumerations</a></p>
</body></html>
