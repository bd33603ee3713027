/*
 * Hands out one shared Day per number: getDay looks it up in the PeriodTypeN registry under key
 * "D", else constructs one, whose constructor registers it for later calls. next and prev wrap
 * around, and labels show the value as two digits.
 */
package com.ralnoro.framework.commons.time;

/**
 * A day of the month, numbered 1 to 31.
 */
public final class Day extends PeriodTypeN {
    private static final long serialVersionUID = 1L;

    private static final String KEY = "D";

    private Day(final int day) {
        super(KEY, day);
    }

    public static Day getDay(final int day) {
        Day instance = (Day) getInstance(KEY, day);
        if (null == instance) {
            instance = new Day(day);
        }
        return instance;
    }

    /**
     * The 31st is followed by the 1st.
     */
    @Override
    public PeriodType next() {
        return getDay(getCalendarValue() % 31 + 1);
    }

    /**
     * The 1st is preceded by the 31st.
     */
    @Override
    public PeriodType prev() {
        // Adding 29 steps back one without a negative remainder: 1 gives 30 % 31 + 1 = 31; 31
        // gives 30.
        return getDay((getCalendarValue() + 29) % 31 + 1);
    }

    @Override
    public PeriodTypeName getName() {
        return PeriodTypeName.DAY;
    }

    @Override
    protected String getResourceKey() {
        return "Enum.DayN.txt";
    }

    @Override
    protected String getResourceKeyForAbbreviation() {
        return "Enum.DN.txt";
    }

    @Override
    public String getCalendarValueAsString() {
        return String.format("%02d", getCalendarValue());
    }
}
