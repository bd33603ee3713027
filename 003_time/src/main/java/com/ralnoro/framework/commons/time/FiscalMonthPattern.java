package com.ralnoro.framework.commons.time;

/**
 * Alternative to monthly fiscal patterns: each quarter is split into fiscal months of 4 or 5 weeks.
 */
public final class FiscalMonthPattern extends TimeEnum {
    private static final long serialVersionUID = 1L;

    /**
     * Key lookup among PATTERNS, so only "445", "454" and "544" match.
     */
    public static FiscalMonthPattern getPattern(final String key) {
        return (FiscalMonthPattern) getInstance(key, PATTERNS);
    }

    /**
     * 4, 4 and 5 weeks per quarter.
     */
    public static final FiscalMonthPattern WEEKS_445 = new FiscalMonthPattern("445");

    /**
     * 4, 5 and 4 weeks per quarter.
     */
    public static final FiscalMonthPattern WEEKS_454 = new FiscalMonthPattern("454");

    /**
     * 5, 4 and 4 weeks per quarter.
     */
    public static final FiscalMonthPattern WEEKS_544 = new FiscalMonthPattern("544");

    private FiscalMonthPattern(final String key) {
        super(key);
    }

    /**
     * Each key gives the weeks of the three fiscal months in order; every pattern sums to 13
     * weeks, so 52 over four quarters.
     */
    public static final FiscalMonthPattern[] PATTERNS = new FiscalMonthPattern[] { WEEKS_445, WEEKS_454, WEEKS_544
    };

}
