/* Stand-in for the outside interface SessionServiceInterface: lets an administrator stop and allow new users. */
package com.ralnoro.services.session;

import com.ralnoro.services.RemoteServiceInterface;
import com.ralnoro.services.ServiceException;
import com.ralnoro.services.user.UserContextInterface;

import java.rmi.RemoteException;

public interface SessionServiceInterface extends RemoteServiceInterface {
    void quiesce(UserContextInterface user) throws ServiceException, RemoteException;

    void resume(UserContextInterface user) throws ServiceException, RemoteException;
}
