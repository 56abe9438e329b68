<%@ include file="/common.jspf" %>
<html><head><title>CustomerConnect - Add campaign</title></head>
<body>
<%@ include file="/nav.jspf" %>
<h3>Add campaign</h3>
<form action="<%=ctx%>/campaign.do" method="post">
<input type="hidden" name="action" value="saveCampaign">
<table>
<%@ include file="/campaigns/campaignFields.jspf" %>
</table>
<input type="submit" value="Save">
</form>
<p><a href="<%=ctx%>/campaign.do?action=displayCampaigns">Campaigns</a></p>
</body></html>
