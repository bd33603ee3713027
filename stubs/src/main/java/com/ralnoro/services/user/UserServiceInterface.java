/* Stand-in for the outside interface UserServiceInterface: authenticates users. */
package com.ralnoro.services.user;

import com.ralnoro.services.RemoteServiceInterface;
import com.ralnoro.services.ServiceException;

import java.rmi.RemoteException;

public interface UserServiceInterface extends RemoteServiceInterface {
    UserContextInterface newUser(String userid, String password, String domain) throws ServiceException, RemoteException;
}
