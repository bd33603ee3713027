package com.ralnoro.framework.commons;

/**
 * A checked failure of a framework operation, from a message or from its cause.
 */
public class SASFrameworkException extends Exception {
    private static final long serialVersionUID = 1L;

    public SASFrameworkException(final String message) {
        super(message);
    }

    public SASFrameworkException(final Throwable cause) {
        super(cause);
    }
}
