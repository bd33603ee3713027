package com.ralnoro.framework.services.metadata;

import com.ralnoro.framework.services.config.dao.AppProperty;
import com.ralnoro.framework.services.config.dao.PropertySetDatabaseAdminDAO;
import com.ralnoro.services.ServiceException;
import com.ralnoro.services.information.InformationServiceInterface;
import com.ralnoro.services.information.browse.BrowseMetadataInterface;
import com.ralnoro.services.information.metadata.PropertyInterface;
import com.ralnoro.services.user.UserContextInterface;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.beans.BeansException;
import org.springframework.beans.factory.FactoryBean;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;

/**
 * Always read and inject properties from the metadata.
 *
 */
public class PropertySetFactoryBean implements FactoryBean<Properties>, ApplicationContextAware {
    private static final Logger LOGGER = LogManager.getLogger(PropertySetFactoryBean.class);
    private static final String UNCHECKED = "unchecked";
    private static final String PROPERTY_SET_NAME = "Environment.Properties";
    private static final String PROPERTY_NAME_KEY = "property_nm";
    private static final String LINE_SEPARATOR = System.getProperty("line.separator");
    private static final String TAB = "\t";
    private PropertySetDatabaseAdminDAO propertySetDatabaseAdminDAO;
    private UserContextInterface user;
    private InformationServiceInterface informationService;
    private ApplicationContext applicationContext;

    /**
     * The two XMLSelect strings are built from these names when they are used.
     */
    private String propertySetName = PROPERTY_SET_NAME;
    private String changeFlagName = "properties.change.flag";
    private boolean updateEnabled = true;

    // xmlSelect to find the property set; null finds the set named propertySetName.
    private String xmlSelect;

    // xmlSelect to find the property that acts as the change-flag.
    private String changeFlagXmlSelect() {
        return "<XMLSelect search=\"Property[@PropertyName='" + changeFlagName + "'][AssociatedPropertySet/PropertySet[@PropertySetName='" + propertySetName + "']]\" />";
    }

    // OMI template to limit the search information returned when searching.
    private static final String OMR_TEMPLATE = "<Templates><PropertySet><SetProperties /></PropertySet><Property Name=\"\" PropertyName=\"\" DefaultValue=\"\" /></Templates>";

    private static final List<String> PROTOCOLS = Arrays.asList("omi");

    /**
     * set the name of the property set that contains the properties to load
     * @param propertySetName
     */
    public void setPropertySetName(final String propertySetName) {
        // Names the set that is searched (unless setXmlSelect gives another search) and written.
        this.propertySetName = propertySetName;
    }

    /**
     * Set the name for the Property metadata object that acts as the change flag.
     * If set to true, the properties will be reloaded and the value will be reset to false.
     * @param changeFlagName
     */
    public void setChangeFlagName(final String changeFlagName) {
        this.changeFlagName = changeFlagName;
    }


    /* (non-JavaDoc)
     * @see org.springframework.context.ApplicationContextAware#setApplicationContext(org.springframework.context.ApplicationContext)
     */
    @Override
    public void setApplicationContext(final ApplicationContext applicationContext) throws BeansException {
        this.applicationContext = applicationContext;
    }

    /**
     * Set the user to use to authenticate against the metadata server.
     * @param user
     */
    public void setUser(final UserContextInterface user) {
        this.user = user;
    }

    /**
     * Set the local information service to the metadata.
     * @param informationService
     */
    public void setInformationService(final InformationServiceInterface informationService) {
        this.informationService = informationService;
    }

    /**
     * Set the XML Select for finding the property set
     *
     * @param xmlSelect
     */
    public void setXmlSelect(final String xmlSelect) {
        // Replaces the select for the property set only. The change-flag select is unaffected.
        this.xmlSelect = xmlSelect;
    }

    /**
     * Add <code>PropertySetDatabaseAdminDAO</code>
     *
     * @param propertySetDatabaseAdminDAO the propertySetDatabaseAdminDAO to add
     */
    public void setPropertySetDatabaseAdminDAO(final PropertySetDatabaseAdminDAO propertySetDatabaseAdminDAO) {
        this.propertySetDatabaseAdminDAO = propertySetDatabaseAdminDAO;
    }

    /**
     * set the flag to use to determine whether to update the database. Default is <code>true</code>.
     *
     * @param updateEnabled
     */
    public void setUpdateEnabled(final boolean updateEnabled) {
        this.updateEnabled = updateEnabled;
    }

    /* (non-Javadoc)
     * @see org.springframework.beans.factory.FactoryBean#getObject()
     */
    @Override
    public Properties getObject() throws Exception {
        return getProperties();
    }

