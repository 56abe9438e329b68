/*
 * Stand-in for Sybase's JDBC driver (com.sybase.jdbc3.jdbc.SybDriver), the driver of the
 * "sybase" pool (PARAMETERS database-driver/-url), since no Sybase server can be had here.
 * jdbc:sybase:Tds:<host>:<port>/<database> opens the H2 database run/<database>, and each statement
 * goes to H2 after the two Sybase-only forms DatabaseMonitor sends are rewritten:
 * "set rowcount N <statement> set rowcount 0" becomes "<statement> FETCH FIRST N ROWS ONLY", and
 * "<table>(index <name>)" becomes "<table>".
 */
package com.sybase.jdbc3.jdbc;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.sql.Connection;
import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.DriverPropertyInfo;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.sql.Statement;
import java.util.Properties;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SybDriver implements Driver {
	private static final String PREFIX = "jdbc:sybase:Tds:";
	private static final Pattern ROWCOUNT = Pattern.compile("^\\s*set\\s+rowcount\\s+(\\d+)\\s+(.*?)(\\s+set\\s+rowcount\\s+0)?\\s*$",
			Pattern.CASE_INSENSITIVE | Pattern.DOTALL);
	private static final Pattern INDEX = Pattern.compile("(\\w+)\\s*\\(\\s*index\\s+\\w+\\s*\\)", Pattern.CASE_INSENSITIVE);

	static {
		try {
			DriverManager.registerDriver(new SybDriver());
		} catch (SQLException e) {
			throw new ExceptionInInitializerError(e);
		}
	}

	public boolean acceptsURL(String url) {
		return url != null && url.startsWith(PREFIX);
	}

	public Connection connect(String url, Properties info) throws SQLException {
		if (!acceptsURL(url)) {
			return null;
		}
		String database = url.substring(url.lastIndexOf('/') + 1);
		Connection h2 = DriverManager.getConnection("jdbc:h2:./run/" + database + ";AUTO_SERVER=TRUE", info);
		return (Connection) rewriting(h2, Connection.class);
	}

	/**
	 * The Sybase-only forms rewritten for H2; any other SQL is left as it is.
	 */
	static String toH2(String sql) {
		Matcher rowcount = ROWCOUNT.matcher(sql);
		if (rowcount.matches()) {
			sql = rowcount.group(2);
			if (Integer.parseInt(rowcount.group(1)) > 0) {
				sql = sql + " FETCH FIRST " + rowcount.group(1) + " ROWS ONLY";
			}
		}
		return INDEX.matcher(sql).replaceAll("$1");
	}

	/**
	 * Wraps a connection or statement so that every SQL text handed to it (the first String
	 * argument) is rewritten; the statements a connection creates are wrapped too.
	 */
	private static Object rewriting(final Object target, Class type) {
		return Proxy.newProxyInstance(SybDriver.class.getClassLoader(), new Class[] {type}, new InvocationHandler() {
			public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
				if (args != null && args.length > 0 && args[0] instanceof String) {
					args[0] = toH2((String) args[0]);
				}
				try {
					Object result = method.invoke(target, args);
					if ("createStatement".equals(method.getName())) {
						return rewriting(result, Statement.class);
					}
					return result;
				} catch (InvocationTargetException e) {
					throw e.getCause();
				}
			}
		});
	}

	public DriverPropertyInfo[] getPropertyInfo(String url, Properties info) {
		return new DriverPropertyInfo[0];
	}

	public int getMajorVersion() {
		return 6;
	}

	public int getMinorVersion() {
		return 0;
	}

	public boolean jdbcCompliant() {
		return false;
	}

	public java.util.logging.Logger getParentLogger() throws SQLFeatureNotSupportedException {
		throw new SQLFeatureNotSupportedException();
	}
}
