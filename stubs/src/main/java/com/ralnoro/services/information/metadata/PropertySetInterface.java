/* Stand-in for the outside interface PropertySetInterface: a PropertySet metadata object. */
package com.ralnoro.services.information.metadata;

import com.ralnoro.services.ServiceException;

import java.rmi.RemoteException;
import java.util.List;

public interface PropertySetInterface extends MetadataInterface {
    List<PropertyInterface> getSetProperties() throws RemoteException, ServiceException;
}
