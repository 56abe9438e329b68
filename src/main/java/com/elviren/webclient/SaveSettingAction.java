/*
 * Handles the settings form submit: after checking the session, it copies the form's fields into a
 * Properties map under the key names used by the PARAMETERS table. It writes each entry to the
 * "derby-ext" database in one transaction, then rewrites the HTTP parameter rows by field id in a
 * second transaction. Checkbox sections are read from raw request parameters, and their detail
 * fields are stored only when the box is ticked. After both commits it reloads Configuration from
 * the same database and sends "loadconf server" to the local admin API, then forwards to
 * "Success".
 */
package com.elviren.webclient;

import com.elviren.smpp.app.security.DESEncrypter;
import com.elviren.smpp.app.util.Configuration;
import com.elviren.smpp.app.util.Logger;
import com.elviren.webclient.util.db.Database;

import java.sql.PreparedStatement;
import java.util.Iterator;
import java.util.Properties;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.action.DynaActionForm;
import org.quickserver.net.qsadmin.QSAdminAPI;

/**
 * This Action Class saves the configuration details in the Database and
 * asks the server to reload them.
 */
public class SaveSettingAction extends StrutsAction {

	private static final Logger _log = new Logger(
			SaveSettingAction.class.getName());

	/**
	 * Creates a new instance of SaveSettingAction
	 */
	public SaveSettingAction() {
		super("SaveSettingAction");
	}

