/*
 * Fills the settings form shown to a logged-in user with the values currently stored in the
 * PARAMETERS table of the derby-ext database. doAction checks the session first and sends a failed
 * check to /invalid.jsp. Otherwise loadSettings reads every PARAMETERS row into a name-to-value
 * map and copies selected entries into named properties of the DynaActionForm. It then makes a
 * second pass that copies the rows with FIELD_ID 87 to 94 into numbered http parameter properties.
 * Any exception raised while loading becomes the SystemFailure forward instead of reaching the
 * caller.
 */
package com.elviren.webclient;

import com.elviren.smpp.app.security.DESEncrypter;
import com.elviren.smpp.app.util.Logger;
import com.elviren.webclient.util.db.Database;

import java.sql.ResultSet;
import java.util.Properties;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.action.DynaActionForm;

/**
 * This action is used to fetch all the values from parameter table and put them into the form
 * to Display existing values to user.
 * 
 */
public class LoadSettingAction extends StrutsAction {

	/**
	 * Logger for this action; the only use here is the debug line written in doAction for every
	 * request that passes the session check.
	 */
	private static final Logger _log = new Logger(LoadSettingAction.class.getName());

	public LoadSettingAction() {
		super("LoadSettingAction");
	}
	
	/**
	 * The invalid-session forward is built directly rather than looked up in the mapping, so it
	 * does not depend on a configured forward of that name; the errors attribute carries the
	 * message for that page.
	 */
	public ActionForward doAction(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) throws Exception {
		if (!validSession(request)) {
			request.setAttribute("errors", "Invalid session or it has expired, Please login again");
			return new ActionForward("/invalid.jsp", false);
		}
		String forward = null;
		// Every exception, whether a SQL failure or a property the form does not declare, is
		// caught here and only its stack trace is printed, so the form may already be partly
		// filled when the SystemFailure forward is used.
		try {
			loadSettings(form, request);
			forward = "Success";
		} catch (Exception e) {
			e.printStackTrace();
			forward = "SystemFailure";
		}
		// Logged on both the Success and SystemFailure paths, but not for an invalid session,
		// which returns earlier.
		_log.debug("logger checking");
		return mapping.findForward(forward);
	}
	
