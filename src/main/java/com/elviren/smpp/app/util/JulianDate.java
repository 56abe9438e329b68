package com.elviren.smpp.app.util;

import java.io.Serializable;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

/**
 * Julian date object. The Julian date means pure dates without time
 * part, often called just "date" as well. For convenience, the Calendar and
 * Julian notations are mixed in order to simplified the conversion between the
 * two. The month is in range of 1 (= Jan) to 12 (= Dec) and the days of week
 * are 1 (= Monday) to 7 (= Sunday). For time support you must use Java Date.
 *
 * <br /><br /><b>Overview</b><br /><br /> This class manipulates a simple Julian
 * date.<br /> Years before 1900 are rejected.
 *
 * <br /><br /><b>Dependencies</b><br /><br /> The class uses the I18N package in
 * order to format exceptions message in the locale language.<br />
 */
public class JulianDate implements Serializable, Comparable
{
    /**
     * Monday
     */
    public static int MON = 1;

    /**
     * Tuesday
     */
    public static int TUE = 2;

    /**
     * Wednesday
     */
    public static int WED = 3;

    /**
     * Thursday
     */
    public static int THU = 4;

    /**
     * Friday
     */
    public static int FRI = 5;

    /**
     * Saturday
     */
    public static int SAT = 6;

    /**
     * Sunday
     */
    public static int SUN = 7;

    /**
     * January
     */
    public static int JAN = 1;

    /**
     * February
     */
    public static int FEB = 2;

    /**
     * March
     */
    public static int MAR = 3;

    /**
     * April
     */
    public static int APR = 4;

    /**
     * May
     */
    public static int MAY = 5;

    /**
     * June
     */
    public static int JUN = 6;

    /**
     * July
     */
    public static int JUL = 7;

    /**
     * August
     */
    public static int AUG = 8;

    /**
     * September
     */
    public static int SEP = 9;

    /**
     * October
     */
    public static int OCT = 10;

    /**
     * November
     */
    public static int NOV = 11;

    /**
     * December
     */
    public static int DEC = 12;

    /**
     * The number of days in each month excluding leap year impact.
     */
    private static int[] daysInMonth = {31, 28, 31, 30, 31, 30, 31, 31, 30, 31, 30, 31};

    /**
     * In the Julian duration, this represents the date as an absolute number of
     * day in the Julian calendar.
     */
    protected int _julianDate;

    /**
     * In the Calendar duration (broken fields), this represents the month where
     * 1 is January and 12 is December.
     */
    protected byte _month;

    /**
     * In the Calendar duration (broken fields), this represents the day in the
     * month where 1 is the first day of the month.
     */
    protected byte _day;

    /**
     * In the Calendar duration (broken fields), this represents the year number
     * with 4 digits.
     */
    protected short _year;

    /**
     * In the Calendar duration (broken fields), this represents the number of
     * hour in the day, 0 = midnight, 1 = 1am, etc. This value is not used in
     * the JulianDate duration, unless during the class construction it is
     * computed to the date but does not influence the Julian date.
     */
    protected byte _hour;

    /**
     * In the Calendar duration (broken fields), this represents the number of
     * minutes in the day. This value is not used in the JulianDate duration,
     * unless during the class construction it is computed to the date but does
     * not infulence the Julian date.
     */
    protected byte _minute;

    /**
     * In the Calendar duration (broken fields), this represents the number of
     * seconds in the minute. This value is not used in the JulianDate duration,
     * unless during the class construction it is computed to the date but does
     * not infulence the Julian date.
     */
    protected byte _second;

    /**
     * Returns the day of the week of a Julian date expressed in number of days.
     *
     * @param julianDate the Julian in number of days
     * @return the day of the week MON (= 1) to SUN (= 7)
     */
    public static int dayOfWeek(int julianDate)
    {
        // A Julian day number modulo 7 is 0 on a Monday, so this is julianDate % 7 + 1; the +6
        // keeps the outer operand non-negative for negative input. Example: 2451605 (March 1,
        // 2000) gives 3, WED.
        return ((julianDate + 1) % 7 + 6) % 7 + 1;
    }

