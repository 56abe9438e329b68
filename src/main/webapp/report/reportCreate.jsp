<%@ include file="/common.jspf" %>
<%@ taglib uri="/WEB-INF/customerconnect.tld" prefix="cc" %>
<% String name = request.getParameter("name"); %>
<html><head><title>CustomerConnect - Report</title></head>
<body>
<%@ include file="/nav.jspf" %>
<h3>Report <%=org.apache.commons.lang.StringEscapeUtils.escapeHtml(name)%></h3>
<form action="<%=ctx%>/report.do" method="post">
<input type="hidden" name="action" value="display">
<input type="hidden" name="name" value="<%=org.apache.commons.lang.StringEscapeUtils.escapeHtml(name)%>">
<table>
<tr><td>From</td><td><cc:dateTime prefix="from" value='<%=new java.text.SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date()) + " 00:00:00"%>'/></td></tr>
<tr><td>To</td><td><cc:dateTime prefix="to" value='<%=new java.text.SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date()) + " 23:59:00"%>'/></td></tr>
<logic:present name="campaigns">
<tr><td>Campaign</td><td><select name="campaign"><cc:comboBox elements='<%=(java.util.List) request.getAttribute("campaigns")%>'/></select></td></tr>
</logic:present>
<logic:present name="templates">
<tr><td>Application</td><td><select name="transaction"><cc:comboBox elements='<%=(java.util.List) request.getAttribute("templates")%>'/></select></td></tr>
</logic:present>
<logic:present name="groups">
<tr><td>Distribution list</td><td><select name="role"><option value="">--All--</option>
<logic:iterate id="g" name="groups"><option value="<bean:write name="g" property="groupName"/>"><bean:write name="g" property="groupName"/></option></logic:iterate>
</select></td></tr>
</logic:present>
<logic:notPresent name="nonadmin">
<tr><td>Source</td><td><input type="text" name="source"></td></tr>
</logic:notPresent>
<tr><td>Segment</td><td><input type="text" name="department"></td></tr>
<tr><td>CPT no.</td><td><input type="text" name="cptno"></td></tr>
<tr><td>Mobile</td><td><input type="text" name="mobile"></td></tr>
<tr><td>Language</td><td><select name="language"><option value="">--All--</option><option value="EN">EN</option><option value="AR">AR</option></select></td></tr>
<tr><td>Status</td><td><select name="status"><option value="">--All--</option><option value="Accepted">Sent</option><option value="Rejected">Rejected</option><option value="Received">Received</option><option value="Delivered">Delivered</option><option value="Expired">Expired</option></select></td></tr>
</table>
<input type="submit" value="Show">
</form>
</body></html>
