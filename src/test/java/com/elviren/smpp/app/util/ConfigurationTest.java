/*
 * Checks both ways Configuration loads. From a named database pool, an unknown pool leaves it
 * unloaded and the derby pool is created when absent. From the file named by the config.file
 * system property, a folder or a file that cannot be found raises ConfigurationException with the
 * key configuration.cannot-read-file.
 */
package com.elviren.smpp.app.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;

import com.elviren.ccserver.DatabaseManager;

/**
 * Configuration from the PARAMETERS table of the Derby database, as the gateway loads it.
 */
public class ConfigurationTest {

	@Test
	public void loadsParametersFromDerby() {
		// a pool that does not exist leaves the configuration unloaded
		Configuration.load(true, "no-such-pool");
		assertFalse(Configuration.isLoaded());

		DatabaseManager manager = new DatabaseManager();
		// Initialises the database only when derby is not yet configured, so the test runs with or
		// without an existing database.
		if (!manager.isConfigured("derby")) {
			manager.initializeDatabase("derby");
		}
		Configuration.load(true, "derby");
		assertTrue(Configuration.isLoaded());
		assertEquals("run/logs", Configuration.getProperty("log-dir"));
		assertEquals("http://localhost:8090/sendmsg", Configuration.getProperty("httpurl"));
	}

	@Test
	public void aFileThatCannotBeReadIsNamedInTheError() throws Exception {
		File folder = Files.createTempDirectory("config").toFile();
		// A folder exists but cannot be read as a file, which drives the error path.
		System.setProperty("config.file", folder.getPath());
		try {
			Configuration.load();
			throw new AssertionError("loaded a folder");
		} catch (ConfigurationException e) {
			assertEquals("configuration.cannot-read-file", e.getKey());
			// The path is the exception's only parameter, and the system bundle puts it into the
			// text shown.
			assertArrayEquals(new Object[] { folder.getPath() }, e.getParams());
			assertEquals("Cannot read the configuration file " + folder.getPath(),
					I18N.getText("system", e.getKey(), e.getParams()));
		} finally {
			// Cleared in finally because the property is process-wide and would redirect every
			// later load.
			System.clearProperty("config.file");
			folder.delete();
		}
	}

	@Test
	public void aFileFoundNowhereIsAnErrorAndAnUnsetOptionalKeyNull() throws Exception {
		System.setProperty("config.file", "no-such-config.properties");
		try {
			Configuration.load();
			throw new AssertionError("loaded a missing file");
		} catch (ConfigurationException e) {
			assertEquals("configuration.cannot-read-file", e.getKey());
		} finally {
			System.clearProperty("config.file");
		}
		assertNull(Configuration.getProperty("no-such-key", false));
	}
}
