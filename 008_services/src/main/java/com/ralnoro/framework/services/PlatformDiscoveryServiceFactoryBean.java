package com.ralnoro.framework.services;

import com.ralnoro.services.RemoteServiceInterface;
import com.ralnoro.services.deployment.CorePlatformServices;
import com.ralnoro.services.deployment.MetadataSourceFactory;
import com.ralnoro.services.deployment.MetadataSourceInterface;
import com.ralnoro.services.deployment.PlatformServicesConfiguration;
import com.ralnoro.services.discovery.DiscoveryServiceInterface;
import com.ralnoro.services.discovery.Services;
import com.ralnoro.services.information.InformationServiceInterface;
import com.ralnoro.services.information.RepositoryDef;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;

import org.apache.log4j.Logger;
import org.springframework.beans.factory.DisposableBean;
import org.springframework.beans.factory.FactoryBean;
import org.springframework.beans.factory.InitializingBean;

/**
 * Initializes, retrieves, and caches a Platform Foundation Service DiscoveryService instance. <p>
 *
 * Configuration requires remote and/or local DiscoveryService properties (as java.util.Properties objects). <p>
 *
 * This implementation will, in the case where the isolated property is true (the default) and local service properties are given,
 * set the platform foundation services InformationService to "Isolated".
 */
public class PlatformDiscoveryServiceFactoryBean implements FactoryBean<DiscoveryServiceInterface>, InitializingBean, DisposableBean
{
    /**
     * Value given to software_component when the local properties do not set it.
     */
    private static final String DEFAULT_DEPLOYMENT_NAME = "Platform Local Services";
    private static final String SOFTWARE_COMPONENT_KEY = "software_component";
    private static final Logger LOGGER = Logger.getLogger(PlatformDiscoveryServiceFactoryBean.class);
    private Properties remoteServiceProperties;
    private Properties localServiceProperties;
    private boolean isolated = true;
    private DiscoveryServiceInterface discoveryService;
    /**
     * Created and owned by this bean. Its tracker is enabled and shut down from this bean's own
     * afterPropertiesSet and destroy.
     */
    private ConnectionServiceResourceManager cxServiceResourceManager = new ConnectionServiceResourceManager();

    /**
     * Specifies remote service initialization properties from which the DiscoveryService will be initialized. <p>
     *
     * @param remoteServiceProperties
     */
    public void setRemoteServiceProperties(Properties remoteServiceProperties)
    {
        this.remoteServiceProperties = remoteServiceProperties;
    }

    /**
     * Specifies local service initialization properties from which the DiscoveryService will be initialized. <p>
     *
     * If the "software_component" property is not specified, the default deployment name is added. <p>
     *
     * @param localServiceProperties
     */
    public void setLocalServiceProperties(Properties localServiceProperties)
    {
        // The caller's Properties object is kept and changed in place. An empty set gains the
        // software_component entry, so afterPropertiesSet no longer sees it as empty and builds a
        // local metadata source from it.
        this.localServiceProperties = localServiceProperties;

        // Add the platform's default deployment name if not already specified.
        if ( null != this.localServiceProperties && !this.localServiceProperties.containsKey( SOFTWARE_COMPONENT_KEY ) )
        {
            LOGGER.info( "No default deployment was specified; using " + DEFAULT_DEPLOYMENT_NAME );
            this.localServiceProperties.setProperty(SOFTWARE_COMPONENT_KEY, DEFAULT_DEPLOYMENT_NAME);
        }
    }

    /**
     * Specifies the Information Service isolation state. By default, if this value is not specified it will be set to true. <p>
     * 
     * If true and local service properties are given, the InformationService is set to isolated during initialization. <p>
     * 
     * @param isolated
     */
    public void setIsolated(boolean isolated)
    {
        this.isolated = isolated;
    }

