/*
 * Starts the whole console inside the test JVM: Derby with its home in a temporary folder and its
 * network server on a free port, and Jetty serving a copy of src/main/webapp plus the Struts tag
 * descriptors, after which the administrator's login is read from the schema the console seeded.
 * The order in start matters: the Derby home is set before the engine loads, the pool URL is
 * patched before Jetty starts the console, and java.class.path is swapped before any JSP is
 * compiled. Browser posts forms and keeps the session cookie; db and count read the same database
 * through the embedded driver. MessagingConsoleTest reuses start, stop, root, base, the admin
 * login, Browser and count.
 */
package com.elviren.webclient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.elviren.smpp.app.security.DESEncrypter;
import com.elviren.webclient.util.db.Database;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Enumeration;
import java.util.Properties;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.apache.derby.drda.NetworkServerControl;
import org.apache.struts.action.ActionServlet;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.mortbay.http.SocketListener;
import org.mortbay.jetty.Server;

/**
 * The web console through Jetty 5, Jasper and Struts, as a browser uses it. Derby lives in a
 * temporary folder, its network server on a free port; the console creates and seeds its schema
 * when it starts.
 */
public class WebConsoleTest {
	/**
	 * Temporary folder that is also derby.system.home, so the relative database name run/configdb
	 * resolves inside it.
	 */
	static File root;
	static NetworkServerControl derby;
	static Server jetty;
	static String base;
	/**
	 * The SUPERADMIN user's id and its decrypted password, read at the end of start.
	 */
	static String admin, adminPassword;
	/**
	 * The JVM's own class path, put back by stop.
	 */
	static String classPath;

	@BeforeClass
	public static void start() throws Exception {
		root = Files.createTempDirectory("console").toFile();
		// Set before restartDerbyEngine loads the embedded engine, which reads the home at boot.
		System.setProperty("derby.system.home", root.getPath());
		restartDerbyEngine();
		// the derby-ext pool as database.properties sets it, on a port of its own instead of 1527
		int port = freePort();
		Properties pools = new Properties();
		pools.load(Database.class.getResourceAsStream("/database.properties"));
		pools.setProperty("derby-ext.url", pools.getProperty("derby-ext.url").replace(":1527/", ":" + port + "/"));
		// Replaces Database's static _pools with the patched Properties, so the console's pool
		// connects to this port.
		Field field = Database.class.getDeclaredField("_pools");
		field.setAccessible(true);
		field.set(null, pools);
		derby = new NetworkServerControl(InetAddress.getByName("localhost"), port);
		derby.start(null);
		// Pings up to 102 times, 200 ms apart (about 20 s), and rethrows the last failure after
		// that.
		for (int i = 0;; i++) {
			try { derby.ping(); break; } catch (Exception e) { if (i > 100) throw e; Thread.sleep(200); }
		}
		// Jasper compiles the JSPs with java.class.path: under surefire that is only the booter jar
		classPath = System.getProperty("java.class.path");
		// The JSP compiler reads java.class.path, so the full test class path is put there before
		// Jetty starts.
		if (System.getProperty("surefire.test.class.path") != null)
			System.setProperty("java.class.path", System.getProperty("surefire.test.class.path"));
		jetty = new Server();
		SocketListener listener = new SocketListener();
		listener.setPort(freePort());
		jetty.addListener(listener);
		// webapp() must run once per root: Files.copy fails on a file that already exists.
		jetty.addWebApplication("/", webapp().getPath());
		jetty.start();
		base = "http://localhost:" + listener.getPort();
		// the settings are read from the schema the console has just created
		assertEquals("run/logs", com.elviren.smpp.app.util.Configuration.getProperty("log-dir"));

		// Embedded connection to the same database the console uses, which holds the seeded
		// SUPERADMIN user.
		Connection c = db();
		ResultSet rs = c.createStatement().executeQuery("SELECT USER_ID, PASSWORD FROM USER_DETAILS WHERE ROLE_ID='SUPERADMIN'");
		assertTrue(rs.next());
		admin = rs.getString(1);
		// Stored passwords are encrypted; the tests need the plain one to log in.
		adminPassword = new DESEncrypter().decrypt(rs.getString(2));
		c.close();
	}

	static int freePort() throws Exception {
		// Port 0 lets the system pick a free port; the socket is closed so the caller can bind it.
		ServerSocket free = new ServerSocket(0);
		int port = free.getLocalPort();
		free.close();
		return port;
	}

