/*
 * Binds the set name and property name of each AppProperty to the two placeholders of the delete
 * statement that deleteProperties runs in batches.
 */
package com.ralnoro.framework.services.config.dao;

import java.sql.PreparedStatement;
import java.sql.SQLException;

final class AppPropertyBatchDeletePreparedStatementSetter
   extends AbstractBatchPreparedStatementSetter<AppProperty>
{

   /*
    * (non-Javadoc)
    * @see org.springframework.jdbc.core.BatchPreparedStatementSetter#setValues(java.sql.PreparedStatement, int)
    */
   @Override
   public void setValues(
                         final PreparedStatement preparedStatement,
                         final int i)
      throws SQLException
   {
      AppProperty appProperty = get().get(i);

      // The order matches "PROPERTYSET_NM = ? and PROPERTY_NM = ?"; the value is not used.
      preparedStatement.setString(1, appProperty.getPropertySetName());
      preparedStatement.setString(2, appProperty.getName());
   }
}
