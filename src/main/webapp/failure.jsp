<%@ include file="/common.jspf" %>
<html><head><title>CustomerConnect - Error</title></head>
<body>
<%@ include file="/nav.jspf" %>
<h3>The request could not be completed</h3>
<logic:present name="error"><p class="error"><bean:write name="error"/></p></logic:present>
<logic:present name="errors"><p class="error"><bean:write name="errors"/></p></logic:present>
<logic:present name="ErrorMsg" scope="session"><p class="error"><bean:write name="ErrorMsg" scope="session"/></p></logic:present>
<% session.removeAttribute("ErrorMsg"); %>
</body></html>
