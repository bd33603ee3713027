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

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.beans.factory.InitializingBean;
import org.springframework.dao.EmptyResultDataAccessException;

/**
 * Creates and deletes the cluster application properties based on what is in the live metadata cluster configuration.
 * <br>
 * <br>
 * The check runs from {@link #afterPropertiesSet()} during Spring bean initialization.
 */
public class MetadataClusterConfigurationBean implements InitializingBean {
    private static final String PROPERTY_SET_NAME = "Environment.Properties";
    private static final String APP_PROPERTY_HOSTS = "omr_cluster_hosts"; //$NON-NLS-1$
    private static final String APP_PROPERTY_PORTS = "omr_cluster_ports"; //$NON-NLS-1$

    private static final Logger LOGGER = LogManager.getLogger(MetadataClusterConfigurationBean.class);

    private PropertySetDatabaseAdminDAO propertySetDatabaseAdminDAO;
    private UserContextInterface userContext;

    /**
     * Refreshes the cluster application properties so that they match the live metadata cluster.
     */
    public void refreshMetadataClusterProperties() {
        // Both collaborators are required; their setters must run before afterPropertiesSet, or
        // this throws IllegalStateException.
        if (null == propertySetDatabaseAdminDAO) {
            throw new IllegalStateException("PropertySetDatabaseAdminDAO is not available."); //$NON-NLS-1$
        }
        if (null == userContext) {
            throw new IllegalStateException("UserContext is not available."); //$NON-NLS-1$
        }

        try {
            AppProperty configHosts = null;
            try {
                // EmptyResultDataAccessException means the property is absent, leaving the
                // variable null.
                configHosts = propertySetDatabaseAdminDAO.getProperty(PROPERTY_SET_NAME, APP_PROPERTY_HOSTS);
            } catch (EmptyResultDataAccessException e) {
                // Expected when property is not found
            }

            AppProperty configPorts = null;
            try {
                configPorts = propertySetDatabaseAdminDAO.getProperty(PROPERTY_SET_NAME, APP_PROPERTY_PORTS);
            } catch (EmptyResultDataAccessException e) {
                // Expected when property is not found
            }

            // The auth server must be an OMIServer, or this cast throws ClassCastException.
            final OMIServer metadataServer = (OMIServer) userContext.getAuthServer();
            final HostPortSet liveCluster = metadataServer.getClusterConnections();

            if (LOGGER.isDebugEnabled()) {
                if (configHosts != null) {
                    LOGGER.debug("omr_cluster_hosts is " + configHosts.getValue()); //$NON-NLS-1$
                }
                if (configPorts != null) {
                    LOGGER.debug("omr_cluster_ports is " + configPorts.getValue()); //$NON-NLS-1$
                }
                if (liveCluster != null) {
                    LOGGER.debug("Live cluster is " + liveCluster.toString()); //$NON-NLS-1$
                }
            }

            // With no live cluster information, stored properties are left exactly as they are and
            // nothing is created.
            if (liveCluster == null || liveCluster.isEmpty()) {
                LOGGER.error("Unable to find" + //$NON-NLS-1$
                        " cluster configuration for cluster application properties."); //$NON-NLS-1$
            } else {
                // The properties are kept as a pair: both stored or neither. This branch handles a
                // complete pair; the else branch handles zero or one.
                if (configHosts != null && configPorts != null) {
                    // A single-node cluster needs no cluster properties, so an existing pair is
                    // removed.
                    if (liveCluster.size() == 1) {
                        // Exactly one host means that all cluster configuration should be deleted
                        List<AppProperty> appProperties = new ArrayList<AppProperty>(2);
                        appProperties.add(configHosts);
                        appProperties.add(configPorts);
                        propertySetDatabaseAdminDAO.deleteProperties(appProperties);
                        if (LOGGER.isInfoEnabled()) {
                            LOGGER.info("Cluster application properties deleted for " + //$NON-NLS-1$
                                    liveCluster.toString());
                        }
                    } else {
                        // If it is not, then we need to verify that
                        // the live cluster configuration and the
                        // properties set are the same
                        HostPortSet configuredCluster = null;
                        try {
                            // Unparsable stored values leave configuredCluster null, which never
                            // equals the live set, so they are overwritten below.
                            configuredCluster = HostPortSet.newInstance(configHosts.getValue(), configPorts.getValue());
                        } catch (IllegalArgumentException e) {
                            LOGGER.warn("Unexpected cluster application properties" + //$NON-NLS-1$
                                    " will be ignored.  Hosts: " + configHosts.getValue() + //$NON-NLS-1$
                                    ", Ports: " + configPorts.getValue()); //$NON-NLS-1$
                        }

                        if (!liveCluster.equals(configuredCluster)) {
                            // The same two objects are deleted, given the live hosts and ports,
                            // then added back as the new pair.
                            List<AppProperty> appProperties = new ArrayList<AppProperty>(2);
                            appProperties.add(configHosts);
                            appProperties.add(configPorts);
                            propertySetDatabaseAdminDAO.deleteProperties(appProperties);

                            // Set the current values for hosts and ports
                            configHosts.setValue(liveCluster.getHosts());
                            configPorts.setValue(liveCluster.getPorts());

                            // Save the updated application properties
                            propertySetDatabaseAdminDAO.addProperties(appProperties);
                            if (LOGGER.isInfoEnabled()) {
                                LOGGER.info("Cluster application properties" + //$NON-NLS-1$
                                        " updated for " + liveCluster.toString()); //$NON-NLS-1$
                            }
                        }
                    }
                } else {
                    // Ensure that we have a paired set of cluster properties
                    if (configHosts != null) {
                        // An unmatched half is deleted, so after this block neither property is
                        // stored.
                        LOGGER.warn("Application property omr_cluster_ports is missing. " + //$NON-NLS-1$
                                " Unmatched omr_cluster_hosts property (" + //$NON-NLS-1$
                                configHosts.getValue() + ") deleted."); //$NON-NLS-1$
                        propertySetDatabaseAdminDAO.deleteProperty(configHosts);
                        configHosts = null;
                    } else if (configPorts != null) {
                        LOGGER.warn("Application property omr_cluster_hosts is missing. " + //$NON-NLS-1$
                                " Unmatched omr_cluster_ports property (" + //$NON-NLS-1$
                                configPorts.getValue() + ") deleted."); //$NON-NLS-1$
                        propertySetDatabaseAdminDAO.deleteProperty(configPorts);
                        configPorts = null;
                    }
                    if (liveCluster.size() <= 1) {
                        // If only one node is configured, then ensure
                        // that cluster application properties do not exist
                        // Bail, we do not need to create anything
                        return;
                    }
                    // Both properties are created together from the live cluster, restoring the
                    // pair for a cluster of two or more nodes.
                    configHosts = new AppProperty(PROPERTY_SET_NAME, APP_PROPERTY_HOSTS,
                            liveCluster.getHosts());
                    configPorts = new AppProperty(PROPERTY_SET_NAME, APP_PROPERTY_PORTS,
                            liveCluster.getPorts());
                    List<AppProperty> appProperties = new ArrayList<AppProperty>(2);
                    appProperties.add(configHosts);
                    appProperties.add(configPorts);
                    propertySetDatabaseAdminDAO.addProperties(appProperties);
                    if (LOGGER.isInfoEnabled()) {
                        LOGGER.info("Cluster application properties created for " + //$NON-NLS-1$
                                liveCluster.toString());
                    }
                }
            }
        } catch (ServiceException e) {
            // Only log an error if there was a problem
            LOGGER.error("Cluster application property check failed", e); //$NON-NLS-1$
        } catch (RemoteException e) {
            // A RemoteException is rethrown unchecked, so bean initialization fails; a
            // ServiceException is only logged and initialization continues.
            throw new RuntimeException(e);
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void afterPropertiesSet() throws Exception {
        // The check runs once at bean initialization; later refreshes need an explicit call to
        // refreshMetadataClusterProperties.
        refreshMetadataClusterProperties();
    }

    /**
     * Sets the property set database admin DAO.
     *
     * @param propertySetDatabaseAdminDAO the new property set database admin DAO.
     */
    public void setPropertySetDatabaseAdminDAO(final PropertySetDatabaseAdminDAO propertySetDatabaseAdminDAO) {
        this.propertySetDatabaseAdminDAO = propertySetDatabaseAdminDAO;
    }

    /**
     * Sets the user context interface object.
     *
     * @param userContext the new user context.
     */
    public void setUserContext(final UserContextInterface userContext) {
        this.userContext = userContext;
    }
}
