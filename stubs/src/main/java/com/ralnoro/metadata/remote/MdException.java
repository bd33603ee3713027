/* Stand-in for the outside class MdException: a failure reading a metadata object. */
package com.ralnoro.metadata.remote;

public class MdException extends Exception {
    private static final long serialVersionUID = 1L;

    public MdException(final String message) {
        super(message);
    }
}
