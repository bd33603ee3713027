package com.ralnoro.framework.services;

import com.ralnoro.framework.services.config.dao.AppProperty;
import com.ralnoro.framework.services.config.dao.PropertySetDatabaseAdminDAO;
import com.ralnoro.services.ServiceException;
import com.ralnoro.services.connection.HostPortSet;
import com.ralnoro.services.information.OMIServer;
import com.ralnoro.services.user.UserContextInterface;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;
import org.springframework.beans.factory.InitializingBean;
import org.springframework.dao.EmptyResultDataAccessException;

/**
 * MetadataClusterConfigurationBean checks if the HostPortSet returned by OMIServer.getClusterConnections() matches the current metadata cluster application properties that were read in from PropertySetDatabase on startup and updates it if there
 * is a mismatch.
 * <P>
 * Note that if SAS has not been configured for a cluster, the HostPortSet returned by getClusterConnections() will contain a single element - the host:port of the current connection.  This bean is designed to ignore that degenerate case - the
 * HostPortSet returned will only be considered "currently configured" if it contains two or more elements.
 * </P>
 */
public class MetadataClusterConfigurationBean implements InitializingBean
{
    /**
     * Hosts and ports are stored as two separate properties of this set. Only when both exist are
     * they compared with the live cluster.
     */
    private static final String PROPERTY_SET_NAME = "Environment.Properties";
    private static final String APP_PROPERTY_HOSTS = "omr_cluster_hosts";
    private static final String APP_PROPERTY_PORTS = "omr_cluster_ports";
    private static final Logger logger = Logger.getLogger(MetadataClusterConfigurationBean.class);

    private PropertySetDatabaseAdminDAO propertySetDatabaseAdminDAO;
    private UserContextInterface userContext;

