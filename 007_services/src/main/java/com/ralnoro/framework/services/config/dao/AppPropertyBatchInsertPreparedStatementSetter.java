/*
 * Binds the value, the set name and the property name of each AppProperty, in that order, for both
 * the insert and the update statement, because each puts PROPERTY_VALUE_TXT first and the two keys
 * after it.
 */
package com.ralnoro.framework.services.config.dao;

import java.sql.PreparedStatement;
import java.sql.SQLException;

final class AppPropertyBatchInsertPreparedStatementSetter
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

      // Reordering these three calls would break both statements at once.
      preparedStatement.setString(1, appProperty.getValue());
      preparedStatement.setString(2, appProperty.getPropertySetName());
      preparedStatement.setString(3, appProperty.getName());
   }
}