    /**
     * Test whatever this is a leap year or not.
     *
     * @param year the year to test
     * @return true if this is a leap year
     */
    public static boolean isLeapYear(int year)
    {
        // (year & 3) == 0 tests divisibility by 4; century years are leap only when divisible by
        // 400, so 1900 is not and 2000 is.
        if ((year & 3) == 0 && year % 100 != 0 || year % 400 == 0)
            return true;
        return false;
    }

    /**
     * Returns the number of leap days between two dates. A leap day is
     * counted for the start year when the start date is not after February 29,
     * for every leap year strictly between the two years, and for the end
     * year when the end date is after February 29.
     *
     * @param d0 the start date, inclusive
     * @param d1 the end date, non-inclusive
     * @return the number of leap days
     */
    public static int leapDaysBetween(JulianDate d0, JulianDate d1)
    {
        // Both dates must be non-null; the month and day of d0 decide the start year, those of
        // d1 the end year.
        int nLeapDays = 0;
        if (d0.inLeapYear())
        {
            if (d0.month() < FEB || (d0.month() == FEB && d0.dayOfMonth() <= 29))
                ++nLeapDays;
        }
        // The loop body never runs when the two years are equal or adjacent.
        for (int i = d0.year() + 1; i < d1.year(); i++)
            if (isLeapYear(i))
                ++nLeapDays;
        // In a single leap year both edge tests look at the same day, which lies between the two
        // dates only when both hold.
        if (d1.inLeapYear())
        {
            if (d1.month() > FEB)
                ++nLeapDays;
            if (d0.year() == d1.year() && nLeapDays > 0)
                --nLeapDays;
        }
        return nLeapDays;
    }

    /**
     * Returns the number of days in a specified year.
     *
     * @param year the specified year
     * @return the number of days in the year
     */
    public static int daysInYear(int year)
    {
        return 365 + (isLeapYear(year) ? 1 : 0);
    }

    /**
     * Returns the number of days in a month and specified year.
     *
     * @param month the specified month
     * @param year specified year
     * @return the number of days in the month and year
     */
    public static int monthEnd(int month, int year)
    {
        // month must be 1 to 12; any other value throws ArrayIndexOutOfBoundsException.
        int eom = daysInMonth[month - 1];
        if (month == FEB && isLeapYear(year))
            ++eom;
        return eom;
    }

    /**
     * Construct a Julian date of today.
     */
    public JulianDate()
    {
        this(new Date());
    }

    /**
     * Construct a Julian date from a Java Date object.
     *
     * @param aDate the reference date
     */
    public JulianDate(Date aDate)
    {
        // Fields come from a GregorianCalendar in the JVM default time zone, so the same instant
        // can give a different day on another host.
        Calendar c = new GregorianCalendar();
        c.setTime(aDate);
        // Calendar.MONTH is 0-based; adding 1 gives the 1..12 range used here.
        _month = (byte)(c.get(Calendar.MONTH) + 1);
        _day = (byte) c.get(Calendar.DATE);
        _year = (short) c.get(Calendar.YEAR);
        // The time fields serve only asTimeStamp(); they never affect _julianDate.
        _hour = (byte) c.get(Calendar.HOUR_OF_DAY);
        _minute = (byte) c.get(Calendar.MINUTE);
        _second = (byte) c.get(Calendar.SECOND);
        _julianDate = calcJulian(_month, _day, _year);

        // Reject years before 1900
        if (_year < 1900)
            throw new IllegalArgumentException(I18N.getText("biz", "julian.year"));
    }

    /**
     * Construct a Julian date in the current year.
     *
     * @param month the month (1 = Jan)
     * @param day the day in the month
     */
    public JulianDate(int month, int day)
    {
        // Year and time of day are taken from now; only month and day are replaced before the
        // Julian number is recomputed.
        this(new Date());
        _month = (byte) month;
        _day = (byte) day;
        _julianDate = calcJulian(_month, _day, _year);
    }