	/**
	 * Every conf key written here must already exist as a FIELD_NAME row, because the save only
	 * updates rows and never inserts them.
	 */
	public ActionForward doAction(ActionMapping mapping, ActionForm form,
			HttpServletRequest request, HttpServletResponse response)
			throws Exception {
		// A failed session check stores the message under "errors" and forwards, without redirect,
		// to /invalid.jsp, so nothing is written.
		if (!validSession(request)) {
			request.setAttribute("errors",
					"Invalid session or it has expired, Please login again");
			return new ActionForward("/invalid.jsp", false);
		}

		String forward = null;
		// Properties extends Hashtable, so a form property that comes back null makes put throw
		// NullPointerException; each form field copied here must hold a string.
		Properties conf = new Properties();
		String enable = "false";

		// Form property names differ from stored keys (userName becomes system-id, tonRange
		// becomes addr-ton), so renaming either side needs the matching change here.
		conf.put("bulk-local", (String) ((DynaActionForm) form).get("bulkLocal"));
		conf.put("mail-template-dir", (String) ((DynaActionForm) form)
				.get("mailTemplateDir"));
		conf.put("delivery-report", (String) ((DynaActionForm) form)
				.get("deliveryReport"));
		conf.put("bcc-count", (String) ((DynaActionForm) form).get("bccCount"));
		conf.put("access-user",
				(String) ((DynaActionForm) form).get("accessUser"));
		conf.put("ip-address", (String) ((DynaActionForm) form).get("ipAddress"));
		conf.put("recv-ip-address", (String) ((DynaActionForm) form)
				.get("recvIpAddress"));
		conf.put("bind-mode", (String) ((DynaActionForm) form).get("bindMode"));
		conf.put("recv-bind-mode", (String) ((DynaActionForm) form)
				.get("recvBindMode"));
		conf.put("port", (String) ((DynaActionForm) form).get("port"));
		conf
				.put("recv-port",
						(String) ((DynaActionForm) form).get("recvPort"));
		conf.put("service-type", (String) ((DynaActionForm) form)
				.get("serviceType"));
		conf.put("recv-service-type", (String) ((DynaActionForm) form)
				.get("recvServiceType"));
		conf.put("system-id",
				(String) ((DynaActionForm) form).get("userName"));
		conf.put("recv-system-id", (String) ((DynaActionForm) form)
				.get("recvUserName"));
		conf.put("password",
				(String) ((DynaActionForm) form).get("password"));
		conf.put("recv-password", (String) ((DynaActionForm) form).get("recvPassword"));
		conf.put("system-type", (String) ((DynaActionForm) form)
				.get("systemType"));
		conf.put("recv-system-type", (String) ((DynaActionForm) form)
				.get("recvSystemType"));
		conf.put("sync-mode", (String) ((DynaActionForm) form)
				.get("serviceMode"));
		conf.put("recv-sync-mode", (String) ((DynaActionForm) form)
				.get("recvServiceMode"));
		conf.put("source-ton", (String) ((DynaActionForm) form)
				.get("tonSource"));
		conf.put("destination-ton", (String) ((DynaActionForm) form)
				.get("tonDestination"));
		conf.put("addr-ton", (String) ((DynaActionForm) form)
				.get("tonRange"));
		conf.put("source-npi", (String) ((DynaActionForm) form)
				.get("npiSource"));
		conf.put("destination-npi", (String) ((DynaActionForm) form)
				.get("npiDestination"));
		conf.put("addr-npi", (String) ((DynaActionForm) form)
				.get("npiRange"));
		conf.put("source-address", (String) ((DynaActionForm) form)
				.get("addressSource"));
		conf.put("destination-address", (String) ((DynaActionForm) form)
				.get("addressDestination"));
		conf.put("recv-range-address", (String) ((DynaActionForm) form)
				.get("addressRange"));
		conf.put("max-threads", (String) ((DynaActionForm) form)
				.get("maxThreads"));
		conf.put("recv-max-threads", (String) ((DynaActionForm) form)
				.get("recvMaxThreads"));
		conf.put("msgsendprotocol", (String) ((DynaActionForm) form)
				.get("msgsendprotocol"));
		conf.put("pull-server-url", (String) ((DynaActionForm) form)
				.get("pullServerUrl"));
		
		// An unchecked checkbox sends no parameter, so presence alone means on; the value is also
		// set back on the form so a redisplayed page shows what was stored.
		enable = (request.getParameter("enableFileMonitor") != null ? "true"
				: "false");
		conf.put("enable-file-monitor", enable);
		((DynaActionForm) form).set("enableFileMonitor", enable);
		// When monitoring is off, the four file keys are left out of conf, so their rows keep
		// whatever values were saved before.
		if ("true".equalsIgnoreCase(enable)) {

			conf.put("file-polling-interval", (String) ((DynaActionForm) form)
					.get("PollIntervelFile"));
			conf.put("message-source-dir", (String) ((DynaActionForm) form)
					.get("sourceDirectory"));
			conf.put("message-destination-dir", (String) ((DynaActionForm) form)
					.get("destinationDirectory"));
			conf.put("message-error-dir", (String) ((DynaActionForm) form)
					.get("errorDirectory"));

		}
		
		enable = (request.getParameter("enableDatabaseMonitor") != null ? "true"
				: "false");
		conf.put("enable-database-monitor", enable);
		((DynaActionForm) form).set("enableDatabaseMonitor", enable);

		if ("true".equalsIgnoreCase(enable)) {
			conf.put("database-polling-interval", (String) ((DynaActionForm) form)
					.get("pollIntervalDatabase"));
			conf.put("database-record-count",
					(String) ((DynaActionForm) form).get("recordCount"));
			conf.put("database-url",
					(String) ((DynaActionForm) form).get("databaseURL"));
			conf.put("database-driver", (String) ((DynaActionForm) form)
					.get("databaseDriverName"));
			conf.put("database-user", (String) ((DynaActionForm) form)
					.get("databaseUserName"));

			String databasePassword = (String) ((DynaActionForm) form)
					.get("databasePassword");

			// Only this password goes through DESEncrypter in this method, so the
			// database-password row holds the encrypted string rather than what the user typed.
			DESEncrypter encrypter = new DESEncrypter();
			databasePassword = encrypter.encrypt(databasePassword);

			conf.put("database-password", databasePassword);
			conf.put("database-table",
					(String) ((DynaActionForm) form).get("tableName"));

		}
		
		conf.put("queue-host",
				(String) ((DynaActionForm) form).get("queueHost"));
		conf.put("queue-port",
				(String) ((DynaActionForm) form).get("queuePort"));
		conf.put("queue-channel", (String) ((DynaActionForm) form)
				.get("queueChannel"));
		conf.put("queue-manager", (String) ((DynaActionForm) form)
				.get("queueManager"));
		conf.put("send-queue-name",
				(String) ((DynaActionForm) form).get("sendQueue"));
		// This flag and enable-message-logging use "yes"/"no" rather than "true"/"false", and the
		// check below compares against the same spelling; changing one without the other turns the
		// section off.
		enable = (request.getParameter("enableLotusMonitor") != null ? "yes"
				: "no");
		conf.put("enable-pop3-monitor", enable);
		((DynaActionForm) form).set("enableLotusMonitor", enable);

		if ("yes".equalsIgnoreCase(enable)) {

			conf.put("pop3-polling-interval", (String) ((DynaActionForm) form)
					.get("pollingIntervalLotus"));
			conf.put("pop3-host",
					(String) ((DynaActionForm) form).get("mailHostLotus"));
			conf.put("arabic-pop3-user",
					(String) ((DynaActionForm) form).get("arabicUser"));
			conf.put("arabic-pop3-password",
					(String) ((DynaActionForm) form).get("arabicPassword"));
			conf.put("english-pop3-user",
					(String) ((DynaActionForm) form).get("englishUser"));
			conf.put("english-pop3-password",
					(String) ((DynaActionForm) form).get("englishPassword"));

			// The access list keys are saved only when the POP3 section is enabled.
			conf.put("access-list", (String) ((DynaActionForm) form).get("list"));
			conf.put("accessListAdd", (String) ((DynaActionForm) form)
					.get("accessListAdd"));

		}
		enable = (request.getParameter("enableMessage") != null ? "yes" : "no");
		conf.put("enable-message-logging", enable);
		((DynaActionForm) form).set("enableMessage", enable);
		conf.put("log-dir", (String) ((DynaActionForm) form)
				.get("logDirectory"));
		conf.put("group-dir", (String) ((DynaActionForm) form)
				.get("groupDirectory"));
		conf.put("external-group-dir", (String) ((DynaActionForm) form)
				.get("extGroupDirectory"));
		enable = (request.getParameter("enableMail") != null ? "true" : "false");
		conf.put("enable-mail-alert", enable);
		((DynaActionForm) form).set("enableMail", enable);

		if ("true".equalsIgnoreCase(enable)) {
			conf.put("mail-host",
					(String) ((DynaActionForm) form).get("mailHostGeneral"));
			conf.put("mail-id", (String) ((DynaActionForm) form).get("emailId"));
			conf.put("sender-id", (String) ((DynaActionForm) form).get("sender"));
		}
		enable = (request.getParameter("enableDebug") != null ? "true" : "false");
		conf.put("enable-debug", enable);
		((DynaActionForm) form).set("enableDebug", enable);

		conf.put("backup-host",
				(String) ((DynaActionForm) form).get("backupHost"));
		conf.put("backup-port",
				(String) ((DynaActionForm) form).get("backupPort"));
		conf.put("message-retry",
				(String) ((DynaActionForm) form).get("messageRetry"));
		enable = (request.getParameter("enableTime") != null ? "true" : "false");
		conf.put("enable-time", enable);
		((DynaActionForm) form).set("enableTime", enable);

		if ("true".equalsIgnoreCase(enable)) {
			conf.put("message-start-hour", (String) ((DynaActionForm) form)
					.get("startHour"));
			conf.put("message-start-minute", (String) ((DynaActionForm) form)
					.get("startMinute"));
			conf.put("message-end-hour",
					(String) ((DynaActionForm) form).get("endHour"));
			conf.put("message-end-minute", (String) ((DynaActionForm) form)
					.get("endMinute"));
		}
		conf.put("httpurl", (String) ((DynaActionForm) form)
				.get("httpurl"));
		
		// Unlike the other flags, proxyrequired and proxyreqauth are not copied back onto the
		// form.
		enable = (request.getParameter("proxyrequired") != null ? "true"
				: "false");
		conf.put("proxyrequired", enable);
		if ("true".equalsIgnoreCase(enable)) {
			conf.put("proxyurl", (String) ((DynaActionForm) form)
					.get("proxyurl"));
			conf.put("proxyport", (String) ((DynaActionForm) form)
					.get("proxyport"));
		}
		
		// proxyauthtype is stored whether or not the proxy or its authentication is enabled.
		conf.put("proxyauthtype", (String) ((DynaActionForm) form)
				.get("proxyauthtype"));
		
		String proxyenable = (request.getParameter("proxyreqauth") != null ? "true"
				: "false");
		conf.put("proxyreqauth", proxyenable);
		if ("true".equalsIgnoreCase(proxyenable)) {
			conf.put("proxyusername", (String) ((DynaActionForm) form)
					.get("proxyusername"));
			conf.put("proxypassword", (String) ((DynaActionForm) form)
					.get("proxypassword"));
			conf.put("proxydomainname", (String) ((DynaActionForm) form)
					.get("proxydomainname"));
		}
		
		// These eight name/value pairs also sit in conf, so the first loop tries them as
		// FIELD_NAME keys too; the second transaction below then writes them by field id.
		conf.put("httpparamname87", (String) ((DynaActionForm) form).get("httpparamname87"));
		conf.put("httpparamvalue87", (String) ((DynaActionForm) form).get("httpparamvalue87"));
		conf.put("httpparamname88", (String) ((DynaActionForm) form).get("httpparamname88"));
		conf.put("httpparamvalue88", (String) ((DynaActionForm) form).get("httpparamvalue88"));
		conf.put("httpparamname89", (String) ((DynaActionForm) form).get("httpparamname89"));
		conf.put("httpparamvalue89", (String) ((DynaActionForm) form).get("httpparamvalue89"));
		
		conf.put("httpparamname90", (String) ((DynaActionForm) form).get("httpparamname90"));
		conf.put("httpparamvalue90", (String) ((DynaActionForm) form).get("httpparamvalue90"));
		
		conf.put("httpparamname91", (String) ((DynaActionForm) form).get("httpparamname91"));
		conf.put("httpparamvalue91", (String) ((DynaActionForm) form).get("httpparamvalue91"));
		
		conf.put("httpparamname92", (String) ((DynaActionForm) form).get("httpparamname92"));
		conf.put("httpparamvalue92", (String) ((DynaActionForm) form).get("httpparamvalue92"));
		
		conf.put("httpparamname93", (String) ((DynaActionForm) form).get("httpparamname93"));
		conf.put("httpparamvalue93", (String) ((DynaActionForm) form).get("httpparamvalue93"));
		
		conf.put("httpparamname94", (String) ((DynaActionForm) form).get("httpparamname94"));
		conf.put("httpparamvalue94", (String) ((DynaActionForm) form).get("httpparamvalue94"));
		conf.put("email-user-name", (String) ((DynaActionForm) form).get("emailusername"));
		conf.put("email-user-password", (String) ((DynaActionForm) form).get("emailuserpassword"));
		
		// The connection is opened for each save and closed after commit; an exception from any
		// update propagates out of doAction before commit is reached, and the reload and admin
		// call are skipped.
		Database derbyDatabase = new Database("derby-ext");

		PreparedStatement pst = derbyDatabase
				.createPreparedStatement("UPDATE PARAMETERS SET FIELD_VALUE=? where FIELD_NAME=?");
		// Keys come out in Hashtable order, not insertion order; the order does not matter since
		// each statement touches only rows with its own FIELD_NAME.
		Iterator it = conf.keySet().iterator();

		derbyDatabase.beginTransaction();
		while (it.hasNext()) {
			String key = (String) it.next();

			// A key with no matching FIELD_NAME row updates zero rows without error, so a key
			// missing from the table is silently not saved.
			pst.setString(1, conf.getProperty(key));
			pst.setString(2, key);

			pst.execute();
		}

		pst.close();

		derbyDatabase.commit();

		if (derbyDatabase != null) {
			derbyDatabase.close();
		}
		
		// A second connection and transaction rewrites both FIELD_NAME and FIELD_VALUE of the HTTP
		// parameter rows by id, so a renamed parameter replaces the old name in place.
		Database dbProxy = new Database("derby-ext");

		PreparedStatement pstProxy = dbProxy
				.createPreparedStatement("UPDATE PARAMETERS SET FIELD_NAME=? , FIELD_VALUE=? where FIELD_ID=?");
		

		dbProxy.beginTransaction();
		
		// http parameter rows are stored under field ids 87 to 94
		for(int i = 87, j = 94; i<=j;i++){
			// Example: with i = 87, the row with FIELD_ID 87 gets the httpparamname87 form value
			// as its name and httpparamvalue87 as its value.
			pstProxy.setString(1, conf.getProperty("httpparamname"+i));
			pstProxy.setString(2, conf.getProperty("httpparamvalue"+i));
			pstProxy.setInt(3, i);

			pstProxy.execute();
		}
		
		pstProxy.close();

		if (dbProxy != null) {
			dbProxy.commit();
			dbProxy.close();
		}
		
		// The forward is "Success" whenever the database work finishes; the reload and admin call
		// below cannot change it.
		forward = "Success";

		// Runs after both commits so the reloaded Configuration reads the new rows.
		Configuration.load(true, "derby-ext");
		request.setAttribute("saved", "Saved Successfully.");

		QSAdminAPI qsa;
		try {
			// The reload request goes to the admin port on the loopback address; a failed logon is
			// only printed, a connection error only dumps its stack trace, and the page still
			// reports "Saved Successfully.".
			qsa = new QSAdminAPI("127.0.0.1", 12002);
			if (qsa.logon()) {
				System.out.println("Logged in");
				// Tells the running server to reload its configuration, which it can only pick up
				// once the commits above are done.
				qsa.sendCommand("loadconf server");

				qsa.logoff();
			} else {
				System.out.println("Bad Login");
				qsa.close();
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		return mapping.findForward(forward);
	}
}
