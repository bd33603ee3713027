/* Stand-in for the outside interface RepositoryInterface: a repository a user context can reach. */
package com.ralnoro.services.information;

import java.rmi.RemoteException;

public interface RepositoryInterface {
    /** The authentication domain of the repository. */
    String getDomain() throws RemoteException;
}
