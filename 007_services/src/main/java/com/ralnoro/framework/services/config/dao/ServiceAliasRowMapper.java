/*
 * Builds one ServiceAlias for each result row by reading the six alias columns by name, so the
 * query must select all six, in any order.
 */
package com.ralnoro.framework.services.config.dao;

import java.sql.ResultSet;
import java.sql.SQLException;

import org.springframework.jdbc.core.RowMapper;

/**
 * Maps {@link ResultSet} to {@link ServiceAlias}.
 */
public final class ServiceAliasRowMapper implements RowMapper<ServiceAlias> {
	@Override
	public ServiceAlias mapRow(final ResultSet resultSet, final int aRowNumber) throws SQLException {
		final ServiceAlias serviceAlias = new ServiceAlias();
		// getLong returns 0 for an SQL NULL, so a mapped alias never has a null ID.
		serviceAlias.setID(Long.valueOf(resultSet.getLong("ALIAS_ID")));
		serviceAlias.setServiceInterface(resultSet.getString("SERVICE_TXT"));
		serviceAlias.setAliasType(resultSet.getString("ALIAS_TYPE_TXT"));
		serviceAlias.setObjectType(resultSet.getString("OBJECT_TYPE_TXT"));
		// getTimestamp returns a java.sql.Timestamp, which the insert setter converts back with getTime.
		serviceAlias.setUpdatedDTTM(resultSet.getTimestamp("UPDATED_DTTM"));
		serviceAlias.setContext(resultSet.getString("CONTEXT_TXT"));
		return serviceAlias;
	}
}
