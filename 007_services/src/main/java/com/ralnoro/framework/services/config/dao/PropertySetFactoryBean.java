/*
 * Spring factory that returns a new Properties object filled from the default property set on each
 * call to getObject. afterPropertiesSet must run first: it keeps an injected DAO, or else wraps
 * the data source in a PropertySetDataSource and builds a PropertySetDatabaseDAO over it. When
 * both are set, the injected DAO wins and the data source is ignored.
 */
package com.ralnoro.framework.services.config.dao;

import java.util.Map;
import java.util.Properties;

import javax.sql.DataSource;

import org.springframework.beans.factory.FactoryBean;
import org.springframework.beans.factory.InitializingBean;

public class PropertySetFactoryBean implements FactoryBean<Properties>, InitializingBean {
	private PropertySetInterface _dao;
	private DataSource _dataSource;

	@Override
	public Properties getObject() {
		final Map<String, String> map = _dao.getPropertyMap(AppProperty.DEFAULT_PROPERTYSET_NAME);
		final Properties properties = new Properties();
		properties.putAll(map);
		return properties;
	}

	public void setDataSource(final DataSource aDataSource) {
		_dataSource = aDataSource;
	}

	public void setPropertySetDAO(final PropertySetInterface aPropertySetDAO) {
		_dao = aPropertySetDAO;
	}

	@Override
	public Class<Properties> getObjectType() {
		return Properties.class;
	}

	@Override
	public boolean isSingleton() {
		// Returning false makes Spring call getObject for each request, so every caller reads the
		// property set again.
		return false;
	}

	@Override
	public void afterPropertiesSet() throws Exception {
		if(null == _dao) {
			if(null == _dataSource) {
				throw new IllegalStateException("Property 'dataSource' or 'propertySetDAO' must be specified.");
			}
			// create a datasource
			final PropertySetDataSource propertySetDataSource = new PropertySetDataSource();
			propertySetDataSource.setDataSource(_dataSource);

			// create the DAO for the data source
			final PropertySetDatabaseDAO dao = new PropertySetDatabaseDAO();
			dao.setDataSource(propertySetDataSource);

			_dao = dao;
		}
	}
}