	/**
	 * Requires form to be a DynaActionForm that declares every property set below; a name it does
	 * not declare makes set throw IllegalArgumentException. Form property names do not always
	 * match the table keys: userName comes from system-id, serviceMode from sync-mode and
	 * enableLotusMonitor from enable-pop3-monitor. When a setting is renamed, both sides must
	 * change together.
	 */
	private void loadSettings(ActionForm form, HttpServletRequest request) throws Exception {
		// Keyed by FIELD_NAME, so if two rows share a name, the row read last wins. Properties is
		// a Hashtable, so a row whose FIELD_NAME or FIELD_VALUE is NULL makes put throw
		// NullPointerException, which doAction turns into SystemFailure.
		Properties properties = new Properties();
		Database database = new Database("derby-ext");
		// Reads the whole table with no ordering, so the rows with FIELD_ID 87 to 94 also land in
		// this map under their own names.
		ResultSet rs = database.query("SELECT * FROM PARAMETERS");
		while (rs.next()) {
			properties.put(rs.getString("FIELD_NAME"), rs.getString("FIELD_VALUE"));
		}
		// The connection is closed before the form is filled, because only the in-memory map is
		// used from here on. The settings from pull-server-url through recv-port are copied as
		// found, and so are the proxy, http and email settings at the end; these stay null when
		// the key is absent. Most other settings fall back to an empty string. A few fall back to
		// fixed values: with no message-start-hour row, startHour is "06", and messageRetry,
		// startMinute, endHour and endMinute default to "30", "30", "23" and "59". Only
		// database-password is passed through DESEncrypter.decrypt before being shown.
		rs.close();
		if (database != null) {
			database.close();
		}

		((DynaActionForm) form).set("pullServerUrl", properties.get("pull-server-url"));
		((DynaActionForm) form).set("bulkLocal", properties.get("bulk-local"));
		((DynaActionForm) form).set("mailTemplateDir", properties.get("mail-template-dir"));
		((DynaActionForm) form).set("deliveryReport", properties.get("delivery-report"));
		((DynaActionForm) form).set("bccCount", properties.get("bcc-count"));

		((DynaActionForm) form).set("accessUser", properties.get("access-user"));
		((DynaActionForm) form).set("ipAddress", properties.get("ip-address"));
		((DynaActionForm) form).set("recvIpAddress", properties.get("recv-ip-address"));
		((DynaActionForm) form).set("maxThreads", properties.get("max-threads"));
		((DynaActionForm) form).set("recvMaxThreads", properties.get("recv-max-threads"));
		((DynaActionForm) form).set("bindMode", properties.get("bind-mode"));
		((DynaActionForm) form).set("recvBindMode", properties.get("recv-bind-mode"));
		((DynaActionForm) form).set("port", properties.get("port"));
		((DynaActionForm) form).set("recvPort", properties.get("recv-port"));
		((DynaActionForm) form).set("serviceType", properties.get("service-type") != null ? properties.get("service-type") : "");
		((DynaActionForm) form).set("recvServiceType", properties.get("recv-service-type") != null ? properties.get("recv-service-type") : "");
		((DynaActionForm) form).set("userName", properties.get("system-id") != null ? properties.get("system-id") : "");
		((DynaActionForm) form).set("recvUserName", properties.get("recv-system-id") != null ? properties.get("recv-system-id") : "");
		((DynaActionForm) form).set("systemType", properties.get("system-type") != null ? properties.get("system-type") : "");
		((DynaActionForm) form).set("recvSystemType", properties.get("recv-system-type") != null ? properties.get("recv-system-type") : "");
		((DynaActionForm) form).set("password", properties.get("password") != null ? properties.get("password") : "");
		((DynaActionForm) form).set("recvPassword", properties.get("recv-password") != null ? properties.get("recv-password") : "");
		((DynaActionForm) form).set("serviceMode", properties.get("sync-mode") != null ? properties.get("sync-mode") : "");
		((DynaActionForm) form).set("recvServiceMode", properties.get("recv-sync-mode") != null ? properties.get("recv-sync-mode") : "");
		((DynaActionForm) form).set("tonSource", properties.get("source-ton") != null ? properties.get("source-ton") : "");
		((DynaActionForm) form).set("tonDestination", properties.get("destination-ton") != null ? properties.get("destination-ton") : "");
		((DynaActionForm) form).set("tonRange", properties.get("addr-ton") != null ? properties.get("addr-ton") : "");

		((DynaActionForm) form).set("npiSource", properties.get("source-npi") != null ? properties.get("source-npi") : "");
		((DynaActionForm) form).set("npiDestination", properties.get("destination-npi") != null ? properties.get("destination-npi") : "");
		((DynaActionForm) form).set("npiRange", properties.get("addr-npi") != null ? properties.get("addr-npi") : "");
		((DynaActionForm) form).set("addressSource", properties.get("source-address") != null ? properties.get("source-address") : "");
		((DynaActionForm) form).set("addressDestination", properties.get("destination-address") != null ? properties.get("destination-address") : "");
		((DynaActionForm) form).set("addressRange", properties.get("recv-range-address") != null ? properties.get("recv-range-address") : "");
		((DynaActionForm) form).set("enableFileMonitor", properties.get("enable-file-monitor") != null ? properties.get("enable-file-monitor") : "");
		((DynaActionForm) form).set("PollIntervelFile", properties.get("file-polling-interval") != null ? properties.get("file-polling-interval") : "");
		((DynaActionForm) form).set("sourceDirectory", properties.get("message-source-dir") != null ? properties.get("message-source-dir") : "");
		((DynaActionForm) form).set("destinationDirectory", properties.get("message-destination-dir") != null ? properties.get("message-destination-dir") : "");
		((DynaActionForm) form).set("errorDirectory", properties.get("message-error-dir") != null ? properties.get("message-error-dir") : "");
		((DynaActionForm) form).set("enableDatabaseMonitor", properties.get("enable-database-monitor") != null ? properties.get("enable-database-monitor") : "");
		((DynaActionForm) form).set("pollIntervalDatabase", properties.get("database-polling-interval") != null ? properties.get("database-polling-interval") : "");
		((DynaActionForm) form).set("recordCount", properties.get("database-record-count") != null ? properties.get("database-record-count") : "");
		((DynaActionForm) form).set("databaseURL", properties.get("database-url") != null ? properties.get("database-url") : "");
		((DynaActionForm) form).set("databaseDriverName", properties.get("database-driver") != null ? properties.get("database-driver") : "");
		((DynaActionForm) form).set("databaseUserName", properties.get("database-user") != null ? properties.get("database-user") : "");
		((DynaActionForm) form).set("databasePassword", properties.get("database-password") != null ? new DESEncrypter().decrypt((String) properties.get("database-password")) : "");
		((DynaActionForm) form).set("tableName", properties.get("database-table") != null ? properties.get("database-table") : "");
		((DynaActionForm) form).set("queueHost", properties.get("queue-host") != null ? properties.get("queue-host") : "");
		((DynaActionForm) form).set("queuePort", properties.get("queue-port") != null ? properties.get("queue-port") : "");
		((DynaActionForm) form).set("queueChannel", properties.get("queue-channel") != null ? properties.get("queue-channel") : "");
		((DynaActionForm) form).set("queueManager", properties.get("queue-manager") != null ? properties.get("queue-manager") : "");
		((DynaActionForm) form).set("sendQueue", properties.get("send-queue-name") != null ? properties.get("send-queue-name") : "");
		((DynaActionForm) form).set("enableLotusMonitor", properties.get("enable-pop3-monitor") != null ? properties.get("enable-pop3-monitor") : "");
		((DynaActionForm) form).set("pollingIntervalLotus", properties.get("pop3-polling-interval") != null ? properties.get("pop3-polling-interval") : "");
		((DynaActionForm) form).set("mailHostLotus", properties.get("pop3-host") != null ? properties.get("pop3-host") : "");
		((DynaActionForm) form).set("arabicUser", properties.get("arabic-pop3-user") != null ? properties.get("arabic-pop3-user") : "");
		((DynaActionForm) form).set("arabicPassword", properties.get("arabic-pop3-password") != null ? properties.get("arabic-pop3-password") : "");
		((DynaActionForm) form).set("englishUser", properties.get("english-pop3-user") != null ? properties.get("english-pop3-user") : "");
		((DynaActionForm) form).set("englishPassword", properties.get("english-pop3-password") != null ? properties.get("english-pop3-password") : "");
		((DynaActionForm) form).set("list", properties.get("access-list") != null ? properties.get("access-list") : "");
		((DynaActionForm) form).set("enableMessage", properties.get("enable-message-logging") != null ? properties.get("enable-message-logging") : "");
		((DynaActionForm) form).set("logDirectory", properties.get("log-dir") != null ? properties.get("log-dir") : "");
		((DynaActionForm) form).set("groupDirectory", properties.get("group-dir") != null ? properties.get("group-dir") : "");
		((DynaActionForm) form).set("extGroupDirectory", properties.get("external-group-dir") != null ? properties.get("external-group-dir") : "");
		((DynaActionForm) form).set("enableMail", properties.get("enable-mail-alert") != null ? properties.get("enable-mail-alert") : "");
		((DynaActionForm) form).set("mailHostGeneral", properties.get("mail-host") != null ? properties.get("mail-host") : "");
		((DynaActionForm) form).set("emailId", properties.get("mail-id") != null ? properties.get("mail-id") : "");
		((DynaActionForm) form).set("sender", properties.get("sender-id") != null ? properties.get("sender-id") : "");
		((DynaActionForm) form).set("backupHost", properties.get("backup-host") != null ? properties.get("backup-host") : "");
		((DynaActionForm) form).set("backupPort", properties.get("backup-port") != null ? properties.get("backup-port") : "");
		((DynaActionForm) form).set("messageRetry", properties.get("message-retry") != null ? properties.get("message-retry") : "30");
		((DynaActionForm) form).set("enableTime", properties.get("enable-time") != null ? properties.get("enable-time") : "");
		((DynaActionForm) form).set("enableDebug", properties.get("enable-debug") != null ? properties.get("enable-debug") : "");
		((DynaActionForm) form).set("startHour", properties.get("message-start-hour") != null ? properties.get("message-start-hour") : "06");
		((DynaActionForm) form).set("startMinute", properties.get("message-start-minute") != null ? properties.get("message-start-minute") : "30");
		((DynaActionForm) form).set("endHour", properties.get("message-end-hour") != null ? properties.get("message-end-hour") : "23");
		((DynaActionForm) form).set("endMinute", properties.get("message-end-minute") != null ? properties.get("message-end-minute") : "59");
		((DynaActionForm) form).set("msgsendprotocol", properties.get("msgsendprotocol"));
		((DynaActionForm) form).set("httpurl", properties.get("httpurl"));
		((DynaActionForm) form).set("proxyrequired", properties.get("proxyrequired"));
		((DynaActionForm) form).set("proxyurl", properties.get("proxyurl"));
		((DynaActionForm) form).set("proxyport", properties.get("proxyport"));
		((DynaActionForm) form).set("proxyauthtype", properties.get("proxyauthtype"));
		((DynaActionForm) form).set("proxyusername", properties.get("proxyusername"));
		((DynaActionForm) form).set("proxypassword", properties.get("proxypassword"));
		((DynaActionForm) form).set("proxydomainname", properties.get("proxydomainname"));
		((DynaActionForm) form).set("proxyreqauth", properties.get("proxyreqauth"));
		((DynaActionForm) form).set("emailusername", properties.get("email-user-name"));
		((DynaActionForm) form).set("emailuserpassword", properties.get("email-user-password"));

		// A second connection to the same derby-ext database is opened because the first one was
		// closed above.
		Database db = new Database("derby-ext");
		// FIELD_ID must be strictly between 86 and 95, so only ids 87 to 94 match, at most eight
		// rows. Each row fills a pair of form properties named after its id: a row with FIELD_ID
		// 90 sets httpparamname90 to its FIELD_NAME and httpparamvalue90 to its FIELD_VALUE. The
		// form must therefore declare both names for every id in that range that exists in the
		// table, while ids with no row leave their pair untouched.
		rs = db.query("SELECT * FROM PARAMETERS WHERE FIELD_ID > 86 AND FIELD_ID < 95");
		while (rs.next()) {
			((DynaActionForm) form).set(new StringBuffer("httpparamname").append(rs.getInt("FIELD_ID")).toString(), rs.getString("FIELD_NAME"));
			((DynaActionForm) form).set(new StringBuffer("httpparamvalue").append(rs.getInt("FIELD_ID")).toString(), rs.getString("FIELD_VALUE"));
		}
		rs.close();
		db.close();

	}
}
