package com.elviren.ccserver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.elviren.smpp.app.security.DESEncrypter;
import com.elviren.smpp.app.util.Configuration;
import com.elviren.webclient.util.db.Database;

import java.nio.file.Files;
import java.sql.DriverManager;
import java.sql.ResultSet;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The schema scripts on a fresh run/configdb (pool "derby", embedded, in a temporary
 * derby.system.home): the first start's initializeDatabase, the settings it seeds, the seeded
 * admin login, and the cleaning of DatabaseManager.main.
 */
public class DatabaseManagerTest {

	@BeforeClass
	public static void freshDerby() throws Exception {
		System.setProperty("derby.system.home", Files.createTempDirectory("configdb").toString());
		restartDerbyEngine();
	}

	@AfterClass
	public static void restoreDerby() throws Exception {
		restartDerbyEngine();
		System.clearProperty("derby.system.home");
	}

	@Test
	public void initializeSeedsAndCleanupRemoves() throws Exception {
		DatabaseManager manager = new DatabaseManager();
		assertFalse(manager.isConfigured("derby"));
		manager.initializeDatabase("derby");
		assertTrue(manager.isConfigured("derby"));

		// every seeded value is non-null (a null one would stop the load) and set for this machine
		Configuration.load(true, "derby");
		assertTrue(Configuration.isLoaded());
		assertEquals("run/logs", Configuration.getProperty("log-dir"));
		assertEquals("smpp", Configuration.getProperty("msgsendprotocol"));
		assertEquals(1, Integer.parseInt(Configuration.getProperty("max-threads")));
		assertEquals("2775", Configuration.getProperty("port"));
		assertEquals("http://localhost:8090/sendmsg", Configuration.getProperty("httpurl"));
		assertEquals("", new DESEncrypter().decrypt(Configuration.getProperty("database-password")));

		Database db = new Database("derby");
		try {
			// LoginAction: the stored password decrypts to the typed one
			ResultSet rs = db.query("SELECT password FROM USER_DETAILS where USER_ID='admin'");
			assertTrue(rs.next());
			assertEquals("admin", new DESEncrypter().decrypt(rs.getString(1)));
			// ClickATellHttpMultiConnect reads FIELD_ID 87..94 with no null name or value
			rs = db.query("SELECT COUNT(*) FROM PARAMETERS WHERE FIELD_ID >= 87 AND FIELD_ID < 95 AND FIELD_NAME IS NOT NULL AND FIELD_VALUE IS NOT NULL");
			assertTrue(rs.next());
			assertEquals(8, rs.getInt(1));
			// SUPERADMIN may use every business object
			rs = db.query("SELECT COUNT(*) FROM BUSINESS_OBJECT B WHERE NOT EXISTS (SELECT 1 FROM PERMISSION P WHERE P.ROLE_ID='SUPERADMIN' AND P.OBJECT_ID=B.OBJECT_ID)");
			assertTrue(rs.next());
			assertEquals(0, rs.getInt(1));
		} finally {
			db.close();
		}
		// the web console's copy of the script, made by the build
		assertNotNull(getClass().getResourceAsStream("/config-derby-ext.script"));

		DatabaseManager.main(new String[0]);
		assertFalse(manager.isConfigured("derby"));
	}

	private static void restartDerbyEngine() throws Exception {
		try {
			DriverManager.getConnection("jdbc:derby:;shutdown=true");
		} catch (java.sql.SQLException down) {
		}
		Class.forName("org.apache.derby.jdbc.EmbeddedDriver").getDeclaredConstructor().newInstance();
	}
}
