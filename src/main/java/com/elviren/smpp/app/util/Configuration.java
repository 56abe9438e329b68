package com.elviren.smpp.app.util;

import com.elviren.webclient.util.db.Database;
import com.elviren.webclient.util.db.DbException;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.io.PrintWriter;
import java.net.URL;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Collections;
import java.util.Iterator;
import java.util.Properties;
import java.util.Set;

/**
 * Access to configuration parameters.
 */
public class Configuration {

	/**
	 * Lookups fall back to JVM system properties, but size(), keySet() and store() see only the
	 * values set here.
	 */
	private static Properties _properties = new Properties(System
			.getProperties());
	private static boolean _loaded = false;

	/**
	 * Try to load configuration from a URL and then from a file. The URL is
	 * taken from the system property config.url (e.g. on the command line
	 * with -Dconfig.url=...), the file from the system property config.file.
	 * This method will not fail if neither property is set. If there is such a
	 * configuration, but it cannot be read, an exception will be raised.
	 */
	public static void load() throws ConfigurationException {
		// First try to read from the URL
		String url = System.getProperty("config.url");
		// The URL is read first, then the file, so file values replace URL values for the same
		// key.
		if (url != null) {
			load(url);
		}

		// Then try to read from the properties file
		String filename = System.getProperty("config.file");
		if (filename != null) {
			try {
				// To load properties from a file, we try the following:
				// 1) check if file exists relative to current directory;
				// 2) use class loader to find file in class path.
				InputStream in = null;
				File file = new File(filename);
				// The current directory is tried first, then the class path.
				if (file.exists()) {
					in = new FileInputStream(file);
				} else {
					// use the class loader of this class, cached in a static field
					ClassLoader classLoader = (cachedClass != null) ? cachedClass
							.getClassLoader()
							: (cachedClass = _Class_("com.elviren.smpp.app.util.Configuration"))
									.getClassLoader();
									
					in = classLoader.getResourceAsStream(filename);
					if (in == null) {
						throw new FileNotFoundException(filename);
					}
				}
				try {
					load(in);
				} finally {
					in.close();
				}
			} catch (IOException x) {
				throw new ConfigurationException("configuration"
						+ ".cannot-read-file", filename, x);
			}
		}
	}

	/**
	 * Load the configuration properties from a string pointing to a URL
	 */
	public static void load(String url) throws ConfigurationException {
		if (url == null) {
			throw new ConfigurationException("configuration.cannot-read-url",
					"null URL");
		}
		try {
			load(new URL(url));
		} catch (IOException x) {
			throw new ConfigurationException("configuration.cannot-read-url",
					url, x);
		}
	}

	/**
	 * Load the configuration properties from a URL
	 */
	public static void load(URL url) throws IOException {
		load(new BufferedInputStream(url.openStream()));
	}

	/**
	 * Load the configuration properties from an input stream
	 */
	public static void load(InputStream in) throws IOException {
		// Merges into the existing values. Later loads replace equal keys and never remove any.
		_properties.load(in);
		_loaded = true;
	}

	public static void load(boolean databaseConfig, String dbName) {
		// Either load configuration from the database or from the URL/file
		Database database = null;
		try {
			if (databaseConfig) {
			    // read the parameters from the database
			    database = new Database(dbName);
				// A null column value makes put throw. The catch then marks the configuration
				// unloaded, but rows already read stay in place.
				ResultSet rs = database.query("SELECT * FROM PARAMETERS");
				while(rs.next()) {
					_properties.put(rs.getString("FIELD_NAME"), 
									rs.getString("FIELD_VALUE"));
				}
				_loaded = true;
				rs.close();
			} else {
				load();
			}	
		} catch (Exception e) {
			// Failures are only printed, so callers must check isLoaded().
			e.printStackTrace();
			_loaded = false;
		} finally {
			if (database != null) {
				database.close();
			}
		}
	}

	/**
	 * Find out if the properties were loaded
	 */
	public static boolean isLoaded() {
		return _loaded;
	}

