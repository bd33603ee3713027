/*
 * Binds the ID of the URL at the given batch index as the only delete parameter. Because getID
 * returns a primitive, an unset ID binds as 0.
 */
package com.ralnoro.framework.services.config.dao;

import java.sql.PreparedStatement;
import java.sql.SQLException;

/**
 * Delete service urls from the database in a batch.
 */
final class ServiceURLBatchDeletePreparedStatementSetter extends AbstractBatchPreparedStatementSetter<ServiceURL> {

	@Override
	public void setValues(final PreparedStatement preparedStatement, final int index) throws SQLException {
		final ServiceURL item = get().get(index);
		preparedStatement.setLong(1, item.getID());
	}

}
