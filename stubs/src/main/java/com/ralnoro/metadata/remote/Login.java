/* Stand-in for the outside interface Login: a Login object of the metadata repository. */
package com.ralnoro.metadata.remote;

import java.rmi.RemoteException;

public interface Login {
    AuthenticationDomain getDomain() throws MdException, RemoteException;

    String getUserID() throws RemoteException;
}
