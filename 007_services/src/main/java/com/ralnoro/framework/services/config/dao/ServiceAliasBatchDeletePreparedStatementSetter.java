/*
 * Binds the ID of the alias at the given batch index as the only delete parameter. The ID must be
 * non-null, because unboxing it for setLong throws otherwise.
 */
package com.ralnoro.framework.services.config.dao;

import java.sql.PreparedStatement;
import java.sql.SQLException;

/**
 * Delete service aliases from the database in a batch.
 */
final class ServiceAliasBatchDeletePreparedStatementSetter extends AbstractBatchPreparedStatementSetter<ServiceAlias>{

	@Override
	public void setValues(final PreparedStatement preparedStatement, final int index) throws SQLException {
		final ServiceAlias item = get().get(index);
		preparedStatement.setLong(1, item.getID());
	}

}
