package com.ralnoro.framework.services.config.dao;

import com.ralnoro.svcs.data.vendor.DatabaseVendor;

import java.util.List;
import java.util.Map;

import javax.sql.DataSource;

import org.springframework.jdbc.core.JdbcTemplate;

/**
 * This class provides a DAO implementation for reading, updating, inserting and deleting property values
 * in the SAS_APPLICATION_PROPERTY table.
 */

public class PropertySetDatabaseAdminDAO
   extends PropertySetDatabaseDAO
   implements
   PropertySetAdminInterface
{
   /**
    * Parameter order is value, set name, property name, matching
    * AppPropertyBatchInsertPreparedStatementSetter.
    */
   private static final String PREPAREDSTATEMENT_ADD_PROPERTY = "insert into SAS_APPLICATION_PROPERTY (PROPERTY_VALUE_TXT, PROPERTYSET_NM, PROPERTY_NM) values (?, ?, ?)";

   /**
    * Parameter order is set name, then property name, matching
    * AppPropertyBatchDeletePreparedStatementSetter.
    */
   private static final String PREPAREDSTATEMENT_DELETE_PROPERTY = "delete from SAS_APPLICATION_PROPERTY where PROPERTYSET_NM = ? and PROPERTY_NM = ?";

   private static final String PREPAREDSTATEMENT_DELETE_PROPERTYSET = "delete from SAS_APPLICATION_PROPERTY where PROPERTYSET_NM = ?";

   /**
    * Same parameter order as the insert, so both statements share one batch setter.
    */
   private static final String PREPAREDSTATEMENT_UPDATE_PROPERTY = "update SAS_APPLICATION_PROPERTY set PROPERTY_VALUE_TXT = ? "
         + "where PROPERTYSET_NM = ? and PROPERTY_NM= ?";

   private static final String PREPAREDSTATEMENT_SELECT_PROPERTYSET = "select PROPERTYSET_NM, PROPERTY_NM, PROPERTY_VALUE_TXT from SAS_APPLICATION_PROPERTY where PROPERTYSET_NM = ?";
   private static final int DEFAULT_BATCH_SIZE = 100;
   private int _batchSize = DEFAULT_BATCH_SIZE;

   /**
    * Create an instance of PropertySetDatabaseAdminDAO.
    */
   public PropertySetDatabaseAdminDAO()
   {
      super();
   }

   /**
    * Create an instance of PropertySetDatabaseAdminDAO.
    *
    * @param jdbcTemplate
    *           The jdbcTemplate that will be used to execute database commands.
    */
   public PropertySetDatabaseAdminDAO(final JdbcTemplate jdbcTemplate)
   {
      super(jdbcTemplate);
   }

   /**
    * Create an instance of PropertySetDatabaseAdminDAO.
    * 
    * @param dataSource
    *           The datasource for the DAO to use.
    */
   public PropertySetDatabaseAdminDAO(final DataSource dataSource)
   {
      setDataSource(dataSource);
   }

   /**
    * Get the maximum number of rows that will be written by a batch operation.
    * Default=100.
    * 
    * @return The maximum number of items to process in a single batch.
    */
   public int getBatchSize()
   {
      return _batchSize;
   }

   /**
    * Set the maximum number of rows that will be written by a batch operation.
    * Values below 1 are treated as 1.
    * 
    * @param batchSize
    *           The maximum number of items to process in a single batch.
    */
   public void setBatchSize(final int batchSize)
   {
      // Clamped so that a chunk always has at least one row; e.g. 0 or -5 becomes 1.
      _batchSize = Math.max(1, batchSize);
   }

   /**
    * Delete all properties for a given set name.
    * 
    * @param propertySetName
    *           The name of the property set.
    * @return The number of rows impacted by the delete operation.
    */
   public int deletePropertySet(final String propertySetName)
   {
      int numRows = getJdbcTemplate().update(PREPAREDSTATEMENT_DELETE_PROPERTYSET,
                                             new Object[]
      {
         propertySetName
      });

      return numRows;
   }

   /**
    * Delete the specified property from a set identified by the property object.
    * 
    * @param appProperty
    *           The property definition.
    * @return The number of rows impacted by the delete operation.
    */
   public int deleteProperty(final AppProperty appProperty)
   {
      int numRows = 0;

      // A null property is skipped and reports 0 rows without touching the database.
      if (null != appProperty)
      {
         numRows = getJdbcTemplate().update(PREPAREDSTATEMENT_DELETE_PROPERTY,
                                            new Object[]
         {
            appProperty.getPropertySetName(), appProperty.getName()
         });

      }

      return numRows;
   }

   /**
    * Delete the listed properties from the database.
    * 
    * @param appProperties
    *           The list of properties to delete from the database.
    * @return An integer array of update counts.
    */
   public int[] deleteProperties(final List<AppProperty> appProperties)
   {
      int[] updatedRowCounts = batchUpdate(PREPAREDSTATEMENT_DELETE_PROPERTY, appProperties,
                                           new AppPropertyBatchDeletePreparedStatementSetter());

      return updatedRowCounts;
   }

   /**
    * Add the specified property to the set of available properties.
    * 
    * @param appProperty
    *           The property to add.
    */
   @Override
   public void addProperty(final AppProperty appProperty)
   {
      getJdbcTemplate().update(PREPAREDSTATEMENT_ADD_PROPERTY,
                               new Object[]
                               {
         appProperty.getValue(), appProperty.getPropertySetName(), appProperty.getName()
      });

   }

   /**
    * Add the set of specified properties to the set of available properties.
    * 
    * @param appProperties
    *           The list of properties to be loaded into the database.
    * @return An integer array of update counts.
    */
   @Override
   public int[] addProperties(final List<AppProperty> appProperties)
   {
      return batchUpdate(PREPAREDSTATEMENT_ADD_PROPERTY, appProperties,
                         new AppPropertyBatchInsertPreparedStatementSetter());
   }

   /**
    * Update the specified property in the set of available properties.
    * 
    * @param appProperty
    *           The property to update.
    * @return True if the property was updated in the set of properties; false otherwise.
    */
   @Override
   public boolean updateProperty(final AppProperty appProperty)
   {
      int numRows = getJdbcTemplate().update(PREPAREDSTATEMENT_UPDATE_PROPERTY,
                                             new Object[]
      {
         appProperty.getValue(), appProperty.getPropertySetName(), appProperty.getName()
      });

      return 0 < numRows;
   }

   /**
    * Update the specified properties in the set of available properties.
    * 
    * @param appPropertyList
    *           The list of properties to be updated in the database.
    * @return An integer array of update counts.
    */
   @Override
   public int[] updateProperties(final List<AppProperty> appPropertyList)
   {
      // The insert setter is reused because the update statement takes the same three parameters
      // in the same order.
      int[] updatedRowCounts = batchUpdate(PREPAREDSTATEMENT_UPDATE_PROPERTY,
                                           appPropertyList,
                                           new AppPropertyBatchInsertPreparedStatementSetter());

      return updatedRowCounts;
   }

   /**
    * Splits entries into chunks of at most the batch size and returns one count per entry, in
    * input order. Example: 250 entries with batch size 100 run chunks 0-99, 100-199 and 200-249.
    * An empty list returns an empty array and runs no statements.
    */
   private int[] batchUpdate(
                             final String sql,
                             final List<AppProperty> entries,
                             final BatchUpdatePreparedStatementSetter<AppProperty> batchPreparedStatementSetter)
   {
      final int size = entries.size();
      int[] updatedRowCounts = new int[size];

      final int batchSize = getBatchSizeForRequest(size);
      int rowIndex = 0;

      if (0 < batchSize)
      {
         // The end of the entries covered by full chunks: 250 / 100 * 100 = 200.
         int fullBatchesEnd = (size / batchSize) * batchSize;
         int i = 0;

         for (; i < fullBatchesEnd; i += batchSize)
         {
            // subList is a view of entries. Because the setter is reused, its list is replaced
            // before each call.
            batchPreparedStatementSetter.set(entries.subList(i, i + batchSize));
            int[] updateCounts = getJdbcTemplate().batchUpdate(sql, batchPreparedStatementSetter);

            final int numCommands = updateCounts.length;
            for (int j = 0; j < numCommands; j++)
            {
               // One count is expected per statement in the chunk. With JDBC batches a count may
               // be Statement.SUCCESS_NO_INFO rather than a row number.
               updatedRowCounts[rowIndex++] = updateCounts[j];
            }
         }

         final int rest = size - fullBatchesEnd;
         if (0 < rest)
         {
            // Here i equals fullBatchesEnd, so this chunk covers the remaining entries.
            batchPreparedStatementSetter.set(entries.subList(i, i + rest));
            int[] updateCounts = getJdbcTemplate().batchUpdate(sql, batchPreparedStatementSetter);

            final int numCommands = updateCounts.length;
            for (int j = 0; j < numCommands; j++)
            {
               updatedRowCounts[rowIndex++] = updateCounts[j];
            }
         }
      }

      return updatedRowCounts;
   }

   /**
    * Returns raw rows as column-name maps, without mapping them to AppProperty.
    */
   public List<Map<String, Object>> selectProperties(final String propertySetName)
   {
      return getJdbcTemplate().queryForList(PREPAREDSTATEMENT_SELECT_PROPERTYSET,
                                            new Object[]
                                            {
         propertySetName
      });
   }

   /**
    * Using the configured databaseVendor determine whether the batch update should use the full configured batch size
    * or a value of one. The latter simulates single row commands.
    * 
    * @param size
    *           The total number of entities that will be inserted.
    * @return The maximum number of entities that should be inserted in a batch update operation.
    */
   private int getBatchSizeForRequest(final int size)
   {
      // A missing vendor or one without bulk insert yields 1, so each statement runs as a batch of
      // one. With bulk insert, the configured size is capped by the entry count; it is 0 for an
      // empty list, and the caller then skips all work.
      int batchSize = 1;

      DatabaseVendor databaseVendor = getDatabaseVendor();

      if (null == databaseVendor)
      {
         batchSize = 1;
      }
      else
      {
         if (databaseVendor.hasBulkInsert())
         {
            batchSize = Math.min(size, _batchSize);
         }
         else
         {
            batchSize = 1;
         }
      }

      return batchSize;
   }

}
