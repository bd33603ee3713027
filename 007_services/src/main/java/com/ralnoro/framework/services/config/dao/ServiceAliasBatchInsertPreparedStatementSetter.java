package com.ralnoro.framework.services.config.dao;

import java.sql.PreparedStatement;
import java.sql.SQLException;

/**
 * Insert service aliases into the database in a batch.
 */
class ServiceAliasBatchInsertPreparedStatementSetter extends AbstractBatchPreparedStatementSetter<ServiceAlias> {
	@Override
	public void setValues(final PreparedStatement preparedStatement, final int index) throws SQLException {
		final ServiceAlias item = get().get(index);
		// The parameter order must match the column order of the insert statement: service, alias
		// type, object type, updated, context.
		int i = 1;
		preparedStatement.setString(i++, item.getServiceInterface());
		preparedStatement.setString(i++, item.getAliasType());
		preparedStatement.setString(i++, item.getObjectType());
		// updatedDTTM must be non-null. It is bound as an SQL TIMESTAMP value through java.sql.Timestamp.
		preparedStatement.setTimestamp(i++, new java.sql.Timestamp(item.getUpdatedDTTM().getTime()));
		preparedStatement.setString(i++, item.getContext());
	}
}
