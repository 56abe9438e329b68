<%@ include file="/common.jspf" %>
<html><head><title>CustomerConnect - Send campaign to lists</title></head>
<body>
<%@ include file="/nav.jspf" %>
<h3>Send campaign to lists</h3>
<logic:present name="messages"><p><%=request.getAttribute("messages")%></p></logic:present>
<logic:present name="error">
<p class="error"><bean:write name="error"/></p>
<form action="<%=ctx%>/distributionList.do" method="post">
<input type="hidden" name="action" value="resendmessage">
<input type="submit" value="Send anyway">
</form>
</logic:present>
<form action="<%=ctx%>/distributionList.do" method="post">
<input type="hidden" name="action" value="sendMessage">
<input type="hidden" name="mode" value="groups">
<input type="hidden" name="serverFile" value="campaign">
<input type="hidden" name="language" value="<bean:write name="language" ignore="true"/>">
<%@ include file="/groups/groupChoice.jspf" %>
<table>
<tr><td>Message</td><td><textarea name="groupMessage" rows="6" cols="60"><bean:write name="message" ignore="true"/></textarea></td></tr>
<tr><td>Type</td><td><%@ include file="/groups/messageType.jspf" %></td></tr>
</table>
<input type="submit" value="Send">
</form>
<p><a href="<%=ctx%>/campaign.do?action=displayCampaigns">Campaigns</a></p>
</body></html>
