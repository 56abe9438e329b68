<%@ include file="/common.jspf" %>
<html><head><title>CustomerConnect - Edit template</title></head>
<body>
<%@ include file="/nav.jspf" %>
<h3>Edit template</h3>
<logic:present name="close"><p>Template saved.</p></logic:present>
<logic:present name="error"><p class="error"><bean:write name="error"/></p></logic:present>
<logic:present name="template">
<form action="<%=ctx%>/template.do" method="post">
<input type="hidden" name="action" value="editSaveTemplate">
<% Object t = request.getAttribute("template"); %>
<input type="hidden" name="templateId" value="<%=t instanceof com.elviren.webclient.data.DoTemplate ? ((com.elviren.webclient.data.DoTemplate) t).getTemplateId() : request.getParameter("templateId")%>">
<table>
<%@ include file="/templates/templateFields.jspf" %>
</table>
<input type="submit" value="Save">
</form>
</logic:present>
<p><a href="<%=ctx%>/template.do">Templates</a></p>
</body></html>