    /* (non-Javadoc)
     * @see org.springframework.beans.factory.FactoryBean#getObjectType()
     */
    @Override
    public Class<Properties> getObjectType() {
        return Properties.class;
    }

    /* (non-Javadoc)
     * @see org.springframework.beans.factory.FactoryBean#isSingleton()
     */
    @Override
    public boolean isSingleton() {
        // Spring caches the Properties from the first getObject call. Later metadata changes reach
        // the database only through run().
        return true;
    }

    /**
     * If the change flag is set and updates are enabled, copies the metadata
     * properties to the database and resets the change flag.
     */
    public void run() {
        // isChanged is evaluated first, so the metadata is queried even when updates are disabled.
        if (isChanged() && updateEnabled) {
            if (LOGGER.isInfoEnabled()) {
                LOGGER.info("Change detected for PropertySet " + propertySetName);
            }
            // The flag is reset only once the properties were read and written; a failed read or
            // write has been logged, and the flag stays set for the next run.
            try {
                if (updateDatabase(getProperties())) {
                    resetChangeFlag();
                }
            } catch (final RemoteException | ServiceException e) {
                // logged by getProperties
            }
        }
    }

    /**
     * getProperties
     * -- gets the propertyset property metadata objects and returns a
     *    Properties object with the PropertyName values of the property set.
     *
     * @return The populated Properties
     */
    private Properties getProperties() throws RemoteException, ServiceException {
        // Never returns null. A server error is logged and thrown.
        final Properties props = new Properties();
        final BaseAssociationFilter filter = new BaseAssociationFilter();
        filter.setType("PropertySet");
        filter.setXMLSelect(null != xmlSelect ? xmlSelect : "<XMLSelect search=\"PropertySet[@PropertySetName='" + propertySetName + "']\" />");
        filter.setOMRTemplate(OMR_TEMPLATE);
        Exception exception = null;
        try {
            final List<BrowseMetadataInterface> objects = informationService.browseSearchProtocols(user, PROTOCOLS, filter);
            // When several sets match, a later set's value overwrites an earlier one with the same
            // name.
            for (final BrowseMetadataInterface set : objects) {
                final List<BrowseMetadataInterface> properties = BrowseMetadataUtil.getAssociation(set, "SetProperties");
                for (final BrowseMetadataInterface property : properties) {
                    String name = BrowseMetadataUtil.getAttribute(property, "PropertyName");
                    // The object name is used when no PropertyName attribute was returned.
                    if(null == name){
                        name = property.getName();
                    }
                    final String value = BrowseMetadataUtil.getAttribute(property, "DefaultValue");
                    // Properties without a DefaultValue are skipped.
                    if (null != name && null != value) {
                        props.setProperty(name, value);
                    }
                }
            }
        } catch (final RemoteException e) {
            exception = e;
            throw e;
        } catch (final ServiceException e) {
            exception = e;
            throw e;
        } finally {
            if (null != exception) {
                LOGGER.error("Received exception when reading the PropertySet object; propertySetName=" + propertySetName, exception);
            }
        }
        return props;
    }

    /**
     * Determine whether any properties in the property set have changed.
     * @return the flag value. Returns false if there were any errors.
     */
    private boolean isChanged() {
        final BaseAssociationFilter filter = new BaseAssociationFilter();
        filter.setType("Property");
        filter.setXMLSelect(changeFlagXmlSelect());
        filter.setOMRTemplate(OMR_TEMPLATE);
        Exception exception = null;
        try {
            final List<BrowseMetadataInterface> objects = informationService.browseSearchProtocols(user, PROTOCOLS, filter);
            if (objects.isEmpty()) {
                return false;
            }
            // Only the first match counts.
            final BrowseMetadataInterface property = objects.get(0);
            final String propValue = BrowseMetadataUtil.getAttribute(property, "DefaultValue");
            // Gives true only for "true" in any letter case. A missing value or any other text
            // reads as false.
            return Boolean.parseBoolean(propValue);
        } catch (final RemoteException e) {
            exception = e;
        } catch (final ServiceException e) {
            exception = e;
        } finally {
            if (null != exception) {
                LOGGER.error("Received exception when retrieving property value; propertySetName=" + propertySetName + ", changeFlagName=" + changeFlagName, exception);
            }
        }
        // Reached only after a caught error, so errors read as "not changed".
        return false;
    }

