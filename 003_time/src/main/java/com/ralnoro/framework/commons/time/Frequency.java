package com.ralnoro.framework.commons.time;

import com.ralnoro.framework.commons.AbstractEnum;

/**
 * The frequency at which the action / interval / time period is supposed to occur. Each frequency maps to the key of a
 * period type name.
 */
public final class Frequency extends TimeEnum {
    private static final long serialVersionUID = 1L;

    public static Frequency getFrequency(final String key) {
        return (Frequency) getInstance(key, ALL);
    }

    /**
     * Every year.
     */
    public static final Frequency ANNUALLY = new Frequency("Annually", PeriodTypeName.YEAR_STRING);

    /**
     * Halfyearly, biannually, half-yearly, biyearly, twice a year or six-monthly.
     */
    public static final Frequency SEMIANNUALLY = new Frequency("Semiannually", PeriodTypeName.HALF_YEAR_STRING);

    /**
     * Every 3 months, e.g. 4 times a year.
     */
    public static final Frequency QUARTERLY = new Frequency("Quarterly", PeriodTypeName.QUARTER_YEAR_STRING);

    /**
     * Every month.
     */
    public static final Frequency MONTHLY = new Frequency("Monthly", PeriodTypeName.MONTH_STRING);

    /**
     * Every week.
     */
    public static final Frequency WEEKLY = new Frequency("Weekly", PeriodTypeName.WEEK_STRING);

    /**
     * Every day.
     */
    public static final Frequency DAILY = new Frequency("Daily", PeriodTypeName.DAY_STRING);

    /**
     * Maps to the current-period name, yet that name reports a null frequency, so the round trip
     * ends at null here.
     */
    public static final Frequency CURRENT_PERIOD = new Frequency("CurrentPeriod", PeriodTypeName.CURRENT_PERIOD_STRING);

    /**
     * Held as a key string and resolved on demand, because PeriodTypeName's constants read
     * Frequency constants while being built; holding PeriodTypeName objects would make each
     * class's initialisation depend on the other.
     */
    private final String _ptn;

    private Frequency(final String key, final String ptn) {
        super(key);
        _ptn = ptn;
    }

    public static final Frequency[] ALL = { ANNUALLY, SEMIANNUALLY, QUARTERLY, MONTHLY, WEEKLY, DAILY, CURRENT_PERIOD
    };

    /**
     * The stored string must equal a PeriodTypeName key, e.g. "QuarterYear" for QUARTERLY.
     */
    public PeriodTypeName getPeriodTypeName() {
        return (PeriodTypeName) AbstractEnum.getInstance(_ptn, PeriodTypeName.ALL);
    }
}