    /**
     * Construct a Julian date from a month, day and year components. Illegal
     * values (like calendar jokers) are accepted and wrapped around as many
     * times as required.
     *
     * @param month the month (1 = Jan)
     * @param day the day in month (1 = First)
     * @param year the 4 digits year
     */
    public JulianDate(int month, int day, int year)
    {
        // Reject years before 1900
        if (year < 1900)
            throw new IllegalArgumentException(I18N.getText("biz", "julian.year"));

        // Month and day are stored as given, narrowed to byte; calcJulian carries months above 12
        // into later years and lets large days run into the following months.
        _month = (byte) month;
        _day = (byte) day;
        _year = (short) year;
        _julianDate = calcJulian(_month, _day, _year);
    }

    /**
     * Construct a Julian date from another Julian date components.
     *
     * @param dt the Julian date to copy
     */
    public JulianDate(JulianDate dt)
    {
        // Goes through the field constructor so nothing is recomputed; hour, minute and second are
        // not copied and stay 0.
        this(dt._julianDate, dt._month, dt._day, dt._year);
    }

    /**
     * Constructs a Julian date from a Julian date duration. The other
     * components are recomputed accordingly.
     *
     * @param julianDate the Julian day number
     *
     * @exception IllegalArgumentException raised when the resulting date year is
     * too early
     */
    private JulianDate(int julianDate)
    {
        // month, day and year are derived by calcFields() before the year check; the time fields
        // stay 0.
        _julianDate = julianDate;
        calcFields();

        // Reject years before 1900
        if (_year < 1900)
            throw new IllegalArgumentException(I18N.getText("biz", "julian.year"));
    }

    /**
     * Constructs a JulianDate from values of its fields.
     *
     * @param julianDate the Julian day number
     * @param month the month 1 (= January) to 12 (= December)
     * @param day the day of the month 1 (= First) to 28, 29, 30 or 31
     * @param year the 4 digits year
     *
     * @exception IllegalArgumentException raised when the resulting date year is
     * too early
     */
    private JulianDate(int julianDate, byte month, byte day, short year)
    {
        // Reject years before 1900
        if (year < 1900)
            throw new IllegalArgumentException(I18N.getText("biz", "julian.year"));

        // The fields are not checked against julianDate; callers must pass a consistent set.
        _julianDate = julianDate;
        _month = month;
        _day = day;
        _year = year;
    }

    /**
     * The date returned as a string YYYY-MM-DD 12:00:00
     *
     * @return the string representation of the date with time
     */
    public String toString()
    {
        StringBuffer buffer = new StringBuffer();
        buffer.append(_year);
        buffer.append('-');
        // Month and day are padded to two digits, and the time part is always " 12:00:00" whatever
        // _hour holds, e.g. 2005-12-08 12:00:00.
        if (_month < 10)
            buffer.append('0');
        buffer.append(_month);
        buffer.append('-');
        if (_day < 10)
            buffer.append('0');
        buffer.append(_day);
        buffer.append(" 12:00:00");
        return buffer.toString();
    }

    /**
     * Returns a hash code for the object.
     *
     * @return the hash code
     */
    public int hashCode()
    {
        // Consistent with equals() between JulianDates, which compares only _julianDate.
        return _julianDate;
    }

    /**
     * Compares the object with another dates.
     *
     * @return true if equals
     */
    public boolean equals(Object other)
    {
        if (other instanceof JulianDate)
        {
            if (_julianDate == ((JulianDate) other)._julianDate)
                return true;
            return false;
        }
        // A Date or Calendar matches when it falls on the same day in the default time zone,
        // whatever its time; one dated before 1900 throws IllegalArgumentException instead of
        // returning false.
        if (other instanceof Date)
        {
            if (_julianDate == new JulianDate((Date) other)._julianDate)
                return true;
            return false;
        }
        if (other instanceof Calendar)
        {
            if (_julianDate == new JulianDate(((Calendar) other).getTime())._julianDate)
                return true;
            return false;
        }
        return false;
    }