    /**
     * Set the 'changeFlagName' property to false.
     */
    private void resetChangeFlag() {
        final BaseAssociationFilter filter = new BaseAssociationFilter();
        filter.setType("Property");
        filter.setXMLSelect(changeFlagXmlSelect());
        filter.setOMRTemplate(OMR_TEMPLATE);
        Exception exception = null;
        try {
            // Fetched as PropertyInterface so the value can be set and saved.
            final List<PropertyInterface> props = informationService.searchProtocols(user, PROTOCOLS, filter);
            if (props.isEmpty()) {
                if (LOGGER.isInfoEnabled()) {
                    LOGGER.info("Property not found; propertySetName=" + propertySetName + ", changeFlagName=" + changeFlagName);
                }
            } else {
                final PropertyInterface prop = props.get(0);
                // Stored as the string "false", which isChanged parses back as false.
                prop.setValue(String.valueOf(false));
                prop.update();
                if (LOGGER.isDebugEnabled()) {
                    LOGGER.debug("Change flag has been reset.");
                }
            }
        } catch (final RemoteException e) {
            exception = e;
        } catch (final ServiceException e) {
            exception = e;
        } finally {
            if (null != exception) {
                LOGGER.error("Received exception when resetting change flag; propertySetName=" + propertySetName + ", changeFlagName=" + changeFlagName, exception);
            }
        }
    }

    /**
     * update the database with the data from the metadata:
     * keys already in the database are updated, new keys are added.
     *
     * @param metaDataProperties
     * @return false if the database read or write failed
     */
    private boolean updateDatabase(final Properties metaDataProperties) {
        final boolean isDebugEnabled = LOGGER.isDebugEnabled();
        Exception exception = null;
        final List<AppProperty> addPropertyList = new ArrayList<AppProperty>(20);
        final List<AppProperty> updatePropertyList = new ArrayList<AppProperty>(5);
        // Starts with a line separator so each logged key list begins on its own line.
        final StringBuilder addKeys = new StringBuilder(LINE_SEPARATOR);
        final StringBuilder updateKeys = new StringBuilder(LINE_SEPARATOR);

        if (isDebugEnabled) {
            LOGGER.debug("Processing Metadata " + propertySetName + "...");
        }
        final List<String> databaseKeys = new ArrayList<String>(20);
        try {
            // Database rows are read and written under propertySetName.
            final List<Map<String, Object>> databasePropertyList = propertySetDatabaseAdminDAO.selectProperties(propertySetName);
            final StringBuilder keys = new StringBuilder(LINE_SEPARATOR);
            for (final Map<String, Object> appPropertyMap : databasePropertyList) {
                final String key = (String) appPropertyMap.get(PROPERTY_NAME_KEY);
                databaseKeys.add(key);
                keys.append(TAB).append(key).append(LINE_SEPARATOR);
            }
            if (isDebugEnabled) {
                LOGGER.debug("found database keys: ");
                LOGGER.debug(keys);
            }
            // check for new or updated Properties
            final Set<Object> metadataKeys = metaDataProperties.keySet();
            for (final Object keyObject : metadataKeys) {
                final String key = (String) keyObject;
                final String val = metaDataProperties.getProperty(key);

                final AppProperty appProperty = new AppProperty(propertySetName, key, val);
                // Linear search per key. Database keys missing from the metadata are left
                // untouched, never deleted.
                if (databaseKeys.contains(key)) {
                    updatePropertyList.add(appProperty);
                    updateKeys.append(TAB).append(appProperty.getName()).append(LINE_SEPARATOR);
                } else {
                    addPropertyList.add(appProperty);
                    addKeys.append(TAB).append(appProperty.getName()).append(LINE_SEPARATOR);
                }
            }
            // send the changes to the database
            if (0 < updatePropertyList.size()) {
                // Updates are sent before inserts. If the update call throws, no inserts are made.
                propertySetDatabaseAdminDAO.updateProperties(updatePropertyList);
                if (isDebugEnabled) {
                    LOGGER.debug("Update existing value for keys: ");
                    LOGGER.debug(updateKeys);
                }
            }
            if (0 < addPropertyList.size()) {
                propertySetDatabaseAdminDAO.addProperties(addPropertyList);
                if (isDebugEnabled) {
                    LOGGER.debug("Add new value for keys: ");
                    LOGGER.debug(addKeys);
                }
            }
        } catch (final Exception e) {
            // Catches everything, including a ClassCastException from a non-string key. The error
            // is logged and reported as false.
            exception = e;
        } finally {
            if (null != exception) {
                LOGGER.error("Received exception when attempting update of the SAS_APPLICATION_PROPERTY table in the database", exception);
            }
        }
        return null == exception;
    }
}
