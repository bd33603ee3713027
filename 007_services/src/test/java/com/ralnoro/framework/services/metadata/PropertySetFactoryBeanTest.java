/*
 * Checks the factory bean behind applicationProperties. It reads a property set from metadata as
 * Properties, and when run it copies that set into the database only while update is enabled and
 * the set's change flag is true. After a copy the flag in metadata becomes false, so later
 * metadata edits are not copied. The tests also switch the set and flag names, and show that a
 * failed read or database write leaves the flag at true.
 */
package com.ralnoro.framework.services.metadata;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.ralnoro.framework.services.config.dao.AppProperty;
import com.ralnoro.framework.services.config.dao.PropertySetDatabaseAdminDAO;
import com.ralnoro.framework.services.config.dao.PropertySetMetadataDAO;
import com.ralnoro.services.ServiceException;

import java.util.Map;
import java.util.Properties;

import javax.sql.DataSource;

import org.junit.jupiter.api.Test;
import org.springframework.context.support.GenericXmlApplicationContext;
import org.springframework.jdbc.core.JdbcTemplate;

class PropertySetFactoryBeanTest {
    private static final String SET = "Environment.Properties";
    /**
     * Name of the change flag inside the set; the flag is also copied as an ordinary property.
     */
    private static final String FLAG = "properties.change.flag";

    @Test
    void copiesPropertiesToDatabaseWhenFlagged() {
        try (GenericXmlApplicationContext context = MetadataJobs.start(name -> new Properties())) {
            final Map<String, String> metadata = Map.of("app.host", "apps.example.com", "app.debug", "true",
                    FLAG, "true");
            // Plain getBean returns the product, a Properties object that equals the expected map.
            assertEquals(metadata, context.getBean("applicationProperties", Properties.class));
            // The & prefix asks Spring for the factory bean itself rather than its product.
            final PropertySetFactoryBean factory = context.getBean("&applicationProperties",
                    PropertySetFactoryBean.class);
            final PropertySetDatabaseAdminDAO database = context.getBean(PropertySetDatabaseAdminDAO.class);
            // A stale row in the database shows whether run replaced the set or left it alone.
            database.addProperty(new AppProperty(SET, "app.host", "old.example.com"));

            factory.setUpdateEnabled(false);
            // With update disabled, run leaves the database untouched even though the flag is
            // true.
            factory.run();
            assertEquals(Map.of("app.host", "old.example.com"), database.getPropertyMap(SET));

            factory.setUpdateEnabled(true);
            factory.run();
            // The copy replaces the stale host and adds the other properties, flag included.
            assertEquals(metadata, database.getPropertyMap(SET));
            final PropertySetMetadataDAO metadataDAO = context.getBean(PropertySetMetadataDAO.class);
            assertEquals("false", metadataDAO.getPropertyValue(SET, FLAG));

            // the flag is reset: a change in metadata is not copied
            metadataDAO.updateProperty(new AppProperty(SET, "app.host", "new.example.com"));
            factory.run();
            // run saw the flag as false, so the database keeps the host it copied before.
            assertEquals("apps.example.com", database.getPropertyMap(SET).get("app.host"));
        }
    }

    @Test
    void readsAndWritesTheConfiguredSetAndFlag() throws Exception {
        try (GenericXmlApplicationContext context = MetadataJobs.start(name -> new Properties())) {
            final PropertySetFactoryBean factory = context.getBean("&applicationProperties",
                    PropertySetFactoryBean.class);
            // Names set after startup are used by the next getObject and run.
            factory.setPropertySetName("Other.Properties");
            factory.setChangeFlagName("other.flag");
            final Map<String, String> metadata = Map.of("app.host", "other.example.com", "other.flag", "true");
            assertEquals(metadata, factory.getObject());

            factory.run();
            final PropertySetDatabaseAdminDAO database = context.getBean(PropertySetDatabaseAdminDAO.class);
            assertEquals(metadata, database.getPropertyMap("Other.Properties"));
            // The default set is not written when another set is configured.
            assertEquals(Map.of(), database.getPropertyMap(SET));
            final PropertySetMetadataDAO metadataDAO = context.getBean(PropertySetMetadataDAO.class);
            assertEquals("false", metadataDAO.getPropertyValue("Other.Properties", "other.flag"));
            // Only the configured flag is reset; the default set's flag stays true.
            assertEquals("true", metadataDAO.getPropertyValue(SET, FLAG));
        }
    }

    @Test
    void keepsTheFlagWhenTheReadOrTheWriteFails() {
        try (GenericXmlApplicationContext context = MetadataJobs.start(name -> new Properties())) {
            final PropertySetFactoryBean factory = context.getBean("&applicationProperties",
                    PropertySetFactoryBean.class);
            final PropertySetMetadataDAO metadataDAO = context.getBean(PropertySetMetadataDAO.class);
            // A search expression with an unclosed bracket makes getObject throw ServiceException.
            factory.setXmlSelect("<XMLSelect search=\"PropertySet[\" />");
            assertThrows(ServiceException.class, factory::getObject);
            // run returns normally on the same failure and leaves the flag true.
            factory.run();
            assertEquals("true", metadataDAO.getPropertyValue(SET, FLAG));

            // A valid search is restored and the property table is dropped, so only the database
            // write can fail.
            factory.setXmlSelect("<XMLSelect search=\"PropertySet[@PropertySetName='" + SET + "']\" />");
            new JdbcTemplate(context.getBean(DataSource.class)).execute("drop table SAS_APPLICATION_PROPERTY");
            factory.run();
            // A failed write also leaves the flag true.
            assertEquals("true", metadataDAO.getPropertyValue(SET, FLAG));
        }
    }
}
