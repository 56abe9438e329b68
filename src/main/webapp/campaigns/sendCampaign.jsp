<%@ include file="/common.jspf" %>
<html><head><title>CustomerConnect - Send campaign</title></head>
<body>
<%@ include file="/nav.jspf" %>
<h3>Send campaign</h3>
<logic:present name="error"><p><%=request.getAttribute("error")%></p></logic:present>
<form action="<%=ctx%>/campaign.do" method="post">
<input type="hidden" name="action" value="sendCampaign">
<input type="hidden" name="campLanguage" value="<bean:write name="language" ignore="true"/>">
<%@ include file="/groups/groupChoice.jspf" %>
<table>
<tr><td>Message</td><td><textarea name="campMessage" rows="6" cols="60"><bean:write name="message" ignore="true"/></textarea></td></tr>
<tr><td>Type</td><td><%@ include file="/groups/messageType.jspf" %></td></tr>
</table>
<input type="submit" value="Send">
</form>
<p><a href="<%=ctx%>/campaign.do?action=displayCampaigns">Campaigns</a></p>
</body></html>
