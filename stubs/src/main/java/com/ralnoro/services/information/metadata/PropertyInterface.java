/* Stand-in for the outside interface PropertyInterface: a Property metadata object; its value is its DefaultValue. */
package com.ralnoro.services.information.metadata;

import com.ralnoro.services.ServiceException;

import java.rmi.RemoteException;

public interface PropertyInterface extends MetadataInterface {
    String getValue() throws RemoteException, ServiceException;

    void setValue(String value) throws RemoteException, ServiceException;
}
