<%@ include file="/common.jspf" %>
<html><head><title>CustomerConnect - Edit campaign</title></head>
<body>
<%@ include file="/nav.jspf" %>
<h3>Edit campaign</h3>
<form action="<%=ctx%>/campaign.do" method="post">
<input type="hidden" name="action" value="updateCampaign">
<input type="hidden" name="campId" value="<bean:write name="campaign" property="campId"/>">
<table>
<%@ include file="/campaigns/campaignFields.jspf" %>
</table>
<input type="submit" value="Save">
</form>
<p><a href="<%=ctx%>/campaign.do?action=displayCampaigns">Campaigns</a></p>
</body></html>
