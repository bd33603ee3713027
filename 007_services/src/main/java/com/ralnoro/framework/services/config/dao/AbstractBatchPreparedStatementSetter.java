/*
 * Holds the items for one JDBC batch and reports how many there are, so the batch runs one
 * statement per item while each subclass binds item i in setValues. The list must be set before
 * every batch; the admin DAO's batchUpdate sets it again for each chunk.
 */
package com.ralnoro.framework.services.config.dao;

import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.List;

abstract class AbstractBatchPreparedStatementSetter<T>
   implements BatchUpdatePreparedStatementSetter<T>
{
   private List<T> _items;

   /*
    * (non-Javadoc)
    * @see com.ralnoro.framework.services.config.dao.BatchUpdatePreparedStatementSetter#set(java.util.List)
    */
   @Override
   public void set(final List<T> items)
   {
      _items = items;
   }

   /*
    * (non-Javadoc)
    * @see com.ralnoro.framework.services.config.dao.BatchUpdatePreparedStatementSetter#get()
    */
   @Override
   public List<T> get()
   {
      return _items;
   }

   /*
    * (non-Javadoc)
    * @see org.springframework.jdbc.core.BatchPreparedStatementSetter#getBatchSize()
    */
   @Override
   public int getBatchSize()
   {
      // If set was never called, the list is null and the batch runs zero statements instead of
      // failing.
      return null == _items ? 0 : _items.size();
   }

   /*
    * (non-Javadoc)
    * @see org.springframework.jdbc.core.BatchPreparedStatementSetter#setValues(java.sql.PreparedStatement, int)
    */
   @Override
   public abstract void setValues(
                                  final PreparedStatement preparedStatement,
                                  final int i)
      throws SQLException;

}
