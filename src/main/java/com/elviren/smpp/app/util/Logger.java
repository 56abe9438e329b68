package com.elviren.smpp.app.util;

import java.io.Serializable;
import java.text.MessageFormat;

import org.apache.log4j.BasicConfigurator;
import org.apache.log4j.Level;

/**
 * Provides logging services for the application locale. The logged messages
 * are localized in the local language. Each logger has a context, the log4j
 * category used to enable or disable the info(), warn(), debug() and error()
 * messages according to the log4j configuration.
 * 
 * @see I18N
 */
public final class Logger implements Serializable {
	/**
	 * A log record holding the message key and its parameters; the text is
	 * localized and formatted when the record is converted to a string.
	 */
	public final class LogRecord {
		/**
		 * The resource bundle that holds the texts.
		 */
		String _bundle;

		/**
		 * The message key looked up in the resource bundle.
		 */
		String _message;

		/**
		 * The additional parameter objects converted to strings when parameter
		 * substitution is required.
		 */
		Object[] _params;

		/**
		 * Constructor of a record with the bundle, message and parameters.
		 * 
		 * @param bundle
		 *          the resource bundle of the message
		 * @param message
		 *          the message key
		 * @param params
		 *          the parameters to substitute in the message
		 */
		LogRecord(String bundle, String message, Object[] params) {
			_bundle = bundle;
			_message = message;
			_params = params;
		}

		/**
		 * Returns the record converted to a readable explicit string.
		 * 
		 * @return the record converted to a readable explicit string
		 */
		public String toString() {
			// Lookup and formatting run only when log4j renders this record, so nothing is
			// localised for a message it drops.
			String message = I18N.getText(_bundle, _message);
			// Placeholders with no matching parameter, all of them when _params is null, stay as
			// {n}; single quotes in the text act as MessageFormat quotes.
			return MessageFormat.format(message, _params);
		}
	}

	/**
	 * Whether the log4j API has been configured. When the configuration
	 * property "logging.basic" is true, BasicConfigurator.configure() is used.
	 * 
	 * @see Configuration
	 */
	private static boolean _configured = false;

	/**
	 * Synchronized so concurrent constructors configure log4j only once.
	 */
	public static synchronized void configure() {
		if (!_configured) {
			// The flag is set before the property is read, so if that read fails later calls do
			// not retry.
			_configured = true;
			if (Configuration.getPropertyAsBoolean("logging.basic")) {
				// BasicConfigurator attaches a console appender to the root logger.
				BasicConfigurator.configure();
			}
		}
	}

	/**
	 * The current log4j category context.
	 */
	private String _context;

	/**
	 * The log4j logger object which outputs the traces into multiple appenders,
	 * i.e. window console and/or file. It is not serializable, so it is left out
	 * and looked up again after deserialization.
	 */
	private transient org.apache.log4j.Logger _logger;

	/**
	 * Constructor of a logger with the context from the "logging.default"
	 * configuration property.
	 */
	public Logger() {
		// If the property yields null, logging goes to the root logger.
		this(Configuration.getProperty("logging.default"));
	}

	/**
	 * Constructor of a logger with a context specified by the fully qualified
	 * context name.
	 * 
	 * @param context
	 *          the category context to log
	 */
	public Logger(String context) {
		// Configure log4j once
		configure();
		setContext(context);
	}

	/**
	 * Returns the current context.
	 * 
	 * @return the current context
	 */
	public String getContext() {
		return _context;
	}

	/**
	 * Changes the current context.
	 * 
	 * @param context
	 *          the category context to log
	 */
	public void setContext(String context) {
		// The log4j logger is recreated lazily
		_logger = null;
		// Clearing _logger makes getLogger() look up the new category on next use.
		_context = context;
	}

	/**
	 * Returns the internal log4j object.
	 * 
	 * @return the current log4j object
	 */
	public org.apache.log4j.Logger getLogger() {
		if (_logger == null) {
			// Create the Log4J logger with the specified mapping; log on the root if
			// none
			if (_context == null) {
				_logger = org.apache.log4j.Logger.getRootLogger();
			} else {
				// log4j returns the same instance for a given name, so a repeated lookup yields
				// the same logger.
				_logger = org.apache.log4j.Logger.getLogger(_context);
			}
		}
		return _logger;
	}

	/**
	 * Tests whatever the info messages are activated or not for improving the
	 * performance of the application.
	 * 
	 * @return true if the info are enabled
	 */
	public boolean isInfoEnabled() {
		return getLogger().isInfoEnabled();
	}

