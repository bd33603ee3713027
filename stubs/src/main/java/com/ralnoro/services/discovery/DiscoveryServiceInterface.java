/* Stand-in for the outside interface DiscoveryServiceInterface: finds the deployed platform services. */
package com.ralnoro.services.discovery;

import com.ralnoro.services.RemoteServiceInterface;
import com.ralnoro.services.ServiceException;

import java.rmi.RemoteException;
import java.util.Iterator;

public interface DiscoveryServiceInterface {
    /** The services deployed from local metadata sources. */
    Iterator<RemoteServiceInterface> getLocalServices() throws RemoteException;

    /** The first deployed service of the given type (e.g. UserServiceInterface, SessionServiceInterface). */
    <T> T findService(Class<T> type) throws ServiceException, RemoteException;
}
