package com.ralnoro.framework.commons.time;

/**
 * Qualifiers for to-date stock values: the same period type names as ActivityPeriod, but
 * isActivityBased() is false.
 */
public final class PeriodToDate extends PeriodTypeQualifier {
    private static final long serialVersionUID = 1L;

    /**
     * Resolves keys such as "MTD" among ALL only; the cast holds for the same reason.
     */
    public static PeriodToDate getPeriodToDate(final String key) {
        return (PeriodToDate) getInstance(key, ALL);
    }

    /**
     * A modifier that can be applied to a period type, which would be interpreted as showing "life to date"
     * stock : the outstanding total amount, as of last day of period, across the entire lifetime of the Client,
     * from the time of record creation to the latest available complete instance of the record generation
     * interval period specified.
     */
    public static final PeriodToDate LTD = new PeriodToDate("LTD", PeriodTypeName.ALL_YEARS);

    /**
     * A modifier that can be applied to a period type, which would be interpreted as showing "year to date"
     * stock.
     */
    public static final PeriodToDate YTD = new PeriodToDate("YTD", PeriodTypeName.YEAR);
    public static final PeriodToDate HTD = new PeriodToDate("HTD", PeriodTypeName.HALF_YEAR);
    public static final PeriodToDate QTD = new PeriodToDate("QTD", PeriodTypeName.QUARTER_YEAR);
    public static final PeriodToDate MTD = new PeriodToDate("MTD", PeriodTypeName.MONTH);
    public static final PeriodToDate WTD = new PeriodToDate("WTD", PeriodTypeName.WEEK);
    public static final PeriodToDate DTD = new PeriodToDate("DTD", PeriodTypeName.DAY);
    public static final PeriodToDate PTD = new PeriodToDate("PTD", PeriodTypeName.CURRENT_PERIOD);

    private PeriodToDate(final String key, final PeriodTypeName ptn) {
        super(key, ptn);
    }

    /**
     * Kept after the constants so it holds them, not nulls.
     */
    public static final PeriodToDate[] ALL = { LTD, YTD, HTD, QTD, MTD, WTD, DTD, PTD
    };

    /**
     * Always false: these report an outstanding amount as of period end, not activity within the
     * period.
     */
    @Override
    public boolean isActivityBased() {
        return false;
    }
}
