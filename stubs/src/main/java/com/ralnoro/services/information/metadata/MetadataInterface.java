/* Stand-in for the outside interface MetadataInterface: a metadata object found by the information service. */
package com.ralnoro.services.information.metadata;

import com.ralnoro.services.ServiceException;

import java.rmi.RemoteException;

public interface MetadataInterface {
    /** The same object as seen through the metadata.remote interfaces (Person, IdentityGroup, ...). */
    Object getRepositoryEntity() throws RemoteException, ServiceException;

    String getAttribute(String name) throws RemoteException, ServiceException;

    /** Stores the values set since the last update or refresh. */
    void update() throws RemoteException, ServiceException;

    /** Drops the values set since the last update. */
    void refresh() throws RemoteException, ServiceException;

    void delete() throws RemoteException, ServiceException;
}
