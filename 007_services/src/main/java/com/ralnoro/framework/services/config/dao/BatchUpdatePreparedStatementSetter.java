package com.ralnoro.framework.services.config.dao;

import java.util.List;

import org.springframework.jdbc.core.BatchPreparedStatementSetter;

/**
 * A batch setter that holds the items of the batch it binds.
 */
public interface BatchUpdatePreparedStatementSetter<T> extends BatchPreparedStatementSetter {
	/**
	 * @param items the items of the next batch, bound by index
	 */
	void set(List<T> items);

	/**
	 * @return the items of the current batch
	 */
	List<T> get();
}