    /**
     * Brings the stored cluster properties in line with the live cluster. Throws
     * IllegalStateException if either dependency is unset. A ServiceException is logged and the
     * method returns normally; a RemoteException is rethrown unchecked.
     */
    public void refreshMetadataClusterProperties()
    {
        if (propertySetDatabaseAdminDAO == null)
        {
            throw new IllegalStateException("PropertySetDatabaseAdminDAO is not available.");
        }

        if (userContext == null)
        {
            throw new IllegalStateException("UserContext is not available.");
        }

        try
        {
            // A missing property arrives as EmptyResultDataAccessException and is kept as null.
            // The branches below handle absence; it is not an error.
            AppProperty configHosts = null;
            try
            {
                configHosts = propertySetDatabaseAdminDAO.getProperty(PROPERTY_SET_NAME, APP_PROPERTY_HOSTS);
            }
            catch (EmptyResultDataAccessException e)
            {
            }

            AppProperty configPorts = null;
            try
            {
                configPorts = propertySetDatabaseAdminDAO.getProperty(PROPERTY_SET_NAME, APP_PROPERTY_PORTS);
            }
            catch (EmptyResultDataAccessException e)
            {
            }

            OMIServer metadataServer = (OMIServer)userContext.getAuthServer();
            HostPortSet liveCluster = metadataServer.getClusterConnections();

            if (logger.isDebugEnabled())
            {
                if (configHosts != null)
                {
                    logger.debug(APP_PROPERTY_HOSTS + " is " + configHosts.getValue());
                }
                if (configPorts != null)
                {
                    logger.debug(APP_PROPERTY_PORTS + " is " + configPorts.getValue());
                }

                if (liveCluster != null)
                {
                    logger.debug("Live cluster is " + liveCluster.toString());
                }
            }

            // With no live cluster there is nothing to compare, so the stored properties are left
            // untouched.
            if ((liveCluster == null) || (liveCluster.isEmpty()))
            {
                logger.error("Unable to find cluster configuration for cluster application properties.");
                return;
            }

            if ((configHosts != null) && (configPorts != null))
            {
                if (liveCluster.size() == 1)
                {
                    // If the live cluster has a single host:port, this SAS deployment has not yet been configured for a cluster 
                    // and the current application properties are wrong.  Delete them and leave the configuration at default.
                    List<AppProperty> appProperties = new ArrayList<AppProperty>(2);
                    appProperties.add(configHosts);
                    appProperties.add(configPorts);
                    propertySetDatabaseAdminDAO.deleteProperties(appProperties);

                    logger.info("Cluster application properties deleted for " + liveCluster.toString());
                }
                else
                {
                    HostPortSet configuredCluster = null;
                    try
                    {
                        // If parsing fails, configuredCluster stays null. equals(null) is false,
                        // so the stored values are then overwritten with the live ones.
                        configuredCluster = HostPortSet.newInstance(configHosts.getValue(), configPorts.getValue());
                    }
                    catch (IllegalArgumentException e)
                    {
                        logger.warn("Unexpected cluster application properties will be ignored.  Hosts: " 
                            + configHosts.getValue() + ", Ports: " + configPorts.getValue());
                    }

                    if (!liveCluster.equals(configuredCluster))
                    {
                        // If the live cluster is different from the current application property values, then they are wrong.  Update them.
                        List<AppProperty> appProperties = new ArrayList<AppProperty>(2);
                        appProperties.add(configHosts);
                        appProperties.add(configPorts);
                        // The same two AppProperty objects are deleted, given the live values, and
                        // added back. The stored pair is replaced as a whole.
                        propertySetDatabaseAdminDAO.deleteProperties(appProperties);

                        configHosts.setValue(liveCluster.getHosts());
                        configPorts.setValue(liveCluster.getPorts());
                        propertySetDatabaseAdminDAO.addProperties(appProperties);

                        logger.info("Cluster application properties updated for " + liveCluster.toString());
                    }
                }
            }
            else
            {
                // At most one of the pair exists here. It is removed so the pair is either
                // recreated together from the live cluster or left absent.
                if (configHosts != null)
                {
                    logger.warn("Application property " + APP_PROPERTY_PORTS + " is missing.  Unmatched " 
                        + APP_PROPERTY_HOSTS + " property (" + configHosts.getValue() + ") deleted.");
                    propertySetDatabaseAdminDAO.deleteProperty(configHosts);
                    configHosts = null;
                }
                else if (configPorts != null)
                {
                    logger.warn("Application property " + APP_PROPERTY_HOSTS + " is missing.  Unmatched " 
                        + APP_PROPERTY_PORTS + " property (" + configPorts.getValue() + ") deleted.");
                    propertySetDatabaseAdminDAO.deleteProperty(configPorts);
                    configPorts = null;
                }

                // The empty case already returned above, so this matches only a single host:port.
                if (liveCluster.size() <= 1)
                {
                    // If the live cluster has a single host:port, this SAS deployment has not yet been configured for a cluster.  
                    // Since the application properties are already configured at the default, there is nothing for this method to do.
                    return;
                }

                // Create new application properties for the currently configured live cluster.
                configHosts = new AppProperty(PROPERTY_SET_NAME, APP_PROPERTY_HOSTS, liveCluster.getHosts());
                configPorts = new AppProperty(PROPERTY_SET_NAME, APP_PROPERTY_PORTS, liveCluster.getPorts());

                List<AppProperty> appProperties = new ArrayList<AppProperty>(2);
                appProperties.add(configHosts);
                appProperties.add(configPorts);
                propertySetDatabaseAdminDAO.addProperties(appProperties);

                logger.info("Cluster application properties created for " + liveCluster.toString());
            }
        }
        catch (ServiceException e)
        {
            logger.error("Cluster application property check failed", e);
        }
        catch (RemoteException e)
        {
            // Unchecked so that, when called from afterPropertiesSet, a remote failure aborts bean
            // initialization.
            throw new RuntimeException(e);
        }
    }

    /* (non-Javadoc)
     * @see org.springframework.beans.factory.InitializingBean#afterPropertiesSet()
     */
    public void afterPropertiesSet() throws Exception
    {
        // Runs the check once at startup, after the container has called both setters.
        refreshMetadataClusterProperties();
    }

    public void setPropertySetDatabaseAdminDAO(PropertySetDatabaseAdminDAO propertySetDatabaseAdminDAO)
    {
        this.propertySetDatabaseAdminDAO = propertySetDatabaseAdminDAO;
    }

    public void setUserContext(UserContextInterface userContext)
    {
        this.userContext = userContext;
    }
}
