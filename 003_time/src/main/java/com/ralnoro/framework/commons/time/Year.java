/*
 * Represents one calendar year as a period type, fetched by its number. getYear first asks the
 * inherited lookup for key "Y" and that year, and builds a new instance when none is returned.
 * next and prev step one year through the same lookup. The name is always YEAR, labels use the
 * year resource keys, and the value prints through a four-digit year pattern.
 */
package com.ralnoro.framework.commons.time;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.GregorianCalendar;

/**
 * A calendar year, i.e. a [January 1 - Dec 31] interval.
 */
@SuppressWarnings("deprecation")
public final class Year extends PeriodTypeN {
    private static final long serialVersionUID = 1L;

    private Year(final int calendarYear) {
        super(KEY, calendarYear);
    }

    private static final String KEY = "Y";

    public static Year getYear(final int calendarYear) {
        // Example: getYear(2024) looks up ("Y", 2024); on null a fresh Year is built, so callers
        // never receive null.
        Year year = (Year) getInstance(KEY, calendarYear);
        if (null == year) {
            year = new Year(calendarYear);
        }
        return year;
    }

    /*
     * (non-Javadoc)
     * @see com.ralnoro.framework.commons.time.PeriodType#next()
     */
    @Override
    public PeriodType next() {
        return nextYear();
    }

    /*
     * (non-Javadoc)
     * @see com.ralnoro.framework.commons.time.PeriodType#prev()
     */
    @Override
    public PeriodType prev() {
        return prevYear();
    }

    public Year nextYear() {
        // Year 1999 yields getYear(2000); nothing bounds the value, so the int wraps past
        // Integer.MAX_VALUE.
        return getYear(getCalendarValue() + 1);
    }

    public Year prevYear() {
        return getYear(getCalendarValue() - 1);
    }

    /*
     * (non-Javadoc)
     * @see com.ralnoro.framework.commons.time.PeriodType#getName()
     */
    @Override
    public PeriodTypeName getName() {
        return PeriodTypeName.YEAR;
    }

    /*
     * (non-Javadoc)
     * @see com.ralnoro.framework.commons.time.PeriodTypeN#getResourceKey()
     */
    @Override
    protected String getResourceKey() {
        return "Enum.YearN.txt";
    }

    /*
     * (non-Javadoc)
     * @see com.ralnoro.framework.commons.time.PeriodTypeN#getResourceKeyForAbbreviation()
     */
    @Override
    protected String getResourceKeyForAbbreviation() {
        return "Enum.YN.txt";
    }

    /*
     * (non-Javadoc)
     * @see com.ralnoro.framework.commons.time.PeriodTypeN#getCalendarValueAsString()
     */
    @Override
    public String getCalendarValueAsString() {
        int year = getCalendarValue();
        // The year is formatted as January 1 of that year with pattern yyyy, so 2024 becomes
        // "2024" in the default locale and time zone.
        GregorianCalendar gc = new GregorianCalendar(year, Calendar.JANUARY, 1);
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy");
        return sdf.format(gc.getTime());
    }
}
