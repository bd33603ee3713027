/* Stand-in for the outside class ServiceException: the checked failure of a platform service. */
package com.ralnoro.services;

public class ServiceException extends Exception {
    private static final long serialVersionUID = 1L;

    public ServiceException(final String message) {
        super(message);
    }

    public ServiceException(final String message, final Throwable cause) {
        super(message, cause);
    }
}
