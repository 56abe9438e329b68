<%@ include file="/common.jspf" %>
<html><head><title>CustomerConnect - Settings</title></head>
<body>
<%@ include file="/nav.jspf" %>
<h3>Settings</h3>
<logic:present name="saved"><p><bean:write name="saved"/></p></logic:present>
<html:form action="/saveSetting">
<h4>SMPP sending</h4>
<table>
<tr><td>SMSC host</td><td><html:text property="ipAddress"/></td></tr>
<tr><td>SMSC port</td><td><html:text property="port"/></td></tr>
<tr><td>System id</td><td><html:text property="userName"/></td></tr>
<tr><td>Password</td><td><html:password property="password" redisplay="true"/></td></tr>
<tr><td>System type</td><td><html:text property="systemType"/></td></tr>
<tr><td>Service type</td><td><html:text property="serviceType"/></td></tr>
<tr><td>Bind mode</td><td><html:text property="bindMode"/></td></tr>
<tr><td>Sync mode</td><td><html:text property="serviceMode"/></td></tr>
<tr><td>Threads</td><td><html:text property="maxThreads"/></td></tr>
<tr><td>Source TON</td><td><html:text property="tonSource"/></td></tr>
<tr><td>Source NPI</td><td><html:text property="npiSource"/></td></tr>
<tr><td>Source address</td><td><html:text property="addressSource"/></td></tr>
<tr><td>Destination TON</td><td><html:text property="tonDestination"/></td></tr>
<tr><td>Destination NPI</td><td><html:text property="npiDestination"/></td></tr>
<tr><td>Destination address</td><td><html:text property="addressDestination"/></td></tr>
<tr><td>Range TON</td><td><html:text property="tonRange"/></td></tr>
<tr><td>Range NPI</td><td><html:text property="npiRange"/></td></tr>
<tr><td>Range address</td><td><html:text property="addressRange"/></td></tr>
<tr><td>Delivery report</td><td><html:text property="deliveryReport"/></td></tr>
<tr><td>Access user</td><td><html:text property="accessUser"/></td></tr>
</table>
<h4>SMPP receiving</h4>
<table>
<tr><td>SMSC host</td><td><html:text property="recvIpAddress"/></td></tr>
<tr><td>SMSC port</td><td><html:text property="recvPort"/></td></tr>
<tr><td>System id</td><td><html:text property="recvUserName"/></td></tr>
<tr><td>Password</td><td><html:password property="recvPassword" redisplay="true"/></td></tr>
<tr><td>System type</td><td><html:text property="recvSystemType"/></td></tr>
<tr><td>Service type</td><td><html:text property="recvServiceType"/></td></tr>
<tr><td>Bind mode</td><td><html:text property="recvBindMode"/></td></tr>
<tr><td>Sync mode</td><td><html:text property="recvServiceMode"/></td></tr>
<tr><td>Threads</td><td><html:text property="recvMaxThreads"/></td></tr>
</table>
<h4>HTTP gateway</h4>
<table>
<tr><td>Send protocol</td><td><html:text property="msgsendprotocol"/></td></tr>
<tr><td>HTTP URL</td><td><html:text property="httpurl"/></td></tr>
<tr><td>Pull server URL</td><td><html:text property="pullServerUrl"/></td></tr>
<tr><td>Use a proxy</td><td><html:checkbox property="proxyrequired"/></td></tr>
<tr><td>Proxy host</td><td><html:text property="proxyurl"/></td></tr>
<tr><td>Proxy port</td><td><html:text property="proxyport"/></td></tr>
<tr><td>Proxy authentication type</td><td><html:text property="proxyauthtype"/></td></tr>
<tr><td>Proxy needs authentication</td><td><html:checkbox property="proxyreqauth"/></td></tr>
<tr><td>Proxy user</td><td><html:text property="proxyusername"/></td></tr>
<tr><td>Proxy password</td><td><html:password property="proxypassword" redisplay="true"/></td></tr>
<tr><td>Proxy domain</td><td><html:text property="proxydomainname"/></td></tr>
<tr><td>HTTP parameter 87</td><td><html:text property="httpparamname87"/> = <html:text property="httpparamvalue87"/></td></tr>
<tr><td>HTTP parameter 88</td><td><html:text property="httpparamname88"/> = <html:text property="httpparamvalue88"/></td></tr>
<tr><td>HTTP parameter 89</td><td><html:text property="httpparamname89"/> = <html:text property="httpparamvalue89"/></td></tr>
<tr><td>HTTP parameter 90</td><td><html:text property="httpparamname90"/> = <html:text property="httpparamvalue90"/></td></tr>
<tr><td>HTTP parameter 91</td><td><html:text property="httpparamname91"/> = <html:text property="httpparamvalue91"/></td></tr>
<tr><td>HTTP parameter 92</td><td><html:text property="httpparamname92"/> = <html:text property="httpparamvalue92"/></td></tr>
<tr><td>HTTP parameter 93</td><td><html:text property="httpparamname93"/> = <html:text property="httpparamvalue93"/></td></tr>
<tr><td>HTTP parameter 94</td><td><html:text property="httpparamname94"/> = <html:text property="httpparamvalue94"/></td></tr>
</table>
<h4>File monitor</h4>
<table>
<tr><td>Enabled</td><td><html:checkbox property="enableFileMonitor"/></td></tr>
<tr><td>Polling interval</td><td><html:text property="PollIntervelFile"/></td></tr>
<tr><td>Source folder</td><td><html:text property="sourceDirectory"/></td></tr>
<tr><td>Destination folder</td><td><html:text property="destinationDirectory"/></td></tr>
<tr><td>Error folder</td><td><html:text property="errorDirectory"/></td></tr>
<tr><td>Bulk local</td><td><html:text property="bulkLocal"/></td></tr>
<tr><td>Group folder</td><td><html:text property="groupDirectory"/></td></tr>
<tr><td>External group folder</td><td><html:text property="extGroupDirectory"/></td></tr>
<tr><td>Log folder</td><td><html:text property="logDirectory"/></td></tr>
<tr><td>Message logging</td><td><html:checkbox property="enableMessage"/></td></tr>
</table>
<h4>Database monitor</h4>
<table>
<tr><td>Enabled</td><td><html:checkbox property="enableDatabaseMonitor"/></td></tr>
<tr><td>Polling interval</td><td><html:text property="pollIntervalDatabase"/></td></tr>
<tr><td>Records per poll</td><td><html:text property="recordCount"/></td></tr>
<tr><td>URL</td><td><html:text property="databaseURL"/></td></tr>
<tr><td>Driver</td><td><html:text property="databaseDriverName"/></td></tr>
<tr><td>User</td><td><html:text property="databaseUserName"/></td></tr>
<tr><td>Password</td><td><html:password property="databasePassword" redisplay="true"/></td></tr>
<tr><td>Table</td><td><html:text property="tableName"/></td></tr>
</table>
<h4>IBM MQ</h4>
<table>
<tr><td>Host</td><td><html:text property="queueHost"/></td></tr>
<tr><td>Port</td><td><html:text property="queuePort"/></td></tr>
<tr><td>Channel</td><td><html:text property="queueChannel"/></td></tr>
<tr><td>Queue manager</td><td><html:text property="queueManager"/></td></tr>
<tr><td>Send queue</td><td><html:text property="sendQueue"/></td></tr>
</table>
<h4>POP3 monitor</h4>
<table>
<tr><td>Enabled</td><td><html:checkbox property="enableLotusMonitor"/></td></tr>
<tr><td>Polling interval</td><td><html:text property="pollingIntervalLotus"/></td></tr>
<tr><td>POP3 host</td><td><html:text property="mailHostLotus"/></td></tr>
<tr><td>Arabic user</td><td><html:text property="arabicUser"/></td></tr>
<tr><td>Arabic password</td><td><html:password property="arabicPassword" redisplay="true"/></td></tr>
<tr><td>English user</td><td><html:text property="englishUser"/></td></tr>
<tr><td>English password</td><td><html:password property="englishPassword" redisplay="true"/></td></tr>
<tr><td>Access list</td><td><html:text property="list"/></td></tr>
<tr><td>Add to access list</td><td><html:text property="accessListAdd"/></td></tr>
</table>
<h4>Mail</h4>
<table>
<tr><td>Mail alerts</td><td><html:checkbox property="enableMail"/></td></tr>
<tr><td>SMTP host</td><td><html:text property="mailHostGeneral"/></td></tr>
<tr><td>Alert address</td><td><html:text property="emailId"/></td></tr>
<tr><td>Sender</td><td><html:text property="sender"/></td></tr>
<tr><td>Mail user</td><td><html:text property="emailusername"/></td></tr>
<tr><td>Mail password</td><td><html:password property="emailuserpassword" redisplay="true"/></td></tr>
<tr><td>Mail template folder</td><td><html:text property="mailTemplateDir"/></td></tr>
<tr><td>BCC count</td><td><html:text property="bccCount"/></td></tr>
</table>
<h4>General</h4>
<table>
<tr><td>Backup host</td><td><html:text property="backupHost"/></td></tr>
<tr><td>Backup port</td><td><html:text property="backupPort"/></td></tr>
<tr><td>Message retry</td><td><html:text property="messageRetry"/></td></tr>
<tr><td>Debug</td><td><html:checkbox property="enableDebug"/></td></tr>
<tr><td>Send only between</td><td><html:checkbox property="enableTime"/></td></tr>
<tr><td>Start hour</td><td><html:text property="startHour"/></td></tr>
<tr><td>Start minute</td><td><html:text property="startMinute"/></td></tr>
<tr><td>End hour</td><td><html:text property="endHour"/></td></tr>
<tr><td>End minute</td><td><html:text property="endMinute"/></td></tr>
</table>
<html:submit value="Save"/>
</html:form>
</body></html>
