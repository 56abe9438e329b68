<%@ include file="/common.jspf" %>
<%
	String group = request.getParameter("group");
	boolean search = request.getParameter("searchName") != null;
%>
<html><head><title>CustomerConnect - Pick customers</title></head>
<body>
<%@ include file="/nav.jspf" %>
<h3>Pick customers of list <%=group%></h3>
<logic:present name="info"><p><bean:write name="info"/> customer(s) picked</p></logic:present>
<form action="<%=ctx%>/customerDisplay.do" method="post">
<input type="hidden" name="action" value="searchCustomer">
<input type="hidden" name="group" value="<%=group%>">
Name <input type="text" name="searchName"> Mobile <input type="text" name="searchNumber"> <input type="submit" value="Search">
</form>
<%@ include file="/customers/paging.jspf" %>
<form action="<%=ctx%>/customerDisplay.do" method="post">
<input type="hidden" name="action" value="<%=search ? "updateSearchCustomerList" : "updateCustomerList"%>">
<input type="hidden" name="group" value="<%=group%>">
<input type="hidden" name="start" value="<%=pageStart%>">
<input type="hidden" name="range" value="<%=pageRange%>">
<% if (search) { %>
<input type="hidden" name="searchName" value="<%=org.apache.commons.lang.StringEscapeUtils.escapeHtml(request.getParameter("searchName"))%>">
<input type="hidden" name="searchNumber" value="<%=org.apache.commons.lang.StringEscapeUtils.escapeHtml(String.valueOf(request.getParameter("searchNumber")))%>">
<% } %>
<table border="1">
<tr><th></th><th>Name</th><th>Mobile</th><th>Gender</th></tr>
<logic:iterate id="c" name="customer" property="list">
<tr><td><input type="checkbox" name="clist" value="<bean:write name="c" property="id"/>"></td><td><bean:write name="c" property="name"/></td><td><bean:write name="c" property="mobile"/></td><td><bean:write name="c" property="gender"/></td></tr>
</logic:iterate>
</table>
<input type="submit" value="Add ticked to the picked customers">
</form>
<h4>Send to the picked customers</h4>
<form action="<%=ctx%>/distributionList.do" method="post">
<input type="hidden" name="action" value="sendMessage">
<input type="hidden" name="mode" value="custfromgroups">
<input type="hidden" name="group" value="<%=group%>">
<textarea name="groupMessage" rows="4" cols="60"></textarea><br>
Type <%@ include file="/groups/messageType.jspf" %>
<input type="submit" value="Send">
</form>
</body></html>
