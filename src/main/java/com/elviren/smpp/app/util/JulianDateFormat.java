package com.elviren.smpp.app.util;

import java.text.DateFormat;
import java.text.FieldPosition;
import java.text.Format;
import java.text.ParseException;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.GregorianCalendar;

/**
 * I18N formatter extension for the JulianDate objects.
 * <p>
 * JulianDateFormat instances can be used to format and parse dates in a
 * language-independent manner. For more information about date formats, see
 * SimpleDateFormat.
 * <p>
 * <b>Implementation</b>
 * <p>
 * The parser is lenient: If the input is not in the form used by the format
 * object, the parser attempts to parse it anyway using several other date
 * patterns. For formatting, the <code>format()</code> methods in this class
 * simply call the <code>format()</code> method of the equivalent Java format
 * class.
 */
public class JulianDateFormat extends Format
{
    /**
     * Singleton instance of the JulianDate formatter.
     */
    private static JulianDateFormat _instance = null;

    /**
     * Internal SimpleDateFormat formatter.
     */
    private SimpleDateFormat _formatter;

    /**
     * Constructs a Julian date formatter that will work in the locale language.
     * The default format is the current locale language specific.
     */
    public JulianDateFormat()
    {
        // The cast expects the locale's SHORT date format to be a SimpleDateFormat.
        _formatter = (SimpleDateFormat)DateFormat.getDateInstance(DateFormat.SHORT);
        // Two-digit years are read in the 100 years from 1950, so "05" means 2005 and "60" means
        // 1960.
        _formatter.set2DigitYearStart(new GregorianCalendar(1950, 0, 1).getTime());
    }

    /**
     * Constructs a Julian date formatter based on the specified format. When
     * no format is given, "yyyy-MM-dd HH:mm:ss" is used.
     *
     * @param format the Java DateFormat style to apply, e.g. "yyyy-MM-dd"
     */
    public JulianDateFormat(String format)
    {
        if (format == null)
            format = "yyyy-MM-dd HH:mm:ss";
        _formatter = new SimpleDateFormat(format);
        _formatter.set2DigitYearStart(new GregorianCalendar(1950, 0, 1).getTime());
    }

    /**
     * Returns the default Julian date format for the user locale.
     *
     * @return the date formatter singleton object
     */
    public static JulianDateFormat getInstance()
    {
        // Created on the first call and then shared by every caller.
        if (_instance == null)
            _instance = new JulianDateFormat();
        return _instance;
    }

    /**
     * Format string by converting the Julian Date input object into Java Date
     * and apply the translated date to the format.
     *
     * @param julian Julian date to format converted into Java Date
     * @param buffer the output text buffer
     * @param pos position in the output text buffer
     * @return the updated input buffer
     *
     * @exception IllegalArgumentException raised when input object is not a
     * date type
     */
    public StringBuffer format(Object julian, StringBuffer buffer,
                               FieldPosition pos)
    {
        Date date = null;
        // A JulianDate is formatted as local midnight; null or any other type throws
        // IllegalArgumentException.
        if (julian instanceof JulianDate)
            date = ((JulianDate)julian).asDate();
        else if (julian instanceof Date)
            date = (Date)julian;
        else
            throw new IllegalArgumentException(I18N.getText("biz", "julian.format", julian));
        _formatter.format(date, buffer, pos);
        return buffer;
    }

    /**
     * Parses the date string and returns the Julian Date, here overload to
     * match the format interface.
     *
     * @param source the date string to parsed
     * @param pos position in the source text buffer
     * @return the parsed Julian date, or null if none could be parsed
     */
    public Object parseObject(String source, ParsePosition pos)
    {
        return parse(source, pos);
    }

    /**
     * Parses the date string and returns the Julian Date.
     *
     * @param source the date string to parsed
     * @return the parsed Julian date
     *
     * @exception ParseException raised when the string doesn't contain a
     * parseable date
     */
    public JulianDate parse(String source) throws ParseException
    {
        ParsePosition pos = new ParsePosition(0);
        JulianDate date = parse(source, pos);
        // The error index is the one left in pos by the last failed attempt.
        if (date == null)
            throw new ParseException(I18N.getText("biz", "julian.parse",
                                                  source), pos.getErrorIndex());
        return date;
    }

