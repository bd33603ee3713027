/* Stand-in for the outside interface InformationServiceInterface: searches the repositories' metadata objects. */
package com.ralnoro.services.information;

import com.ralnoro.services.RemoteServiceInterface;
import com.ralnoro.services.ServiceException;
import com.ralnoro.services.user.UserContextInterface;

import java.rmi.RemoteException;
import java.util.List;

public interface InformationServiceInterface extends RemoteServiceInterface {
    List<RepositoryDef> getReposDefs() throws RemoteException;

    /** From now on only repositories of local metadata sources are used. */
    void setIsolated() throws RemoteException;

    /** Objects of every metadata repository matching the filter, as metadata.*Interface objects. */
    <T> List<T> search(UserContextInterface user, Filter filter) throws ServiceException, RemoteException;

    /** As search, in the repositories whose protocol is listed. */
    <T> List<T> searchProtocols(UserContextInterface user, List<String> protocols, Filter filter)
            throws ServiceException, RemoteException;

    /** As searchProtocols, as BrowseMetadataInterface objects. */
    <T> List<T> browseSearchProtocols(UserContextInterface user, List<String> protocols, Filter filter)
            throws ServiceException, RemoteException;
}
