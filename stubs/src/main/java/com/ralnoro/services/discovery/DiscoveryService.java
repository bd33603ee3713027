/* Stand-in for the outside class DiscoveryService: finds the services CorePlatformServices has deployed. */
package com.ralnoro.services.discovery;

import com.ralnoro.services.RemoteServiceInterface;
import com.ralnoro.services.ServiceException;
import com.ralnoro.services.deployment.CorePlatformServices;

import java.util.Iterator;

public class DiscoveryService implements DiscoveryServiceInterface {
    private static final DiscoveryService INSTANCE = new DiscoveryService();

    private DiscoveryService() {
    }

    /** The process-wide discovery service; it always reflects the services deployed at the time of a call. */
    @Deprecated
    public static DiscoveryServiceInterface defaultInstance() {
        return INSTANCE;
    }

    @Override
    public Iterator<RemoteServiceInterface> getLocalServices() {
        return CorePlatformServices.getServices().local().iterator();
    }

    @Override
    public <T> T findService(final Class<T> type) throws ServiceException {
        for (RemoteServiceInterface service : CorePlatformServices.getServices()) {
            if (type.isInstance(service)) {
                return type.cast(service);
            }
        }
        throw new ServiceException("No deployed service is a " + type.getName() + ".");
    }

    @Override
    public String toString() {
        return "DiscoveryService" + CorePlatformServices.getServices();
    }
}