	/**
	 * Tests whatever the debugging messages are activated or not for improving
	 * the performance of the application.
	 * 
	 * @return true if the debugs messages are enabled
	 */
	public boolean isDebugEnabled() {
		return getLogger().isDebugEnabled();
	}

	/**
	 * Tests for a specific level whatever the messages are activated or not for
	 * improving the performance of the application.
	 * 
	 * @param level
	 *          the string level to test for enabling
	 * @return true if the message level is enabled
	 */
	public boolean isLoggingEnabled(String level) {
		// log4j maps a null or unknown level name to DEBUG.
		return getLogger().isEnabledFor(Level.toLevel(level));
	}

	/**
	 * Logs the localized message as a fatal error, then halts the application.
	 * The message supports parameter substitution ({0..n}).
	 */
	public void fatal(String message) {
		// The overloads without a bundle pass null as the bundle name.
		fatal(null, message, (Object[]) null);
	}

	/**
	 * Logs the localized message as a fatal error, then halts the application.
	 * The message supports parameter substitution ({0..n}).
	 */
	public void fatal(String message, Object param) {
		fatal(null, message, new Object[] { param });
	}

	/**
	 * Logs the localized message as a fatal error, then halts the application.
	 * The message supports parameter substitution ({0..n}).
	 */
	public void fatal(String message, Object[] params) {
		fatal(null, message, params);
	}

	/**
	 * Logs the localized message as a fatal error, then halts the application.
	 * The message supports parameter substitution ({0..n}).
	 */
	public void fatal(String bundle, String message) {
		fatal(bundle, message, (Object[]) null);
	}

	/**
	 * Logs the localized message as a fatal error, then halts the application.
	 * The message supports parameter substitution ({0..n}).
	 */
	public void fatal(String bundle, String message, Object param) {
		fatal(bundle, message, new Object[] { param });
	}

	/**
	 * Logs the localized message as a fatal error, then halts the application.
	 * The message supports parameter substitution ({0..n}).
	 */
	public void fatal(String bundle, String message, Object[] params) {
		params = convetExceptionParam(params);
		// Exception parameters are converted before the record is built, so it holds their text.
		getLogger().log(Level.FATAL, new LogRecord(bundle, message, params));
		System.err.println("*** FATAL application error encountered ***");
		// Exits the JVM with status 1 even when FATAL is disabled; this method never returns.
		System.exit(1);
	}

	/**
	 * Logs the localized message as an error. The message supports parameter
	 * substitution ({0..n}).
	 */
	public void error(String message) {
		error(null, message, (Object[]) null);
	}

	/**
	 * Logs the localized message as an error. The message supports parameter
	 * substitution ({0..n}).
	 */
	public void error(String message, Object param) {
		error(null, message, new Object[] { param });
	}

	/**
	 * Logs the localized message as an error. The message supports parameter
	 * substitution ({0..n}).
	 */
	public void error(String message, Object[] params) {
		error(null, message, params);
	}

	/**
	 * Logs the localized message as an error. The message supports parameter
	 * substitution ({0..n}).
	 */
	public void error(String bundle, String message) {
		error(bundle, message, (Object[]) null);
	}

	/**
	 * Logs the localized message as an error. The message supports parameter
	 * substitution ({0..n}).
	 */
	public void error(String bundle, String message, Object param) {
		error(bundle, message, new Object[] { param });
	}

	/**
	 * Logs the localized message as an error. The message supports parameter
	 * substitution ({0..n}).
	 */
	public void error(String bundle, String message, Object[] params) {
		params = convetExceptionParam(params);
		// error and warn skip the enabled check; log4j itself drops a disabled level.
		getLogger().log(Level.ERROR, new LogRecord(bundle, message, params));
	}

	/**
	 * Logs the localized message as a warning. The message supports parameter
	 * substitution ({0..n}).
	 */
	public void warn(String message) {
		warn(null, message, (Object[]) null);
	}

	/**
	 * Logs the localized message as a warning. The message supports parameter
	 * substitution ({0..n}).
	 */
	public void warn(String message, Object param) {
		warn(null, message, new Object[] { param });
	}

	/**
	 * Logs the localized message as a warning. The message supports parameter
	 * substitution ({0..n}).
	 */
	public void warn(String message, Object[] params) {
		warn(null, message, params);
	}

	/**
	 * Logs the localized message as a warning. The message supports parameter
	 * substitution ({0..n}).
	 */
	public void warn(String bundle, String message) {
		warn(bundle, message, (Object[]) null);
	}