	/** The console's pages with the Struts tag descriptors: the exploded war holds them in its jar. */
	static File webapp() throws Exception {
		File dir = new File(root, "webapp");
		Path source = Paths.get("src/main/webapp");
		// Files.walk lists a folder before its contents, so mkdirs always precedes the copies into
		// it.
		try (Stream<Path> files = Files.walk(source)) {
			for (Path p : (Iterable<Path>) files::iterator) {
				File to = new File(dir, source.relativize(p).toString());
				if (Files.isDirectory(p)) to.mkdirs(); else Files.copy(p, to.toPath());
			}
		}
		// The jar that holds ActionServlet, the Struts library.
		File struts = new File(ActionServlet.class.getProtectionDomain().getCodeSource().getLocation().toURI());
		try (ZipFile jar = new ZipFile(struts)) {
			for (Enumeration e = jar.entries(); e.hasMoreElements();) {
				ZipEntry entry = (ZipEntry) e.nextElement();
				// substring(14) removes the 14 characters of "META-INF/tlds/", so
				// META-INF/tlds/struts-<name> goes to WEB-INF/struts-<name>.
				if (entry.getName().startsWith("META-INF/tlds/struts-"))
					Files.copy(jar.getInputStream(entry), new File(dir, "WEB-INF/" + entry.getName().substring(14)).toPath());
			}
		}
		return dir;
	}

	@AfterClass
	public static void stop() throws Exception {
		// jetty is null when start failed before creating it.
		if (jetty != null)
			jetty.stop();
		System.setProperty("java.class.path", classPath);
		derby.shutdown();
		// Shuts the embedded engine and reloads the driver, so a later start can boot with a new
		// home.
		restartDerbyEngine();
		// Cleared last, after the engine that read it is down.
		System.clearProperty("derby.system.home");
	}

	static void restartDerbyEngine() throws Exception {
		try {
			// An empty database name with shutdown=true stops the whole embedded engine, which
			// reports success by throwing SQLException; the exception is ignored.
			DriverManager.getConnection("jdbc:derby:;shutdown=true");
		} catch (java.sql.SQLException down) {
		}
		// After the engine shutdown the driver must be loaded again before new embedded
		// connections.
		Class.forName("org.apache.derby.jdbc.EmbeddedDriver").getDeclaredConstructor().newInstance();
	}

	static Connection db() throws Exception {
		return DriverManager.getConnection("jdbc:derby:run/configdb");
	}

	/**
	 * First column of the first row as an int; with no row, getInt throws.
	 */
	static int count(String sql) throws Exception {
		Connection c = db();
		ResultSet rs = c.createStatement().executeQuery(sql);
		rs.next();
		int n = rs.getInt(1);
		c.close();
		return n;
	}

	/** A browser: keeps the session cookie; GET when no fields are given, else POST them. */
	static class Browser {
		/**
		 * Only the name=value part of the last Set-Cookie, the rest of the header dropped.
		 */
		String cookie;

		String open(String path, String... fields) throws Exception {
			HttpURLConnection http = (HttpURLConnection) new URL(base + path).openConnection();
			// A redirect comes back as a non-200 status and fails the assert below.
			http.setInstanceFollowRedirects(false);
			if (cookie != null)
				http.setRequestProperty("Cookie", cookie);
			if (fields.length > 0) {
				StringBuffer body = new StringBuffer();
				// Names go unencoded, values URL-encoded as UTF-8; an odd count of fields throws.
				for (int i = 0; i < fields.length; i += 2)
					body.append(i == 0 ? "" : "&").append(fields[i]).append('=').append(URLEncoder.encode(fields[i + 1], "UTF-8"));
				http.setDoOutput(true);
				OutputStream out = http.getOutputStream();
				out.write(body.toString().getBytes("UTF-8"));
				out.close();
			}
			// The cookie is replaced whenever a response sets one, so a login starts a new session
			// in this Browser.
			String set = http.getHeaderField("Set-Cookie");
			if (set != null)
				cookie = set.split(";")[0];
			assertEquals(path, 200, http.getResponseCode());
			InputStream in = http.getInputStream();
			ByteArrayOutputStream page = new ByteArrayOutputStream();
			in.transferTo(page);
			in.close();
			return page.toString("UTF-8");
		}

		String login(String user, String password) throws Exception {
			return open("/login.do", "login", user, "password", password);
		}
	}

