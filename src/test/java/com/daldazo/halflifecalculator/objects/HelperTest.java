/*
 * Unit tests of Helper's static date and schedule functions. They cover stored date longs and
 * Calendars, weekday strings, the summed half-life curve, and the first and last day that a
 * cycle's chemicals span. entry() builds a Chemical with a given half-life, and daysFrom() turns a
 * range end back into a day count so that it can be fed to calculateHalfLife.
 */
package com.daldazo.halflifecalculator.objects;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class HelperTest {

    private static Chemical entry(double dose, double halfLife, double frequency, long start, long end) {
        Chemical chemical = new Chemical(1, 1, dose, start, end, 0, frequency, "0000000");
        chemical.halfLife = halfLife;
        return chemical;
    }

    private static int daysFrom(long start, Calendar day) {
        Calendar from = Helper.getCalendarFromFormattedLong(start);
        // Dividing by one day in milliseconds and rounding still counts a day as one when a clock
        // change makes it 23 or 25 hours long.
        return (int) Math.round((day.getTimeInMillis() - from.getTimeInMillis()) / 86400000.0);
    }

    @Test
    public void storedDatesConvertBothWaysAndBadOnesGiveNull() {
        Calendar calendar = Helper.getCalendarFromFormattedLong(20300105083000L);
        assertEquals(2030, calendar.get(Calendar.YEAR));
        assertEquals(Calendar.JANUARY, calendar.get(Calendar.MONTH));
        assertEquals(5, calendar.get(Calendar.DATE));
        assertEquals(8, calendar.get(Calendar.HOUR_OF_DAY));
        assertEquals(20300105083000L, Helper.formatDateAsLong(calendar));

        // Zero is not a date, so both conversions return null for it.
        assertNull(Helper.getCalendarFromFormattedLong(0));
        assertNull(Helper.getDateFormatted(0));
    }

    @Test
    public void daysOfWeekReadSundayFirst() {
        // The characters run from Sunday to Saturday, so the 1s at indexes 1 and 5 read as M and
        // F.
        assertEquals("M|F", Helper.getCycleChemicalDaysOfWeekString("0100010"));
        assertEquals("Su|Sa", Helper.getCycleChemicalDaysOfWeekString("1000001"));
        assertEquals("", Helper.getCycleChemicalDaysOfWeekString("0000000"));
        assertEquals("0100000", Helper.replaceCharAt("0100010", 6, '0'));
    }

    @Test
    public void halfLifeSumsEveryDoseGivenSoFar() {
        // Doses on days 0 and 3 that halve every 2 days give 100·0.5^2 + 100·0.5^0.5 = 25 + 70.7 ≈
        // 95.7 on day 4.
        assertEquals(95.7, Helper.calculateHalfLife(100, 4, 2, 0, 3, "0000000", 1, true), 0.05);
        // With 0 instead of 1 in that argument, only the day-0 dose counts: 100·0.5^2 = 25.
        assertEquals(25, Helper.calculateHalfLife(100, 4, 2, 0, 3, "0000000", 0, true), 0.001);
        // Blood levels rise through the first half-life after a dose, from just above the cutoff.
        assertEquals(54.8, Helper.calculateHalfLife(100, 4, 2, 0, 3, "0000000", 1, false), 0.05);
        assertEquals(0.51, Helper.calculateHalfLife(100, 0, 2, 0, 3, "0000000", 0, false), 0.001);
        assertEquals(100, Helper.calculateHalfLife(100, 0, 2, 0, 3, "0000000", 0, true), 0.001);
    }

    @Test
    public void aCycleRunsFromItsFirstStartUntilItsLastCurveFallsTo0_5() {
        long start = 20300101000000L;
        ArrayList<Chemical> chemicals = new ArrayList<>(Arrays.asList(
                entry(100, 2, 3, 20300105000000L, 20300107000000L),
                entry(100, 2, 3, start, 20300107000000L)));

        // The earliest start wins, although that chemical is listed second.
        ArrayList<Calendar> range = Helper.getCycleDateRange(chemicals, true);
        assertEquals(start, Helper.formatDateAsLong(range.get(0)));
        int days = daysFrom(start, range.get(1));
        // The range ends the day after the first day at or below 0.5, as the graph's x axis does.
        assertTrue(Helper.calculateHalfLife(100, days - 2, 2, 0, 3, "", 2, true) > 0.5);
        assertTrue(Helper.calculateHalfLife(100, days - 1, 2, 0, 3, "", 2, true) <= 0.5);
    }

    @Test
    public void aCycleKeepsItsEndDateWhenTheCurvesEndSoonerAndHasNoRangeWithoutDates() {
        long end = 20300129000000L;
        // A zero dose never rises above the cutoff, so the range keeps the chemical's end date.
        ArrayList<Chemical> chemicals = new ArrayList<>(Arrays.asList(entry(0, 2, 3, 20300101000000L, end)));
        assertEquals(end, Helper.formatDateAsLong(Helper.getCycleDateRange(chemicals, true).get(1)));

        assertNull(Helper.getCycleDateRange(new ArrayList<Chemical>(), true));
        chemicals.get(0).start_date = 0;
        // With no start date the result is a list of two nulls, not null as it is for an empty
        // list.
        assertEquals(Arrays.asList(null, null), Helper.getCycleDateRange(chemicals, true));
    }
}