	/**
	 * Logs the localized message as a warning. The message supports parameter
	 * substitution ({0..n}).
	 */
	public void warn(String bundle, String message, Object param) {
		warn(bundle, message, new Object[] { param });
	}

	/**
	 * Logs the localized message as a warning. The message supports parameter
	 * substitution ({0..n}).
	 */
	public void warn(String bundle, String message, Object[] params) {
		params = convetExceptionParam(params);
		getLogger().log(Level.WARN, new LogRecord(bundle, message, params));
	}

	/**
	 * Logs the localized message at the info level when it is enabled. The
	 * message supports parameter substitution ({0..n}).
	 */
	public void info(String message) {
		info(null, message, (Object[]) null);
	}

	/**
	 * Logs the localized message at the info level when it is enabled. The
	 * message supports parameter substitution ({0..n}).
	 */
	public void info(String message, Object param) {
		info(null, message, new Object[] { param });
	}

	/**
	 * Logs the localized message at the info level when it is enabled. The
	 * message supports parameter substitution ({0..n}).
	 */
	public void info(String message, Object[] params) {
		info(null, message, params);
	}

	/**
	 * Logs the localized message at the info level when it is enabled. The
	 * message supports parameter substitution ({0..n}).
	 */
	public void info(String bundle, String message) {
		info(bundle, message, (Object[]) null);
	}

	/**
	 * Logs the localized message at the info level when it is enabled. The
	 * message supports parameter substitution ({0..n}).
	 */
	public void info(String bundle, String message, Object param) {
		info(bundle, message, new Object[] { param });
	}

	/**
	 * Logs the localized message at the info level when it is enabled. The
	 * message supports parameter substitution ({0..n}).
	 */
	public void info(String bundle, String message, Object[] params) {
		// Checking first avoids flattening stack traces and building a record when info is off.
		if (isInfoEnabled()) {
			params = convetExceptionParam(params);
			getLogger().log(Level.INFO, new LogRecord(bundle, message, params));
		}
	}

	/**
	 * Logs the localized message at the debug level when it is enabled. The
	 * message supports parameter substitution ({0..n}).
	 */
	public void debug(String message) {
		debug(null, message, (Object[]) null);
	}

	/**
	 * Logs the localized message at the debug level when it is enabled. The
	 * message supports parameter substitution ({0..n}).
	 */
	public void debug(String message, Object param) {
		debug(null, message, new Object[] { param });
	}

	/**
	 * Logs the localized message at the debug level when it is enabled. The
	 * message supports parameter substitution ({0..n}).
	 */
	public void debug(String message, Object[] params) {
		debug(null, message, params);
	}

	/**
	 * Logs the localized message at the debug level when it is enabled. The
	 * message supports parameter substitution ({0..n}).
	 */
	public void debug(String bundle, String message) {
		debug(bundle, message, (Object[]) null);
	}

	/**
	 * Logs the localized message at the debug level when it is enabled. The
	 * message supports parameter substitution ({0..n}).
	 */
	public void debug(String bundle, String message, Object param) {
		debug(bundle, message, new Object[] { param });
	}

	/**
	 * Logs the localized message at the debug level when it is enabled. The
	 * message supports parameter substitution ({0..n}).
	 */
	public void debug(String bundle, String message, Object[] params) {
		if (isDebugEnabled()) {
			params = convetExceptionParam(params);
			getLogger().log(Level.DEBUG, new LogRecord(bundle, message, params));
		}
	}

	/**
	 * get Error Stack Trace
	 */
	private static String getStackTrace(StackTraceElement[] steArr) {
		StringBuffer sb = new StringBuffer();
		if (steArr != null) {
			for (int i = 0; i < steArr.length; i++) {
				// Each frame goes on its own line after a leading newline, so the trace starts
				// below the message; a null array gives "".
				sb.append("\n").append(steArr[i].toString());
			}
		}
		return sb.toString();
	}

	/**
	 * convert exception to string param
	 */
	private Object[] convetExceptionParam(Object[] params) {
		if (params != null) {
			for (int i = 0; i < params.length; i++) {
				// Rewrites the caller's array in place: each Throwable becomes its message, or
				// "null", followed by its own stack trace, without the cause chain.
				if (params[i] instanceof Throwable) {
					params[i] = new StringBuffer(String.valueOf(((Throwable) params[i])
							.getMessage())).append(getStackTrace(((Throwable) params[i])
							.getStackTrace())).toString();
				}
			}
			return params;
		}
		return params;
	}
}
