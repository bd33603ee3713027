/*
 * Tests the key-based time enumerations. Lookups by key return the shared constants, or null for a
 * key the type does not own, and Frequency and PeriodTypeName link to each other. Labels are read
 * from the application resources, and PeriodTypeName sorts by cardinality. Years come from the
 * PeriodTypeN registry, so the same value gives the same instance.
 */
package com.ralnoro.framework.commons.time;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;
import java.util.Locale;

import org.junit.jupiter.api.Test;

class TimeEnumsTest {

    @Test
    void enumerationsAreFoundByTheirKeys() {
        assertSame(Frequency.MONTHLY, Frequency.getFrequency("Monthly"));
        assertSame(PeriodTypeName.MONTH, Frequency.MONTHLY.getPeriodTypeName());
        assertSame(PeriodTypeName.QUARTER_YEAR, PeriodTypeName.getPeriodTypeName("QuarterYear"));
        assertSame(Frequency.QUARTERLY, PeriodTypeName.QUARTER_YEAR.getFrequency());
        assertSame(ActivityPeriod.QA, ActivityPeriod.getActivityPeriod("QA"));
        assertTrue(ActivityPeriod.QA.isActivityBased());
        assertSame(PeriodToDate.MTD, PeriodToDate.getPeriodToDate("MTD"));
        assertFalse(PeriodToDate.MTD.isActivityBased());
        assertSame(PeriodTypeName.MONTH, PeriodToDate.MTD.getPeriodTypeName());
        assertSame(FiscalYearPattern.WEEKLY_LAST_DAY, FiscalYearPattern.getType("WeeklyLastDay"));
        assertSame(FiscalMonthPattern.WEEKS_454, FiscalMonthPattern.getPattern("454"));

        // A key valid in another enumeration gives null: "Monthly" is a Frequency key, "MTD" a
        // PeriodToDate key.
        assertNull(Frequency.getFrequency("Hourly"));
        assertNull(PeriodTypeName.getPeriodTypeName("Monthly"));
        assertNull(ActivityPeriod.getActivityPeriod("MTD"));
        assertNull(FiscalMonthPattern.getPattern("444"));
        // the current period's name has no frequency, so the round trip ends at null
        assertNull(Frequency.CURRENT_PERIOD.getPeriodTypeName().getFrequency());
    }

    @Test
    void labelsComeFromTheApplicationResources() {
        // The GERMANY locale yields the same text as English here.
        assertEquals("Monthly", Frequency.MONTHLY.getLabel(Locale.GERMANY));
        assertEquals("Quarter to date", PeriodToDate.QTD.getLabel(Locale.ENGLISH));
        assertEquals("Months", PeriodTypeName.MONTH.getPluralLabel(Locale.ENGLISH));
        assertEquals("Quarters", PeriodTypeName.QUARTER_YEAR.getPluralLabel());
        assertEquals("4-4-5 weeks", FiscalMonthPattern.WEEKS_445.getLabel(Locale.ENGLISH));
    }

    @Test
    void periodTypeNamesAreOrderedByCardinality() {
        PeriodTypeName[] names = { PeriodTypeName.YEAR, PeriodTypeName.CURRENT_PERIOD, PeriodTypeName.ALL_YEARS,
            PeriodTypeName.DAY, PeriodTypeName.MONTH };
        // Arrays.sort uses the names' natural ordering, from the current period up through day,
        // month and year to all years.
        Arrays.sort(names);
        assertEquals(Arrays.asList(PeriodTypeName.CURRENT_PERIOD, PeriodTypeName.DAY, PeriodTypeName.MONTH,
            PeriodTypeName.YEAR, PeriodTypeName.ALL_YEARS), Arrays.asList(names));
    }

    @Test
    void yearsAreSharedStepAndReadTheirLabels() {
        Year year = Year.getYear(2024);
        // PeriodTypeN registers each instance under key plus value, so a second getYear(2024)
        // finds the first instance.
        assertSame(year, Year.getYear(2024));
        // next and prev step the year by one; unlike Day and Month, no wrap is expected.
        assertSame(Year.getYear(2025), year.next());
        assertSame(Year.getYear(2023), year.prev());
        assertEquals(2023, year.prevYear().getCalendarValue());
        // The calendar value is padded to four digits, so 7 becomes "0007".
        assertEquals("0007", Year.getYear(7).getCalendarValueAsString());
        // getLabel passes the padded value to MessageFormat as a String, so 2024 prints as "2024",
        // not with a grouping separator such as "2,024".
        assertEquals("Year 2024", year.getLabel(Locale.ENGLISH));
        assertEquals("Y2024", year.getAbbreviation(Locale.ENGLISH));
        assertSame(PeriodTypeName.YEAR, year.getName());
        assertSame(Frequency.ANNUALLY, year.getFrequency());
    }
}
