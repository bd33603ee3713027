package com.ralnoro.framework.services.config.dao;

import java.sql.PreparedStatement;
import java.sql.SQLException;

/**
 * Update service aliases in the database in a batch.
 */
final class ServiceAliasBatchUpdatePreparedStatementSetter extends ServiceAliasBatchInsertPreparedStatementSetter {
	@Override
	public void setValues(final PreparedStatement preparedStatement, final int index) throws SQLException {
		// The update statement takes the insert's five parameters in the same order, then the ID.
		super.setValues(preparedStatement, index);
		preparedStatement.setLong(6, get().get(index).getID());
	}
}
