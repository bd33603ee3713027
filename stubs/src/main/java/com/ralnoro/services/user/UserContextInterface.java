/* Stand-in for the outside interface UserContextInterface: an authenticated user of the platform. */
package com.ralnoro.services.user;

import com.ralnoro.services.ServiceException;
import com.ralnoro.services.information.RepositoryInterface;

import java.rmi.RemoteException;
import java.util.List;

public interface UserContextInterface {
    /** The metadata server that authenticated the user. */
    RepositoryInterface getAuthServer() throws ServiceException, RemoteException;

    List<RepositoryInterface> getRepositories() throws RemoteException;

    void destroy();
}
