/*
 * Checks PropertySetDataSource and PropertySetFactoryBean against H2 databases built from
 * services-schema.sql. In a context, the data source publishes the properties once as an event and
 * then sets properties.change.flag to false in the table, and the factory bean reads the table
 * after that reset. Given a source DAO, it copies the source's changed and missing properties into
 * its own database and resets the flag in both. Both beans refuse to start without a DAO or a data
 * source.
 */
package com.ralnoro.framework.services.config.dao;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import javax.sql.DataSource;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.springframework.context.support.GenericApplicationContext;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.datasource.embedded.EmbeddedDatabase;
import org.springframework.jdbc.datasource.embedded.EmbeddedDatabaseBuilder;
import org.springframework.jdbc.datasource.embedded.EmbeddedDatabaseType;

class PropertySetDataSourceTest {
	private static final String FLAG = "properties.change.flag";
	private static final String INSERT = "insert into SAS_APPLICATION_PROPERTY values (?, ?, ?)";
	private final List<EmbeddedDatabase> dbs = new ArrayList<>();

	@AfterEach
	void shutdown() {
		dbs.forEach(EmbeddedDatabase::shutdown);
	}

	/**
	 * Arguments come as name, value pairs, each inserted into the default property set; an odd
	 * count fails on the last index.
	 */
	private EmbeddedDatabase db(final String... namesAndValues) {
		final EmbeddedDatabase db =
				new EmbeddedDatabaseBuilder().generateUniqueName(true).setType(EmbeddedDatabaseType.H2).addScript("services-schema.sql").build();
		dbs.add(db);
		for(int i = 0; i < namesAndValues.length; i += 2) {
			new JdbcTemplate(db).update(INSERT, AppProperty.DEFAULT_PROPERTYSET_NAME, namesAndValues[i], namesAndValues[i + 1]);
		}
		return db;
	}

	private static Map<String, String> read(final DataSource db) {
		return new PropertySetDatabaseDAO(db).getPropertyMap(AppProperty.DEFAULT_PROPERTYSET_NAME);
	}

	@Test
	void loadsOncePublishesAndResetsTheChangeFlagInAContext() throws SQLException {
		final EmbeddedDatabase db = db("a", "1", FLAG, "true");
		final List<Map<?, ?>> published = new ArrayList<>();
		try(GenericApplicationContext context = new GenericApplicationContext()) {
			// Only events whose source is a Map are kept, so the context's own lifecycle events
			// are not counted.
			context.addApplicationListener(event -> {
				if(event.getSource() instanceof Map<?, ?> map) {
					published.add(map);
				}
			});
			context.registerBean("propertySetDataSource", PropertySetDataSource.class,
					bd -> bd.getPropertyValues().add("dataSource", db).add("isPublishAppContextEvent", true));
			context.registerBean("environment", PropertySetFactoryBean.class,
					bd -> bd.getPropertyValues().add("dataSource", db));
			context.refresh();

			// the event carries the properties as read, then the flag is reset in the table
			assertEquals(1, published.size());
			// The published map is keyed by a path, and its value still holds the flag as true:
			// the event carries what was read before the reset.
			assertEquals(Map.of("a", "1", FLAG, "true"), published.get(0).get("/sas/properties/environment"));
			assertEquals(Map.of("a", "1", FLAG, "false"), read(db));
			// The environment bean already sees the flag as false, so the reset comes before that
			// bean reads the table.
			assertEquals(Map.of("a", "1", FLAG, "false"), context.getBean("environment", Properties.class));

			new JdbcTemplate(db).update("update SAS_APPLICATION_PROPERTY set PROPERTY_VALUE_TXT = ? where PROPERTY_NM = ?", "true", FLAG);
			// Opening a connection later neither reloads nor resets: the flag set back to true by
			// hand stays true, and nothing more is published.
			context.getBean(PropertySetDataSource.class).getConnection().close();
			assertEquals("true", read(db).get(FLAG));
			assertEquals(1, published.size());
		}
	}

	@Test
	void copiesChangedAndMissingPropertiesFromTheSourceDAO() {
		final EmbeddedDatabase primary = db("a", "3", "c", "9");
		final EmbeddedDatabase source = db("a", "1", "b", "2", FLAG, "TRUE");
		final PropertySetDatabaseAdminDAO sourceDAO = new PropertySetDatabaseAdminDAO();
		sourceDAO.setDataSource(source);
		final PropertySetDataSource dataSource = new PropertySetDataSource();
		dataSource.setDataSource(primary);
		dataSource.setPropertySetSourceDAO(sourceDAO);
		// Outside a context, afterPropertiesSet alone runs the copy.
		dataSource.afterPropertiesSet();

		// Worked values: a changes from 3 to 1, b is added from the source, c is kept though the
		// source lacks it, and the flag, TRUE in the source, arrives as false.
		assertEquals(Map.of("a", "1", "b", "2", "c", "9", FLAG, "false"), read(primary));
		// The source keeps its rows, but its flag is reset as well.
		assertEquals(Map.of("a", "1", "b", "2", FLAG, "false"), read(source));
	}

	@Test
	void factoryBeanReadsAGivenDAOAndNeedsADAOOrDataSource() throws Exception {
		final PropertySetFactoryBean factory = new PropertySetFactoryBean();
		factory.setPropertySetDAO(new PropertySetDatabaseDAO(db("a", "1")));
		factory.afterPropertiesSet();
		assertEquals(Map.of("a", "1"), factory.getObject());

		// A factory bean with neither a DAO nor a data source, and a data source bean without its
		// target, both fail in afterPropertiesSet.
		assertThrows(IllegalStateException.class, () -> new PropertySetFactoryBean().afterPropertiesSet());
		assertThrows(IllegalStateException.class, () -> new PropertySetDataSource().afterPropertiesSet());
	}
}
