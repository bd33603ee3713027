/*
 * Starts the platform services and exposes their discovery service as a Spring singleton. Spring
 * injects the Environment, which is stored on CorePlatformServices, and optional local metadata
 * properties. afterPropertiesSet then registers this bean as a deployment listener, builds a
 * metadata source from those properties, and starts the services unless an event has already
 * reported state 8. After that it marks the information service isolated if asked and logs what
 * was deployed. deploymentState is shared between that start-up path and
 * handleServicesDeploymentEvent. destroy later releases each service that the discovery service
 * lists as local.
 */
package com.ralnoro.framework.services;

import com.ralnoro.services.RemoteServiceInterface;
import com.ralnoro.services.ServiceException;
import com.ralnoro.services.deployment.CorePlatformServices;
import com.ralnoro.services.deployment.Environment;
import com.ralnoro.services.deployment.MetadataSourceFactory;
import com.ralnoro.services.deployment.MetadataSourceInterface;
import com.ralnoro.services.deployment.PlatformServicesConfiguration;
import com.ralnoro.services.deployment.ServicesDeploymentEvent;
import com.ralnoro.services.deployment.ServicesDeploymentEventListenerInterface;
import com.ralnoro.services.discovery.DiscoveryServiceInterface;
import com.ralnoro.services.discovery.Services;
import com.ralnoro.services.information.InformationServiceInterface;
import com.ralnoro.services.information.RepositoryDef;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.beans.factory.DisposableBean;
import org.springframework.beans.factory.FactoryBean;
import org.springframework.beans.factory.InitializingBean;

/**
 * A bean for deploying local SAS Services Discovery Service.
 */