    /**
     * Parses the date string and returns the Julian Date.
     *
     * @param source the date string to parsed
     * @param pos position in the source text buffer
     * @return the parsed Julian date, or null if none could be parsed
     */
    public JulianDate parse(String source, ParsePosition pos)
    {
        // The first pattern that parses wins, so the order sets priority; source must not be null.
        // A failed attempt leaves the pos index unchanged, so each starts at the same place, and
        // text after a match is not rejected.
        Date date = null;

        // Try the most likely locale formatting
        date = _formatter.parse(source, pos);
        if (date == null)
            date = DateFormat.getDateInstance().parse(source, pos);
        if (date == null)
            date = DateFormat.getDateInstance(DateFormat.SHORT).parse(source, pos);
        if (date == null)
            date = DateFormat.getDateInstance(DateFormat.MEDIUM).parse(source, pos);

        // Try day month year patterns
        SimpleDateFormat fmt = new SimpleDateFormat();
        fmt.set2DigitYearStart(new GregorianCalendar(1950, 0, 1).getTime());
        if (date == null)
        {
            // With "yy" only exactly two digits use the 1950 window; longer years are taken
            // literally, so "10 May 2005" already matches here.
            fmt.applyPattern("d MMM yy");
            date = fmt.parse(source, pos);
        }
        if (date == null)
        {
            fmt.applyPattern("d MMM, yy");
            date = fmt.parse(source, pos);
        }
        if (date == null)
        {
            fmt.applyPattern("d MMM yyyy");
            date = fmt.parse(source, pos);
        }
        if (date == null)
        {
            fmt.applyPattern("d MMM, yyyy");
            date = fmt.parse(source, pos);
        }
        if (date == null)
        {
            fmt.applyPattern("MMM d yy");
            date = fmt.parse(source, pos);
        }
        if (date == null)
        {
            fmt.applyPattern("MMM d, yy");
            date = fmt.parse(source, pos);
        }
        if (date == null)
        {
            fmt.applyPattern("MMM d yyyy");
            date = fmt.parse(source, pos);
        }
        if (date == null)
        {
            fmt.applyPattern("MMM d, yyyy");
            date = fmt.parse(source, pos);
        }
        if (date == null)
        {
            fmt.applyPattern("d/MMM/yy");
            date = fmt.parse(source, pos);
        }
        if (date == null)
        {
            fmt.applyPattern("d/MMM/yyyy");
            date = fmt.parse(source, pos);
        }

        // day and month but year is current
        int year = new JulianDate().year();
        if (date == null)
        {
            // The current year is put in front, so 29 February is read in that year and not
            // rolled over to March 1 as in 1970.
            fmt.applyPattern("yyyy d MMM");
            date = fmt.parse(year + " " + source, pos);
            if (date != null)
            {
                JulianDate jd = new JulianDate(date);
                return new JulianDate(jd.month(), jd.dayOfMonth(),
                                      year);
            }
        }
        if (date == null)
        {
            fmt.applyPattern("yyyy MMM d");
            date = fmt.parse(year + " " + source, pos);
            if (date != null)
            {
                JulianDate jd = new JulianDate(date);
                return new JulianDate(jd.month(), jd.dayOfMonth(),
                                      year);
            }
        }

        // Unencoded date ("10may") gets space inserted ("10 may")
        if (date == null)
        {
            int letter = -1;
            for (int i = 0; i < source.length(); i++)
            {
                if (Character.isLetter(source.charAt(i)))
                {
                    letter = i;
                    break;
                }
            }
            // Requires at least one character before the first letter: "10may" becomes "10 may",
            // while "may10" is left to the next step.
            if (letter > 0)
            {
                String source2 = source.substring(0, letter) + " " +
                                 source.substring(letter);
                fmt.applyPattern("yyyy d MMM");
                date = fmt.parse(year + " " + source2, pos);
                if (date != null)
                {
                    JulianDate jd = new JulianDate(date);
                    return new JulianDate(jd.month(), jd.dayOfMonth(),
                                          year);
                }
            }
        }

        // Unencoded date ("may10") gets space inserted ("may 10")
        if (date == null)
        {
            int digit = -1;
            for (int i = 0; i < source.length(); i++)
            {
                if (Character.isDigit(source.charAt(i)))
                {
                    digit = i;
                    break;
                }
            }
            // "may10" becomes "may 10"; input starting with a digit is skipped here.
            if (digit > 0)
            {
                String source2 = source.substring(0, digit) + " " +
                                 source.substring(digit);
                fmt.applyPattern("yyyy MMM d");
                date = fmt.parse(year + " " + source2, pos);
                if (date != null)
                {
                    JulianDate jd = new JulianDate(date);
                    return new JulianDate(jd.month(), jd.dayOfMonth(),
                                          year);
                }
            }
        }

        // null when nothing matched; a parsed date before 1900 makes the JulianDate constructor
        // throw IllegalArgumentException.
        return (date == null ? null : new JulianDate(date));
    }
}
