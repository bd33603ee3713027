/* Stand-in for the outside interface Email: an Email object of the metadata repository. */
package com.ralnoro.metadata.remote;

import java.rmi.RemoteException;

public interface Email {
    String getAddress() throws RemoteException;
}