	@Test
	public void loginAndTheMenuOfTheRolesPermissions() throws Exception {
		Browser browser = new Browser();
		// With no session cookie the protected pages answer "Invalid session".
		assertTrue(browser.open("/userList.do").contains("Invalid session"));
		assertTrue(browser.open("/query.do?queryText=VALUES+1").contains("Invalid session") && browser.open("/bulkMessage.do").contains("Invalid session"));
		assertTrue(browser.login(admin, adminPassword + "x").contains("Invalid UserName or Password!"));
		// Passwords are compared case-sensitively.
		assertTrue(browser.login(admin, adminPassword.toUpperCase()).contains("Invalid UserName or Password!"));
		Browser before = new Browser();
		// Keeps the cookie from before the login to show it stays logged out.
		before.cookie = browser.cookie;
		String menu = browser.login(admin, adminPassword);
		assertTrue(menu, menu.contains("/userList.do\">Users") && menu.contains("/role.do\">Roles") && menu.contains("/logout.do"));
		// the login gives a new session; the one from before it stays logged out
		assertTrue(before.open("/userList.do").contains("Invalid session"));

		// a role with only the Users page: its user sees that and the items every user has
		browser.open("/role.do", "action", "saveRole", "roleId", "CLERK", "roleName", "Clerks", "permissionIds", "1");
		browser.open("/userAdd.do", "userid", "clerk", "password", "pw", "confirmPassword", "pw", "fname", "C", "lname", "K", "role", "CLERK");
		menu = new Browser().login("clerk", "pw");
		assertTrue(menu, menu.contains("/userList.do\">Users") && menu.contains("/changeDetails.do"));
		assertFalse(menu, menu.contains("/role.do") || menu.contains("/query.do"));
	}

