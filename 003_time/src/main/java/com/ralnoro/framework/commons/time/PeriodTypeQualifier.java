package com.ralnoro.framework.commons.time;

/**
 * Defines modifiers that can be applied to a period type.
 */
public abstract class PeriodTypeQualifier extends TimeEnum {
    private static final long serialVersionUID = 1L;
    private final PeriodTypeName _ptn;

    /**
     * Subclasses pair a key with the period type name it covers; ActivityPeriod answers true to
     * isActivityBased(), PeriodToDate false.
     */
    protected PeriodTypeQualifier(final String key, final PeriodTypeName ptn) {
        super(key);
        _ptn = ptn;
    }

    /**
     * The period type name this qualifier applies to.
     */
    public PeriodTypeName getPeriodTypeName() {
        return _ptn;
    }

    /**
     * Whether this qualifier shows activity during the period rather than a to-date value.
     */
    public abstract boolean isActivityBased();

}
