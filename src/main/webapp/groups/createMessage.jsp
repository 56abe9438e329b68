<%@ include file="/common.jspf" %>
<html><head><title>CustomerConnect - Send message</title></head>
<body>
<%@ include file="/nav.jspf" %>
<h3>Send message</h3>
<logic:present name="messages"><p><%=request.getAttribute("messages")%></p></logic:present>
<logic:present name="error">
<p class="error"><bean:write name="error"/></p>
<form action="<%=ctx%>/distributionList.do" method="post">
<input type="hidden" name="action" value="resendmessage">
<input type="submit" value="Send anyway">
</form>
</logic:present>
<h4>To distribution lists</h4>
<form action="<%=ctx%>/distributionList.do" method="post">
<input type="hidden" name="action" value="sendMessage">
<input type="hidden" name="mode" value="groups">
<%@ include file="/groups/groupChoice.jspf" %>
<table>
<tr><td>Message</td><td><textarea name="groupMessage" rows="4" cols="60"></textarea> ($&#123;name} = the customer's name)</td></tr>
<tr><td>Language</td><td><select name="language"><option value="en">EN</option><option value="ar">AR</option></select></td></tr>
<tr><td>Type</td><td><%@ include file="/groups/messageType.jspf" %></td></tr>
</table>
<input type="submit" value="Send">
</form>
<h4>To a new number</h4>
<form action="<%=ctx%>/distributionList.do" method="post">
<input type="hidden" name="action" value="sendMessage">
<input type="hidden" name="mode" value="newcustomer">
<table>
<tr><td>Name</td><td><input type="text" name="cname"></td><td>Mobile</td><td><input type="text" name="cnumber"></td></tr>
<tr><td>Message</td><td colspan="3"><textarea name="groupMessage" rows="4" cols="60"></textarea></td></tr>
<tr><td>Language</td><td colspan="3"><select name="language"><option value="en">EN</option><option value="ar">AR</option></select></td></tr>
<tr><td>Type</td><td colspan="3"><%@ include file="/groups/messageType.jspf" %></td></tr>
</table>
<input type="submit" value="Send">
</form>
<p><a href="<%=ctx%>/customerDisplay.do">To customers picked from a list</a> | <a href="<%=ctx%>/distributionList.do">Distribution lists</a></p>
</body></html>