    /**
     * Returns the difference between to dates. The result is negative if the
     * specified object is later in time and positive if the specified object is
     * older.
     *
     * @param o the second date object to compare
     * @return positive if this date is newer, negative if older
     *
     * @exception ClassCastException raised when the object is not another date
     * of JulianDate type
     */
    public int compareTo(Object o) throws ClassCastException
    {
        // Only the exact same class compares; subclasses and other types throw ClassCastException,
        // and null throws NullPointerException.
        if (getClass() != o.getClass())
            throw new ClassCastException();
        // The result is the day difference, e.g. 2005-12-09 against 2005-12-08 gives 1.
        return _julianDate - ((JulianDate) o)._julianDate;
    }

    /**
     * Returns the JulianDate as Java Date object.
     *
     * @return the Java date representation of the date
     */
    public Date asDate()
    {
        // GregorianCalendar months are 0-based; the result is local midnight in the default time
        // zone.
        Calendar c = new GregorianCalendar(_year, _month - 1, _day);
        return c.getTime();
    }

    /**
     * Returns the JulianDate as Java Date object with time.
     *
     * @return the Java date representation of the date
     */
    public Date asTimeStamp()
    {
        // The time fields are set only by the constructors that read a Date or the current time;
        // dates built from fields or a Julian number give midnight.
        Calendar c = new GregorianCalendar(_year, _month - 1, _day,
                _hour, _minute, _second);
        return c.getTime();
    }

    /**
     * Returns the number of milliseconds of this date relative to January 1,
     * 1970 GMT.
     *
     * @return the number of milliseconds relative to 1970/01/01 GMT
     */
    public long asLong()
    {
        // Milliseconds of local midnight, so the value depends on the default time zone.
        return asDate().getTime();
    }

    /**
     * Returns the month which range from 1 (= Jan) to 12 (= Dec).
     *
     * @return the month of this date
     */
    public int month()
    {
        return _month;
    }

    /**
     * Returns the day of the month which range from 1 to 28..31.
     *
     * @return the day of the month
     */
    public int dayOfMonth()
    {
        return _day;
    }

    /**
     * Returns the year.
     *
     * @return the year
     */
    public int year()
    {
        return _year;
    }

    /**
     * The day of the week with range from 1 (= Monday) to 7 (= Sunday).
     *
     * @return the day of the week
     */
    public int dayOfWeek()
    {
        return dayOfWeek(_julianDate);
    }

    /**
     * Check whatever this date is in a leap year (February has 29 days).
     *
     * @return true if the year is a leap year
     */
    public boolean inLeapYear()
    {
        return isLeapYear(_year);
    }

    /**
     * Returns the number of days in the month taking into consideration the
     * end-of-month day count and the current month (February has 28 or 29
     * days).
     *
     * @return the number of days in the current month
     */
    public int monthEnd()
    {
        return monthEnd(_month, _year);
    }

    /**
     * Tests whatever this day is the end of the month.
     *
     * @return true if this is the last day of the month
     */
    public boolean isMonthEnd()
    {
        if (_day == monthEnd(_month, _year))
            return true;
        return false;
    }

    /**
     * Compares the the instance date to the specified one.
     *
     * @param aDate the date to compare
     * @return true if this instance date is after the specified one
     */
    public boolean after(JulianDate aDate)
    {
        if (_julianDate > aDate._julianDate)
            return true;
        return false;
    }

    /**
     * Compares the the instance date to the specified one.
     *
     * @param aDate the date to compare
     * @return true if this instance date is before the specified one
     */
    public boolean before(JulianDate aDate)
    {
        if (_julianDate < aDate._julianDate)
            return true;
        return false;
    }

