package com.ralnoro.framework.services.metadata;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.ralnoro.framework.services.config.dao.AppProperty;
import com.ralnoro.framework.services.config.dao.PropertySetDatabaseAdminDAO;
import com.ralnoro.framework.services.config.dao.PropertySetMetadataDAO;

import java.util.Map;
import java.util.Properties;

import org.junit.jupiter.api.Test;
import org.springframework.context.support.GenericXmlApplicationContext;

class PropertySetFactoryBeanTest {
    private static final String SET = "Environment.Properties";

    @Test
    void copiesPropertiesToDatabaseWhenFlagged() {
        try (GenericXmlApplicationContext context = MetadataJobs.start(name -> new Properties())) {
            final Map<String, String> metadata = Map.of("app.host", "apps.example.com", "app.debug", "true",
                    "properties.change.flag", "true");
            assertEquals(metadata, context.getBean("applicationProperties", Properties.class));
            final PropertySetFactoryBean factory = context.getBean("&applicationProperties",
                    PropertySetFactoryBean.class);
            final PropertySetDatabaseAdminDAO database = context.getBean(PropertySetDatabaseAdminDAO.class);
            database.addProperty(new AppProperty(SET, "app.host", "old.example.com"));

            factory.setUpdateEnabled(false);
            factory.run();
            assertEquals(Map.of("app.host", "old.example.com"), database.getPropertyMap(SET));

            factory.setUpdateEnabled(true);
            factory.run();
            assertEquals(metadata, database.getPropertyMap(SET));
            final PropertySetMetadataDAO metadataDAO = context.getBean(PropertySetMetadataDAO.class);
            assertEquals("false", metadataDAO.getPropertyValue(SET, "properties.change.flag"));

            // the flag is reset: a change in metadata is not copied
            metadataDAO.updateProperty(new AppProperty(SET, "app.host", "new.example.com"));
            factory.run();
            assertEquals("apps.example.com", database.getPropertyMap(SET).get("app.host"));
        }
    }
}