    /*
     * (non-Javadoc)
     * 
     * @see org.springframework.beans.factory.InitializingBean#afterPropertiesSet()
     */
    public void afterPropertiesSet() throws Exception
    {
        /*
         * Enable the Connection Service resource tracker.
         */
        cxServiceResourceManager.afterPropertiesSet();

        /*
         * Set up CorePlatformServices services configuration.
         */
        MetadataSourceInterface[] remoteSourceArray = null;
        // Each array stays null when its properties are null or empty, and the configuration then
        // receives null for that side.
        MetadataSourceInterface[] localSourceArray = null;
        try
        {
            if (null != remoteServiceProperties && !remoteServiceProperties.isEmpty())
            {
                printPropertyInformation(remoteServiceProperties);
                remoteSourceArray = new MetadataSourceInterface[]
                { MetadataSourceFactory.newMetadataSource(remoteServiceProperties) };
            }
            if (null != localServiceProperties && !localServiceProperties.isEmpty())
            {
                printPropertyInformation(localServiceProperties);
                localSourceArray = new MetadataSourceInterface[]
                { MetadataSourceFactory.newMetadataSource(localServiceProperties) };
            }
            PlatformServicesConfiguration config = new PlatformServicesConfiguration(localSourceArray, remoteSourceArray);

            CorePlatformServices.setServicesConfiguration(config);
            // The configuration must be set before startServices. The discovery service is read
            // only after startup.
            CorePlatformServices.startServices();
            discoveryService = CorePlatformServices.getDiscoveryService();

            // Isolation needs local properties as well as the flag. With remote properties alone
            // it is never applied.
            if (isolated && null != localServiceProperties && !localServiceProperties.isEmpty())
            {
                CorePlatformServices.getInformationService().setIsolated();
            }

            /*
             * Log Service Information
             */
            printServiceInformation();
        }
        finally
        {
            /*
             * Release resources.
             */
            if (null != remoteSourceArray)
            {
                // Runs whether startup succeeded or threw. Only the metadata sources are released
                // here; started services and the enabled resource tracker are not undone.
                for (MetadataSourceInterface metadataSource : remoteSourceArray)
                {
                    metadataSource.destroy();
                }
            }
            if (null != localSourceArray)
            {
                for (MetadataSourceInterface metadataSource : localSourceArray)
                {
                    metadataSource.destroy();
                }
            }
        }
    }

    /**
     * At debug level, lists every service. At info level, lists repository definitions of local
     * InformationServices only. Needs discoveryService to be set already.
     */
    private void printServiceInformation() throws Exception
    {
        if (LOGGER.isDebugEnabled())
        {
            Services services = CorePlatformServices.getServices();
            LOGGER.debug("Services available: ");
            for (Iterator<RemoteServiceInterface> it = services.iterator(); it.hasNext();)
            {
                LOGGER.debug(it.next());
            }
        }

        if (LOGGER.isInfoEnabled())
        {
            LOGGER.info("");
            LOGGER.info("--- Foundation Service information ---");
            // Enumerate the local services and log the repository definitions
            // of each information service.
            for (Iterator<RemoteServiceInterface> it = discoveryService.getLocalServices(); it.hasNext();)
            {
                Object service = it.next();
                if (service instanceof InformationServiceInterface)
                {
                    LOGGER.info(InformationServiceInterface.class.getName() + "[ ");
                    InformationServiceInterface info = (InformationServiceInterface) service;
                    List<RepositoryDef> repositoryDefs = info.getReposDefs();
                    for (Iterator<RepositoryDef> itr = repositoryDefs.iterator(); itr.hasNext();)
                    {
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

    private void printPropertyInformation(Properties properties)
    {
        if (LOGGER.isInfoEnabled() && null != properties)
        {
            LOGGER.info("");
            LOGGER.info("Using properties: [");
            Enumeration<Object> keys = properties.keys();
            List<String> sortedKeys = new ArrayList<String>(properties.size());
            while (keys.hasMoreElements())
            {
                // Every key is cast to String, so a non-String key throws ClassCastException.
                sortedKeys.add((String) keys.nextElement());
            }
            // Keys are sorted so the logged order does not depend on Properties hash order.
            Collections.sort(sortedKeys);
            for (Iterator<String> it = sortedKeys.iterator(); it.hasNext();)
            {
                String key = it.next();
                String value = properties.getProperty(key);
                // mask password values in the log, whatever the key's letter case
                if (key.toLowerCase().indexOf("password") != -1)
                {
                    value = "******";
                }
                LOGGER.info("\t" + key + "=" + value);
            }
            LOGGER.info("]");
        }
    }

    /**
     * Uses the discovery service held by CorePlatformServices, not the cached field. Local
     * services are destroyed before the resource tracker shuts down its tracked resources.
     */
    public void destroy() throws Exception
    {
        DiscoveryServiceInterface discoveryService = CorePlatformServices.getDiscoveryService();
        for (Iterator<RemoteServiceInterface> it = discoveryService.getLocalServices(); it.hasNext();)
        {
            it.next().destroy();
        }

        /*
         * Shutdown the Connection Service resource tracker.
         */
        cxServiceResourceManager.destroy();
    }

    @Override
    public DiscoveryServiceInterface getObject() throws Exception
    {
        // Null until afterPropertiesSet has run. Afterwards the same cached instance is returned
        // on every call, consistent with isSingleton.
        return this.discoveryService;
    }

    public Class<DiscoveryServiceInterface> getObjectType()
    {
        return DiscoveryServiceInterface.class;
    }

    public boolean isSingleton()
    {
        return true;
    }
}
