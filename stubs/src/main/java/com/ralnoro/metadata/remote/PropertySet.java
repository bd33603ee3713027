/* Stand-in for the outside interface PropertySet: a PropertySet object of the metadata repository. */
package com.ralnoro.metadata.remote;

import java.rmi.RemoteException;
import java.util.List;

public interface PropertySet {
    List<?> getSetProperties(boolean fetch) throws MdException, RemoteException;

    List<?> getPropertySets(boolean fetch) throws MdException, RemoteException;
}
