/* Stand-in for the outside interface Property: a Property object of the metadata repository. */
package com.ralnoro.metadata.remote;

import java.rmi.RemoteException;

public interface Property {
    String getName() throws RemoteException;

    String getDefaultValue() throws RemoteException;
}
