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
	 * Jet's Format$(date, pattern) for date patterns: d, m (month, or minutes right after an h), n
	 * (minutes), y, h, s; other characters are copied. A null date gives null.
	 */
	public static String format(Timestamp value, String pattern)
	{
		if (value == null)
			return null;
		StringBuffer java = new StringBuffer();
		char last = ' ';
		for (int i = 0; i < pattern.length(); i++)
		{
			char c = Character.toLowerCase(pattern.charAt(i));
			if (c == 'm')
				java.append(last == 'h' ? 'm' : 'M');
			else if (c == 'n')
				java.append('m');
			else if (c == 'h')
				java.append('H');
			else if (Character.isLetter(c) && "dys".indexOf(c) == -1)
				java.append('\'').append(c).append('\'');
			else
				java.append(c);
			if (Character.isLetter(c))
				last = (c == 'm' && last == 'h') ? 'h' : c;
		}
		return new SimpleDateFormat(java.toString()).format(value);
	}
}
