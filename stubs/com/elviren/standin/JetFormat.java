/*
 * Stand-in for the Excel sheets the desktop GSM program reads through the Jet ODBC driver
 * (cconnect.conf db.*): the sheets are tables [offers$], [appointment$], ... of an H2 database
 * in MSSQLServer mode (run/sheets), and this class supplies Jet's Format$ function that RunThread's
 * query calls; cconnect.conf's URL declares it with INIT=CREATE ALIAS IF NOT EXISTS Format$ FOR
 * 'com.elviren.standin.JetFormat.format'. The README shows how to load a sheet from a CSV file.
 */
package com.elviren.standin;

import java.sql.Timestamp;
import java.text.SimpleDateFormat;

public class JetFormat
{
	/**
	 * Jet's Format$(date, pattern) for the date pattern RunThread uses, 'mm/dd/yyyy' (m is the
	 * month). A null date gives null.
	 */
	public static String format(Timestamp value, String pattern)
	{
		if (value == null)
			return null;
		return new SimpleDateFormat(pattern.replace('m', 'M')).format(value);
	}
}
