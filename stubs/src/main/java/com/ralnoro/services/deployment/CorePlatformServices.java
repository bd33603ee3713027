/* Stand-in for the outside class CorePlatformServices: deploys, in this JVM, an information service, a user service and
   a session service over the repositories the configured metadata sources name (see MetadataSource), and tells
   deployment listeners the state: 8 once started, 0 once every service is destroyed. */
package com.ralnoro.services.deployment;

import com.ralnoro.services.RemoteServiceInterface;
import com.ralnoro.services.ServiceException;
import com.ralnoro.services.discovery.DiscoveryService;
import com.ralnoro.services.discovery.DiscoveryServiceInterface;
import com.ralnoro.services.discovery.Services;
import com.ralnoro.services.information.InformationServiceInterface;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.List;

public class CorePlatformServices {
    static final int STARTED = 8;
    static final int STOPPED = 0;
    private static final List<ServicesDeploymentEventListenerInterface> LISTENERS = new ArrayList<>();
    private static Environment environment;
    private static PlatformServicesConfiguration configuration;
    private static int state = STOPPED;
    private static Services services = new Services(List.of(), List.of());
    private static LocalServices.InformationService informationService;

    CorePlatformServices() {
    }

    public static synchronized void setEnvironment(final Environment env) {
        environment = env;
    }

    public static synchronized Environment getEnvironment() {
        return environment;
    }

    public static synchronized void setServicesConfiguration(final PlatformServicesConfiguration config) {
        configuration = config;
    }

    /** A listener added once the services are started is told so at once. */
    public static synchronized void addServicesDeploymentListener(
            final ServicesDeploymentEventListenerInterface listener) throws RemoteException {
        LISTENERS.add(listener);
        if (STARTED == state) {
            listener.handleServicesDeploymentEvent(new ServicesDeploymentEvent(CorePlatformServices.class, state));
        }
    }

    /** Deploys the services of the configuration; services of an earlier start are destroyed first. */
    public static synchronized void startServices() throws ServiceException {
        if (null == configuration) {
            throw new ServiceException("No services configuration is set.");
        }
        List<Repository> repositories = new ArrayList<>();
        String deployment = null;
        for (MetadataSourceInterface source : configuration.local) {
            repositories.addAll(((MetadataSource) source).repositories(false));
            deployment = null == deployment ? ((MetadataSource) source).deployment() : deployment;
        }
        for (MetadataSourceInterface source : configuration.remote) {
            repositories.addAll(((MetadataSource) source).repositories(true));
            deployment = null == deployment ? ((MetadataSource) source).deployment() : deployment;
        }
        if (repositories.isEmpty()) {
            throw new ServiceException("No metadata source is configured.");
        }
        for (RemoteServiceInterface old : services) {
            ((LocalServices.Service) old).destroyed = true;
        }
        informationService = new LocalServices.InformationService(deployment, repositories);
        LocalServices.SessionService sessionService = new LocalServices.SessionService(deployment);
        List<LocalServices.Service> all = List.of(informationService,
                new LocalServices.UserService(deployment, informationService, sessionService), sessionService);
        services = new Services(configuration.local.length > 0 ? all : List.of(), all);
        try {
            tell(STARTED);
        } catch (RemoteException e) {
            throw new ServiceException("A deployment listener failed.", e);
        }
    }

    public static DiscoveryServiceInterface getDiscoveryService() {
        @SuppressWarnings("deprecation")
        DiscoveryServiceInterface discovery = DiscoveryService.defaultInstance();
        return discovery;
    }

    public static synchronized InformationServiceInterface getInformationService() throws ServiceException {
        if (STARTED != state) {
            throw new ServiceException("The platform services are not started.");
        }
        return informationService;
    }

    public static synchronized Services getServices() {
        return services;
    }

    /** Called as a service is destroyed: with none left the platform is stopped. */
    static synchronized void destroyed() throws RemoteException {
        for (RemoteServiceInterface service : services) {
            if (!((LocalServices.Service) service).destroyed) {
                return;
            }
        }
        services = new Services(List.of(), List.of());
        informationService = null;
        tell(STOPPED);
    }

    private static void tell(final int newState) throws RemoteException {
        state = newState;
        for (ServicesDeploymentEventListenerInterface listener : new ArrayList<>(LISTENERS)) {
            listener.handleServicesDeploymentEvent(new ServicesDeploymentEvent(CorePlatformServices.class, newState));
        }
    }
}
