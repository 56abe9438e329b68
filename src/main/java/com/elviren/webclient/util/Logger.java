/*
 * Wraps a log4j logger named by a context string and offers fatal, error, warn, info and debug
 * overloads. Every overload funnels into one three-argument form taking a resource bundle, a
 * message key and parameters. Each call wraps its arguments in a LogRecord, whose text is looked
 * up through I18N and filled in by MessageFormat when log4j renders it. Throwable parameters are
 * first flattened into message plus stack trace text, and the first constructor call configures
 * log4j once through the static flag.
 */
package com.elviren.webclient.util;

import com.elviren.smpp.app.util.Configuration;
import com.elviren.smpp.app.util.I18N;

import java.io.Serializable;
import java.text.MessageFormat;

import org.apache.log4j.BasicConfigurator;
import org.apache.log4j.Level;

final public class Logger implements Serializable {
	
	private static boolean _configured;

	private String _context;

	/**
	 * Transient, so a deserialized instance starts with null here and getLogger rebuilds it from
	 * _context on first use.
	 */
	private transient org.apache.log4j.Logger _logger;

	public final class LogRecord {

		String _bundle;

		String _message;

		Object[] _params;

		LogRecord(String bundle, String message, Object params[]) {
			_bundle = bundle;
			_message = message;
			_params = params;
		}

		/**
		 * Runs only when log4j renders the record, so bundle lookup and formatting are skipped for
		 * messages filtered out by level.
		 */
		public String toString() {
			String message = I18N.getText(_bundle, _message);
			return MessageFormat.format(message, _params);
		}
	}

	/**
	 * Synchronized so concurrent first constructions configure at most once; the flag is set
	 * before the property check, so logging.basic is read only on the first call.
	 */
	public static synchronized void configure() {

		if (!_configured) {
			_configured = true;
			if (Configuration.getPropertyAsBoolean("logging.basic")) {
				BasicConfigurator.configure();
			}
		}
	}

	public Logger() {
		this(Configuration.getProperty("logging.default"));
	}

	public Logger(String context) {
		configure();
		setContext(context);
	}

	public String getContext() {
		return _context;
	}

	public void setContext(String context) {
		// Clearing the cached logger makes getLogger resolve the new context, null meaning the
		// root logger.
		_logger = null;
		_context = context;
	}

	public org.apache.log4j.Logger getLogger() {

		if (_logger == null) {

			if (_context == null) {
				_logger = org.apache.log4j.Logger.getRootLogger();
			} else {
				_logger = org.apache.log4j.Logger.getLogger(_context);
			}
		}
		return _logger;
	}

	public boolean isInfoEnabled() {
		return getLogger().isInfoEnabled();
	}

	public boolean isDebugEnabled() {
		return getLogger().isDebugEnabled();
	}

	public boolean isLoggingEnabled(String level) {
		// Level.toLevel returns DEBUG for a name it does not recognise, so an unknown level
		// reports whether debug is enabled.
		return (getLogger().isEnabledFor(Level.toLevel(level)));
	}

	/* ========== LOGGING ========== */

	public void fatal(String message) {
		// A bare null matches the Object[] overload as the most specific, so no one-element array
		// is built here.
		fatal(null, message, null);
	}

	public void fatal(String message, Object param) {
		fatal(null, message, new Object[] { param });
	}

	public void fatal(String message, Object params[]) {
		fatal(null, message, params);
	}

	public void fatal(String bundle, String message) {
		fatal(bundle, message, (Object[]) null);
	}

	public void fatal(String bundle, String message, Object param) {
		fatal(bundle, message, new Object[] { param });
	}

	public void fatal(String bundle, String message, Object[] params) {
		params = convetExceptionParam(params);
		
		getLogger().log(Level.FATAL, new LogRecord(bundle, message, params));		
		
		// After logging, fatal prints a notice to standard error and ends the JVM with status 1,
		// so nothing after a fatal call runs.
		System.err.println("*** FATAL application error encountered ***");
		System.exit(1);
	}

	public void error(String message) {
		error(null, message, null);
	}

	public void error(String message, Object param) {
		error(null, message, new Object[] { param });
	}

	public void error(String message, Object[] params) {
		error(null, message, params);
	}

	public void error(String bundle, String message) {
		error(bundle, message, null);
	}

	public void error(String bundle, String message, Object param) {
		error(bundle, message, new Object[] { param });
	}

	public void error(String bundle, String message, Object[] params) {
		params = convetExceptionParam(params);
		
		getLogger().log(Level.ERROR, new LogRecord(bundle, message, params));		
	}

	public void warn(String message) {
		warn(null, message, null);
	}

	public void warn(String message, Object param) {
		warn(null, message, new Object[] { param });
	}

	public void warn(String message, Object[] params) {
		warn(null, message, params);
	}

	public void warn(String bundle, String message) {
		warn(bundle, message, null);
	}

	public void warn(String bundle, String message, Object param) {
		warn(bundle, message, new Object[] { param });
	}

	public void warn(String bundle, String message, Object[] params) {
		params = convetExceptionParam(params);
		
		getLogger().log(Level.WARN, new LogRecord(bundle, message, params));
	}

	public void info(String message) {
		info(null, message, null);
	}

	public void info(String message, Object param) {
		info(null, message, new Object[] { param });
	}

	public void info(String message, Object[] params) {
		info(null, message, params);
	}

	public void info(String bundle, String message) {
		info(bundle, message, null);
	}

	public void info(String bundle, String message, Object param) {
		info(bundle, message, new Object[] { param });
	}

	public void info(String bundle, String message, Object[] params) {
		// Info and debug check the level before flattening exceptions, so stack traces become text
		// only when the message will be logged; error, warn and fatal always convert.
		if (isInfoEnabled()) {
			params = convetExceptionParam(params);			

			getLogger().log(Level.INFO, new LogRecord(bundle, message, params));
		}
	}

	public void debug(String message) {
		debug(null, message, null);
	}

	public void debug(String message, Object param) {
		debug(null, message, new Object[] { param });
	}

	public void debug(String message, Object[] params) {
		debug(null, message, params);
	}

	public void debug(String bundle, String message) {
		debug(bundle, message, null);
	}

	public void debug(String bundle, String message, Object param) {
		debug(bundle, message, new Object[] { param });
	}

	public void debug(String bundle, String message, Object[] params) {
		if (isDebugEnabled()) {
			params = convetExceptionParam(params);
			
			getLogger().log(Level.DEBUG, new LogRecord(bundle, message, params));
		}
	}
	
	private static String getStackTrace(StackTraceElement[] steArr){
		StringBuffer sb = new StringBuffer();
		if(steArr != null){
			for(int i=0;i<steArr.length;i++){
				sb.append("\n").append(steArr[i].toString());
			}
		}
		return sb.toString();
	}
	
	/**
	 * Replaces each Throwable element in the caller's array with its message followed by one line
	 * per stack frame, a null message giving the text null. Other elements and a null array pass
	 * through unchanged.
	 */
	private Object[] convetExceptionParam(Object[] params){
		if(params!= null){
			for(int i=0;i<params.length;i++){
				if(params[i] instanceof Throwable){
					params[i] = new StringBuffer(String.valueOf(((Throwable)params[i]).getMessage()))
									.append(getStackTrace(((Throwable)params[i]).getStackTrace())).toString();
				}				
			}
			return params;
		}else
			return params;
	}

}
