<%@ include file="/common.jspf" %>
<html><head><title>CustomerConnect - Campaigns</title></head>
<body>
<%@ include file="/nav.jspf" %>
<h3>Campaigns</h3>
<logic:present name="campaigns">
<form action="<%=ctx%>/campaign.do" method="post">
<input type="hidden" name="action" value="deleteCampaign">
<table border="1">
<tr><th></th><th>Name</th><th>Response code</th><th>Language</th><th>Text</th><th>Options</th><th></th></tr>
<logic:iterate id="c" name="campaigns" indexId="i">
<tr>
<td><input type="hidden" name="campId" value="<bean:write name="c" property="campId"/>"><input type="checkbox" name="serialId" value="<%=i.intValue() + 1%>"></td>
<td><a href="<%=ctx%>/campaign.do?action=displayEditCampaign&amp;campId=<bean:write name="c" property="campId"/>"><bean:write name="c" property="campName"/></a></td>
<td><bean:write name="c" property="responseCode"/></td>
<td><bean:write name="c" property="campLanguage"/></td>
<td><bean:write name="c" property="campText"/></td>
<td><logic:iterate id="o" name="c" property="campOptions"><bean:write name="o" property="optionIndex"/> = <bean:write name="o" property="optionText"/><br></logic:iterate></td>
<td><a href="<%=ctx%>/campaign.do?action=displaySendCampaign&amp;campId=<bean:write name="c" property="campId"/>">Send</a></td>
</tr>
</logic:iterate>
</table>
<input type="submit" value="Delete">
</form>
</logic:present>
<p><a href="<%=ctx%>/campaign.do?action=displayCampaigns">Campaigns</a> | <a href="<%=ctx%>/campaign.do?action=displayAddCampaign">Add campaign</a></p>
</body></html>