	@Test
	public void usersAndRolesAreAddedEditedAndDeleted() throws Exception {
		Browser browser = new Browser();
		browser.login(admin, adminPassword);
		// Permissions 1 and 5 at first; the update keeps only 5.
		browser.open("/role.do", "action", "saveRole", "roleId", "OPS", "roleName", "Operators", "permissionIds", "1", "permissionIds", "5");
		assertTrue(browser.open("/role.do?action=displayEditRole&roleId=OPS").contains("value=\"1\" checked"));
		browser.open("/role.do", "action", "updateRole", "roleId", "OPS", "roleName", "Operations", "permissionIds", "5");
		assertEquals(1, count("SELECT COUNT(*) FROM PERMISSION WHERE ROLE_ID='OPS' AND OBJECT_ID=5"));
		assertEquals(1, count("SELECT COUNT(*) FROM PERMISSION WHERE ROLE_ID='OPS'"));
		// a role that cannot be stored (its name is too long) is reported, not shown as saved
		assertTrue(browser.open("/role.do", "action", "saveRole", "roleId", "NIGHT", "roleName", "Operators of the night shift ".repeat(4), "permissionIds", "1").contains("could not be completed"));

		assertTrue(browser.open("/userAdd.do", "userid", "bob", "password", "a", "confirmPassword", "b", "fname", "Bob", "lname", "S", "role", "OPS").contains("Passwords do not match"));
		String list = browser.open("/userAdd.do", "userid", "bob", "password", "pw", "confirmPassword", "pw", "fname", "Bob", "lname", "Smith", "role", "OPS");
		assertTrue(list, list.contains("User created successfully") && list.contains("Operations"));
		String edit = browser.open("/userEdit.do?userId=bob");
		// The edit form shows the last name but never the password.
		assertTrue(edit, edit.contains("value=\"Smith\"") && !edit.contains("value=\"pw\""));
		assertTrue(browser.open("/userEdit.do", "userid", "bob", "password", "pw2", "confirmPassword", "pw2", "fname", "Robert", "lname", "Smith", "role", "OPS").contains("Robert"));
		assertTrue(new Browser().login("bob", "pw2").contains("/status.do"));

		// a template and a campaign of the role go with the role; the other roles' campaigns stay
		Connection c = db();
		c.createStatement().execute("INSERT INTO CAMPAIGN (CAMP_ID, RES_CODE) VALUES (901, 'OPS1')");
		c.createStatement().execute("INSERT INTO CAMPAIGN_ROLE_ASSIGNMENT (ROLE_ID, CAMP_ID) VALUES ('OPS', 901)");
		c.createStatement().execute("INSERT INTO CAMPAIGN_ROLE_ASSIGNMENT (ROLE_ID, CAMP_ID) VALUES ('SUPERADMIN', 902)");
		c.createStatement().execute("INSERT INTO CAMP_OPTION (CAMP_ID, OPTION_ID) VALUES (901, 1), (902, 1)");
		c.createStatement().execute("INSERT INTO GROUP_LIST (GROUP_ID, GROUP_NAME) VALUES (903, 'ops')");
		c.createStatement().execute("INSERT INTO GROUP_ROLE_ASSIGNMENT (ROLE_ID, GROUP_ID) VALUES ('OPS', 903)");
		c.createStatement().execute("CREATE TABLE CUST903 (CUST_ID INTEGER)");
		c.close();
		Browser bob = new Browser();
		bob.login("bob", "pw2");
		// his own details: no password shown, a blank one keeps it, the new name shows next time
		assertFalse(bob.open("/changeDetails.do").contains("value=\"pw2\""));
		// A blank password keeps the old one, as the login with pw2 below shows.
		bob.open("/changeDetails.do", "option", "save", "password", "", "confirmPassword", "", "fname", "Rob", "lname", "Smith");
		assertTrue(bob.open("/changeDetails.do").contains("value=\"Rob\""));
		assertTrue(new Browser().login("bob", "pw2").contains("/status.do"));
		// A template saved by a user of OPS, so it belongs to that role.
		assertTrue(bob.open("/template.do", "action", "addSaveTemplate", "templateName", "t1", "language", "EN", "templateType", "User", "message", "Hi {name}", "mail", "m").contains("Template saved."));
		// The role is refused while a user still holds it.
		assertTrue(browser.open("/role.do", "action", "deleteRole", "roleIds", "OPS").contains("one or more users exist"));
		assertTrue(browser.open("/userDelete.do", "userlist", "bob").contains("User deleted successfully"));
		// After its last user is gone the role is deleted and no longer listed.
		assertFalse(browser.open("/role.do", "action", "deleteRole", "roleIds", "OPS").contains("OPS"));
		assertEquals(0, count("SELECT COUNT(*) FROM TEMPLATE WHERE TPL_NAME='t1'"));
		assertEquals(0, count("SELECT COUNT(*) FROM TEMPLATE_ROLE_ASSIGNMENT WHERE ROLE_ID='OPS'"));
		assertEquals(0, count("SELECT COUNT(*) FROM CAMPAIGN WHERE CAMP_ID=901"));
		assertEquals(0, count("SELECT COUNT(*) FROM CAMP_OPTION WHERE CAMP_ID=901"));
		assertEquals(1, count("SELECT COUNT(*) FROM CAMP_OPTION WHERE CAMP_ID=902"));
		assertEquals(0, count("SELECT COUNT(*) FROM GROUP_LIST WHERE GROUP_ID=903"));
	}

	@Test
	public void theConsoleClosesTheConnectionsItOpens() throws Exception {
		// each open connection has a transaction
		String open = "SELECT COUNT(*) FROM SYSCS_DIAG.TRANSACTION_TABLE";
		// The number of transactions before the requests, to compare with afterwards.
		int connections = count(open);
		Browser browser = new Browser();
		browser.login(admin, adminPassword);
		browser.open("/userAdd.do", "userid", "ann", "password", "pw", "confirmPassword", "pw", "fname", "Ann", "lname", "L", "role", "SUPERADMIN");
		// The same user added a second time, the failing path.
		browser.open("/userAdd.do", "userid", "ann", "password", "pw", "confirmPassword", "pw", "fname", "Ann", "lname", "L", "role", "SUPERADMIN");
		browser.open("/userEdit.do", "userid", "ann", "password", "", "confirmPassword", "", "fname", "Ann", "lname", "M", "role", "SUPERADMIN");
		// A cross join of the system table with itself, a large result.
		assertTrue(browser.open("/query.do", "queryText", "SELECT a.TABLENAME FROM SYS.SYSTABLES a, SYS.SYSTABLES b").contains("<th>TABLENAME</th>"));
		browser.open("/query.do", "queryText", "SELECT * FROM NO_SUCH_TABLE");
		// Waits up to 50 times 100 ms for the console to release its connections.
		for (int i = 0; count(open) > connections && i < 50; i++)
			Thread.sleep(100);
		assertTrue(count(open) <= connections);
	}

