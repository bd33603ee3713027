/* Stand-in for the outside interface Phone: a Phone object of the metadata repository. */
package com.ralnoro.metadata.remote;

import java.rmi.RemoteException;

public interface Phone {
    String getNumber() throws RemoteException;
}
