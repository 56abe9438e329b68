<%@ include file="/common.jspf" %>
<html><head><title>CustomerConnect - Error</title></head>
<body>
<%@ include file="/nav.jspf" %>
<h3>The request could not be completed</h3>
<logic:present name="error"><p class="error"><bean:write name="error"/></p></logic:present>
</body></html>
