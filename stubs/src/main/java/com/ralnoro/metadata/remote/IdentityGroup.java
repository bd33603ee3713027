/* Stand-in for the outside interface IdentityGroup: an IdentityGroup object of the metadata repository. */
package com.ralnoro.metadata.remote;

import java.rmi.RemoteException;
import java.util.List;

public interface IdentityGroup {
    List<?> getMemberIdentities(boolean fetch) throws MdException, RemoteException;
}
