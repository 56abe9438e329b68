<%@ include file="/common.jspf" %>
<%@ page import="java.util.*,com.elviren.webclient.acl.*" %>
<%
	UserAcl acl = (UserAcl) session.getAttribute("user");
	if (acl == null) {
		request.setAttribute("errors", "Invalid session or it has expired, Please login again");
%><jsp:forward page="/invalid.jsp"/><%
		return;
	}
	Map menus = new TreeMap(MenuAcl.createUserMenu(acl));
%>
<html><head><title>CustomerConnect - Menu</title></head>
<body>
<p>Logged in as <bean:write name="user" property="user.userId"/></p>
<%
	for (Iterator it = menus.entrySet().iterator(); it.hasNext();) {
		Map.Entry header = (Map.Entry) it.next();
%>
<h3><%=header.getKey()%></h3>
<ul>
<%
		List items = (List) header.getValue();
		for (int i = 0; i < items.size(); i++) {
			MenuItem item = (MenuItem) items.get(i);
%>
<li><a href="<%=ctx%><%=item.getUrl()%>"><%=item.getText()%></a></li>
<%
		}
%>
</ul>
<%
	}
%>
</body></html>