	@Test
	public void arabicTypedIntoAFormIsStoredAndShownAsArabic() throws Exception {
		Browser browser = new Browser();
		browser.login(admin, adminPassword);
		// Five Arabic-script characters given as escapes.
		String arabic = "\u0631\u0635\u064a\u062f\u0643";
		assertTrue(browser.open("/template.do", "action", "addSaveTemplate", "templateName", "balance", "language", "AR", "templateType", "User", "message", arabic, "mail", "m").contains("Template saved."));
		// The stored text must equal the typed characters exactly.
		assertEquals(1, count("SELECT COUNT(*) FROM TEMPLATE WHERE TPL_SMS='" + arabic + "'"));
		assertTrue(browser.open("/template.do").contains(arabic));
	}

	@Test
	public void aTemplateStartingWithAPlaceholderIsShownWithItsInputField() throws Exception {
		Browser browser = new Browser();
		browser.login(admin, adminPassword);
		// The message starts with the placeholder {amount} and also holds ${name}.
		browser.open("/template.do", "action", "addSaveTemplate", "templateName", "due", "language", "EN", "templateType", "User", "message", "{amount} is due, ${name}", "mail", "m");
		String page = browser.open("/template.do?action=displayTemplates");
		assertTrue(page, page.contains("<input type=text name=param") && page.contains("is due, ${name}"));
	}

	@Test
	public void settingsAreSavedAndTheStatusAndSqlConsoleRead() throws Exception {
		Browser browser = new Browser();
		browser.login(admin, adminPassword);
		String form = browser.open("/loadSetting.do");
		// every field as the page holds it, the log folder changed, message logging switched on
		File logs = new File(root, "logs");
		logs.mkdirs();
		java.util.List fields = new java.util.ArrayList();
		// Groups: input type, field name, value, and the rest of the tag, where "checked" would
		// be.
		Matcher input = Pattern.compile("<input type=\"(text|password|checkbox)\" name=\"(\\w+)\" value=\"([^\"]*)\"([^>]*)>").matcher(form);
		while (input.find()) {
			String name = input.group(2);
			// Unchecked checkboxes are left out, as a browser does, except enableMessage, which is
			// sent to switch logging on.
			if ("checkbox".equals(input.group(1)) && !input.group(4).contains("checked") && !"enableMessage".equals(name))
				continue;
			fields.add(name);
			// The log folder is replaced; other values are sent back with &amp; and &quot; undone.
			fields.add("logDirectory".equals(name) ? logs.getPath() : input.group(3).replace("&amp;", "&").replace("&quot;", "\""));
		}
		assertTrue(browser.open("/saveSetting.do", (String[]) fields.toArray(new String[0])).contains("Saved Successfully."));
		form = browser.open("/loadSetting.do");
		assertTrue(form, form.contains("name=\"enableMessage\" value=\"on\" checked"));
		assertEquals(1, count("SELECT COUNT(*) FROM PARAMETERS WHERE FIELD_NAME='log-dir' AND FIELD_VALUE='" + logs.getPath() + "'"));

		// today's message log: two sent, one rejected, one received
		String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
		StringBuffer log = new StringBuffer();
		String[] states = { "Accepted", "Accepted", "Rejected", "Received" };
		for (int i = 0; i < states.length; i++)
			log.append(today).append(" 10:00:0").append(i).append(".0|").append(states[i]).append("|x|96650000000").append(i).append("|SRC:FILE|hi|\n");
		FileOutputStream out = new FileOutputStream(new File(logs, "messages." + today + ".log"));
		out.write(log.toString().getBytes("UTF-16LE"));
		out.close();
		String status = browser.open("/status.do");
		// The status page counts Accepted as sent: 2 sent, 1 rejected, 1 received.
		assertTrue(status, status.contains("id=\"sent\">2<") && status.contains("id=\"rejected\">1<") && status.contains("id=\"received\">1<"));

		String result = browser.open("/query.do", "queryText", "SELECT FIELD_VALUE FROM PARAMETERS WHERE FIELD_NAME='enable-message-logging'");
		assertTrue(result, result.contains("<th>FIELD_VALUE</th>") && result.contains("<td>yes</td>"));
		// Targets table PARAMETER, which does not exist; the error must be shown with its quote
		// escaped as &#39;.
		result = browser.open("/query.do", "queryText", "UPDATE PARAMETER SET FIELD_VALUE='no'");
		assertTrue(result, result.contains("PARAMETER&#39; does not exist"));
	}
}
