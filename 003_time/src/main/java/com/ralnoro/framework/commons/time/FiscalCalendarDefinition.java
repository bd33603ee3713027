/*
 * Holds the settings of a simplified fiscal calendar as a plain mutable holder: a year pattern, an
 * optional per-quarter week split, a month and a day, plus a deprecated closing frequency and
 * deprecated effective calendar and fiscal years. Each setter stores its argument as given, with
 * no checks, so object fields stay null and the two years stay 0 until set.
 */
package com.ralnoro.framework.commons.time;

/**
 * Most common definition for a simplified fiscal calendar.
 */
public class FiscalCalendarDefinition {
    private static final long serialVersionUID = 1L;

    /**
     * Nothing here checks that the year pattern, month pattern, month and day agree with each
     * other, so any mix can be stored.
     */
    private FiscalYearPattern _yearPattern;
    private FiscalMonthPattern _monthPattern;
    private Month _month;
    private Day _day;

    private Frequency _closingFrequency;

    /**
     * Both years default to 0 when never set, and their getters return that 0 rather than
     * signalling that no value exists.
     */
    private int _effectiveCalendarYear;
    private int _effectiveFiscalYear;

    public FiscalYearPattern getYearPattern() {
        return _yearPattern;
    }

    public void setYearPattern(final FiscalYearPattern pattern) {
        _yearPattern = pattern;
    }

    public FiscalMonthPattern getMonthPattern() {
        return _monthPattern;
    }

    public void setMonthPattern(final FiscalMonthPattern pattern) {
        _monthPattern = pattern;
    }

    public Month getMonth() {
        return _month;
    }

    public void setMonth(final Month month) {
        _month = month;
    }

    public Day getDay() {
        return _day;
    }

    public void setDay(final Day day) {
        _day = day;
    }

    /**
     * Frequency at which the fiscal calendar closes its books.
     */
    @Deprecated
    public Frequency getClosingFrequency() {
        return _closingFrequency;
    }

    @Deprecated
    public void setClosingFrequency(final Frequency frequency) {
        _closingFrequency = frequency;
    }

    /**
     * Calendar year from which the fiscal shift applies.
     */
    @Deprecated
    public int getEffectiveCalendarYear() {
        return _effectiveCalendarYear;
    }

    @Deprecated
    public void setEffectiveCalendarYear(final int year) {
        _effectiveCalendarYear = year;
    }

    /**
     * Fiscal year from which the fiscal shift applies.
     */
    @Deprecated
    public int getEffectiveFiscalYear() {
        return _effectiveFiscalYear;
    }

    @Deprecated
    public void setEffectiveFiscalYear(final int year) {
        _effectiveFiscalYear = year;
    }

}
