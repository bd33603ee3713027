package com.ralnoro.framework.services.config.dao;

import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Timestamp;

/**
 * setter for a batch insert
 *
 */
final class ServiceURLBatchInsertPreparedStatementSetter extends AbstractBatchPreparedStatementSetter<ServiceURL>  {


    /* (non-Javadoc)
     * @see org.springframework.jdbc.core.BatchPreparedStatementSetter#setValues(java.sql.PreparedStatement, int)
     */
    @Override
    public void setValues(final PreparedStatement preparedStatement, final int index) throws SQLException {
        // index is the position within the current batch, and get() supplies that batch's item
        // list.
        final ServiceURL item = get().get(index);
        // Parameters must follow the insert statement's placeholder order. The ID is not bound
        // here.
        int i = 1;
        preparedStatement.setString(i++, item.getService());
        preparedStatement.setString(i++, item.getServletContext());
        preparedStatement.setString(i++, item.getServlet());
        // Bound as an SQL TIMESTAMP. A null updated time fails here with a NullPointerException.
        preparedStatement.setTimestamp(i++, new Timestamp(item.getUpdatedDTTM().getTime()));
        preparedStatement.setString(i++, item.getContext());
        preparedStatement.setString(i++, item.getObjectType());
    }
}
