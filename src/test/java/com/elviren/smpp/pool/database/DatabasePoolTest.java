/*
 * Points the four database-* parameters at an in-memory H2 database. It then opens
 * Database("sybase") and runs a query, which shows that the DES text stored as the password is
 * decrypted into the password H2 expects. set keeps any earlier values of those keys in before and
 * loads the test values from a properties stream. After each test, restore clears the static
 * pooling data source and reloads the kept values.
 */
package com.elviren.smpp.pool.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.util.Properties;

import org.junit.After;
import org.junit.Test;

import com.elviren.smpp.app.security.DESEncrypter;
import com.elviren.smpp.app.util.Configuration;
import com.elviren.webclient.util.db.Database;

/**
 * The "sybase" pool of Database comes from the database-* parameters, whose password is kept
 * DES-encrypted.
 */
public class DatabasePoolTest {
	private static final String[] KEYS = { "database-driver", "database-url", "database-user", "database-password" };
	private Properties before = new Properties();

	@Test
	public void opensThePoolWithTheDecryptedPassword() throws Exception {
		// DB_CLOSE_DELAY=-1 keeps the in-memory database alive between connections, and keep stays
		// open until finally as well.
		String url = "jdbc:h2:mem:h2a_pool;DB_CLOSE_DELAY=-1";
		// the first connection gives the in-memory database its password
		Connection keep = DriverManager.getConnection(url, "sa", "s3cret pass");
		try {
			String encrypted = new DESEncrypter().encrypt("s3cret pass");
			assertFalse(encrypted.contains("s3cret"));
			set(new String[] { "org.h2.Driver", url, "sa", encrypted });
			// Cleared so the pool is built from the new parameters and not from an earlier one.
			DatabasePool.poolingDataSource = null;

			Database database = new Database("sybase");
			ResultSet rs = database.query("SELECT 1");
			rs.next();
			assertEquals(1, rs.getInt(1));
			database.close();
			// A second close must not throw.
			database.close();

			// a text that is no DES output gives no password, not an exception
			assertNull(new DESEncrypter().decrypt("not encrypted"));
		} finally {
			keep.close();
		}
	}

	/**
	 * KEYS and values are parallel arrays: values[i] is stored under KEYS[i].
	 */
	private void set(String[] values) throws Exception {
		StringBuffer buffer = new StringBuffer();
		for (int i = 0; i < KEYS.length; i++) {
			if (Configuration.getProperty(KEYS[i]) != null) {
				before.setProperty(KEYS[i], Configuration.getProperty(KEYS[i]));
			}
			buffer.append(KEYS[i]).append('=').append(values[i]).append('\n');
		}
		// ISO-8859-1 is the encoding Properties reads from an InputStream.
		Configuration.load(new ByteArrayInputStream(buffer.toString().getBytes("ISO-8859-1")));
	}

	@After
	public void restore() throws Exception {
		DatabasePool.poolingDataSource = null;
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		before.store(out, null);
		Configuration.load(new ByteArrayInputStream(out.toByteArray()));
	}
}
