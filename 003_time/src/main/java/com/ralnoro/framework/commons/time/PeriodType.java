package com.ralnoro.framework.commons.time;

import java.text.DateFormatSymbols;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Such a period type may be used for bucketing contents in a recurring data stream, or used as a convenient method to define
 * the interval boundaries from which such a stream is significant.
 */
public abstract class PeriodType extends TimeEnum {
    private static final long serialVersionUID = 1L;

    public PeriodType(final String key) {
        super(key);
    }

    /**
     * Occurrences of this period type are considered to be infinitely repeated earlier and later in time, like e.g. the P1M
     * ISO 8601 representation.
     */
    public boolean isRecurring() {
        return true;
    }

    /**
     * Returns the following period.
     */
    public abstract PeriodType next();

    /**
     * Returns the preceding period.
     */
    public abstract PeriodType prev();

    /**
     * Here for convenience, but applications should override this
     */
    public String getAbbreviation(final Locale locale) {
        return getLabel(locale);
    }

    /**
     * Here to be overriden, for tooltips informational long descriptions
     */
    public String getDescription(final Locale locale) {
        return getLabel(locale);
    }

    /**
     * Null for the AllYears and CurrentPeriod names, which carry no frequency.
     */
    public final Frequency getFrequency() {
        return getName().getFrequency();
    }

    /**
     * Returns the type of this period, which is independent of the year.
     */
    public abstract PeriodTypeName getName();

    /**
     * One DateFormatSymbols per locale, built on first request and then shared by every period
     * type for that locale; entries are never removed.
     */
    private static final Map<Locale, DateFormatSymbols> DFS_MAP = new ConcurrentHashMap<Locale, DateFormatSymbols>();

    /**
     * Callers receive the cached instance itself, so changing it changes what every later caller
     * sees.
     */
    protected DateFormatSymbols getDateFormatSymbols(final Locale locale) {
        DateFormatSymbols dfs = DFS_MAP.get(locale);
        if (null == dfs) {
            dfs = new DateFormatSymbols(locale);
            DFS_MAP.put(locale, dfs);
        }
        return dfs;
    }
}
