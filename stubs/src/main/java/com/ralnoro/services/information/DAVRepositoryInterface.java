/* Stand-in for the outside interface DAVRepositoryInterface: a WebDAV content repository. */
package com.ralnoro.services.information;

public interface DAVRepositoryInterface extends RepositoryInterface {
}
