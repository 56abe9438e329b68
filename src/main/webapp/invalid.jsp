<%@ include file="/common.jspf" %>
<html><head><title>CustomerConnect - Invalid session</title></head>
<body>
<logic:present name="errors"><p class="error"><bean:write name="errors"/></p></logic:present>
<p><a href="<%=ctx%>/index.jsp">Login</a></p>
</body></html>