    /**
     * Sets the day of the month to a new value. If the date is not valid for
     * instance attempting to set the day of month to 31 for November, then the
     * best match will be used instead, i.e. November-30.
     *
     * @param day the day of the month
     */
    public void setDayOfMonth(int day)
    {
        // Clamps to 1..monthEnd: 31 in November gives 30 and 0 gives 1; the time fields are kept.
        _day = (byte) Math.max(Math.min(day, monthEnd(_month, _year)), 1);
        _julianDate = calcJulian(_month, _day, _year);
    }

    /**
     * Check whatever the date is the Nth specified day of week in the month. If
     * for instance the second Thursday of December 2005 is requested, the date
     * must be December 8 2005.
     *
     * @param n the Nth weekday of month
     * @param weekDay the weekday, clamped to MON (= 1) to FRI (= 5)
     * @param month the month from JAN (= 1) to DEC (= 12)
     * @return true if this day of week in the month matches
     */
    public boolean isNthWeekDayOfMonth(int n, int weekDay, int month)
    {
        // Uses this date's year for the requested month.
        int j = calcJulian(month, 1, _year);
        int w = dayOfWeek(j);
        // weekDay is clamped to MON..FRI, so SAT or SUN tests the Friday.
        weekDay = Math.min(Math.max(weekDay, MON), FRI);
        while (w != weekDay)
        {
            ++j;
            w = dayOfWeek(j);
        }
        // The Nth occurrence is n - 1 weeks after the first and is not checked to stay in the
        // month. Example: December 2005 starts on a Thursday, so the second Thursday is 1 + 7 =
        // December 8.
        j += (n - 1) * 7;
        if (j == _julianDate)
            return true;
        return false;
    }

    /**
     * Moves this date to the Nth specified day of week in the month. For
     * instance, the second Thursday of December 2005 is December 8 2005.
     *
     * @param n the Nth weekday of month
     * @param weekDay the weekday from MON (= 1) to SUN (= 7)
     * @param month the month from JAN (= 1) to DEC (= 12)
     */
    public void setNthWeekDayOfMonth(int n, int weekDay, int month)
    {
        _julianDate = calcJulian(month, 1, _year);
        int w = dayOfWeek(_julianDate);
        // weekDay must be 1 to 7; dayOfWeek() returns nothing else, so any other value never ends
        // the loop.
        while (w != weekDay)
        {
            ++_julianDate;
            w = dayOfWeek(_julianDate);
        }
        // A large n carries into later months; calcFields() rebuilds month, day and year, and no
        // year check is made.
        _julianDate += (n - 1) * 7;
        calcFields();
    }

    /**
     * Bumps the Julian date of the specified number of days using Java
     * convention for dates comparison where a negative number is the past and a
     * positive number is the future. The month and year are automatically
     * updated.
     *
     * @param n the number of days to bump (negative if the past, positive if
     * the future)
     */
    public void bumpDays(int n)
    {
        // Changes this object in place, and unlike addDays() the resulting year is not checked.
        _julianDate += n;
        calcFields();
    }

    /**
     * Adds the specified number of days to a copy of this date. Bumping
     * backward (i.e. previous date) is obtained with negative number.
     *
     * @param n the number of days to add or subtract
     *
     * @exception IllegalArgumentException raised if the resulting year is
     * before 1900
     */
    public JulianDate addDays(int n)
    {
        // Returns a new object with time fields 0; this date is unchanged.
        return new JulianDate(_julianDate + n);
    }

    /**
     * Returns the number of days between this date and the given date. When the
     * given date occurrs before this date then the return value is negative.
     *
     * @param aDate the date to compare, inclusive
     * @return the number of days between the two dates
     */
    public int daysTo(JulianDate aDate)
    {
        // Positive when aDate is later, e.g. December 8 to December 10 gives 2.
        return (aDate._julianDate - _julianDate);
    }

