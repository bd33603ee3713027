package com.ralnoro.framework.services.config.dao;

import com.ralnoro.svcs.data.vendor.DatabaseVendor;
import com.ralnoro.svcs.data.vendor.DatabaseVendorUtils;

import java.sql.SQLException;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.sql.DataSource;

import org.springframework.dao.EmptyResultDataAccessException;
import org.springframework.jdbc.core.JdbcTemplate;

/**
 * {@link PropertySetInterface} for reading a property set stored in a database.
 */
public class PropertySetDatabaseDAO implements PropertySetInterface {
	/** Prepared statement for getting all properties in property set. */
	private static final String PREPAREDSTATEMENT_GET_PROPERTIES =
			"select * from SAS_APPLICATION_PROPERTY where PROPERTYSET_NM = ?";

	/** Prepared statement for getting property. */
	private static final String PREPAREDSTATEMENT_GET_PROPERTY =
			"select * from SAS_APPLICATION_PROPERTY where PROPERTYSET_NM= ? and PROPERTY_NM= ?";

	/** Prepared statement for getting property value. */
	private static final String PREPAREDSTATEMENT_GET_PROPERTY_VALUE =
			"select PROPERTY_VALUE_TXT from SAS_APPLICATION_PROPERTY where PROPERTYSET_NM= ? and PROPERTY_NM= ?";

	/** The JDBC Template. */
	private final JdbcTemplate _jdbcTemplate;

	/** The database vendor. */
	private DatabaseVendor _dbVendor;

	/**
	 * Construct a {@link PropertySetDatabaseDAO}.
	 */
	public PropertySetDatabaseDAO() {
		// The template starts with no DataSource; setDataSource must be called before any query
		// runs.
		_jdbcTemplate = new JdbcTemplate();
	}

	/**
	 * Construct a {@link PropertySetDatabaseDAO}.
	 * 
	 * @param aJdbcTemplate the JDBC Template containing the DataSource
	 */
	public PropertySetDatabaseDAO(final JdbcTemplate aJdbcTemplate) {
		if(null == aJdbcTemplate) {
			throw new IllegalArgumentException("A JdbcTemplate must be specified.");
		}
		_jdbcTemplate = aJdbcTemplate;
	}

	/**
	 * Construct a {@link PropertySetDatabaseDAO}.
	 * 
	 * @param aDataSource the DataSource
	 */
	public PropertySetDatabaseDAO(final DataSource aDataSource) {
		// this() creates the template first, so setDataSource has a template to configure.
		this();
		setDataSource(aDataSource);
	}

	/**
	 * Specify the data source for JDBC access.
	 * 
	 * @param aDataSource the DataSource
	 */
	public final void setDataSource(final DataSource aDataSource) {
		_jdbcTemplate.setDataSource(aDataSource);
	}

	/**
	 * Set the {@link DatabaseVendor} for the database.
	 * <p>
	 * The {@code databaseVendor} will eliminate a runtime check to determine the {@link DatabaseVendor}. The value
	 * specified should be among the values contained in {@link DatabaseVendor}.
	 * </p>
	 * 
	 * @param aDatabaseVendor the database vendor for the database queried by this DAO.
	 */
	public void setDatabaseVendor(final DatabaseVendor aDatabaseVendor) {
		_dbVendor = aDatabaseVendor;
	}

	public DatabaseVendor getDatabaseVendor() {
		return _dbVendor;
	}

	public AppProperty getProperty(final String aPropertySetName, final String aPropertyName) {
		AppProperty property = null;
		try {
			// queryForObject throws EmptyResultDataAccessException when no row matches, and that
			// case is returned as null. More than one matching row still throws.
			property =
					getJdbcTemplate().queryForObject(
							PREPAREDSTATEMENT_GET_PROPERTY,
							new Object[] { aPropertySetName, aPropertyName },
							new AppPropertyRowMapper());
		} catch(EmptyResultDataAccessException e) {
			property = null;
		}
		return property;
	}

	public List<AppProperty> getProperties(final String aPropertySetName) {
		List<AppProperty> list = null;
		try {
			// query returns an empty list for no rows; the catch keeps the same empty-list result
			// if that exception does occur.
			list =
					getJdbcTemplate().query(
							PREPAREDSTATEMENT_GET_PROPERTIES,
							new Object[] { aPropertySetName },
							new AppPropertyRowMapper());
		} catch(EmptyResultDataAccessException e) {
			list = Collections.emptyList();
		}
		return list;
	}

	@Override
	public String getPropertyValue(final String aPropertySetName, final String aPropertyName) {
		String value = null;
		try {
			value =
					getJdbcTemplate().queryForObject(
							PREPAREDSTATEMENT_GET_PROPERTY_VALUE,
							new Object[] { aPropertySetName, aPropertyName },
							String.class);
		} catch(EmptyResultDataAccessException e) {
			value = null;
		}
		return value;
	}

	@Override
	public Boolean getBooleanPropertyValue(final String aPropertySetName, final String aPropertyName) {
		final String value = getPropertyValue(aPropertySetName, aPropertyName);
		// Boolean.valueOf gives true only for "true" in any case. Any other stored text gives
		// false, and a missing property gives null.
		return null == value ? null : Boolean.valueOf(value);
	}

	@Override
	public Map<String, String> getPropertyMap(final String aPropertySetName) {
		final List<AppProperty> list = getProperties(aPropertySetName);
		// Rows with a null name or value are dropped. When a name repeats, the last row read wins.
		final Map<String, String> propertyMap = new HashMap<String, String>(list.size());
		for(final AppProperty property : list) {
			final String name = property.getName();
			final String value = property.getValue();
			if((null != name) && (null != value)) {
				propertyMap.put(name, value);
			}
		}
		return propertyMap;
	}

	/**
	 * Get the JDBC Template for the connected database.
	 * 
	 * @return the JDBC Template
	 */
	public final JdbcTemplate getJdbcTemplate() {
		// The vendor is looked up once, on first template access, and only when setDatabaseVendor
		// was not called and a DataSource is present. An SQLException leaves it null, so the
		// lookup is tried again on the next call.
		if((null == _dbVendor) && (null != _jdbcTemplate)) {
			final DataSource dataSource = _jdbcTemplate.getDataSource();
			if(null != dataSource) {
				try {
					_dbVendor = DatabaseVendorUtils.getVendor(dataSource);
				} catch(SQLException e) {
					// no effect
				}
			}
		}
		return _jdbcTemplate;
	}
}
