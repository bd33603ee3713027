package com.ralnoro.framework.commons.time;

import java.text.MessageFormat;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * A period type numbered by a calendar value, such as the year 2024. Each instance registers itself under its key and
 * value, so that getInstance finds it again.
 */
public abstract class PeriodTypeN extends PeriodType {
    private static final long serialVersionUID = 1L;

    private static final Map<String, PeriodTypeN> INSTANCES = new HashMap<String, PeriodTypeN>();

    private final int _calendarValue;

    protected PeriodTypeN(final String key, final int calendarValue) {
        super(key);
        _calendarValue = calendarValue;
        synchronized (INSTANCES) {
            INSTANCES.put(key + calendarValue, this);
        }
    }

    /**
     * The registered instance for this key and value, else null.
     */
    protected static PeriodTypeN getInstance(final String key, final int calendarValue) {
        synchronized (INSTANCES) {
            return INSTANCES.get(key + calendarValue);
        }
    }

    public int getCalendarValue() {
        return _calendarValue;
    }

    protected abstract String getResourceKey();

    protected abstract String getResourceKeyForAbbreviation();

    public abstract String getCalendarValueAsString();

    @Override
    public String getLabel(final Locale locale) {
        return MessageFormat.format(getStringResource(locale, getResourceKey()), getCalendarValueAsString());
    }

    @Override
    public String getAbbreviation(final Locale locale) {
        return MessageFormat.format(getStringResource(locale, getResourceKeyForAbbreviation()),
            getCalendarValueAsString());
    }
}
