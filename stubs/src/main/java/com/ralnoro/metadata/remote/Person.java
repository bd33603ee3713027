/* Stand-in for the outside interface Person: a Person object of the metadata repository. */
package com.ralnoro.metadata.remote;

import java.rmi.RemoteException;
import java.util.List;

public interface Person {
    String getName() throws RemoteException;

    String getDesc() throws RemoteException;

    String getTitle() throws RemoteException;

    List<?> getPropertySets(boolean fetch) throws MdException, RemoteException;

    List<?> getEmailAddresses(boolean fetch) throws MdException, RemoteException;

    List<?> getPhoneNumbers(boolean fetch) throws MdException, RemoteException;

    AssociationList getLogins() throws MdException, RemoteException;
}
