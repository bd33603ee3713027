/*
 * Hands out one shared Month per number: getMonth looks it up in the PeriodTypeN registry under
 * key "M", else constructs one, whose constructor registers it for later calls. next and prev wrap
 * around the year, and labels show the value as two digits.
 */
package com.ralnoro.framework.commons.time;

/**
 * A month of the year, numbered 1 (January) to 12 (December).
 */
public final class Month extends PeriodTypeN {
    private static final long serialVersionUID = 1L;

    private static final String KEY = "M";

    private Month(final int month) {
        super(KEY, month);
    }

    public static Month getMonth(final int month) {
        Month instance = (Month) getInstance(KEY, month);
        if (null == instance) {
            instance = new Month(month);
        }
        return instance;
    }

    /**
     * December is followed by January.
     */
    @Override
    public PeriodType next() {
        return getMonth(getCalendarValue() % 12 + 1);
    }

    /**
     * January is preceded by December.
     */
    @Override
    public PeriodType prev() {
        // Adding 10 steps back one without a negative remainder: 1 gives 11 % 12 + 1 = 12; 12
        // gives 11.
        return getMonth((getCalendarValue() + 10) % 12 + 1);
    }

    @Override
    public PeriodTypeName getName() {
        return PeriodTypeName.MONTH;
    }

    @Override
    protected String getResourceKey() {
        return "Enum.MonthN.txt";
    }

    @Override
    protected String getResourceKeyForAbbreviation() {
        return "Enum.MN.txt";
    }

    @Override
    public String getCalendarValueAsString() {
        return String.format("%02d", getCalendarValue());
    }
}
