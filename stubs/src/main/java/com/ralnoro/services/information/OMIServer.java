/* Stand-in for the outside interface OMIServer: a metadata server repository. */
package com.ralnoro.services.information;

import com.ralnoro.services.ServiceException;
import com.ralnoro.services.connection.HostPortSet;

import java.rmi.RemoteException;

public interface OMIServer extends RepositoryInterface {
    /** The host:port of each server of the metadata cluster; a single one when not clustered. */
    HostPortSet getClusterConnections() throws ServiceException, RemoteException;
}
