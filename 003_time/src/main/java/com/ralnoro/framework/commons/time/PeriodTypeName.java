package com.ralnoro.framework.commons.time;

import java.util.Locale;

/**
 * Top-level names for all period types, from the current period up to all years. Each name carries its frequency and a
 * cardinality used for ordering.
 */
public final class PeriodTypeName extends TimeEnum implements Comparable<PeriodTypeName> {

    /**
     * Contents in this period denotes those that happened since the beginning of the current period.
     */
    public static final String CURRENT_PERIOD_STRING = "CurrentPeriod";
    public static final String DAY_STRING = "Day";
    public static final String WEEK_STRING = "Week";
    public static final String MONTH_STRING = "Month";
    public static final String QUARTER_YEAR_STRING = "QuarterYear";
    public static final String HALF_YEAR_STRING = "HalfYear";
    public static final String YEAR_STRING = "Year";
    public static final String ALL_YEARS_STRING = "AllYears";

    private static final long serialVersionUID = 1L;

    /**
     * All years, from the first date of activity onwards.
     */
    public static final PeriodTypeName ALL_YEARS = new PeriodTypeName(ALL_YEARS_STRING, null, 999);

    /**
     * Reading Frequency.ANNUALLY here initialises Frequency, which stores only key strings and so
     * never reads this class back during setup.
     */
    public static final PeriodTypeName YEAR = new PeriodTypeName(YEAR_STRING, Frequency.ANNUALLY, 500);

    public static final PeriodTypeName HALF_YEAR = new PeriodTypeName(HALF_YEAR_STRING, Frequency.SEMIANNUALLY, 400);

    public static final PeriodTypeName QUARTER_YEAR = new PeriodTypeName(QUARTER_YEAR_STRING, Frequency.QUARTERLY, 300);

    public static final PeriodTypeName MONTH = new PeriodTypeName(MONTH_STRING, Frequency.MONTHLY, 200);

    public static final PeriodTypeName WEEK = new PeriodTypeName(WEEK_STRING, Frequency.WEEKLY, 100);

    public static final PeriodTypeName DAY = new PeriodTypeName(DAY_STRING, Frequency.DAILY, 50);

    /**
     * Current period; it has no frequency of its own.
     */
    public static final PeriodTypeName CURRENT_PERIOD = new PeriodTypeName(CURRENT_PERIOD_STRING, null, 0);

    private final Frequency _freq;
    private final int _cardinality;

    private PeriodTypeName(final String key, final Frequency freq, final int cardinality) {
        super(key);
        _freq = freq;
        _cardinality = cardinality;
    }

    /**
     * Ordered from longest to shortest span; kept after the constants so it holds them rather than
     * nulls.
     */
    public static final PeriodTypeName[] ALL = { ALL_YEARS, YEAR, HALF_YEAR, QUARTER_YEAR, MONTH, WEEK, DAY, CURRENT_PERIOD
    };

    public Frequency getFrequency() {
        return _freq;
    }

    public static PeriodTypeName getPeriodTypeName(final String key) {
        return (PeriodTypeName) getInstance(key, ALL);
    }

    /**
     * Only relative order matters: 0 for the current period up to 999 for all years, with gaps
     * between.
     */
    public int getCardinality() {
        return _cardinality;
    }

    /**
     * Orders by span, e.g. MONTH (200) before YEAR (500); comparing values avoids the overflow a
     * subtraction could hit. A null argument throws NullPointerException.
     */
    @Override
    public int compareTo(final PeriodTypeName ptn) {
        return Integer.valueOf(getCardinality()).compareTo(Integer.valueOf(ptn.getCardinality()));
    }

    /**
     * In English, plural forms are simple building blocks for constructing grammatically correct sentences, e.g. "Over the
     * last 3 months"
     */
    public final String getPluralLabel() {
        // Uses the JVM default locale at the time of the call.
        return getPluralLabel(Locale.getDefault());
    }

    public String getPluralLabel(final Locale locale) {
        // For MONTH the key read is "Enum.PeriodTypeName.Months.txt".
        return getStringResource(locale, "Enum.PeriodTypeName." + getKey() + "s.txt");
    }

}
