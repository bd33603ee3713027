package com.ralnoro.framework.services.config.dao;

import java.sql.ResultSet;
import java.sql.SQLException;

import org.springframework.jdbc.core.RowMapper;

/**
 * populate a ServiceURL object
 *
 */
public final class ServiceURLRowMapper implements RowMapper<ServiceURL> {
    /* (non-Javadoc)
     * @see org.springframework.jdbc.core.RowMapper#mapRow(java.sql.ResultSet, int)
     */
    @Override
    public ServiceURL mapRow(final ResultSet rs, final int rowNum) throws SQLException {
        // Column labels must match those selected by the query that uses this mapper.
        final ServiceURL target = new ServiceURL();
        // getLong yields 0 for a NULL ID.
        target.setID(rs.getLong("SERVICEURL_ID"));
        target.setService(rs.getString("SERVICE_TXT"));
        target.setServletContext(rs.getString("SERVLETCONTEXT_TXT"));
        target.setServlet(rs.getString("SERVLET_TXT"));
        // Read as an SQL TIMESTAMP, the same type the batch insert writes.
        target.setUpdatedDTTM(rs.getTimestamp("UPDATED_DTTM"));
        target.setContext(rs.getString("CONTEXT_TXT"));
        target.setObjectType(rs.getString("OBJECT_TYPE_TXT"));
        return target;
    }
}
