/*
 * Checks leapDaysBetween with dates built as month, day, year: a February 29 counts when the span
 * starts on it or runs across it, so two leap years give 2, and a span lying wholly before or
 * after one gives 0.
 */
package com.elviren.smpp.app.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/**
 * Date arithmetic of JulianDate.
 */
public class JulianDateTest {

	@Test
	public void countsTheLeapDaysThatLieBetweenTheDates() {
		assertEquals(0, JulianDate.leapDaysBetween(new JulianDate(3, 1, 2024), new JulianDate(12, 1, 2024)));
		assertEquals(0, JulianDate.leapDaysBetween(new JulianDate(1, 1, 2024), new JulianDate(2, 1, 2024)));
		assertEquals(1, JulianDate.leapDaysBetween(new JulianDate(2, 29, 2024), new JulianDate(3, 1, 2024)));
		assertEquals(0, JulianDate.leapDaysBetween(new JulianDate(6, 1, 2023), new JulianDate(1, 1, 2024)));
		assertEquals(2, JulianDate.leapDaysBetween(new JulianDate(1, 1, 2024), new JulianDate(3, 1, 2028)));
	}
}
