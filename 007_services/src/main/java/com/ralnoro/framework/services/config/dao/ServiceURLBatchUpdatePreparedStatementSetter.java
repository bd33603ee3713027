package com.ralnoro.framework.services.config.dao;

import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Timestamp;

/**
 * setter for a batch update
 *
 */
final class ServiceURLBatchUpdatePreparedStatementSetter extends AbstractBatchPreparedStatementSetter<ServiceURL>  {

    @Override
    public void setValues(final PreparedStatement preparedStatement, final int index) throws SQLException {
        final ServiceURL item = get().get(index);
        // The update statement's order: object type, service, servlet context, servlet, updated, then the ID.
        int i = 1;
        preparedStatement.setString(i++, item.getObjectType());
        preparedStatement.setString(i++, item.getService());
        preparedStatement.setString(i++, item.getServletContext());
        preparedStatement.setString(i++, item.getServlet());
        preparedStatement.setTimestamp(i++, new Timestamp(item.getUpdatedDTTM().getTime()));
        preparedStatement.setLong(i++, item.getID());
    }
}
