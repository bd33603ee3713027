/* Stand-in for the outside interface AuthenticationDomain: an AuthenticationDomain object of the metadata repository. */
package com.ralnoro.metadata.remote;

import java.rmi.RemoteException;

public interface AuthenticationDomain {
    String getName() throws RemoteException;
}
