/*
 * Starts the server process. It turns on the SMPP library's file debug and event logs in the
 * working directory, loads cc.config, points the system log appender at the configured log
 * directory, and boots the reporting engine.
 */
package com.elviren.smpp.app;

import org.smpp.SmppObject;
import com.elviren.smpp.app.util.Configuration;
import com.elviren.smpp.app.util.Logger;
import org.smpp.debug.Debug;
import org.smpp.debug.Event;
import org.smpp.debug.FileDebug;
import org.smpp.debug.FileEvent;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

import org.apache.log4j.DailyRollingFileAppender;
import org.jfree.report.JFreeReportBoot;

/**
 * Main Class of the SMSC server application
 */
public class CustomerConnect
{

	private static Logger _log = new Logger();

	final static String dbgDir = "./";

	static Debug debug = new FileDebug(dbgDir, "system.dbg");

	static Event event = new FileEvent(dbgDir, "system.evt");

	public static void main(String[] args)
	{
		System.out.println("Initialising SMPP service...");

		debug.activate();
		event.activate();
		SmppObject.setDebug(debug);
		SmppObject.setEvent(event);

		try
		{
			// Configuration must load before the log path below is built, because that path reads
			// log-dir. A missing or unreadable file logs a fatal message and exits with status 0.
			Configuration.load(new FileInputStream("./cc.config"));
			String fileName = new StringBuffer(String.valueOf(Configuration
					.getProperty("log-dir"))).append(File.separator).append(
					"system.log").toString();
			// Expects an appender named A2 already configured on this logger as a
			// DailyRollingFileAppender; activateOptions reopens it at the new file.
			DailyRollingFileAppender appender = (DailyRollingFileAppender) _log
					.getLogger().getAppender("A2");
			appender.setFile(fileName);
			appender.activateOptions();
			JFreeReportBoot.getInstance().start();

		} catch (FileNotFoundException e)
		{
			_log.fatal("system", "config.file.notfound", new Object[]
			{ "cc.config" });
			System.exit(0);
		} catch (IOException e)
		{
			_log.fatal("system", "config.file.error", new Object[]
			{ e });
			System.exit(0);
		}
	}
}
