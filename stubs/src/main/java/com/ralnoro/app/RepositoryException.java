/* Stand-in for the outside class RepositoryException: a picklist that cannot be read, a repository that cannot be
 * reached, or a request the repository cannot resolve. */
package com.ralnoro.app;

public class RepositoryException extends Exception {
	private static final long serialVersionUID = 1L;

	public RepositoryException(String message) {
		super(message);
	}

	public RepositoryException(String message, Throwable cause) {
		super(message, cause);
	}
}