	/**
	 * Verify that a system parameter has been set
	 */
	public static void require(String param, String why)
			throws ConfigurationException {
		if (!contains(param)) {
			throw new ConfigurationException("configuration.parameter-not-set", new Object[] {
					param, why });
		}
	}

	public static boolean contains(String name) {
		// Also true for keys that exist only as system properties.
		if (_properties.getProperty(name) != null) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Return the number of configuration parameters.
	 */
	public static int size() {
		return _properties.size();
	}

	/**
	 * Return the value for a given parameter name.
	 */
	public static String getProperty(String name) {
		return _properties.getProperty(name);
	}

	/**
	 * Get a system parameter or the given default if not set
	 */
	public static String getProperty(String name, String def) {
		return _properties.getProperty(name, def);
	}

	/**
	 * Get a system parameter. Set to flag as mandatory to have an exception
	 * thrown if the parameter is not set.
	 */
	public static String getProperty(String name, boolean mandatory) throws ConfigurationException {
		// Unlike the other getters, this one returns the value trimmed. A missing optional one is
		// null.
		if (mandatory && !contains(name)) {
			throw new ConfigurationException("configuration.parameter-missing", name);
		} else {
			return contains(name) ? _properties.getProperty(name).trim() : null;
		}
	}

	/**
	 * Return the value for a given parameter name as a boolean.
	 */
	public static boolean getPropertyAsBoolean(String name) {
		// Only true, y, yes, on and 1 count as true, ignoring case. A missing value is false.
		String value = getProperty(name);
		if (value == null) {
			return false;
		} else if (value.equalsIgnoreCase("true")
				|| value.equalsIgnoreCase("y")
				|| value.equalsIgnoreCase("yes")
				|| value.equalsIgnoreCase("on") || value.equalsIgnoreCase("1")) {
			return true;
		} else {
			return false;
		}
	}

	public static Properties getAll() {
		// Returns a new, empty Properties whose defaults are the live set, so later changes show
		// through its getProperty.
		return new Properties(_properties);
	}

    /**
     * Return a set of properties entries
     */
    public static Set entrySet() {
        // Read-only view that still reflects later changes. System-property defaults are not
        // included.
        return Collections.unmodifiableSet(_properties.entrySet());
    }

	/**
	 * List configuration parameters into a print stream
	 */
	public static void list(PrintStream out) {
		_properties.list(out);
	}

	/**
	 * List configuration parameters into a print writer
	 */
	public static void list(PrintWriter out) {
		_properties.list(out);
	}

	public static void store() throws DbException, SQLException {
		Database database = new Database();
		try {
			PreparedStatement ps = database.createPreparedStatement("UPDATE PARAMETERS SET " +
					 "FIELD_VALUE=? where FIELD_NAME=?");
			// Only keys set explicitly are written, as UPDATEs inside one transaction. A key with no
			// PARAMETERS row changes nothing; a failed UPDATE rolls them all back on close.
			Iterator it = _properties.keySet().iterator();
			database.beginTransaction();
			while (it.hasNext()) { 
				String key = (String)it.next();
				ps.setString(1, _properties.getProperty(key));
				ps.setString(2, key);
				ps.execute();
			}
			database.commit();
		} finally {
			database.close();
		}
	}

	/**
	 * Dump properties into a stream
	 */
	public static void store(OutputStream out, String header)
			throws IOException {
		_properties.store(out, header);
	}

	/**
	 * Programmatically add a property
	 */
	public static void setProperty(String name, String value) {
		// Properties rejects null values, so null is stored as "".
		if (value == null) value = "";
		_properties.setProperty(name, value);
	}

	/**
	 * Hide an anoying multi-exeception catch so it does not bother the code
	 */
	private static Class _Class_(String className) {
		// Turns a missing class into NoClassDefFoundError, so callers need not catch a checked
		// exception.
		try {
			return Class.forName(className);
		} catch (ClassNotFoundException e) { 
			throw new NoClassDefFoundError(e.getMessage());
		}
	}

    /**
     * Global class pointer to enable classloader retrieval
     */
    static Class cachedClass;
}
