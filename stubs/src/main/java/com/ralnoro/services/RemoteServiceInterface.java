/* Stand-in for the outside interface RemoteServiceInterface: a platform service that can be released. */
package com.ralnoro.services;

import java.rmi.Remote;
import java.rmi.RemoteException;

public interface RemoteServiceInterface extends Remote {
    void destroy() throws RemoteException;
}
