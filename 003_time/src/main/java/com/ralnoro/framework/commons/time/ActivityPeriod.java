package com.ralnoro.framework.commons.time;

/**
 * Defines the possible modifiers against an activity period type.
 *
 * Examples of use: Last Year Activity, Year to Date Activity, Current Period Activity.
 *
 * This is the period type qualifier for all metrics that aim to show activity during that period.
 *
 */
public final class ActivityPeriod extends PeriodTypeQualifier {
    private static final long serialVersionUID = 1L;

    /**
     * Looks up the qualifier whose key matches among ALL, e.g. "QA" for the quarter; the cast
     * holds because ALL contains only ActivityPeriod instances.
     */
    public static ActivityPeriod getActivityPeriod(final String key) {
        return (ActivityPeriod) getInstance(key, ALL);
    }

    /**
     * A modifier that can be applied to a period type, which would be interpreted as showing "all activity" across the lifetime
     * of the Client, from the time of record creation to the latest available complete instance of the record
     * generation interval period specified.
     */
    public static final ActivityPeriod LA = new ActivityPeriod("LA", PeriodTypeName.ALL_YEARS);

    /**
     * A modifier that can be applied to a period type, which would be interpreted as showing "last calendar
     * year" : for a monthly record, the 12 months of the previous year; for a daily record, every day of the
     * previous year.
     */
    public static final ActivityPeriod YA = new ActivityPeriod("YA", PeriodTypeName.YEAR);

    /**
     * A modifier that can be applied to a period type, which would be interpreted as showing "last half calendar
     * year" : for a monthly record, the 6 months of the previous half-year; for a daily record, every day of the
     * previous half-year.
     */
    public static final ActivityPeriod HA = new ActivityPeriod("HA", PeriodTypeName.HALF_YEAR);

    /**
     * A modifier that can be applied to a period type, which would be interpreted as showing "last calendar
     * quarter" : for a monthly record, the 3 months of the previous quarter; for a daily record, every day of the
     * previous quarter.
     */
    public static final ActivityPeriod QA = new ActivityPeriod("QA", PeriodTypeName.QUARTER_YEAR);

    /**
     * A modifier that can be applied to a period type, which would be interpreted as showing "last calendar
     * month" : for a weekly record, the 4-5 weeks of the previous month; for a daily record, every day of the
     * previous month.
     */
    public static final ActivityPeriod MA = new ActivityPeriod("MA", PeriodTypeName.MONTH);

    /**
     * A modifier that can be applied to a period type, which would be interpreted as showing "last calendar week".
     */
    public static final ActivityPeriod WA = new ActivityPeriod("WA", PeriodTypeName.WEEK);

    /**
     * A modifier that can be applied to a period type, which would be interpreted as showing "last calendar day";
     * only useful if the record length itself is a day.
     */
    public static final ActivityPeriod DA = new ActivityPeriod("DA", PeriodTypeName.DAY);

    /**
     * A modifier that can be applied to a period type, which would be interpreted as showing "what has happened
     * so far during this ongoing period & record".
     */
    public static final ActivityPeriod PA = new ActivityPeriod("PA", PeriodTypeName.CURRENT_PERIOD);

    /**
     * Private, so the eight constants here are the only instances, each pairing a key with the
     * period type name it covers.
     */
    private ActivityPeriod(final String key, final PeriodTypeName ptn) {
        super(key, ptn);
    }

    /**
     * Must stay after the constants: static fields initialise in text order, so declared earlier
     * this array would hold nulls and every lookup would miss.
     */
    public static final ActivityPeriod[] ALL = { LA, YA, HA, QA, MA, WA, DA, PA
    };

    /**
     * Always true here, which is what separates these qualifiers from the to-date ones built on
     * the same period type names.
     */
    @Override
    public boolean isActivityBased() {
        return true;
    }

}
