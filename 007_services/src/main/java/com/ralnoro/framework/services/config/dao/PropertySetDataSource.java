package com.ralnoro.framework.services.config.dao;

import com.ralnoro.svcs.data.vendor.DatabaseVendor;
import com.ralnoro.util.Strings;

import java.io.PrintWriter;
import java.sql.Connection;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import javax.sql.DataSource;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.beans.BeansException;
import org.springframework.beans.factory.InitializingBean;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;
import org.springframework.context.ApplicationEvent;

/**
 * Provides a database scheme for managing and consuming Application properties. It wraps a DataSource and, on the
 * first connection request, reads the properties of a property set from the table "SAS_APPLICATION_PROPERTY", which
 * identifies a symbol (name) and its corresponding value (value).
 * 
 * When required, the properties are loaded from the database and published in a specified event type as an
 * ApplicationContext event. To enable this behavior set the appropriate event type and listen for it being broadcast to
 * the rest of the ApplicationContext.
 *
 */
public class PropertySetDataSource
   implements DataSource, InitializingBean, ApplicationContextAware
{
   private static final Logger LOGGER = LogManager.getLogger(PropertySetDataSource.class);
   private ApplicationContext _applicationContext;
   private DataSource _dataSource;
   private DatabaseVendor _databaseVendor;
   private boolean _isInitialized;
   /**
    * Guards _isInitialized so that loading and synchronization run once, even when several threads
    * request connections.
    */
   private final Object _syncObject = new Object();
   private PropertySetAdminInterface _sourcePropertySetDAO;

   private String _propertySetName = AppProperty.DEFAULT_PROPERTYSET_NAME;
   private String _eventKey = "/sas/properties/environment";
   private String _changeFlagPropertyName = "properties.change.flag";
   /**
    * afterPropertiesSet opens and closes this many connections, and the first one triggers initialize. Zero
    * or less opens none and defers loading to the first getConnection call.
    */
   private int _minConnections = 1;
   private boolean _isPublishAppContextEvent;

   /**
    * Set the application context in which events are published.
    */
   @Override
   public void setApplicationContext(final ApplicationContext applicationContext)
      throws BeansException
   {
      _applicationContext = applicationContext;
   }

   /**
    * Set the actual DataSource to wrap.
    * 
    * @param dataSource
    *           Required DataSource.
    */
   public void setDataSource(final DataSource dataSource)
   {
      _dataSource = dataSource;
   }

   /**
    * Determines whether an ApplicationContextEvent will be published when properties are read from the database.
    * Optional. Default=False.
    * 
    * @param isPublishAppContextEvent
    *           True if an ApplicationContextEvent should be published. False otherwise.
    */
   public void setIsPublishAppContextEvent(boolean isPublishAppContextEvent)
   {
      _isPublishAppContextEvent = isPublishAppContextEvent;
   }

   /**
    * Set the minimum number of connections to the database to establish during initialization. Optional. Default=1.
    * 
    * @param minConnections
    *           The minimum number of connections. Default = 1;
    */
   public void setMinConnections(int minConnections)
   {
      _minConnections = minConnections;
   }

   /**
    * Retrieve the name for the group of properties. Optional. Default="Environment.Properties".
    * 
    * @return The property set name.
    */
   public String getPropertySetName()
   {
      return _propertySetName;
   }

   /**
    * Sets the name for the group of properties. Optional. Default="Environment.Properties".
    * 
    * @param propertySetName
    *           The property set name.
    */
   public void setPropertySetName(String propertySetName)
   {
      _propertySetName = propertySetName;
   }

   /**
    * Defines the name used to identify whether changes to a property have occurred.
    * 
    * @param changeFlagName
    *           The name of the flag used to indicate changes.
    */
   public void setChangeFlagName(final String changeFlagName)
   {
      _changeFlagPropertyName = changeFlagName;
   }

   /**
    * Retrieve the name used to identify whether changes to a property have occurred.
    * 
    * @return The name of the flag used to indicate changes.
    */
   public String getChangeFlagName()
   {
      return _changeFlagPropertyName;
   }

   /**
    * Alternate source properties set DAO. The specified DAO will be compared to the primary DAO during initialization;
    * properties whose values differ are updated in the primary DAO and properties that exist in the specified DAO but
    * not in the primary DAO are added to the primary DAO's set of properties.
    * 
    * @param sourcePropertySetDAO
    *           The property set DAO.
    */
   public void setPropertySetSourceDAO(final PropertySetAdminInterface sourcePropertySetDAO)
   {
      _sourcePropertySetDAO = sourcePropertySetDAO;
   }

   /**
    * Define the name of the event published in the ApplicationContext with the properties read from the database.
    * Optional. Default value= /sas/properties/environment. An empty String or a Null value will disable the
    * notification process and no event will be published.
    * 
    * @param eventKey
    *           The name of the event key to use when publishing events.
    */
   public void setEventKey(final String eventKey)
   {
      // Blank or whitespace-only keys become null, which publishApplicationContextEvent treats as
      // "do not publish".
      _eventKey = (null == eventKey) || (0 == eventKey.trim().length()) ? null : eventKey;
   }

   /**
    * Retrieve the name of the event key that will be published in the ApplicationContext.
    * 
    * @return The name of the event key.
    */
   public String getEventKey()
   {
      return _eventKey;
   }

   /**
    * Get a database connection. The first invocation will initialize the configuration.
    */
   @Override
   public Connection getConnection()
      throws SQLException
   {
      // The connection is obtained before initialize, so if the wrapped source fails, loading does
      // not start and a later call tries again.
      Connection connection = _dataSource.getConnection();
      try
      {
         initialize();
      }
      catch (RuntimeException e)
      {
         connection.close();
         throw e;
      }

      return connection;
   }

   /**
    * Get a database connection. The first invocation will initialize the configuration.
    * 
    * @param username
    *           The name of the user.
    * @param password
    *           The password of the user.
    * @return The database connection.
    */
   @Override
   public Connection getConnection(
                                   final String username,
                                   final String password)
      throws SQLException
   {
      // Same order as the no-argument variant: the connection comes first, then the one-time load.
      Connection connection = _dataSource.getConnection(username, password);
      try
      {
         initialize();
      }
      catch (RuntimeException e)
      {
         connection.close();
         throw e;
      }

      return connection;
   }

   /**
    * Gets the print writer associated with the DataSource.
    * 
    * @return The print writer associated with the data source.
    */
   @Override
   public PrintWriter getLogWriter()
      throws SQLException
   {
      return _dataSource.getLogWriter();
   }

   /**
    * Gets the timeout value associated with the datasource.
    * 
    * @return The timeout value associated with the datasource.
    */
   @Override
   public int getLoginTimeout()
      throws SQLException
   {
      return _dataSource.getLoginTimeout();
   }

   /**
    * Sets the print writer associated with the datasource.
    * 
    * @param out
    *           A <code>PrintWriter</code> object that defines the log writer associated with the datasource.
    */
   @Override
   public void setLogWriter(PrintWriter out)
      throws SQLException
   {
      _dataSource.setLogWriter(out);
   }

   /**
    * Sets the timeout value associated with the datasource.
    * 
    * @param seconds
    *           An integer defining the number of seconds of timeout to assign to the datasource.
    */
   @Override
   public void setLoginTimeout(int seconds)
      throws SQLException
   {
      _dataSource.setLoginTimeout(seconds);
   }

   /*
    * (non-Javadoc)
    * @see java.sql.Wrapper#isWrapperFor(java.lang.Class)
    */
   @Override
   public boolean isWrapperFor(Class<?> iface)
      throws SQLException
   {
      return false;
   }

   /*
    * (non-Javadoc)
    * @see java.sql.Wrapper#unwrap(java.lang.Class)
    */
   @Override
   public <T> T unwrap(Class<T> iface)
      throws SQLException
   {
      return null;
   }

   /**
    * Loads the property set once, publishes it if enabled, resets the change flag and copies
    * source differences into the primary table. It reads through the source DAO when one is set,
    * otherwise through a DAO over the wrapped data source.
    */
   private void initialize()
   {
      synchronized (_syncObject)
      {
         if (!_isInitialized)
         {
            // Set before any work, so an exception below leaves the instance marked initialized
            // and later connections do not repeat the load.
            _isInitialized = true;
            final boolean isDebugLog = LOGGER.isDebugEnabled();

            boolean hasSourceDAO = null != _sourcePropertySetDAO;
            // Built over the wrapped data source and vendor; the vendor decides whether writes are
            // batched (see getBatchSizeForRequest).
            PropertySetDatabaseAdminDAO propertySetDAO = new PropertySetDatabaseAdminDAO();

            propertySetDAO.setDatabaseVendor(_databaseVendor);
            propertySetDAO.setDataSource(_dataSource);

            final PropertySetAdminInterface sourcePropertySetDAO = hasSourceDAO ? _sourcePropertySetDAO
                  : propertySetDAO;

            // Read from the source DAO, so both the published values and the reference for
            // synchronization come from the source rather than the primary table.
            Map<String, String> sourceProperties = sourcePropertySetDAO.getPropertyMap(_propertySetName);

            // Published before the change flag is reset. The event carries a copy in a Properties
            // object, so listeners see the flag as it was read.
            if (_isPublishAppContextEvent)
            {
               publishApplicationContextEvent(_propertySetName, _applicationContext, _eventKey,
                                              sourceProperties);
            }

            // Under Boolean.parseBoolean, an absent flag or any value other than "true"
            // (case-insensitive) counts as unchanged.
            String changeFlagValue = sourceProperties.get(_changeFlagPropertyName);

            // Determine if the properties have changed. If they have, reset the
            // change flag to false.
            if (Boolean.parseBoolean(changeFlagValue))
            {
               if (isDebugLog)
               {
                  LOGGER.debug("Change detected for property set '" + _propertySetName + "'.");
               }

               // Resets the flag in the source DAO. If no row holds the flag, nothing is updated.
               updatePropertyValue(sourcePropertySetDAO,
                                   new AppProperty(_propertySetName, _changeFlagPropertyName,
                                                   Boolean.FALSE.toString()));

               // Keeps the local map in step, so the synchronization below also writes false to
               // the primary table.
               sourceProperties.put(_changeFlagPropertyName, Boolean.FALSE.toString());
            }

            // Without a source DAO both references are the same object, so equals is true and no
            // synchronization runs.
            if (!propertySetDAO.equals(sourcePropertySetDAO))
            {
               Map<String, String> primaryProperties = propertySetDAO.getPropertyMap(_propertySetName);

               // Update all properties that were changed
               List<AppProperty> updateAppProperties;
               // Example: source {a=1, b=2} and primary {a=3} give update [a=1] and insert [b=2].
               // Properties found only in the primary table are left as they are.
               updateAppProperties = getUpdateProperties(_propertySetName, sourceProperties,
                                                         primaryProperties);

               if (0 < updateAppProperties.size())
               {
                  propertySetDAO.updateProperties(updateAppProperties);
               }

               // Add any properties in the set that did not exist
               List<AppProperty> appProperties;
               appProperties = getNewProperties(_propertySetName, sourceProperties, primaryProperties);

               if (0 < appProperties.size())
               {
                  propertySetDAO.addProperties(appProperties);
               }
            }
         }
      }
   }

   @Override
   public void afterPropertiesSet()
   {
      // Fails fast because every delegating method and the internal DAO need the wrapped source.
      if (null == _dataSource)
      {
         throw new IllegalStateException("Property 'dataSource' must be set.");
      }

      for (int i = 0; i < _minConnections; i++)
      {
         try
         {
            getConnection().close();
         }
         catch (SQLException e)
         {
            throw new IllegalStateException("Unable to get database connection.", e);
         }
      }
   }

   /**
    * Returns properties whose names are in the source map but not the primary one, tagged with the given
    * set name. When there are none, it returns an immutable empty list.
    */
   private static List<AppProperty> getNewProperties(
                                                     final String propertySetName,
                                                     final Map<String, String> sourceProperties,
                                                     final Map<String, String> primaryProperties)
   {
      List<AppProperty> appProperties = null;
      Map<String, String> newProperties = new HashMap<String, String>(sourceProperties.size());
      for (Map.Entry<String, String> mapEntry : sourceProperties.entrySet())
      {
         String key = mapEntry.getKey();

         if (!primaryProperties.containsKey(key))
         {
            newProperties.put(key, mapEntry.getValue());
         }
      }

      int numProperties = newProperties.size();

      if (0 < numProperties)
      {
         appProperties = new ArrayList<AppProperty>(numProperties);

         AppProperty appProperty;
         for (Map.Entry<String, String> mapEntry : newProperties.entrySet())
         {
            appProperty = new AppProperty();
            appProperty.setPropertySetName(propertySetName);
            appProperty.setName(mapEntry.getKey());
            appProperty.setValue(mapEntry.getValue());

            appProperties.add(appProperty);
         }
      }

      if (null == appProperties)
      {
         appProperties = Collections.emptyList();
      }

      return appProperties;
   }

   /**
    * Returns properties present in both maps whose values differ, carrying the source map's value.
    * An empty primary map yields an empty list, since it holds nothing to update.
    */
   private static List<AppProperty> getUpdateProperties(
                                                        final String propertySetName,
                                                        final Map<String, String> sourceProperties,
                                                        final Map<String, String> primaryProperties)
   {
      List<AppProperty> appProperties = null;

      if (0 < primaryProperties.size())
      {
         Map<String, String> changedProperties = new HashMap<String, String>(sourceProperties.size());
         for (Map.Entry<String, String> mapEntry : sourceProperties.entrySet())
         {
            String key = mapEntry.getKey();
            String value = mapEntry.getValue();

            // Only add properties that have different values
            if (primaryProperties.containsKey(key))
            {
               if (!Strings.equal(value, primaryProperties.get(key), false, false))
               {
                  changedProperties.put(key, value);
               }
            }
         }

         int numProperties = changedProperties.size();

         if (0 < changedProperties.size())
         {
            appProperties = new ArrayList<AppProperty>(numProperties);

            AppProperty appProperty;
            for (Map.Entry<String, String> mapEntry : changedProperties.entrySet())
            {
               appProperty = new AppProperty();
               appProperty.setPropertySetName(propertySetName);
               appProperty.setName(mapEntry.getKey());
               appProperty.setValue(mapEntry.getValue());

               appProperties.add(appProperty);
            }
         }
      }

      if (null == appProperties)
      {
         appProperties = Collections.emptyList();
      }

      return appProperties;
   }

   /**
    * Returns true when the update matched at least one row for the set and property name.
    */
   private static boolean updatePropertyValue(
                                              final PropertySetAdminInterface propertySetDAO,
                                              final AppProperty appProperty)
   {
      final boolean isDebugLog = LOGGER.isDebugEnabled();

      boolean wasUpdated = propertySetDAO.updateProperty(appProperty);

      if (isDebugLog)
      {
         LOGGER.debug("Property '" + appProperty.getName() + "' has been updated.");
      }
      return wasUpdated;
   }

   /**
    * Publishes only when context, key and map are all non-null, and returns whether an event was
    * sent.
    */
   private static boolean publishApplicationContextEvent(
                                                         final String propertySetName,
                                                         final ApplicationContext applicationContext,
                                                         final String eventKey,
                                                         final Map<String, String> propertyMap)
   {
      boolean wasPublished = false;
      final boolean isDebugLog = LOGGER.isDebugEnabled();

      if ((null != applicationContext) && (null != eventKey) && (null != propertyMap))
      {
         // Properties rejects null values, so every value in the map must be non-null.
         Properties properties = new Properties();
         properties.putAll(propertyMap);

         Map<String, Object> applicationEventMap = new HashMap<String, Object>();
         applicationEventMap.put(eventKey, properties);

         if (isDebugLog)
         {
            LOGGER.debug("Event '" + eventKey + "' is being published for property set '"
                  + propertySetName + "...");
         }

         // The event's source is the map of event key to properties.
         applicationContext.publishEvent(new ApplicationEvent(applicationEventMap)
         {

            // ApplicationEvent is abstract and Serializable, so an anonymous subclass is created
            // with a fixed serialVersionUID.
            private static final long serialVersionUID = 1L;
         });

         wasPublished = true;

      }

      if (isDebugLog)
      {
         LOGGER.debug("Event '" + eventKey + "' has been published for property set '"
               + propertySetName + "...");
      }

      return wasPublished;
   }

   /**
    * Set the SAS data vendor.
    * 
    * @param databaseVendor
    *           The SAS data vendor for the database.
    */
   public void setDatabaseVendor(final DatabaseVendor databaseVendor)
   {
      _databaseVendor = databaseVendor;
   }

   /**
    * Get the database vendor.
    * 
    * @return The database vendor.
    */
   public DatabaseVendor getDatabaseVendor()
   {
      return _databaseVendor;
   }

   /*
    * (non-Javadoc)
    * @see javax.sql.CommonDataSource#getParentLogger()
    */
   @Override
   public java.util.logging.Logger getParentLogger()
      throws SQLFeatureNotSupportedException
   {
      throw new UnsupportedOperationException();
   }

}
