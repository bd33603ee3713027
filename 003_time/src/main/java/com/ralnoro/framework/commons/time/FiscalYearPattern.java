package com.ralnoro.framework.commons.time;

/**
 * These patterns can be used for generating recurring fiscal year definition data, or for carrying metadata with records
 * captured by a fiscal year, or both.
 */
public final class FiscalYearPattern extends TimeEnum {
    private static final long serialVersionUID = 1L;

    /**
     * The only way to resolve a key, since TYPES is private; matching uses keys such as
     * "WeeklyLastDay", not the constant names.
     */
    public static FiscalYearPattern getType(final String key) {
        return (FiscalYearPattern) getInstance(key, TYPES);
    }

    /**
     * Bookkeeping printed on last day of month, last month of year.
     */
    public static final FiscalYearPattern MONTHLY = new FiscalYearPattern("Monthly");

    /**
     * Short for semantics "weekly rollover at last day of month, last month of year."
     */
    public static final FiscalYearPattern WEEKLY_LAST_DAY = new FiscalYearPattern("WeeklyLastDay");

    /**
     * Short for pattern semantics "weekly rollover at nearest day from Dec 31, ending in last month of year."
     */
    public static final FiscalYearPattern WEEKLY_NEAREST_DAY = new FiscalYearPattern("WeeklyNearestDay");

    private FiscalYearPattern(final String key) {
        super(key);
    }

    /**
     * Declared after the constants so it captures them rather than nulls.
     */
    private static final FiscalYearPattern[] TYPES = new FiscalYearPattern[] { MONTHLY, WEEKLY_LAST_DAY, WEEKLY_NEAREST_DAY
    };

}