public class LocalDiscoveryServiceFactoryBean implements FactoryBean<DiscoveryServiceInterface>, InitializingBean,
        DisposableBean, ServicesDeploymentEventListenerInterface {
    private static final Logger LOGGER = LogManager.getLogger(LocalDiscoveryServiceFactoryBean.class);

    /**
     * When this is null or empty, no local metadata source is built. The services then start with
     * a null source array and the isolation step is skipped.
     */
    private Properties localServiceProperties;
    /**
     * Applied only when local service properties are present and non-empty.
     */
    private boolean isolated = true;
    /**
     * Holds the last state delivered to handleServicesDeploymentEvent and stays 0 until an event
     * arrives.
     */
    private int deploymentState = 0;
    /**
     * Assigned in afterPropertiesSet and returned by getObject, so it is null before
     * initialisation.
     */
    private DiscoveryServiceInterface discoveryService;

    /**
     * Sets the local services properties.
     * 
     * @param localServiceProperties the properties for the local services.
     */
    public void setLocalServiceProperties(final Properties localServiceProperties) {
        this.localServiceProperties = localServiceProperties;
    }

    /**
     * Setup the SAS platform environment.
     * 
     * @param environment the environment.
     */
    public void setEnvironment(final Environment environment) {
        // This is a class-level call on CorePlatformServices, so the environment is shared with
        // everything else that uses that class rather than kept in this bean.
        CorePlatformServices.setEnvironment(environment);
    }

    /**
     * Specifies whether or not we should set isolated on the information service. This parameter defaults to true.
     * 
     * @param isolated the flag to indicate if we should set isolated.
     */
    public void setIsolated(final boolean isolated) {
        this.isolated = isolated;
    }

    /**
     * Setup the discovery service, starting the platform services unless they are already started.
     * 
     * @throws Exception if any error occurs.
     */
    public void afterPropertiesSet() throws Exception {
        // Registering before the state check means any deployment event received from here on
        // updates deploymentState before it is compared with 8.
        CorePlatformServices.addServicesDeploymentListener(this);

        MetadataSourceInterface[] localSourceArray = null;

        try {
            if (null != localServiceProperties && !localServiceProperties.isEmpty()) {

                // The properties are logged before the metadata source is created, with password
                // values masked.
                printPropertyInformation(localServiceProperties);

                localSourceArray = new MetadataSourceInterface[] { MetadataSourceFactory
                        .newMetadataSource(localServiceProperties) };
            }

            // 8 is the deployment state reported once the services are started
            if (deploymentState != 8) {
                // localSourceArray is still null here when no local properties were given.
                PlatformServicesConfiguration config = new PlatformServicesConfiguration(localSourceArray, null);
                CorePlatformServices.setServicesConfiguration(config);
                CorePlatformServices.startServices();
            }

            // The discovery service is fetched whether this bean started the services or they were
            // already running.
            discoveryService = CorePlatformServices.getDiscoveryService();

            if (isolated && null != localServiceProperties && !localServiceProperties.isEmpty()) {
                CorePlatformServices.getInformationService().setIsolated();
            }

            printServiceInformation();
        } finally {
            // Each metadata source is destroyed once start-up finishes, whether it succeeded or
            // threw. If newMetadataSource threw, the array is still null and nothing is destroyed.
            if (null != localSourceArray) {
                for (MetadataSourceInterface metadataSource : localSourceArray) {
                    metadataSource.destroy();
                }
            }
        }
    }

    private static void printServices() throws ServiceException {
        // The check keeps getServices from being called at all when debug logging is off.
        if (LOGGER.isDebugEnabled()) {
            Services services = CorePlatformServices.getServices();
            LOGGER.debug("Services available: ");
            Iterator<RemoteServiceInterface> it = services.iterator();
            while (it.hasNext()) {
                LOGGER.debug(it.next());
            }
        }
    }

    @SuppressWarnings("deprecation")
    private void printServiceInformation() throws Exception {
        printServices();

        if (LOGGER.isInfoEnabled()) {
            LOGGER.info("");
            LOGGER.info("--- Foundation Service information ---");

            // Every local service is walked, but only information services print their repository
            // definitions.
            Iterator<RemoteServiceInterface> it = discoveryService.getLocalServices();
            while (it.hasNext()) {
                RemoteServiceInterface service = it.next();
                if (service instanceof InformationServiceInterface) {
                    LOGGER.info(InformationServiceInterface.class.getName() + "[ ");

                    InformationServiceInterface info = (InformationServiceInterface) service;
                    List<RepositoryDef> repositoryDefs = info.getReposDefs();
                    Iterator<RepositoryDef> itr = repositoryDefs.iterator();
                    while (itr.hasNext()) {
                        RepositoryDef def = itr.next();
                        LOGGER.info("\tRepositoryDef: [");
                        LOGGER.info("\t  name=" + def.getName());
                        LOGGER.info("\t  base=" + def.getBase());
                        LOGGER.info("\t  host=" + def.getHost());
                        LOGGER.info("\t  port=" + def.getPort());
                        LOGGER.info("\t  type=" + def.getProtocol());
                        LOGGER.info("\t  auto=" + def.getAuto());
                        LOGGER.info("\t]");
                    }
                    LOGGER.info("]");
                }
            }
        }
    }

    private void printPropertyInformation(final Properties properties) {
        if (LOGGER.isInfoEnabled() && null != properties) {
            LOGGER.info("");
            LOGGER.info("Using properties: [");

            Enumeration<Object> keys = properties.keys();

            // Keys are copied out so they can be logged in sorted order. The cast assumes string
            // keys, so a non-string key added through put would throw ClassCastException.
            List<String> sortedKeys = new ArrayList<String>(properties.size());

            while (keys.hasMoreElements()) {
                sortedKeys.add((String) keys.nextElement());
            }

            Collections.sort(sortedKeys);

            for (String key : sortedKeys) {
                String value = properties.getProperty(key);

                // The match is a case-insensitive substring test, so a key such as "db.Password"
                // prints as ******.
                if (key.toLowerCase().indexOf("password") != -1) {
                    value = "******";
                }

                LOGGER.info("\t" + key + "=" + value);
            }

            LOGGER.info("]");
        }
    }

    /**
     * Release all "local" service instances.
     * 
     * @throws Exception if any error occurs.
     */
    public void destroy() throws Exception {
        // The discovery service is looked up again from CorePlatformServices rather than read from
        // the field.
        DiscoveryServiceInterface discoveryService = CorePlatformServices.getDiscoveryService();

        Iterator<RemoteServiceInterface> it = discoveryService.getLocalServices();

        while (it.hasNext()) {
            RemoteServiceInterface service = it.next();
            service.destroy();
        }
    }

    /**
     * Gets the local discovery service object.
     * 
     * @return the local discovery service object.
     * @throws Exception if any error occurs.
     */
    @Override
    public DiscoveryServiceInterface getObject() throws Exception {
        return discoveryService;
    }

    /**
     * {@inheritDoc}
     */
    public Class<DiscoveryServiceInterface> getObjectType() {
        return DiscoveryServiceInterface.class;
    }

    /**
     * {@inheritDoc}
     */
    public boolean isSingleton() {
        // Spring caches the one discovery service created in afterPropertiesSet.
        return true;
    }

    /**
     * {@inheritDoc}
     */
    public void handleServicesDeploymentEvent(final ServicesDeploymentEvent servicesDeploymentEvent)
            throws RemoteException {
        // Only the latest state is kept, and afterPropertiesSet reads it to decide whether to
        // start the services.
        deploymentState = servicesDeploymentEvent.getServicesDeploymentState();
    }
}
