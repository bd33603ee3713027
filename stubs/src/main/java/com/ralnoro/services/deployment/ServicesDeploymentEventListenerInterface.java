/* Stand-in for the outside interface ServicesDeploymentEventListenerInterface: told of deployment state changes. */
package com.ralnoro.services.deployment;

import java.rmi.RemoteException;
import java.util.EventListener;

public interface ServicesDeploymentEventListenerInterface extends EventListener {
    void handleServicesDeploymentEvent(ServicesDeploymentEvent event) throws RemoteException;
}