    /**
     * Bumps the Julian date of the specified number of months. Bumping backward
     * (i.e. previous date) is obtained with negative number. If the day of
     * month is at month end, e.g. October 31, 2005, and the specified number of
     * month is adding, e.g. + 1, then the result will be at the end of the
     * other month, e.g. November 30, 2005.
     *
     * @param n the number of months to add or subtract
     *
     * @exception IllegalArgumentException raised if the date is wrapped below
     * year 1900
     */
    public JulianDate addMonths(int n)
    {
        int m = _month;
        int d = _day;
        int y = _year;
        m += n;
        // Normalises m to 1..12 with the year carried: a sum of 13 gives January of the next year,
        // 0 December of the previous year, and -13 November two years earlier.
        if (m >= 12)
        {
            y += (m - 1) / 12;
            m = (m - 1) % 12 + 1;

        }
        else
        {
            y += m / 12 - (m <= 0 ? 1 : 0);
            m = m % 12 + 12 * (m <= 0 ? 1 : 0);
        }
        // The day moves to the target month end when this date is a month end or the day does not
        // fit: October 31 + 1 gives November 30, and February 28, 2005 + 1 gives March 31.
        if (isMonthEnd() || d >= monthEnd(m, y))
            d = monthEnd(m, y);
        // This object is untouched; the result has time fields 0 and is rejected if its year is
        // before 1900.
        return new JulianDate(calcJulian(m, d, y), (byte) m, (byte) d, (short) y);
    }

    /**
     * Returns the number of whole months between this month and the specified
     * date month.
     *
     * @param aDate the date to compare
     * @return the number of months between the two dates
     */
    public int wholeMonthsTo(JulianDate aDate)
    {
        // Days are ignored, so January 31 to February 1 counts as one month.
        return (aDate._year - _year) * 12 + (aDate._month - _month);
    }

    /**
     * Calculates Julian date from month, day and year. Months above 12 are
     * carried into the following years.
     *
     * @param month the Java calendar month where 1 is January and 12 is December
     * @param day the day in the month where 1 is the first day of the month
     * @param year the 4 digits year number
     * @return the julian Date
     */
    private static int calcJulian(int month, int day, int year)
    {
        // Months above 12 roll into following years; months below 1 are not adjusted.
        while (month > 12)
        {
            month -= 12;
            ++year;
        }
        // Months count from March so that February and its leap day come last; January and
        // February belong to the previous year.
        if (month > 2)
        {
            month -= 3;
        }
        else
        {
            month += 9;
            --year;
        }
        // c is the century and ya the year within it.
        int c = year / 100;
        int ya = year - 100 * c;
        // 146097 / 4 and 1461 / 4 are the mean days per year over 400 and 4 years, and (153 *
        // month + 2) / 5 gives the days before each month from March (0, 31, 61, ...). Example:
        // March 1, 2000 gives 730485 + 0 + 0 + 1 + 1721119 = 2451605.
        return ((146097 * c) >> 2) + ((1461 * ya) >> 2) +
                (153 * month + 2) / 5 + day + 1721119;
    }

    /**
     * Recalculates the new fields values of (month, day and year) from the new
     * date duration.
     */
    private void calcFields()
    {
        int month, year, d;
        int j = _julianDate;

        // Reverses calcJulian: removes the same offset, then splits into centuries, year in
        // century, month from March and day. Example: 2451605 gives century 20, year 0, month 0,
        // day 1, i.e. March 1, 2000.
        j -= 1721119;
        year = ((j << 2) - 1) / 146097;
        j = ((j << 2) - 1) - 146097 * year;
        d = j >>> 2;
        j = ((d << 2) + 3) / 1461;
        d = ((d << 2) + 3) - 1461 * j;
        d = (d + 4) >>> 2;
        month = (5 * d - 3) / 153;
        d = 5 * d - 3 - 153 * month;
        d = (d + 5) / 5;
        year = 100 * year + j;
        // Months 0..9 are March..December; 10 and 11 are January and February of the following
        // year.
        if (month < 10)
        {
            month += 3;
        }
        else
        {
            month -= 9;
            ++year;
        }
        _month = (byte) month;
        _day = (byte) d;
        // The time fields are not touched.
        _year = (short) year;
    }
}
