<%@ include file="/common.jspf" %>
<html><head><title>CustomerConnect - Bulk e-mail</title></head>
<body>
<%@ include file="/nav.jspf" %>
<h3>Bulk e-mail</h3>
<logic:present name="error"><p><bean:write name="error"/></p></logic:present>
<form action="<%=ctx%>/bulkMessage.do" method="post" enctype="multipart/form-data">
<input type="hidden" name="action" value="sendMail">
<table>
<tr><td>Addresses</td><td><input type="file" name="groupFile"> (a text file, one address a line)</td></tr>
<tr><td>From</td><td><input type="text" name="fromName"></td></tr>
<tr><td>Subject</td><td><input type="text" name="subject"></td></tr>
<tr><td>Message</td><td><textarea name="message" rows="6" cols="60"></textarea></td></tr>
</table>
<input type="submit" value="Send">
</form>
</body></html>
